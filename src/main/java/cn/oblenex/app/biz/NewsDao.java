/*
 * Loads the ac=news listing through the inherited readJson: mapperJson returns each tab's first
 * page with its tab titles, and getMore returns one further page for a more_url taken from an
 * earlier page.
 */
package cn.oblenex.app.biz;

import android.app.Activity;

import cn.oblenex.app.entity.NewsMoreResponse;
import cn.oblenex.app.entity.NewsResponseEntity;

import org.codehaus.jackson.type.TypeReference;

/**
 * 微新闻: 各标签的列表 (ac=news), 下一页 (more_url)
 */
public class NewsDao extends BaseDao {

	public NewsDao(Activity activity) {
		super(activity);
	}

	public NewsResponseEntity mapperJson() {
		return readJson("http://m.videoapi.example/shipinjson.php?ac=news", new TypeReference<NewsResponseEntity>() {
		});
	}

	public NewsMoreResponse getMore(String more_url) {
		return readJson(more_url, new TypeReference<NewsMoreResponse>() {
		});
	}
}
