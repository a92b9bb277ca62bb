/*
 * Reads int and string values from a Cursor's current row by column name, looking the name up
 * case-insensitively among the cursor's column names.
 */
package cn.oblenex.app.db;

import android.database.Cursor;

/**
 * 按列名读取游标的值.
 */
public class BasicDBDao {

	public BasicDBDao() {
	}

	/**
	 * 列名不区分大小写, 和 SQLite 一样: SQLiteCursor.getColumnIndex 是区分大小写的, 而 DownFileDao 用 "_ID" 读 _id 列.
	 */
	private static int getColumnIndex(String columnName, Cursor cursor) {
		String[] names = cursor.getColumnNames();
		for (int i = 0; i < names.length; i++) {
			if (names[i].equalsIgnoreCase(columnName)) {
				return i;
			}
		}
		// Names are scanned in order, so the first match wins; -1 comes back when none matches.
		return -1;
	}

	public int getIntColumnValue(String columnName, Cursor cursor) {
		return cursor.getInt(getColumnIndex(columnName, cursor));
	}

	public String getStringColumnValue(String columnName, Cursor cursor) {
		return cursor.getString(getColumnIndex(columnName, cursor));
	}
}
