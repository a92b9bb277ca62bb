/*
 * Header of a news detail: title, image, body, and the related-video next-page address that
 * TheNewsDao.getMore follows. The body string contains markup, so showing it needs an HTML-capable
 * view.
 */
package cn.oblenex.app.entity;

/**
 * 新闻详情的信息
 */
public class TheNewsInfoCategorysEntity {
	private String title;
	private String chanshu; // 正文 (HTML)
	private String imgurl;
	private String more_url; // 相关视频的下一页

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getChanshu() {
		return chanshu;
	}

	public void setChanshu(String chanshu) {
		this.chanshu = chanshu;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getMore_url() {
		return more_url;
	}

	public void setMore_url(String more_url) {
		this.more_url = more_url;
	}
}
