/*
 * Fetches one fixed URL through RequestCacheUtil and maps the JSON array to a list of Biaoti with
 * the inherited ObjectMapper, returning null on any exception.
 */
package cn.oblenex.app.biz;

import android.app.Activity;
import android.util.Log;

import cn.oblenex.app.module.Biaoti;
import cn.oblenex.app.util.RequestCacheUtil;

import java.io.IOException;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.type.TypeReference;

public class TopDao extends BaseDao {

	public TopDao(Activity activity) {
		super(activity);
	}
	
	public List<Biaoti> mapperJson() {
		List<Biaoti> list = null;
		try {
			String resultNews = RequestCacheUtil.getRequestContent(mActivity, "http://m.videoapi.example/shipinjson.php?ac=newshipin");
			list = mObjectMapper.readValue(resultNews, new TypeReference<List<Biaoti>>() {
			});
			Log.i("result", resultNews + "数据");
			// A JSON null makes the mapper return null, which falls through to the same null
			// return as a failure, so callers can't tell the two apart.
			if (list != null) {
				return list;
			}
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
