/*
 * Keeps four SQLite tables in video.db through a MyDBHelper: download entries in FILEDOWN keyed by
 * DOWNURL, favourites in tb_collection, play records in tb_record and search keys in tb_history.
 * Each method opens the database from openHelper, and most catch their own errors, answering with
 * a count, row id or flag instead of throwing. Images go in as PNG blobs and come back decoded to
 * Bitmaps. The list readers take columns by position, so they depend on the column order in
 * MyDBHelper's CREATE statements.
 */
package cn.oblenex.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import cn.oblenex.app.entity.Collection;
import cn.oblenex.app.module.DownFile;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 下载Dao
 * 
 */
public class DownFileDao extends BasicDBDao {
	/**
	 * Each DownFileDao builds its own helper instead of using MyDBHelper.getInstance; going
	 * through getInstance keeps it to one.
	 */
	private MyDBHelper openHelper;

	public DownFileDao(Context context) {
		openHelper = new MyDBHelper(context);
	}

	public static Context mContext = null;
	public static DownFileDao mDownFileDao = null;

	/**
	 * Builds the DAO from the first context seen; later calls only replace mContext and return
	 * that same instance.
	 */
	public static DownFileDao getInstance(Context context) {
		mContext = context;
		if (mDownFileDao == null) {
			mDownFileDao = new DownFileDao(context);
		}
		return mDownFileDao;
	}

	
	/**
	 * Counts FILEDOWN rows whose DOWNURL equals the file's URL; 0 means none or an error. save
	 * doesn't check for an existing URL, so two saves of one URL make this 2.
	 */
	public  int checkDown(DownFile mDownFile){
		int flag = 0;
		
		try {
			SQLiteDatabase db = openHelper.getReadableDatabase();
			String sql = " DOWNURL =?";
			String[] col = new String[] { mDownFile.getUrl() };
			Cursor cursor = db
					.query("FILEDOWN", null, sql, col, null, null, null);
			flag = cursor.getCount();
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return flag;
	}
	
	
	/**
	 * Returns the number of rows changed, 0 when no row has that URL, or -1 if the update threw;
	 * unlike the state writers, it isn't synchronized.
	 */
	public  long updateDownPath(DownFile mDownFile){
		long flag = -1;
		try {
			SQLiteDatabase db = openHelper.getWritableDatabase();
			String whereClause = "DOWNURL = ? ";
			String[] whereArgs = new String[] { mDownFile.getUrl() };

			ContentValues cv = new ContentValues();
			cv.put("DOWNPATH", mDownFile.getDownPath());
			flag = db.update("FILEDOWN", cv, whereClause, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}
	
	
	/**
	 * 更新下载状态
	 * 
	 * @param mDownFile
	 */
	public synchronized long updateState(DownFile mDownFile) {
		
		
		Log.i("result", mDownFile.getTitle() +"  url" + mDownFile.getState() +"  state");
		
		// Synchronized like save, update and delete, so on the shared instance these writes run
		// one at a time. STATE is declared TEXT, so SQLite keeps the int as text and getInt reads
		// it back as a number.
		long flag = -1;
		try {
			SQLiteDatabase db = openHelper.getWritableDatabase();
			String whereClause = "DOWNURL = ? ";
			String[] whereArgs = new String[] { mDownFile.getUrl() };

			ContentValues cv = new ContentValues();
			cv.put("STATE", mDownFile.getState());
			flag = db.update("FILEDOWN", cv, whereClause, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 通过下载路径 获取下载文件
	 * 
	 * @param path
	 */
	public DownFile getDownFile(String path) {
		// Takes the first row whose DOWNURL equals the argument; null when nothing matches or any
		// read throws.
		DownFile mDownFile = null;
		Cursor cursor = null;
		try {
			SQLiteDatabase db = openHelper.getReadableDatabase();
			String sql = "DOWNURL = ?";
			String[] col = new String[] { path };
			cursor = db.query("FILEDOWN", null, sql, col, null, null,
					null);
			if (cursor.moveToFirst()) {
				mDownFile = new DownFile();
				mDownFile.set_Id(getIntColumnValue("_ID", cursor));
				mDownFile.setTitle(getStringColumnValue("NAME", cursor));
				mDownFile.setUrl(getStringColumnValue("DOWNURL", cursor));
				mDownFile.setDownPath(getStringColumnValue("DOWNPATH", cursor));

				mDownFile.setState(getIntColumnValue("STATE", cursor));
				// A NULL IMG gives a null array; in.length then throws, and the catch sets the
				// result back to null.
				byte[] in = cursor.getBlob(cursor
						.getColumnIndex("IMG"));
				Bitmap bmpout = BitmapFactory.decodeByteArray(in, 0, in.length);
				mDownFile.setImg(bmpout);
				mDownFile.setDownLength(getIntColumnValue("DOWNLENGTH",
						cursor));
				mDownFile.setTotalLength(getIntColumnValue("TOTALLENGTH",
						cursor));

			}
		} catch (Exception e) {
			e.printStackTrace();
			mDownFile = null;
		} finally {
			if (cursor != null) cursor.close();
		}
		return mDownFile;

	}

	/**
	 * 保存下载文件
	 * 
	 * @param mDownFile
	 */
	public synchronized long save(DownFile mDownFile) {
		Log.i("result", "进来保存");

		// Compression runs before the try, so a null image throws to the caller with nothing
		// inserted. PNG is lossless, so the quality of 100 has no effect.
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		mDownFile.getImg().compress(Bitmap.CompressFormat.PNG, 100, os);
		// Ends as the new row id, as -1 if insert reports failure, or stays 0 if anything in the
		// try throws.
		long flag = 0;
		try {
			SQLiteDatabase db = openHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("NAME", mDownFile.getTitle());
			cv.put("DOWNURL", mDownFile.getUrl());
			cv.put("DOWNPATH", mDownFile.getDownPath());
			cv.put("STATE", mDownFile.getState());
			cv.put("IMG", os.toByteArray());
			cv.put("DOWNLENGTH", mDownFile.getDownLength());
			cv.put("TOTALLENGTH", mDownFile.getTotalLength());
			flag = db.insert("FILEDOWN", null, cv);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 暂停更新
	 * 
	 * @param mDownFile
	 */
	public synchronized long update(DownFile mDownFile) {
		// Writes only STATE and DOWNLENGTH for every row with that URL. DOWNPATH goes through
		// updateDownPath, and TOTALLENGTH keeps its saved value. Returns the rows changed, or -1
		// on error.
		long flag = -1;
		try {
			SQLiteDatabase db = openHelper.getWritableDatabase();
			String whereClause = "DOWNURL = ? ";
			String[] whereArgs = new String[] { mDownFile.getUrl() };

			ContentValues cv = new ContentValues();
			cv.put("STATE", mDownFile.getState());
			cv.put("DOWNLENGTH", mDownFile.getDownLength());
			flag = db.update("FILEDOWN", cv, whereClause, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 此下载文件被删除
	 * 
	 * @param path
	 */
	public synchronized long delete(String path) {
		// Removes only the FILEDOWN rows with this DOWNURL; returns the count removed, or -1 on
		// error.
		long flag = -1;
		try {
			SQLiteDatabase db = openHelper.getWritableDatabase();
			String whereClause = "DOWNURL = ? ";
			String[] whereArgs = new String[] { path };
			flag = db.delete("FILEDOWN", whereClause, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 获取下载列表
	 */

	public List<DownFile> getAllDownFile() {
		// Lists the newest first by _id. The list is created after the database opens, so an open
		// failure returns null, while a failure inside the loop returns the rows read so far.
		SQLiteDatabase db = null;
		Cursor cursor = null;
		ArrayList<DownFile> lists = null;
		DownFile m = null;
		try {
			db = openHelper.getReadableDatabase();
			lists = new ArrayList<DownFile>();
			String sql = "select * from FILEDOWN order by _id desc";
			cursor = db.rawQuery(sql, null);

			while (cursor.moveToNext()) {
				m = new DownFile();
				m = fillDownFileData(cursor, m);
				lists.add(m);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) cursor.close();
		}
		return lists;
	}

	/**
	 * The index starts at 0 and is pre-incremented, so _id at column 0 is skipped: 1 NAME, 2
	 * DOWNURL, 3 DOWNPATH, 4 STATE, 5 IMG, 6 DOWNLENGTH, 7 TOTALLENGTH. _id is not set here,
	 * unlike in getDownFile, and a NULL IMG throws and stops the loop in getAllDownFile.
	 */
	private DownFile fillDownFileData(Cursor cursor, DownFile d) {
		int index = 0;
		d.setTitle(cursor.getString(++index));
		d.setUrl(cursor.getString(++index));
		d.setDownPath(cursor.getString(++index));
		d.setState(cursor.getInt(++index));
		byte[] in = cursor.getBlob(++index);

		Bitmap bmpout = BitmapFactory.decodeByteArray(in, 0, in.length);
		d.setImg(bmpout);
		d.setDownLength(cursor.getInt(++index));
		d.setTotalLength(cursor.getInt(++index));
		return d;
	}

	/**
	 * Save collection
	 * 
	 * @param c
	 */
	public long saveCollection(Collection c) {
		// The time goes into the typename column, and fillCollectionData reads column 4 back into
		// setTime, so the pair stays consistent. A null image throws before the try, and no check
		// is made for an existing title.
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		c.getImg().compress(Bitmap.CompressFormat.PNG, 100, os);
		long flag = 0;
		try {
			SQLiteDatabase db = openHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put(DbConstants.TITLE, c.getTitle());
			cv.put(DbConstants.DETAILS_URL, c.getDetails_url());

			cv.put(DbConstants.IMG, os.toByteArray());
			cv.put(DbConstants.TYPENAME, c.getTime());
			cv.put(DbConstants.MARK, c.getMark());
			flag = db.insert(DbConstants.TB_COLLECTION, null, cv);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * get collections from db
	 * 
	 * @return list collection object
	 */

	public List<Collection> getCollection() {
		// Same shape as getAllDownFile: newest first, null only if opening fails, and a partial
		// list if a row read throws.
		SQLiteDatabase db = null;
		Cursor cursor = null;
		ArrayList<Collection> lists = null;
		Collection m = null;
		try {
			db = openHelper.getReadableDatabase();
			lists = new ArrayList<Collection>();
			String sql = "select * from " + DbConstants.TB_COLLECTION + " order by " + DbConstants._ID + " desc";
			cursor = db.rawQuery(sql, null);

			while (cursor.moveToNext()) {
				m = new Collection();
				m = fillCollectionData(cursor, m);
				lists.add(m);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) cursor.close();
		}
		return lists;
	}

	/**
	 * Order: 0 _id, 1 title, 2 details_url, 3 img, 4 typename, 5 mark. A NULL img throws, which
	 * ends the read in getCollection.
	 */
	private static Collection fillCollectionData(Cursor cursor, Collection c) {
		int index = 0;
		c.setTitle(cursor.getString(++index));
		c.setDetails_url(cursor.getString(++index));
		byte[] in = cursor.getBlob(++index);

		Bitmap bmpout = BitmapFactory.decodeByteArray(in, 0, in.length);
		c.setImg(bmpout);
		c.setTime(cursor.getString(++index));
		c.setMark(cursor.getString(++index));
		return c;

	}

	/**
	 * Opens the database outside the try, so an open failure reaches the caller. Each map holds
	 * one entry under "key" taken from column 1, history_key, newest first; an empty table gives
	 * an empty list.
	 */
	public List<Map<String, ?>> getHistory() {
		Cursor cursor = null;
		List<Map<String, ?>> keys = new ArrayList<Map<String, ?>>();
		SQLiteDatabase db = openHelper.getReadableDatabase();
		try {

			String sql = "select * from " + DbConstants.TB_HISTORY + " order by " + DbConstants._ID + " desc";// 查询
			cursor = db.rawQuery(sql, null); // 执行
			while (cursor.moveToNext()) {
				Map<String, String> m = new HashMap<String, String>();
				int index = 0;
				m.put("key", cursor.getString(++index));
				keys.add(m);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) cursor.close();
		}
		return keys;
	}

	/**
	 * Inserts without checking for the same key, so repeated searches become separate rows;
	 * returns the row id, -1 from insert, or 0 on exception.
	 */
	public long saveHistory(String key) {
		Log.i("result", key + "key");
		long flag = 0;
		try {
			SQLiteDatabase db = openHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put(DbConstants.HISTORY_KEY, key);
			flag = db.insert(DbConstants.TB_HISTORY, null, cv);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * Clears every history row. execSQL reports no count, so -1 comes back whether or not rows
	 * existed; 0 comes back only when an SQLException is thrown.
	 */
	public int deleteHistory() {
		SQLiteDatabase db = openHelper.getWritableDatabase();
		int flag = -1;
		try {
			String sql = "delete from " + DbConstants.TB_HISTORY;
			db.execSQL(sql);
		} catch (SQLException e) {
			flag = 0;
		}
		return flag;
	}

	/**
	 * Order: 0 _id, 1 title, 2 video_url (read into details_url), 3 time, 4 img. Rows from
	 * saveRecordWithoutImage have no image; they are read without one.
	 */
	private static Collection fillRecordData(Cursor cursor, Collection v) {
		int index = 0;
		v.setTitle(cursor.getString(++index));
		v.setDetails_url(cursor.getString(++index));
		v.setTime(cursor.getString(++index));
		byte[] in = cursor.getBlob(++index);
		if (in != null) {
			Bitmap bmpout = BitmapFactory.decodeByteArray(in, 0, in.length);
			v.setImg(bmpout);
		}
		return v;
	}

	/**
	 * 获取记录
	 */
	public List<Collection> getRecord() {
		// Opens the database before the try, so an open failure reaches the caller; otherwise an
		// empty table gives an empty list.
		SQLiteDatabase db = openHelper.getReadableDatabase();
		ArrayList<Collection> lists = null;
		Cursor cursor = null;
		Collection m = null;
		try {

			lists = new ArrayList<Collection>();
			String sql = "select * from " + DbConstants.TB_RECORD + " order by " + DbConstants._ID + " desc";
			cursor = db.rawQuery(sql, null);

			while (cursor.moveToNext()) {
				m = new Collection();
				m = fillRecordData(cursor, m);
				lists.add(m);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) cursor.close();
		}
		return lists;
	}

	/**
	 * 保存记录
	 * 
	 * @param v
	 */
	public long saveRecord(Collection v) {
		// The details URL is stored in the video_url column. A null image throws before the try;
		// saveRecordWithoutImage covers that case.
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		v.getImg().compress(Bitmap.CompressFormat.PNG, 100, os);
		long flag = 0;
		try {
			SQLiteDatabase db = openHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put(DbConstants.TITLE, v.getTitle());
			cv.put(DbConstants.VIDEO_URL, v.getDetails_url());
			cv.put(DbConstants.TIME, v.getTime());
			cv.put(DbConstants.IMG, os.toByteArray());
			flag = db.insert(DbConstants.TB_RECORD, null, cv);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 保存记录
	 * 
	 * @param v
	 */
	public long saveRecordWithoutImage(Collection v) {
		// Leaves IMG NULL; otherwise it uses the same columns and return values as saveRecord.
		long flag = 0;
		try {
			SQLiteDatabase db = openHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put(DbConstants.TITLE, v.getTitle());
			cv.put(DbConstants.VIDEO_URL, v.getDetails_url());
			cv.put(DbConstants.TIME, v.getTime());
			flag = db.insert(DbConstants.TB_RECORD, null, cv);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 删除记录
	 * 
	 * @param title
	 *            String
	 * @return -1:delete success，0：delete failed
	 */
	public int deleteRecord(String title) {

		// Deletes every record with this exact title, not just one row; the result is -1 even if
		// none matched.
		SQLiteDatabase db = openHelper.getWritableDatabase();
		int flag = -1;
		try {
			String sql = "delete from " + DbConstants.TB_RECORD + " where " + DbConstants.TITLE + "=?";
			Object[] args = { title };
			db.execSQL(sql, args);
		} catch (SQLException e) {
			flag = 0;
		}
		return flag;
	}

	/**
	 * 删除收藏
	 * 
	 * @param title
	 *            String
	 * @return -1:delete success，0：delete failed
	 */
	public int deleteCollection(String title) {
		
		Log.i("result", "执行删除");

		// Same as deleteRecord, for tb_collection: every row with the title is removed, and -1
		// comes back whether or not one matched.
		SQLiteDatabase db = openHelper.getWritableDatabase();
		int flag = -1;
		try {
			String sql = "delete from " + DbConstants.TB_COLLECTION + " where " + DbConstants.TITLE + "=?";
			Object[] args = { title };
			db.execSQL(sql, args);
		} catch (SQLException e) {
			flag = 0;
		}
		return flag;

	}

	/**
	 * 判断收藏夹是否存在该记录
	 * 
	 * @param title
	 *            标题
	 * @return 1：存在，不存在则0
	 */
	public int checkExist(String title) {
		// Returns the count of favourites with that title, which can exceed 1 because
		// saveCollection allows repeats; 0 also when the query throws.
		int flag = 0;
		try {
			SQLiteDatabase db = openHelper.getReadableDatabase();
			String sql = DbConstants.TITLE + "=?";
			String[] col = new String[] { title };
			Cursor cursor = db.query(DbConstants.TB_COLLECTION, null, sql, col, null, null,
					null);
			flag = cursor.getCount();
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}
}
