/*
 * One home-page section: a title and the Video items shown under it, decoded from one element of
 * the ac=newshipin reply.
 */
package cn.oblenex.app.module;

import java.util.List;

/**
 * 首页栏目 (ac=newshipin 的一项)
 */
public class Biaoti {
	private String title;
	private List<Video> video;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<Video> getVideo() {
		return video;
	}

	public void setVideo(List<Video> video) {
		this.video = video;
	}
}
