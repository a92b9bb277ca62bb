/*
 * Shows one news or video category as a grid that loads more cells when pulled from the end. The
 * first page comes from the constructor. Each later pull fetches the page at more_url on a worker
 * thread, which stores it in loadMoreEntity and posts message 0. mHandler then reads the next
 * more_url from it, appends the items and clears loading. The mark value is fixed per fragment: 1
 * hides each cell's time and opens TheNewsInfoActivity on tap, and any other value shows the time
 * and opens VideoDetailsActivity.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import cn.oblenex.app.R;
import cn.oblenex.app.biz.NewsDao;
import cn.oblenex.app.entity.NewsCategoryListEntity;
import cn.oblenex.app.entity.NewsContentItem;
import cn.oblenex.app.entity.NewsMoreResponse;
import cn.oblenex.app.ui.TheNewsInfoActivity;
import cn.oblenex.app.ui.VideoDetailsActivity;
import cn.oblenex.app.util.ImageUtil;
import cn.oblenex.app.util.refresh.PullToRefreshBase;
import cn.oblenex.app.util.refresh.PullToRefreshBase.OnRefreshListener2;
import cn.oblenex.app.util.refresh.PullToRefreshGridView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class NewsFragment extends Fragment implements
		OnRefreshListener2<GridView> {

	private List<NewsContentItem> items_list = new ArrayList<NewsContentItem>();
	/**
	 * Runs on the looper of the thread that built the fragment, so adapter changes happen there
	 * and not on the fetch thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// When the new link is null or empty, onLoadMore stops fetching, and that ends
				// paging.
				more_url=loadMoreEntity.getMore_url();
				mAdapter.appendToList(loadMoreEntity.getItems());
				// Cleared after the append, so a pull arriving in between cannot fetch the same
				// link twice.
				loading = false;
				break;
			default:
				break;
			}
		}

	};

	class ViewHolder {
		TextView title;
		TextView times_tv;
		ImageView imageview;
	}

	PullToRefreshGridView mGridView;
	View view;
	NewsGridAdapter mAdapter;
	LayoutInflater mInflater;
	private View emptyView;
	/**
	 * Chooses both the detail screen and whether cell times are shown.
	 */
	private int mark;
	private String more_url;
	/**
	 * Latest fetched page, written by the fetch thread just before it posts message 0.
	 */
	private NewsCategoryListEntity loadMoreEntity;
	/** Set while a page fetch runs, so a second pull does not fetch the same page again. */
	private volatile boolean loading;
	public Activity mActivity;

	/**
	 * With null categorys, the grid starts empty and more_url stays null, so no fetch ever runs.
	 */
	public NewsFragment(Activity activity,NewsCategoryListEntity categorys,
			int mark) {
		this.mark = mark;
		mActivity=activity;
		if (categorys != null) {
			items_list = categorys.getItems();
			more_url = categorys.getMore_url();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_appointment_grid, container,
				false);
		mInflater = inflater;
		initWidget(view);
		return view;
	}

	private void initWidget(View view) {
		mGridView = (PullToRefreshGridView) view.findViewById(R.id.video_grid);
		// A recreated view keeps the adapter, and with it the pages loaded so far.
		if (mAdapter == null) {
			mAdapter = new NewsGridAdapter();
			mAdapter.appendToList(items_list);
		}
		mGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mGridView.setAdapter(mAdapter);
		// Turns off over-scroll for this grid.
		mGridView.setPullToRefreshOverScrollEnabled(false);
		mGridView.setOnRefreshListener(this);

		emptyView = view.findViewById(R.id.empty);
		// Registers the layout's R.id.empty view as the grid's empty view.
		mGridView.setEmptyView(emptyView);

		// Universal Image Loader pauses its loading while the grid scrolls and while it flings,
		// then resumes when scrolling stops.
		mGridView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
		mGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Asks the parent for the item instead of asking mAdapter directly.
				NewsContentItem item = (NewsContentItem) parent
						.getItemAtPosition(position);

				String url = item.getDetail_url();
				if (mark == 1) {
					getActivity().startActivity(
							new Intent(getActivity(), TheNewsInfoActivity.class)
									.putExtra("url", url));
					getActivity().overridePendingTransition(
							R.anim.push_left_in, R.anim.push_left_out);
				} else {
					getActivity().startActivity(
							new Intent(getActivity(),
									VideoDetailsActivity.class).putExtra("url",
									url));
					getActivity().overridePendingTransition(
							R.anim.push_left_in, R.anim.push_left_out);
				}
			}
		});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		// Closes the pull indicator before the fetch starts, and the result arrives later through
		// mHandler.
		mGridView.onRefreshComplete();
		onLoadMore();
	}
	/**
	 * Fetches the next page on a new thread; with no link, or while a fetch runs, it sends message 1,
	 * which the handler ignores.
	 */
	public void onLoadMore() {

		if (more_url != null && !more_url.equals("") && !loading) {
			loading = true;
			new Thread() {
				@Override
				public void run() {
					NewsDao dao = new NewsDao(mActivity);
					NewsMoreResponse response=dao.getMore(more_url);
						if(response!=null){
							loadMoreEntity=response.getResponse();
							mHandler.sendEmptyMessage(0);
						}else{
							// On failure no message is sent, so more_url is unchanged and the next
							// pull retries the same link.
							loading = false;
						}

					super.run();
				}
			}.start();
		} else {
			mHandler.sendEmptyMessage(1);
		}

	}

	class NewsGridAdapter extends BaseAdapter {

		/**
		 * Grows only by appendToList. A null list is skipped, and each page is appended after the
		 * rows already loaded.
		 */
		List<NewsContentItem> mList = new ArrayList<NewsContentItem>();

		public NewsGridAdapter() {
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
			// The position is used as the id, which holds because cells are never removed.
			return position;
		}

		public void appendToList(List<NewsContentItem> lists) {
			if (null == lists) {
				return;
			}
			mList.addAll(lists);
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			NewsContentItem c = (NewsContentItem) getItem(position);
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.home_page_gridview_item, null);
				viewHolder = new ViewHolder();
				viewHolder.title = (TextView) convertView
						.findViewById(R.id.gv_title);
				viewHolder.times_tv = (TextView) convertView
						.findViewById(R.id.times_tv);
				viewHolder.imageview = (ImageView) convertView
						.findViewById(R.id.gv_img);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Because mark is the same for every cell, each cell either hides its time or shows
			// it. A recycled cell gets its visibility set again either way.
			if (mark == 1) {
				viewHolder.times_tv.setVisibility(View.GONE);
			} else {
				viewHolder.times_tv.setVisibility(View.VISIBLE);
				viewHolder.times_tv.setText(c.getTimes() + "");
			}

			// Appending an empty string makes a null title show as the word null.
			viewHolder.title.setText(c.getTitle() + "");
			viewHolder.imageview.setScaleType(ScaleType.FIT_CENTER);
			String img_url = c.getLitpic();
			ImageUtil.setThumbnailView(img_url, viewHolder.imageview,
					getActivity(), imageCallback, false, 1);

			return convertView;
		}
	}

	/**
	 * Finds the grid cell's ImageView by its path tag. When no cell carries the tag, the resulting
	 * NullPointerException is logged.
	 */
	ImageUtil.ImageCallback imageCallback = new ImageUtil.ImageCallback() {
		public void loadImage(Bitmap bitmap, String imagePath) {
			try {
				ImageView img = (ImageView) mGridView
						.findViewWithTag(imagePath);
				img.setImageBitmap(bitmap);
			} catch (NullPointerException e) {
				Log.e("error", "ImageView = null");
			}

		}
	};
}
