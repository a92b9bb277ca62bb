/*
 * Reads the ac=original listing into NewsResponseEntity, the same shape the news listing uses, so
 * the same page code can show either.
 */
package cn.oblenex.app.biz;

import android.app.Activity;

import cn.oblenex.app.entity.NewsResponseEntity;

import org.codehaus.jackson.type.TypeReference;

/**
 * 微原创: 各标签的列表 (ac=original); 下一页由 NewsDao.getMore 取
 */
public class OriginalDao extends BaseDao {

	public OriginalDao(Activity activity) {
		super(activity);
	}

	public NewsResponseEntity mapperJson() {
		return readJson("http://m.videoapi.example/shipinjson.php?ac=original", new TypeReference<NewsResponseEntity>() {
		});
	}
}
