/*
 * One page of search results with the next-page address for SearchDao.getMore. total is a String,
 * so it needs parsing before any count or comparison, and it counts all results rather than the
 * items on this page.
 */
package cn.oblenex.app.entity;

import java.util.List;

/**
 * 搜索结果列表 (一页)
 */
public class SearchListEntity {
	private List<SearchDetailsCategoryListEntity> items;
	private String more_url; // 下一页, 最后一页为 ""
	private String total; // 结果总数

	public List<SearchDetailsCategoryListEntity> getItems() {
		return items;
	}

	public void setItems(List<SearchDetailsCategoryListEntity> items) {
		this.items = items;
	}

	public String getMore_url() {
		return more_url;
	}

	public void setMore_url(String more_url) {
		this.more_url = more_url;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}
}
