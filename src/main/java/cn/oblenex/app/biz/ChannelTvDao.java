/*
 * Loads the ac=tv listing: mapperJson gets each tab's first page, and getMore gets the next page
 * from a more_url in an earlier response. Each passes readJson an anonymous TypeReference naming
 * the target type.
 */
package cn.oblenex.app.biz;

import android.app.Activity;

import cn.oblenex.app.entity.ChannelTvMoreResponese;
import cn.oblenex.app.entity.ChannelTvResponseEntity;

import org.codehaus.jackson.type.TypeReference;

/**
 * 热播剧: 各标签的列表 (ac=tv), 下一页 (more_url)
 */
public class ChannelTvDao extends BaseDao {

	public ChannelTvDao(Activity activity) {
		super(activity);
	}

	public ChannelTvResponseEntity mapperJson() {
		return readJson("http://m.videoapi.example/shipinjson.php?ac=tv", new TypeReference<ChannelTvResponseEntity>() {
		});
	}

	public ChannelTvMoreResponese getMore(String more_url) {
		return readJson(more_url, new TypeReference<ChannelTvMoreResponese>() {
		});
	}
}
