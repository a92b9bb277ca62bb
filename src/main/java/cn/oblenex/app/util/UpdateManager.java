package cn.oblenex.app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import org.json.JSONObject;

/**
 * 版本更新: 向服务器要最新版本, 比应用的 versionCode 新就提示下载.
 */
public class UpdateManager {

	private static final String UPDATE_URL = "http://m.videoapp.example/update.php";

	private static UpdateManager updateManager;

	private Handler mHandler = new Handler(Looper.getMainLooper());

	private UpdateManager() {
	}

	public static synchronized UpdateManager getUpdateManager() {
		if (updateManager == null) {
			updateManager = new UpdateManager();
		}
		return updateManager;
	}

	/**
	 * 检查更新 (后台请求, 结果回到主线程)
	 * 
	 * @param isShowMsg
	 *            已是最新版本或取不到版本信息时是否提示
	 */
	public void checkAppUpdate(final Context context, final boolean isShowMsg) {
		new Thread() {
			public void run() {
				JSONObject info = null;
				try {
					// null context: no cached copy, always ask the server
					String json = RequestCacheUtil.getRequestContent(null, UPDATE_URL);
					info = new JSONObject(json);
				} catch (Exception e) {
					e.printStackTrace();
				}
				final JSONObject result = info;
				mHandler.post(new Runnable() {
					public void run() {
						showResult(context, isShowMsg, result);
					}
				});
			}
		}.start();
	}

	private void showResult(final Context context, boolean isShowMsg,
			JSONObject info) {
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		int versionCode;
		int curVersionCode;
		final String downloadUrl;
		String versionName;
		String updateLog;
		try {
			versionCode = info.getInt("versionCode");
			versionName = info.getString("versionName");
			downloadUrl = info.getString("downloadUrl");
			updateLog = info.getString("updateLog");
			curVersionCode = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (Exception e) { // info null, a key missing, or no package info
			e.printStackTrace();
			if (isShowMsg) {
				Toast.makeText(context, "无法获取版本信息", Toast.LENGTH_SHORT).show();
			}
			return;
		}
		if (versionCode > curVersionCode) {
			new AlertDialog.Builder(context)
					.setTitle("发现新版本 " + versionName)
					.setMessage(updateLog)
					.setPositiveButton("立即更新",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									context.startActivity(new Intent(
											Intent.ACTION_VIEW, Uri
													.parse(downloadUrl)));
								}
							}).setNegativeButton("以后再说", null).show();
		} else if (isShowMsg) {
			Toast.makeText(context, "已经是最新版本", Toast.LENGTH_SHORT).show();
		}
	}
}
