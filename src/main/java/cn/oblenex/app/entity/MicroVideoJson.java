/*
 * Outer wrapper of an ac=wsplist reply; the page itself sits under the response key.
 */
package cn.oblenex.app.entity;

/**
 * 微视频 (ac=wsplist)
 */
public class MicroVideoJson {
	private MicroVideoResponse response;

	public MicroVideoResponse getResponse() {
		return response;
	}

	public void setResponse(MicroVideoResponse response) {
		this.response = response;
	}
}
