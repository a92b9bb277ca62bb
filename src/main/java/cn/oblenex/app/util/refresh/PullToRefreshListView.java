/*
 * Supplies the ListView inside the pull-to-refresh wrapper, with every layout attribute handed to
 * an InternalListView. That inner list sends setEmptyView to the wrapper instead of keeping the
 * empty view itself. setEmptyViewInternal is the only way through to ListView's own setEmptyView.
 */
package cn.oblenex.app.util.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 可上拉/下拉刷新的 ListView；布局里的 ListView 属性（divider 等）交给内部的 ListView。
 */
public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		return new InternalListView(context, attrs);
	}

	class InternalListView extends ListView implements EmptyViewMethodAccessor {

		public InternalListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void setEmptyView(View emptyView) {
			PullToRefreshListView.this.setEmptyView(emptyView);
		}

		public void setEmptyViewInternal(View emptyView) {
			super.setEmptyView(emptyView);
		}
	}
}
