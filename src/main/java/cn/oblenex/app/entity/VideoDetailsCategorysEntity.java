/*
 * Header of one video detail reply, read from its categorys key; every field is a String. size
 * holds a byte count as text, so it must be parsed before any arithmetic. jianjie carries markup
 * that needs an HTML-capable view. VideoDetailsDao.getMore takes more_url to fetch further related
 * videos.
 */
package cn.oblenex.app.entity;

/**
 * 视频详情的信息
 */
public class VideoDetailsCategorysEntity {
	private String title;
	private String typename;
	private String shichang; // 时长
	private String click; // 点击
	private String jianjie; // 简介 (HTML)
	private String shipinurl; // 视频文件地址
	private String size; // 字节数
	private String imgurl;
	private String cangimg;
	private String more_url; // 相关视频的下一页

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTypename() {
		return typename;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}

	public String getShichang() {
		return shichang;
	}

	public void setShichang(String shichang) {
		this.shichang = shichang;
	}

	public String getClick() {
		return click;
	}

	public void setClick(String click) {
		this.click = click;
	}

	public String getJianjie() {
		return jianjie;
	}

	public void setJianjie(String jianjie) {
		this.jianjie = jianjie;
	}

	public String getShipinurl() {
		return shipinurl;
	}

	public void setShipinurl(String shipinurl) {
		this.shipinurl = shipinurl;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getCangimg() {
		return cangimg;
	}

	public void setCangimg(String cangimg) {
		this.cangimg = cangimg;
	}

	public String getMore_url() {
		return more_url;
	}

	public void setMore_url(String more_url) {
		this.more_url = more_url;
	}
}
