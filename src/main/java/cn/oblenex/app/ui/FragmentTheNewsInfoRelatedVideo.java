/*
 * Shows a video news entry's related videos in a pull-to-refresh list and loads more pages when
 * the user pulls up from the end. The constructor seeds the list from the entity's items and
 * remembers its next-page URL. A pull-up calls onLoadMore, whose worker thread stores the fetched
 * entity in theNews and signals mHandler; the handler then reads the new next-page URL and appends
 * the page to the adapter on the main thread. The loading flag is set before the fetch and cleared
 * by the handler or after a failed fetch, so pulls cannot overlap. Tapping a row opens its detail
 * URL in VideoDetailsActivity.
 */
package cn.oblenex.app.ui;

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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.oblenex.app.R;
import cn.oblenex.app.biz.TheNewsDao;
import cn.oblenex.app.entity.TheNewsInfoEntity;
import cn.oblenex.app.entity.VideoDetailsCategoryListEntity;
import cn.oblenex.app.util.ImageUtil;
import cn.oblenex.app.util.refresh.PullToRefreshBase;
import cn.oblenex.app.util.refresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class FragmentTheNewsInfoRelatedVideo extends Fragment implements
		PullToRefreshBase.OnRefreshListener2<ListView> {

	public Activity mActivity;
	View view;
	TheNewsInfoEntity theNews;
	ListViewAdapter mAdapter;
	private PullToRefreshListView mListView;
	LayoutInflater mInflater;
	private List<VideoDetailsCategoryListEntity> items_list = new ArrayList<VideoDetailsCategoryListEntity>();
	private String more_url;

	/**
	 * The entity and its category object must be non-null here, or the constructor throws. The
	 * entity itself is not stored, so theNews stays null until the first successful page fetch,
	 * and the handler reads it only after that. If getItems returns null, appendToList skips it
	 * and the list starts empty.
	 */
	FragmentTheNewsInfoRelatedVideo(Activity c, TheNewsInfoEntity theNews) {
		this.mActivity = c;
		this.items_list = theNews.getItems();
		this.more_url = theNews.getCategorys().getMore_url();
	}

	/**
	 * Holds the last page handed to the adapter; only the handler writes it.
	 */
	private List<VideoDetailsCategoryListEntity> loadMoreEntity;
	/**
	 * Created with the fragment, so messages run on the main thread, where the adapter may be
	 * changed. Only what 0 (a page arrived) acts; 1 (nothing fetched) falls through to default.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				more_url = theNews.getCategorys().getMore_url();
				loadMoreEntity = theNews.getItems();
				mAdapter.appendToList(loadMoreEntity);
				loading = false;
				break;

			default:
				break;
			}
		}
	};

	/** True while a page is being fetched, so another pull does not fetch it again. */
	private volatile boolean loading;

	/**
	 * With no next-page URL, or a page still loading, nothing is fetched. Otherwise the fetch runs
	 * off the main thread and hands the result over through theNews and message 0. A null result
	 * sends nothing and keeps more_url, so the next pull retries the same URL.
	 */
	public void onLoadMore() {
		if (more_url == null || more_url.equals("") || loading) {
			mHandler.sendEmptyMessage(1);
		} else {
			loading = true;
			new Thread() {
				public void run() {
					TheNewsInfoEntity entity = new TheNewsDao(mActivity, "")
							.getMore(more_url);
					if (entity != null) {
						// theNews is assigned before message 0 is sent, so the handler reads the
						// new page rather than the previous one.
						theNews = entity;
						mHandler.sendEmptyMessage(0);
					} else {
						loading = false;
					}
					super.run();
				};
			}.start();
		}
	}

	class ViewHolder {
		TextView title;
		ImageView imageview;
		TextView type;
		TextView times_tv;
		TextView click;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout must contain a PullToRefreshListView with id list, because initWidget casts
		// that view.
		view = inflater.inflate(R.layout.video_listview, container, false);
		mInflater = inflater;
		initWidget(view);

		return view;
	}

	private void initWidget(View view) {
		// 获取ListView对象

		mListView = (PullToRefreshListView) view.findViewById(R.id.list);
		// 设置适配器
		mAdapter = new ListViewAdapter();
		// PULL_FROM_END enables only the pull-up gesture, so only onPullUpToRefresh fires and
		// onPullDownToRefresh can stay empty.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		// The adapter is filled before it is set on the list, so the first layout already shows
		// the constructor's items.
		mAdapter.appendToList(items_list);
		mListView
				.setAdapter(mAdapter);
		// 设置ListView下拉刷新监听器
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// getItemAtPosition goes through the adapter's getItem, so the cast holds. The
				// detail URL is passed on as the "url" extra.
				VideoDetailsCategoryListEntity item = (VideoDetailsCategoryListEntity) parent
						.getItemAtPosition(position);
				String url = item.getDetail_url();

				getActivity().startActivity(
						new Intent(getActivity(), VideoDetailsActivity.class)
								.putExtra("url", url)
								);
				// 设置activity切换动画
				getActivity().overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				// Finishing the host activity takes it off the back stack, so Back from the detail
				// screen does not return here.
				getActivity().finish();

			}

		});
	}

	/**
	 * Keeps its own growing list. appendToList only adds, so pages pile up in fetch order and
	 * nothing is ever removed.
	 */
	class ListViewAdapter extends BaseAdapter {
		List<VideoDetailsCategoryListEntity> mList = new ArrayList<VideoDetailsCategoryListEntity>();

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
			// Ids are positions, which stay stable only because rows are only ever appended at the
			// end.
			return position;
		}

		public void appendToList(List<VideoDetailsCategoryListEntity> lists) {
			if (lists != null) {
				mList.addAll(lists);
				notifyDataSetChanged();
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			VideoDetailsCategoryListEntity v = (VideoDetailsCategoryListEntity) getItem(position);
			ViewHolder viewHolder = null;
			// Each row view is inflated once and then recycled. The ViewHolder kept in its tag
			// avoids repeating the findViewById calls.
			if (convertView == null) {

				convertView = mInflater.inflate(
						R.layout.videodetails_listview_item, null);

				viewHolder = new ViewHolder();
				viewHolder.title = (TextView) convertView
						.findViewById(R.id.title_textview);
				viewHolder.type = (TextView) convertView
						.findViewById(R.id.type_textview);
				viewHolder.times_tv = (TextView) convertView
						.findViewById(R.id.times_tv);
				viewHolder.click = (TextView) convertView
						.findViewById(R.id.click_textview);
				viewHolder.imageview = (ImageView) convertView
						.findViewById(R.id.title_img);
				convertView.setTag(viewHolder);
			} else {

				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Concatenating with "" turns each value into text, whatever its type.
			viewHolder.times_tv.setText(v.getTimes() + "");
			viewHolder.title.setText(v.getTitle() + "");
			viewHolder.type.setText(v.getTypename() + "");
			viewHolder.click.setText(v.getClick() + "");

			viewHolder.imageview.setScaleType(ImageView.ScaleType.FIT_CENTER);
			String img_url = v.getLitpic();
			ImageUtil.setThumbnailView(img_url, viewHolder.imageview,
					getActivity(), imageCallback, false, 2);

			return convertView;

		}

	}

	ImageUtil.ImageCallback imageCallback = new ImageUtil.ImageCallback() {

		@Override
		public void loadImage(Bitmap bitmap, String imagePath) {

			try {
				// The target is found by tag rather than held directly, because the row may have
				// been recycled for another item in the meantime. If no view in the list has
				// imagePath as its tag, findViewWithTag returns null and the resulting exception
				// is caught and logged.
				ImageView img = (ImageView) mListView
						.findViewWithTag(imagePath);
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
		// The refresh indicator closes at once, before any fetch, so the footer never waits on the
		// network; onLoadMore then decides whether to fetch.
		mListView.onRefreshComplete();
		onLoadMore();

	}

}
