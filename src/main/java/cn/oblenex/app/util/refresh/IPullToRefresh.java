/*
 * Declares the control surface of a pull-to-refresh widget that wraps a view of type T. It covers
 * reading and setting its Mode and State, attaching pull and refresh listeners, and setting
 * labels, the loading drawable and scroll behaviour. A refresh is ended with onRefreshComplete.
 * Mode, State and the listener types come from PullToRefreshBase.
 */
package cn.oblenex.app.util.refresh;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Interpolator;

import cn.oblenex.app.util.refresh.PullToRefreshBase.Mode;
import cn.oblenex.app.util.refresh.PullToRefreshBase.OnPullEventListener;
import cn.oblenex.app.util.refresh.PullToRefreshBase.OnRefreshListener;
import cn.oblenex.app.util.refresh.PullToRefreshBase.OnRefreshListener2;
import cn.oblenex.app.util.refresh.PullToRefreshBase.State;

/** 
 * 抽象分页刷新接口
 */
public interface IPullToRefresh<T extends View> {
	public boolean demo();

	public Mode getCurrentMode();

	public boolean getFilterTouchEvents();

	public Mode getMode();

	public T getRefreshableView();

	public boolean getShowViewWhileRefreshing();

	public State getState();

	public boolean isDisableScrollingWhileRefreshing();

	public boolean isPullToRefreshEnabled();

	public boolean isPullToRefreshOverScrollEnabled();

	public boolean isRefreshing();

	/**
	 * The fragments in this code call this at the start of each pull-up callback, before they
	 * begin their own page fetch.
	 */
	public void onRefreshComplete();

	public void setDisableScrollingWhileRefreshing(
			boolean disableScrollingWhileRefreshing);

	public void setFilterTouchEvents(boolean filterEvents);

	public void setLastUpdatedLabel(CharSequence label);

	public void setLoadingDrawable(Drawable drawable);

	/**
	 * Each label and drawable setter comes in a pair, and the second form also takes a Mode.
	 */
	public void setLoadingDrawable(Drawable drawable, Mode mode);

	/**
	 * The fragments here pass Mode.PULL_FROM_END and never change it afterwards.
	 */
	public void setMode(Mode mode);

	public void setOnPullEventListener(OnPullEventListener<T> listener);

	/**
	 * OnRefreshListener2, as the fragments here implement it, has separate callbacks for pulling
	 * down and pulling up.
	 */
	public void setOnRefreshListener(OnRefreshListener2<T> refreshListener);

	public void setOnRefreshListener(OnRefreshListener<T> refreshListener);

	public void setPullLabel(CharSequence pullLabel);

	public void setPullLabel(CharSequence pullLabel, Mode mode);

	/**
	 * NewsFragment passes false here. ChannelTvFragment leaves this setting as it is.
	 */
	public void setPullToRefreshOverScrollEnabled(boolean enabled);

	public void setRefreshing();

	public void setRefreshing(boolean doScroll);

	public void setRefreshingLabel(CharSequence refreshingLabel);

	public void setRefreshingLabel(CharSequence refreshingLabel, Mode mode);

	public void setReleaseLabel(CharSequence releaseLabel);

	public void setReleaseLabel(CharSequence releaseLabel, Mode mode);

	public void setScrollAnimationInterpolator(Interpolator interpolator);

	public void setShowViewWhileRefreshing(boolean showView);
}
