/*
 * Opens video.db and defines its schema: four fixed tables plus one per DatabaseColumn subclass.
 * All of them are created in onCreate, and onUpgrade drops them all and recreates them. The db
 * field caches a handle that rawQuery and ExecSQL open lazily, and onCreate sets it to the
 * database being built.
 */
package cn.oblenex.app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * @name db帮助类
 */
public class MyDBHelper extends SQLiteOpenHelper {
	private final static String DBNAME = "video.db"; // 数据库名字
	/**
	 * Raising this runs onUpgrade, which drops every table and its rows whatever the old version
	 * was.
	 */
	private final static int VERSION = 64; // 数据库版本号
	private static MyDBHelper mdbHelper;

	private final static String CREATE_TABLE_COLLECTION = "CREATE TABLE " + DbConstants.TB_COLLECTION + " (" + DbConstants._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ DbConstants.TITLE + " TEXT," + DbConstants.DETAILS_URL + " TEXT," + DbConstants.IMG + " BLOB," + DbConstants.TYPENAME + " TEXT," + DbConstants.MARK + " TEXT" + ")";

	private final static String CREATE_TABLE_RECORD = "CREATE TABLE " + DbConstants.TB_RECORD + " (" + DbConstants._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ DbConstants.TITLE + " TEXT," + DbConstants.VIDEO_URL + " TEXT," + DbConstants.TIME + " TEXT," + DbConstants.IMG + " BLOB" + ")";

	private final static String CREATE_TABLE_HISTORY = "CREATE TABLE " + DbConstants.TB_HISTORY + " (" + DbConstants._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ DbConstants.HISTORY_KEY + " TEXT" + ")";

	/**
	 * DownFileDao reads these columns by position, so their order must stay. STATE and both
	 * lengths are TEXT, so stored ints become text.
	 */
	private final static String CREATE_FILE_DOWNLOAD = "CREATE TABLE FILEDOWN (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "NAME TEXT,DOWNURL TEXT,DOWNPATH TEXT,STATE TEXT,IMG BLOB,"
			+ "DOWNLENGTH TEXT,TOTALLENGTH TEXT)";

	private final static String DP_COLLECTION = "DROP TABLE IF EXISTS " + DbConstants.TB_COLLECTION;
	private final static String DP_RECORD = "DROP TABLE IF EXISTS " + DbConstants.TB_RECORD;
	private final static String DP_HISTORY = "DROP TABLE IF EXISTS " + DbConstants.TB_HISTORY;

	private final static String DP_FILE_DOWNLOAD = "DROP TABLE IF EXISTS FILEDOWN";

	/**
	 * Whichever of rawQuery or ExecSQL runs first decides the handle; ExecSQL after rawQuery
	 * reuses the readable one.
	 */
	private SQLiteDatabase db;

	public static MyDBHelper getInstance(Context context) {
		if (mdbHelper == null) {
			mdbHelper = new MyDBHelper(context);
		}
		return mdbHelper;
	}

	public Cursor rawQuery(String sql, String[] args) {
		if (null == db) {
			db = this.getReadableDatabase();
		}
		return db.rawQuery(sql, args);
	}

	public MyDBHelper(Context context) {
		super(context, DBNAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase mdb) {
		db = mdb;
		/** 收藏帮助类 */
		mdb.execSQL(CREATE_TABLE_COLLECTION);
		/** 记录帮助类的 */
		mdb.execSQL(CREATE_TABLE_RECORD);
		/** 搜索记录帮助类 */
		mdb.execSQL(CREATE_TABLE_HISTORY);
		/** 下载帮助类 */
		mdb.execSQL(CREATE_FILE_DOWNLOAD);

		operateTable(mdb, "");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Ignores both versions: drops the VIDEODOWN table, the four fixed tables and each
		// DatabaseColumn table, then rebuilds through onCreate.
		db.execSQL("DROP TABLE IF EXISTS " + DbConstants.TB_VIDEODOWNLOAD);
		db.execSQL(DP_COLLECTION);
		db.execSQL(DP_RECORD);
		db.execSQL(DP_HISTORY);
		db.execSQL(DP_FILE_DOWNLOAD);

		operateTable(db, "DROP TABLE IF EXISTS ");
		onCreate(db);
	}

	public void ExecSQL(String sql) {
		if (null == db) {
			db = this.getWritableDatabase();
		}
		db.execSQL(sql);
	}

	/**
	 * An empty or null action runs each class's table creator; any other string is put before the
	 * table name, as onUpgrade does with DROP. A class that fails to instantiate or to run its SQL
	 * is printed and skipped.
	 */
	public void operateTable(SQLiteDatabase db, String actionString) {
		Class<?>[] columnsClasses = DatabaseColumn.getSubClasses();
		DatabaseColumn columns = null;
		for (int i = 0; i < columnsClasses.length; i++) {
			try {
				columns = (DatabaseColumn) columnsClasses[i].newInstance();
				if (!"".equals(actionString) && actionString != null) {
					db.execSQL(actionString + columns.getTableName());
				} else {
					db.execSQL(columns.getTableCreator());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
