/*
 * Builds the sliding menu in onCreate and routes every setContentView into it, so the activity's
 * real content view is always the SlidingMenu. Content and behind layouts are inflated with no
 * parent and handed to the menu; toggle, showContent and showMenu only forward to it. Subclasses
 * must call super.onCreate before setContentView or setBehindContentView, since both use the menu
 * field.
 */
package cn.oblenex.app.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import cn.oblenex.app.slidingmenu.SlidingActivityBase;
import cn.oblenex.app.slidingmenu.SlidingMenu;

/**
 * 带侧滑菜单的 FragmentActivity：SlidingMenu 是整个界面，setContentView 的布局放在它的上层（内容），
 * setBehindContentView 的布局放在下层（菜单），所以 findViewById 两层都能找到。
 */
public class BaseSlidingFragmentActivity extends FragmentActivity implements
		SlidingActivityBase {
	private SlidingMenu mSlidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 在 setContentView 之前就要能用 getSlidingMenu()
		mSlidingMenu = new SlidingMenu(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		// With a null parent, the layout_ attributes of the layout's root are not applied when it
		// is inflated.
		setContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	@Override
	public void setContentView(View view) {
		mSlidingMenu.setContent(view);
		super.setContentView(mSlidingMenu);
	}

	public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams) {
		view.setLayoutParams(layoutParams);
		setBehindContentView(view);
	}

	public void setBehindContentView(View view) {
		mSlidingMenu.setMenu(view);
	}

	public void setBehindContentView(int layoutResID) {
		setBehindContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	public void toggle() {
		mSlidingMenu.toggle();
	}

	public void showContent() {
		mSlidingMenu.showContent();
	}

	public void showMenu() {
		mSlidingMenu.showMenu();
	}

	public void showSecondaryMenu() {
		// 没有右侧的第二个菜单，打开唯一的菜单
		mSlidingMenu.showMenu();
	}

	public void setSlidingActionBarEnabled(boolean b) {
		// 没有 ActionBar（界面不带标题栏），无事可做
	}
}
