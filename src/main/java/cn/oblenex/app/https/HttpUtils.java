/*
 * Reports whether Wi-Fi or mobile data is connected, by asking ConnectivityManager about one
 * network type.
 */
package cn.oblenex.app.https;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 连接类型: Wi-Fi / 移动数据
 */
public class HttpUtils {

	/**
	 * Wi-Fi 是否已连接
	 */
	public static boolean isWifiDataEnable(Context context) {
		return isConnected(context, ConnectivityManager.TYPE_WIFI);
	}

	/**
	 * 移动数据是否已连接
	 */
	public static boolean isMobileDataEnable(Context context) {
		return isConnected(context, ConnectivityManager.TYPE_MOBILE);
	}

	private static boolean isConnected(Context context, int type) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getNetworkInfo(type);
		// getNetworkInfo returns null for a type the device does not have, so that case counts as
		// not connected.
		return info != null && info.isConnected();
	}
}
