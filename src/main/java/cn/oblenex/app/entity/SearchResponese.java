/*
 * Decoded from both the first search and every later page. Readers must null-check best and
 * response separately, since either may be absent on its own.
 */
package cn.oblenex.app.entity;

/**
 * 搜索结果 (ac=search): 都为 null 时没有结果
 */
public class SearchResponese {
	private SearchDetails best; // 最匹配的视频, 可为 null
	private SearchListEntity response; // 结果列表, 可为 null

	public SearchDetails getBest() {
		return best;
	}

	public void setBest(SearchDetails best) {
		this.best = best;
	}

	public SearchListEntity getResponse() {
		return response;
	}

	public void setResponse(SearchListEntity response) {
		this.response = response;
	}
}
