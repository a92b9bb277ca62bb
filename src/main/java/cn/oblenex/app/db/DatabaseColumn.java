/*
 * Abstract table description, whose subclasses would give a table name and its creation SQL.
 * getSubClasses always returns an empty array, so any loop over it does nothing.
 */
package cn.oblenex.app.db;

/**
 * 一张表的描述; MyDBHelper.operateTable 为 getSubClasses() 列出的每个子类建表或删表.
 */
public abstract class DatabaseColumn {

	/** 本项目没有子类 (表都由 MyDBHelper 直接建), 所以是空的 */
	public static Class<?>[] getSubClasses() {
		return new Class<?>[0];
	}

	public abstract String getTableName();

	public abstract String getTableCreator();
}
