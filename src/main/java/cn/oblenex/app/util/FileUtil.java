package cn.oblenex.app.util;

import java.io.File;

/**
 * 下载文件的位置: 外部存储根目录 + File.separator + getDownPathFileDir() + getFileNameFromUrl(url).
 * 调用者负责建目录.
 */
public class FileUtil {

	/** 下载目录名, 以分隔符结尾 */
	public static String getDownPathFileDir() {
		return "video" + File.separator;
	}

	/** 地址的最后一段, 去掉查询串 */
	public static String getFileNameFromUrl(String url) {
		String path = url;
		int query = path.indexOf('?');
		if (query != -1) {
			path = path.substring(0, query);
		}
		return path.substring(path.lastIndexOf('/') + 1);
	}
}
