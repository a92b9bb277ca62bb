/*
 * Loads one news detail from the address given at construction and, through getMore, further pages
 * of its related videos. Both decode into TheNewsInfoEntity, so a later page arrives in the same
 * shape as the first.
 */
package cn.oblenex.app.biz;

import android.app.Activity;

import cn.oblenex.app.entity.TheNewsInfoEntity;

import org.codehaus.jackson.type.TypeReference;

/**
 * 资讯详情: 给定的详情地址 (detail_url), 相关视频的下一页 (categorys.more_url)
 */
public class TheNewsDao extends BaseDao {

	private String mUrl; // 详情地址

	public TheNewsDao(Activity activity, String url) {
		super(activity);
		this.mUrl = url;
	}

	public TheNewsInfoEntity mapperJson() {
		return readJson(mUrl, new TypeReference<TheNewsInfoEntity>() {
		});
	}

	public TheNewsInfoEntity getMore(String more_url) {
		return readJson(more_url, new TypeReference<TheNewsInfoEntity>() {
		});
	}
}
