/*
 * Loads one video detail from the address given at construction, and getMore fetches further
 * related-video pages into the same VideoDetailsEntity type. Callers therefore read items and
 * categorys the same way for every page.
 */
package cn.oblenex.app.biz;

import android.app.Activity;

import cn.oblenex.app.entity.VideoDetailsEntity;

import org.codehaus.jackson.type.TypeReference;

/**
 * 视频详情: 给定的详情地址 (detail_url), 相关视频的下一页 (categorys.more_url)
 */
public class VideoDetailsDao extends BaseDao {

	private String mUrl; // 详情地址

	public VideoDetailsDao(Activity activity, String url) {
		super(activity);
		this.mUrl = url;
	}

	public VideoDetailsEntity mapperJson() {
		return readJson(mUrl, new TypeReference<VideoDetailsEntity>() {
		});
	}

	public VideoDetailsEntity getMore(String more_url) {
		return readJson(more_url, new TypeReference<VideoDetailsEntity>() {
		});
	}
}
