package cn.oblenex.app.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 网络请求 + 缓存: 每个 URL 最近一次成功的回答存在缓存目录里, 请求失败时返回它.
 */
public class RequestCacheUtil {

	/**
	 * HTTP GET, the body read as UTF-8 text. On success the text is stored in the context's cache
	 * dir (one file per URL); when the request fails (or answers other than 200) the stored copy
	 * is returned, else IOException. A null context skips the cache.
	 */
	public static String getRequestContent(Context context, String url)
			throws IOException {
		File cacheFile = null;
		if (context != null) {
			cacheFile = new File(context.getCacheDir(), "request_" + md5(url));
		}
		String content;
		try {
			content = httpGet(url);
		} catch (IOException e) {
			if (cacheFile != null && cacheFile.exists()) {
				return new String(readAll(new FileInputStream(cacheFile)), "UTF-8");
			}
			throw e;
		}
		if (cacheFile != null) {
			try {
				OutputStream out = new FileOutputStream(cacheFile);
				try {
					out.write(content.getBytes("UTF-8"));
				} finally {
					out.close();
				}
			} catch (IOException e) {
				// 缓存写不进去不影响这次的结果
				e.printStackTrace();
			}
		}
		return content;
	}

	private static String httpGet(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(15000);
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code + " " + url);
			}
			return new String(readAll(conn.getInputStream()), "UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	private static String md5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// every Java platform has MD5
			throw new RuntimeException(e);
		} catch (IOException e) {
			// UTF-8 is always supported
			throw new RuntimeException(e);
		}
	}
}
