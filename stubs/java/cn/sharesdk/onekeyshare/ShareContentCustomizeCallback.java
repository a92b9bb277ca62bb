/*
 * Plain stand-in for the ShareSDK share service, an outside SDK that isn't rebuilt here.
 */
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

/** Called before sharing, so the content can be changed. */
public interface ShareContentCustomizeCallback {
	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
