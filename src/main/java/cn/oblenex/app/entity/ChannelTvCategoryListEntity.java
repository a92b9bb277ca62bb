/*
 * One page of ChannelTvContentItem entries plus the next-page address; ChannelTvDao.getMore takes
 * more_url to fetch the page after it.
 */
package cn.oblenex.app.entity;

import java.util.List;

/**
 * 热播剧一个标签的列表 (一页)
 */
public class ChannelTvCategoryListEntity {
	private List<ChannelTvContentItem> items;
	private String more_url; // 下一页, 最后一页为 ""

	public List<ChannelTvContentItem> getItems() {
		return items;
	}

	public void setItems(List<ChannelTvContentItem> items) {
		this.items = items;
	}

	public String getMore_url() {
		return more_url;
	}

	public void setMore_url(String more_url) {
		this.more_url = more_url;
	}
}
