/*
 * Builds the GridView that sits inside the pull-to-refresh wrapper. createRefreshableView passes
 * the layout's attributes to an InternalGridView. It sets two columns only when the layout has no
 * android:numColumns. The inner grid sends setEmptyView calls on to the wrapper's setEmptyView,
 * and setEmptyViewInternal is the only path to GridView's own empty-view handling.
 */
package cn.oblenex.app.util.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * 可上拉/下拉刷新的 GridView；布局里的 GridView 属性（numColumns 等）交给内部的 GridView，没写 numColumns 时为 2 列。
 */
public class PullToRefreshGridView extends PullToRefreshAdapterViewBase<GridView> {

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		GridView gridView = new InternalGridView(context, attrs);
		// The attribute is looked up by the Android namespace URI, so null attrs or a layout
		// without android:numColumns gets 2 columns, while any explicit value is left to GridView.
		if (attrs == null || attrs.getAttributeValue(
				"http://schemas.android.com/apk/res/android", "numColumns") == null) {
			gridView.setNumColumns(2);
		}
		return gridView;
	}

	class InternalGridView extends GridView implements EmptyViewMethodAccessor {

		public InternalGridView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void setEmptyView(View emptyView) {
			PullToRefreshGridView.this.setEmptyView(emptyView);
		}

		public void setEmptyViewInternal(View emptyView) {
			super.setEmptyView(emptyView);
		}
	}
}
