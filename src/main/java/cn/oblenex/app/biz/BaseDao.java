/*
 * Base for the network DAOs: it holds the Activity handed to RequestCacheUtil and one Jackson
 * ObjectMapper per instance, and readJson joins the two as fetch-then-parse.
 */
package cn.oblenex.app.biz;

import android.app.Activity;

import cn.oblenex.app.util.RequestCacheUtil;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public class BaseDao {
	protected Activity mActivity; // 上下文
	ObjectMapper mObjectMapper = new ObjectMapper();

	/**
	 * Leaves mActivity null for every later fetch.
	 */
	public BaseDao() {
	}

	public BaseDao(Activity activity) {
		this.mActivity = activity;
	}

	/**
	 * Fetches url and maps the answer to type; null on failure.
	 */
	<T> T readJson(String url, TypeReference<T> type) {
		try {
			return mObjectMapper.readValue(
					RequestCacheUtil.getRequestContent(mActivity, url), type);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
