/*
 * A video detail reply and every later related-video page share this shape: categorys is the
 * header and items are the related videos.
 */
package cn.oblenex.app.entity;

import java.util.List;

/**
 * 视频详情 (ac=detail)
 */
public class VideoDetailsEntity {
	private VideoDetailsCategorysEntity categorys;
	private List<VideoDetailsCategoryListEntity> items; // 相关视频

	public VideoDetailsCategorysEntity getCategorys() {
		return categorys;
	}

	public void setCategorys(VideoDetailsCategorysEntity categorys) {
		this.categorys = categorys;
	}

	public List<VideoDetailsCategoryListEntity> getItems() {
		return items;
	}

	public void setItems(List<VideoDetailsCategoryListEntity> items) {
		this.items = items;
	}
}
