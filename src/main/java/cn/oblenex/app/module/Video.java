package cn.oblenex.app.module;

/**
 * 首页视频 (ac=newshipin 的 video 项); channel "17" 为视频, 其它为新闻
 */
public class Video {
	private String title;
	private String times; // 可为 null
	private String litpic;
	private String detail_url;
	private String channel;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTimes() {
		return times;
	}

	public void setTimes(String times) {
		this.times = times;
	}

	public String getLitpic() {
		return litpic;
	}

	public void setLitpic(String litpic) {
		this.litpic = litpic;
	}

	public String getDetail_url() {
		return detail_url;
	}

	public void setDetail_url(String detail_url) {
		this.detail_url = detail_url;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}
}
