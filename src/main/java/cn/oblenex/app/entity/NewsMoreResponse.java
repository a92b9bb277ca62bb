/*
 * Wraps a later news or original page under the response key, for NewsDao.getMore.
 */
package cn.oblenex.app.entity;

/**
 * 微新闻 / 微原创的下一页
 */
public class NewsMoreResponse {
	private NewsCategoryListEntity response;

	public NewsCategoryListEntity getResponse() {
		return response;
	}

	public void setResponse(NewsCategoryListEntity response) {
		this.response = response;
	}
}
