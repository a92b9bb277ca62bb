/*
 * A video list item with a type name and click count added; search results and drama items extend
 * it further.
 */
package cn.oblenex.app.entity;

/**
 * 相关视频的一项
 */
public class VideoDetailsCategoryListEntity extends MicroVideoEntity {
	private String typename;
	private String click;

	public String getTypename() {
		return typename;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}

	public String getClick() {
		return click;
	}

	public void setClick(String click) {
		this.click = click;
	}
}
