/*
 * First reply of both the news and the original listings. The Nth element of list is the page for
 * the Nth entry of categorys, the order BasePageAdapter relies on for titles.
 */
package cn.oblenex.app.entity;

import java.util.List;

/**
 * 微新闻 / 微原创 (ac=news, ac=original): 每个标签一页列表
 */
public class NewsResponseEntity {
	private List<NewsCategoryListEntity> list;
	private List<CategorysEntity> categorys; // 标签

	public List<NewsCategoryListEntity> getList() {
		return list;
	}

	public void setList(List<NewsCategoryListEntity> list) {
		this.list = list;
	}

	public List<CategorysEntity> getCategorys() {
		return categorys;
	}

	public void setCategorys(List<CategorysEntity> categorys) {
		this.categorys = categorys;
	}
}
