package cn.oblenex.app.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtils {

	public static final String dateFormatYMDHMS = "yyyy-MM-dd HH:mm:ss";

	/** 按给定格式返回当前时间 */
	public static String getCurrentDate(String format) {
		return new SimpleDateFormat(format).format(new Date());
	}
}
