/*
 * One callback, OnChanged, that hands its listener a boolean CheckState.
 */
package cn.oblenex.app.view;

public interface OnChangedListener {
	public void OnChanged(boolean CheckState);
}
