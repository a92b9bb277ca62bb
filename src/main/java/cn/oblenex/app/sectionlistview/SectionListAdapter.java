/*
 * Draws the side-menu list from items held by a linked ArrayAdapter, which supplies the count and
 * the items while this class inflates and fills each row. A section title is shown only on the
 * first row of a run with the same section, and the row at mTag is drawn highlighted. setmTag
 * moves the highlight and redraws. The scroll callbacks do nothing.
 */
package cn.oblenex.app.sectionlistview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.oblenex.app.R;

/**
 * 侧滑菜单列表的适配器：位置就是菜单项的下标，每组的标题画在该组第一行的上部；选中的行（setmTag）高亮。
 */
public class SectionListAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
	private final LayoutInflater inflater;
	private final ArrayAdapter<SectionListItem> linked;
	/** 选中的行，开始时是“首页” */
	private int mTag = 0;

	public SectionListAdapter(LayoutInflater inflater, ArrayAdapter<SectionListItem> linked) {
		this.inflater = inflater;
		this.linked = linked;
	}

	public void setmTag(int tag) {
		mTag = tag;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return linked.getCount();
	}

	@Override
	public SectionListItem getItem(int position) {
		return linked.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they are not stable across data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// 行由这里的布局画，不让 ArrayAdapter 用它的 resource（MainActivity 给的是一个 id）去 inflate
			convertView = inflater.inflate(R.layout.section_list_item, parent, false);
		}
		SectionListItem item = getItem(position);
		TextView header = (TextView) convertView.findViewById(R.id.section_header);
		// Example: sections A, A, B show headers at positions 0 and 2 only.
		boolean first = position == 0
				|| !item.section.equals(getItem(position - 1).section);
		header.setText(item.section);
		// Visibility, colour and background are set both ways on every call, because a recycled
		// row may still show the header or highlight from its last position.
		header.setVisibility(first ? View.VISIBLE : View.GONE);
		((ImageView) convertView.findViewById(R.id.section_icon))
				.setImageResource(item.imageview);
		TextView text = (TextView) convertView.findViewById(R.id.example_text_view);
		text.setText(item.toString());
		boolean selected = position == mTag;
		text.setTextColor(parent.getResources().getColor(
				selected ? R.color.white : R.color.text_gray));
		convertView.findViewById(R.id.section_item).setBackgroundResource(
				selected ? R.color.select_main : R.color.transparent);
		return convertView;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// 标题在行里，随行滚动，不用另外处理
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 同上
	}
}
