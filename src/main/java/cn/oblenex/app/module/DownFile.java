/*
 * One row of the download table, and the object FileDownloader updates while it runs. state goes
 * to STATE_DOWNLOADING when a download starts and to STATE_PAUSE or STATE_FINISH when it stops,
 * and downLength grows by each chunk written. A stored downLength above zero makes the next
 * download resume with a Range request from that offset.
 */
package cn.oblenex.app.module;

import android.graphics.Bitmap;

/**
 * 下载文件 (表 FILEDOWN 的一行)
 */
public class DownFile {
	/** 暂停 */
	public static final int STATE_PAUSE = 1;
	/** 下载中 */
	public static final int STATE_DOWNLOADING = 2;
	/** 下载完成 */
	public static final int STATE_FINISH = 3;

	private int _Id;
	private String title; // 标题
	private String url; // 视频地址
	private String downPath; // 本地文件路径
	private int state; // STATE_PAUSE / STATE_DOWNLOADING / STATE_FINISH
	private Bitmap img; // 缩略图
	private int downLength; // 已下载字节数
	private int totalLength; // 总字节数

	public int get_Id() {
		return _Id;
	}

	public void set_Id(int _Id) {
		this._Id = _Id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDownPath() {
		return downPath;
	}

	public void setDownPath(String downPath) {
		this.downPath = downPath;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public Bitmap getImg() {
		return img;
	}

	public void setImg(Bitmap img) {
		this.img = img;
	}

	public int getDownLength() {
		return downLength;
	}

	public void setDownLength(int downLength) {
		this.downLength = downLength;
	}

	public int getTotalLength() {
		return totalLength;
	}

	public void setTotalLength(int totalLength) {
		this.totalLength = totalLength;
	}
}
