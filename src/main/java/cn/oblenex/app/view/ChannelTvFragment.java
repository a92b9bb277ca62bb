/*
 * Shows one TV channel category as a list that loads more rows when pulled from the end. The first
 * page arrives through the constructor. Each later pull fetches the page at more_url on a worker
 * thread. The worker stores the page in theChannel and posts message 0; mHandler then reads the
 * next more_url from it, appends its items to ListViewAdapter and clears loading, so only one
 * fetch runs at a time. Tapping a row opens VideoDetailsActivity with the item's detail URL.
 */
package cn.oblenex.app.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;
import android.widget.TextView;

import cn.oblenex.app.R;
import cn.oblenex.app.biz.ChannelTvDao;
import cn.oblenex.app.entity.ChannelTvCategoryListEntity;
import cn.oblenex.app.entity.ChannelTvContentItem;
import cn.oblenex.app.entity.ChannelTvMoreResponese;
import cn.oblenex.app.entity.ChannelTvResponseEntity;
import cn.oblenex.app.ui.VideoDetailsActivity;
import cn.oblenex.app.util.ImageUtil;
import cn.oblenex.app.util.refresh.PullToRefreshBase;
import cn.oblenex.app.util.refresh.PullToRefreshBase.OnRefreshListener2;
import cn.oblenex.app.util.refresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class ChannelTvFragment extends Fragment implements
		OnRefreshListener2<ListView> {

	/**
	 * Holds the first page from the constructor, and is copied into the adapter once, when the
	 * adapter is first built.
	 */
	private List<ChannelTvContentItem> items_list = new ArrayList<ChannelTvContentItem>();
	/**
	 * Built in a field initializer, so it runs messages on the looper of the thread that
	 * constructed the fragment. The fetch thread only posts to it and never touches the views
	 * itself.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// The fetch thread writes theChannel just before posting message 0, so this reads
				// the page that the message announces. When the new more_url is null or empty,
				// paging stops, because onLoadMore then takes its else branch.
				ChannelTvFragment.this.more_url = ChannelTvFragment.this.theChannel.getResponse().getMore_url();
				ChannelTvFragment.this.mAdapter
						.appendToList(theChannel.getResponse().getItems());
				// Cleared only after the items are appended, so a pull that arrives in between
				// cannot request the same more_url a second time.
				loading = false;
				break;

			default:
				break;
			}
		}

	};

	/**
	 * Caches a row's child views on the row through setTag, so a recycled row skips the
	 * findViewById calls.
	 */
	class ViewHolder {
		TextView number;
		TextView title;
		TextView type;
		TextView click;
		TextView shichang;
		ImageView imageview;
		TextView times_tv;
	}

	private PullToRefreshListView mListView;
	View view;
	ListViewAdapter mAdapter;
	LayoutInflater mInflater;
	/**
	 * Latest fetched page, handed from the fetch thread to mHandler.
	 */
	ChannelTvMoreResponese theChannel;
	private String more_url;
	private List<ChannelTvResponseEntity> loadMoreEntity;
	/** Set while a page fetch runs, so a second pull does not fetch the same page again. */
	private volatile boolean loading;
	/**
	 * Passed to the DAO on the fetch thread. The click handler uses getActivity() instead.
	 */
	public Activity mActivity;

	/**
	 * When categorys is null, items_list stays an empty list and more_url stays null, so the list
	 * starts empty and onLoadMore never fetches.
	 */
	public ChannelTvFragment(Activity activity,ChannelTvCategoryListEntity categorys) {
		this.mActivity = activity;
		if (categorys != null) {
			items_list = categorys.getItems();
			more_url = categorys.getMore_url();
		}
	}

	/**
	 * Runs the network fetch on a new thread and hands the result back through mHandler; a pull
	 * while a fetch runs only sends message 1.
	 */
	public void onLoadMore() {

		// Example: more_url is "a" and no fetch runs. loading is set, the page for "a" is fetched,
		// and its own more_url replaces "a" once message 0 is handled.
		if (more_url != null && !more_url.equals("") && !loading) {
			loading = true;
			new Thread() {
				@Override
				public void run() {
					ChannelTvDao dao = new ChannelTvDao(mActivity);
					ChannelTvMoreResponese entity = dao.getMore(more_url);
					if (entity != null) {
						theChannel = entity;
						mHandler.sendEmptyMessage(0);
					} else {
						// No message is posted on failure, so the list is unchanged and more_url
						// keeps its old link. Resetting loading here lets the next pull retry that
						// same link.
						loading = false;
					}

					super.run();
				}
			}.start();
		} else {
			mHandler.sendEmptyMessage(1);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.video_listview, container, false);
		mInflater = inflater;
		initWidget(view);
		return view;
	}

	private void initWidget(View view) {
		// The pull-to-refresh list found in the video_listview layout under R.id.list.
		mListView = (PullToRefreshListView) view.findViewById(R.id.list);
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		// appendToList ignores a null list, so a category with no items still yields a working,
		// empty adapter. A recreated view keeps the adapter, and with it the pages loaded so far.
		if (mAdapter == null) {
			mAdapter = new ListViewAdapter();
			mAdapter.appendToList(items_list);
		}
		mListView.setAdapter(mAdapter);
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Asking the parent instead of mAdapter keeps the lookup correct if the ListView
				// places header rows ahead of the adapter's rows.
				ChannelTvContentItem item = (ChannelTvContentItem) parent
						.getItemAtPosition(position);

				String url = item.getDetail_url();
				// overridePendingTransition is called right after startActivity so that the slide
				// animation applies to this transition.
				getActivity()
						.startActivity(
								new Intent(getActivity(),
										VideoDetailsActivity.class).putExtra(
										"url", url));
				getActivity().overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});
	}

	/**
	 * Looks up the ImageView whose tag equals imagePath. If no view in the list carries that tag,
	 * findViewWithTag returns null and the NullPointerException is logged instead of thrown.
	 */
	ImageUtil.ImageCallback imageCallback = new ImageUtil.ImageCallback() {
		public void loadImage(Bitmap bitmap, String imagePath) {
			try {
				ImageView img = (ImageView) mListView.findViewWithTag(imagePath);
				img.setImageBitmap(bitmap);
			} catch (NullPointerException e) {
				Log.e("error", "ImageView = null");
			}

		}
	};

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Closes the pull indicator at once instead of waiting for the fetch, which reports back
		// only through mHandler.
		mListView.onRefreshComplete();
		onLoadMore();
	}

	/**
	 * mList only grows: appendToList adds each page at the end and nothing removes items, so a row
	 * keeps its position across loads.
	 */
	class ListViewAdapter extends BaseAdapter {
		List<ChannelTvContentItem> mList = new ArrayList<ChannelTvContentItem>();

		public ListViewAdapter() {
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, which holds because rows are never removed or
			// reordered.
			return position;
		}

		public void appendToList(List<ChannelTvContentItem> lists) {
			if (null == lists) {
				return;
			}
			mList.addAll(lists);
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ChannelTvContentItem v = (ChannelTvContentItem) getItem(position);
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.channeltv_listview_item, null);
				viewHolder = new ViewHolder();
				viewHolder.title = (TextView) convertView
						.findViewById(R.id.title_textview);
				viewHolder.type = (TextView) convertView
						.findViewById(R.id.type_textview);
				viewHolder.click = (TextView) convertView
						.findViewById(R.id.click_textview);
				viewHolder.shichang = (TextView) convertView
						.findViewById(R.id.shichang_textview);
				viewHolder.imageview = (ImageView) convertView
						.findViewById(R.id.title_img);
				viewHolder.number = (TextView) convertView
						.findViewById(R.id.number_textview);
				viewHolder.times_tv = (TextView) convertView
						.findViewById(R.id.times_tv);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Positions 0, 1 and 2 get the highlight colour and bold text; every later row is gray
			// at size 15. A recycled row first goes back to the layout's plain 16sp.
			viewHolder.number.getPaint().setFakeBoldText(false);
			viewHolder.number.setTextSize(16);
			if (position == 0) {
				viewHolder.number.setTextColor(getResources().getColor(
						R.color.select_main));
				viewHolder.number.getPaint().setFakeBoldText(true);
			} else if (position == 1) {
				viewHolder.number.setTextColor(getResources().getColor(
						R.color.select_main));
				viewHolder.number.getPaint().setFakeBoldText(true);
			} else if (position == 2) {
				viewHolder.number.setTextColor(getResources().getColor(
						R.color.select_main));
				viewHolder.number.getPaint().setFakeBoldText(true);
			} else {
				viewHolder.number.setTextColor(getResources().getColor(
						R.color.gray));
				viewHolder.number.setTextSize(15);
			}
			// For example, an item numbered 7 shows as "NO7".
			viewHolder.number.setText("NO" + v.getNumber());
			// Appending an empty string turns each value into text, and a null field shows as the
			// word null.
			viewHolder.title.setText(v.getTitle() + "");
			viewHolder.times_tv.setText(v.getTimes() + "");
			viewHolder.type.setText(v.getTypename() + "");
			viewHolder.click.setText(v.getClick() + "");
			viewHolder.shichang.setText(v.getShichang() + "");

			viewHolder.imageview.setScaleType(ScaleType.FIT_CENTER);
			String img_url = v.getLitpic();
			// imageCallback is the callback passed here, and it finds the target view by its path
			// tag instead of keeping this ImageView.
			ImageUtil.setThumbnailView(img_url, viewHolder.imageview,
					getActivity(), imageCallback, false, 2);
			return convertView;
		}
	}
}
