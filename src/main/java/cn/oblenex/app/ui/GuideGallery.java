package cn.oblenex.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 首页轮播图集：手指按着时暂停自动轮播，MainActivity 的线程随后会让它继续。
 */
public class GuideGallery extends Gallery {
	private MainActivity mActivity;

	public GuideGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageActivity(MainActivity activity) {
		mActivity = activity;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 暂停轮播；timeFlag 为 false 时，MainActivity 的线程在 3 秒内把 timeCondition 置回 true 并唤醒
		if (mActivity != null && mActivity.timeTask != null) {
			mActivity.timeTask.timeCondition = false;
			mActivity.timeFlag = false;
		}
		return super.onTouchEvent(event);
	}
}
