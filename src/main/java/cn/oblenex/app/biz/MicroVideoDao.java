/*
 * Fetches a video list as JSON through RequestCacheUtil, maps it with the inherited ObjectMapper
 * to a MicroVideoJson and returns that object's response. setKeys must run before mapperJson,
 * which builds its URL from the first four keys and keeps its last result in _microResponse.
 * getMore takes a complete URL and leaves that field alone.
 */
package cn.oblenex.app.biz;

import android.app.Activity;
import android.util.Log;

import cn.oblenex.app.entity.MicroVideoJson;
import cn.oblenex.app.entity.MicroVideoResponse;
import cn.oblenex.app.util.RequestCacheUtil;

import java.io.IOException;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.type.TypeReference;

public class MicroVideoDao extends BaseDao {

	/**
	 * Written by mapperJson on success and by the setter; getMore never writes it.
	 */
	private MicroVideoResponse _microResponse;
	private String[] keys;

	public void setKeys(String[] keys) {
		this.keys = keys;
	}

	public MicroVideoDao(Activity activity) {
		super(activity);
	}

	public MicroVideoResponse get_microResponse() {
		return _microResponse;
	}

	public void set_microResponse(MicroVideoResponse _microResponse) {
		this._microResponse = _microResponse;
	}

	/**
	 * Returns null when the fetch or parse throws or the JSON is null. For example, keys {a,b,c,d}
	 * give term=a,b,c,d.
	 */
	public MicroVideoResponse mapperJson() {
		MicroVideoResponse result = null;
		// This runs outside the try, so keys must be set to at least four elements first; a null or
		// shorter array throws straight to the caller.
		String url = "http://m.videoapi.example/shipinjson.php?ac=wsplist&term="
				+ keys[0] + "," + keys[1] + "," + keys[2] + "," + keys[3];
		try {
			String m = RequestCacheUtil.getRequestContent(mActivity, url);
			Log.i("result", m + "地址");
			MicroVideoJson json = mObjectMapper.readValue(m,
					new TypeReference<MicroVideoJson>() {
					});
			if (json != null) {
				_microResponse = json.getResponse();
				result = _microResponse;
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
		return result;
	}

	/**
	 * Catches only the three checked types, so a runtime exception from the fetch or the mapper
	 * reaches the caller, unlike in mapperJson.
	 */
	public MicroVideoResponse getMore(String more_url) {
		MicroVideoResponse result = null;
		try {
			String m = RequestCacheUtil.getRequestContent(mActivity, more_url);
			MicroVideoJson json = mObjectMapper.readValue(m,
					new TypeReference<MicroVideoJson>() {
					});
			Log.i("result", m + "手机!");
			if (json != null) {
				result = json.getResponse();
			}
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
}
