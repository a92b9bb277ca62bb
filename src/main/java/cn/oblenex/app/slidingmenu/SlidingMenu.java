package cn.oblenex.app.slidingmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 侧滑菜单：菜单（behind）在下，内容（above）在上；打开时内容右移，只留下 behindOffset 宽的一条。
 */
public class SlidingMenu extends ViewGroup {
	/** 只有从左边缘开始的横向滑动才能打开菜单 */
	public static final int TOUCHMODE_MARGIN = 0;
	/** 任何位置的横向滑动都能打开/关闭菜单 */
	public static final int TOUCHMODE_FULLSCREEN = 1;

	private View mMenu, mContent;
	private int mBehindOffset, mShadowWidth;
	private int mTouchMode = TOUCHMODE_MARGIN;
	private float mFadeDegree;
	private Drawable mShadowDrawable;
	private boolean mMenuShowing;
	private final Paint mFadePaint = new Paint();
	private final int mTouchSlop, mMarginWidth;
	// 触摸：按下位置、是否可拖动、是否正在拖动、拖动时内容的左边
	private float mDownX, mDownY;
	private boolean mTracking, mDragging;
	private int mStartOffset, mDragOffset;

	public SlidingMenu(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mMarginWidth = (int) (48 * getResources().getDisplayMetrics().density);
		mFadePaint.setColor(Color.BLACK);
	}

	public void setMenu(View v) {
		if (mMenu != null) {
			removeView(mMenu);
		}
		mMenu = v;
		addView(v, 0);
		moveContent();
	}

	public void setContent(View v) {
		if (mContent != null) {
			removeView(mContent);
		}
		mContent = v;
		addView(v);
	}

	public void setShadowWidthRes(int resId) {
		setShadowWidth(getResources().getDimensionPixelSize(resId));
	}

	public void setShadowWidth(int width) {
		mShadowWidth = width;
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		mShadowDrawable = getResources().getDrawable(resId);
		invalidate();
	}

	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
		requestLayout();
	}

	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
	}

	public void setTouchModeAbove(int mode) {
		mTouchMode = mode;
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	public void showMenu() {
		mMenuShowing = true;
		moveContent();
	}

	public void showContent() {
		mMenuShowing = false;
		moveContent();
	}

	public void toggle() {
		if (mMenuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	private int getMenuWidth() {
		return Math.max(0, getWidth() - mBehindOffset);
	}

	/** 内容当前的左边：拖动中跟随手指，否则为 0（关闭）或菜单宽度（打开） */
	private int getContentLeft() {
		if (mDragging) {
			return Math.max(0, Math.min(mDragOffset, getMenuWidth()));
		}
		return mMenuShowing ? getMenuWidth() : 0;
	}

	/** 立即把内容放到当前位置（不等下一次布局），菜单完全关闭时隐藏 */
	private void moveContent() {
		int left = getContentLeft();
		if (mContent != null && getWidth() > 0) {
			// 只平移，不打断内容自己待做的测量和布局
			mContent.offsetLeftAndRight(left - mContent.getLeft());
		}
		if (mMenu != null) {
			mMenu.setVisibility(left > 0 || mMenuShowing ? VISIBLE : INVISIBLE);
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		int h = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		if (mMenu != null) {
			mMenu.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - mBehindOffset),
					MeasureSpec.EXACTLY), h);
		}
		if (mContent != null) {
			mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), h);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (mMenu != null) {
			mMenu.layout(0, 0, getMenuWidth(), b - t);
		}
		int left = getContentLeft();
		if (mContent != null) {
			mContent.layout(left, 0, left + r - l, b - t);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int left = mContent == null ? 0 : mContent.getLeft();
		int menuWidth = getMenuWidth();
		if (left <= 0 || menuWidth == 0) {
			return;
		}
		// 渐暗：菜单越是没打开，盖在上面的黑色越浓（最浓为 fadeDegree）
		mFadePaint.setAlpha((int) (255 * mFadeDegree * (menuWidth - left) / menuWidth));
		canvas.drawRect(0, 0, left, getHeight(), mFadePaint);
		// 阴影画在内容的左边缘
		if (mShadowDrawable != null && mShadowWidth > 0) {
			mShadowDrawable.setBounds(left - mShadowWidth, 0, left, getHeight());
			mShadowDrawable.draw(canvas);
		}
	}

	/** 按下：记录位置，判断这次触摸能否拖动菜单 */
	private void onDown(MotionEvent ev) {
		mDownX = ev.getX();
		mDownY = ev.getY();
		mDragging = false;
		mTracking = mMenuShowing || mTouchMode == TOUCHMODE_FULLSCREEN
				|| mDownX < Math.max(mMarginWidth, mShadowWidth);
	}

	/** 移动：横向超过 touchSlop 且方向对（关着往右、开着往左）就开始拖动；返回是否在拖动 */
	private boolean onMove(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		if (!mDragging && mTracking && Math.abs(dx) > mTouchSlop
				&& Math.abs(dx) > Math.abs(ev.getY() - mDownY)
				&& (mMenuShowing ? dx < 0 : dx > 0)) {
			mStartOffset = getContentLeft();
			mDragging = true;
		}
		if (mDragging) {
			mDragOffset = mStartOffset + (int) dx;
			moveContent();
		}
		return mDragging;
	}

	/** 抬起：拖动过就按拖动方向打开或关闭；菜单打开时点在内容上则关闭 */
	private void onUp(MotionEvent ev) {
		if (mDragging) {
			mDragging = false;
			mMenuShowing = ev.getX() > mDownX;
			moveContent();
		} else if (mMenuShowing && mDownX >= getContentLeft()) {
			showContent();
		}
		mTracking = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			onDown(ev);
			// 菜单打开时，点在露出的内容上的事件都归菜单（用来关闭），不给内容
			return mMenuShowing && mDownX >= getContentLeft();
		case MotionEvent.ACTION_MOVE:
			return onMove(ev);
		default:
			mTracking = false;
			return mDragging;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			return mTracking;
		case MotionEvent.ACTION_MOVE:
			onMove(ev);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			onUp(ev);
			break;
		}
		return true;
	}
}
