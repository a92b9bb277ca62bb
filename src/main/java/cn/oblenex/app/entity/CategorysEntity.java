/*
 * Holds one tab title; BasePageAdapter shows it as the title of the page at the same index.
 */
package cn.oblenex.app.entity;

/**
 * 标签 (ViewPager 的页标题)
 */
public class CategorysEntity {
	private String title;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
