/*
 * Plain stand-in for the ShareSDK share service, an outside SDK that isn't rebuilt here.
 * Nothing needs setting up: OnekeyShare hands its content to Android's own share chooser.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}
}
