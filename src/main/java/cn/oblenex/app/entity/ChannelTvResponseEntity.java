/*
 * The first ac=tv reply, in which list and categorys run in parallel: the Nth list page belongs to
 * the Nth tab title, as BasePageAdapter pairs them.
 */
package cn.oblenex.app.entity;

import java.util.List;

/**
 * 热播剧 (ac=tv): 每个标签一页列表
 */
public class ChannelTvResponseEntity {
	private List<ChannelTvCategoryListEntity> list;
	private List<CategorysEntity> categorys; // 标签

	public List<ChannelTvCategoryListEntity> getList() {
		return list;
	}

	public void setList(List<ChannelTvCategoryListEntity> list) {
		this.list = list;
	}

	public List<CategorysEntity> getCategorys() {
		return categorys;
	}

	public void setCategorys(List<CategorysEntity> categorys) {
		this.categorys = categorys;
	}
}
