/*
 * Plain stand-in for the ShareSDK share service, an outside SDK that isn't rebuilt here.
 * A share target; ShareParams carries what is shared, so a ShareContentCustomizeCallback can change it.
 */
package cn.sharesdk.framework;

public class Platform {

	public static class ShareParams {
		private String title;
		private String text;
		private String url;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}
}
