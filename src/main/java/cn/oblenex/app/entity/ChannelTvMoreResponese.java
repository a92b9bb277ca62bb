/*
 * Wraps the next page under a response key, the shape that ChannelTvDao.getMore decodes.
 */
package cn.oblenex.app.entity;

/**
 * 热播剧的下一页
 */
public class ChannelTvMoreResponese {
	private ChannelTvCategoryListEntity response;

	public ChannelTvCategoryListEntity getResponse() {
		return response;
	}

	public void setResponse(ChannelTvCategoryListEntity response) {
		this.response = response;
	}
}
