/*
 * Builds a row of text buttons, one per page of a ViewPager, each titled by the adapter's
 * getPageTitle; tapping a button scrolls the pager to that page. buttonSelected highlights one
 * button and resets the one highlighted before it. No page-change listener is registered here, so
 * keeping the highlight in step with swipes is left to whoever calls buttonSelected.
 */
package cn.oblenex.app.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.oblenex.app.R;

/**
 * @description ScrollView类
 */
public class PluginScrollView extends RelativeLayout {
	private ViewPager viewpager;
	private LinearLayout layout;
	/**
	 * Index of the highlighted button, or -1 when none is highlighted.
	 */
	private int currentSelectedButton = -1;
	private Context context;
	private ViewPager.OnPageChangeListener mListener;

	public PluginScrollView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	/**
	 * Stores the pager but builds no buttons; the buttons appear only once setViewPager is called.
	 */
	public PluginScrollView(Context context,ViewPager viewPager) {
		super(context);
		this.context = context;
		this.viewpager = viewPager;
		init();
	}

	public PluginScrollView(Context context, AttributeSet attr) {
		super(context, attr);
		this.context = context;
		init();
	}

	private void init() {
		View view = View.inflate(context, R.layout.plugin_scrollview, this);
		layout = (LinearLayout) view.findViewById(R.id.layout);
	}

	// 设置ViewPager
	public void setViewPager(ViewPager viewPager) {
		this.viewpager = viewPager;
		initButtons();
	}

	private void initButtons() {
		if (viewpager != null) {
			// Reset before the old buttons are removed, so that buttonSelected(0) does not try to
			// clear a button from the previous set.
			currentSelectedButton = -1;
			layout.removeAllViews();
			for (int i = 0; i < viewpager.getAdapter().getCount(); i++) {
				// Copies the loop index so that each click listener keeps its own page number.
				int j = i;
				Button mbutton = new Button(context);
				mbutton.setText(viewpager.getAdapter().getPageTitle(i));
				mbutton.setGravity(Gravity.CENTER);
				mbutton.setBackgroundResource(R.color.transparent);
				mbutton.setTextColor(getResources().getColor(R.color.text_gray));
				mbutton.setTextSize(14);
				LayoutParams params = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				mbutton.setLayoutParams(params);
				mbutton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						viewpager.setCurrentItem(j, true);
					}
				});
				layout.addView(mbutton);
			}
			// With zero pages nothing is highlighted and currentSelectedButton stays -1.
			if (viewpager.getAdapter().getCount() > 0) {
				buttonSelected(0);
			}
		}
	}

	/**
	 * Number of pages, or 0 when no pager is set.
	 */
	public int size() {
		return viewpager == null ? 0 : viewpager.getAdapter().getCount();
	}

	// 按钮被选中
	public void buttonSelected(int position) {
		// Example: with button 2 highlighted, buttonSelected(0) returns button 2 to transparent
		// with gray text, gives button 0 select_main with white text, and stores 0. Calling it
		// again with the current index does nothing.
		if (position != currentSelectedButton) {
			if (this.currentSelectedButton != -1) {
				getButtonInLayout(currentSelectedButton).setSelected(false);
				getButtonInLayout(currentSelectedButton).setBackgroundResource(
						R.color.transparent);
				getButtonInLayout(currentSelectedButton).setTextColor(
						getResources().getColor(R.color.text_gray));
			}
			getButtonInLayout(position).setSelected(true);
			getButtonInLayout(position).setBackgroundResource(
					R.color.select_main);
			getButtonInLayout(position).setTextColor(
					getResources().getColor(R.color.white));
			this.currentSelectedButton = position;
		}
	}

	/**
	 * Returns null when the index has no child or the child is not a Button, so position must be
	 * below size().
	 */
	private Button getButtonInLayout(int i) {
		View view = layout.getChildAt(i);
		return view instanceof Button ? (Button) view : null;
	}
}
