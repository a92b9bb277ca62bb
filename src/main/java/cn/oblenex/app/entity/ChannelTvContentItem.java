/*
 * Inherits the common video item fields and adds number and shichang, which Jackson fills from
 * JSON keys of the same names.
 */
package cn.oblenex.app.entity;

/**
 * 热播剧的一项
 */
public class ChannelTvContentItem extends VideoDetailsCategoryListEntity {
	private String number;
	private String shichang;

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getShichang() {
		return shichang;
	}

	public void setShichang(String shichang) {
		this.shichang = shichang;
	}
}
