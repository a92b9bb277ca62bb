/*
 * Plain stand-in for Baidu's mobile statistics SDK, an outside SDK that isn't rebuilt here.
 * It records nothing.
 */
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
