/*
 * Adds channel to the related-video fields, so one result list can mix kinds.
 */
package cn.oblenex.app.entity;

/**
 * 搜索结果的一项; channel "17" 为视频, 其它为新闻
 */
public class SearchDetailsCategoryListEntity extends VideoDetailsCategoryListEntity {
	private String channel;

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}
}
