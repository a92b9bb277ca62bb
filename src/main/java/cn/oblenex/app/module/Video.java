/*
 * Adds only channel to the shared item fields from MicroVideoEntity.
 */
package cn.oblenex.app.module;

import cn.oblenex.app.entity.MicroVideoEntity;

/**
 * 首页视频 (ac=newshipin 的 video 项, times 可为 null); channel "17" 为视频, 其它为新闻
 */
public class Video extends MicroVideoEntity {
	private String channel;

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}
}
