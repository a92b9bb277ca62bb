/*
 * One saved favourite or history row, read from the database rather than from JSON. That is why
 * img holds a Bitmap and not an image address.
 */
package cn.oblenex.app.entity;

import android.graphics.Bitmap;

/**
 * 收藏 / 播放记录 (数据库行, 非 JSON)
 */
public class Collection {
	private String title;
	private String details_url;
	private Bitmap img;
	private String time;
	private String mark; // "1" 为视频, 其它为新闻

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDetails_url() {
		return details_url;
	}

	public void setDetails_url(String details_url) {
		this.details_url = details_url;
	}

	public Bitmap getImg() {
		return img;
	}

	public void setImg(Bitmap img) {
		this.img = img;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}
}
