/*
 * A news detail reply, where categorys is the article header and items are the related videos. A
 * getMore reply has the same shape, and its categorys gives the next more_url.
 */
package cn.oblenex.app.entity;

import java.util.List;

/**
 * 新闻详情 (ac=newsinfo)
 */
public class TheNewsInfoEntity {
	private TheNewsInfoCategorysEntity categorys;
	private List<VideoDetailsCategoryListEntity> items; // 相关视频

	public TheNewsInfoCategorysEntity getCategorys() {
		return categorys;
	}

	public void setCategorys(TheNewsInfoCategorysEntity categorys) {
		this.categorys = categorys;
	}

	public List<VideoDetailsCategoryListEntity> getItems() {
		return items;
	}

	public void setItems(List<VideoDetailsCategoryListEntity> items) {
		this.items = items;
	}
}
