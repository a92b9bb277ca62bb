/*
 * Implements the share customization callback with an empty onShare, so it leaves every platform's
 * share parameters unchanged.
 */
package cn.oblenex.app.ui;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

/**detail:分享内容替换类 */ 
public class ShareContentCustomizeDemo implements ShareContentCustomizeCallback {

	public ShareContentCustomizeDemo() {
	}

	public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
	}
}
