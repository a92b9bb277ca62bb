/*
 * The single best search match, carried beside the result list in SearchResponese. Every value,
 * including size and the click count, is a String, so any arithmetic needs parsing first; size
 * counts bytes and is not a formatted size.
 */
package cn.oblenex.app.entity;

/**
 * 搜索最匹配的视频
 */
public class SearchDetails {
	private String title;
	/**
	 * Detail address, the kind of value VideoDetailsDao is constructed with.
	 */
	private String detail_url;
	private String typename;
	private String shipinurl; // 视频文件地址
	private String size; // 字节数
	private String shichang; // 时长
	private String click; // 点击
	private String cangimg;
	private String imgurl;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDetail_url() {
		return detail_url;
	}

	public void setDetail_url(String detail_url) {
		this.detail_url = detail_url;
	}

	public String getTypename() {
		return typename;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}

	public String getShipinurl() {
		return shipinurl;
	}

	public void setShipinurl(String shipinurl) {
		this.shipinurl = shipinurl;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getShichang() {
		return shichang;
	}

	public void setShichang(String shichang) {
		this.shichang = shichang;
	}

	public String getClick() {
		return click;
	}

	public void setClick(String click) {
		this.click = click;
	}

	public String getCangimg() {
		return cangimg;
	}

	public void setCangimg(String cangimg) {
		this.cangimg = cangimg;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
}
