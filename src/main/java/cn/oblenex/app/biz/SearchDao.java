/*
 * Runs one keyword search: mapperJson queries by the keyword held since construction, and getMore
 * follows a more_url from an earlier result.
 */
package cn.oblenex.app.biz;

import android.app.Activity;
import android.net.Uri;

import cn.oblenex.app.entity.SearchResponese;

import org.codehaus.jackson.type.TypeReference;

/**
 * 搜索: 关键字 (ac=search&key=...), 下一页 (response.more_url)
 */
public class SearchDao extends BaseDao {

	private String mKey; // 关键字

	public SearchDao(Activity activity, String key) {
		super(activity);
		this.mKey = key;
	}

	public SearchResponese mapperJson() {
		// Uri.encode percent-escapes the key, so characters such as & or spaces stay inside the
		// key parameter.
		return readJson("http://m.videoapi.example/shipinjson.php?ac=search&key=" + Uri.encode(mKey), new TypeReference<SearchResponese>() {
		});
	}

	public SearchResponese getMore(String more_url) {
		return readJson(more_url, new TypeReference<SearchResponese>() {
		});
	}
}
