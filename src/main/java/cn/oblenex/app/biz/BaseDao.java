package cn.oblenex.app.biz;

import android.app.Activity;

import org.codehaus.jackson.map.ObjectMapper;

public class BaseDao {
	protected Activity mActivity; // 上下文
	/**
	 * One Jackson mapper per DAO, reused for every response this DAO parses.
	 */
	ObjectMapper mObjectMapper = new ObjectMapper();

	public BaseDao() {
	}

	public BaseDao(Activity activity) {
		this.mActivity = activity;
	}
}
