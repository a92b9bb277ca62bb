/*
 * One page of micro-video items, together with the address of the page after it.
 */
package cn.oblenex.app.entity;

import java.util.List;

/**
 * 微视频列表的一页
 */
public class MicroVideoResponse {
	private List<MicroVideoEntity> items;
	private String more_url; // 下一页, 最后一页为 ""

	public List<MicroVideoEntity> getItems() {
		return items;
	}

	public void setItems(List<MicroVideoEntity> items) {
		this.items = items;
	}

	public String getMore_url() {
		return more_url;
	}

	public void setMore_url(String more_url) {
		this.more_url = more_url;
	}
}
