/*
 * Declares what a sliding-menu activity offers: setting the view behind the content, getting the
 * SlidingMenu, and showing, hiding or toggling the main and secondary panels.
 */
package cn.oblenex.app.slidingmenu;

import android.view.View;
import android.view.ViewGroup;

public interface SlidingActivityBase {
	public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams);
	public void setBehindContentView(View view);
	public void setBehindContentView(int layoutResID);
	public SlidingMenu getSlidingMenu();
	public void toggle();
	public void showContent();
	public void showMenu();
	public void showSecondaryMenu();
	public void setSlidingActionBarEnabled(boolean b);

}
