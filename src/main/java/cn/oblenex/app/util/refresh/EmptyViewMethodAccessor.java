/*
 * Declares two ways of attaching an empty-state view to a widget.
 */
package cn.oblenex.app.util.refresh;

import android.view.View;

public interface EmptyViewMethodAccessor {

	public void setEmptyViewInternal(View emptyView);

	public void setEmptyView(View newEmptyView);

}
