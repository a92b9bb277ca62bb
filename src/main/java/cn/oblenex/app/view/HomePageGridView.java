/*
 * Lets a GridView nested in a scrolling list show every row: the height spec is replaced with
 * AT_MOST and a very large bound, so the grid measures to its full content height and never needs
 * to scroll.
 */
package cn.oblenex.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在列表项里的 GridView：不滚动，按全部行的高度显示。
 */
public class HomePageGridView extends GridView {

	public HomePageGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Shifting by 2 keeps the bound inside MeasureSpec's size bits, since the top two bits
		// hold the mode.
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
