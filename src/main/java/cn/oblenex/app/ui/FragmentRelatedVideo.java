/*
 * Lists the related videos for one video and loads further pages when the list is pulled up from
 * its end. The constructor keeps the first page's items and its next-page URL. onLoadMore fetches
 * the next page with VideoDetailsDao on a worker thread and stores the result in the video field.
 * It then sends message 0, and mHandler on the main thread appends the new items and moves
 * more_url on. The volatile loading flag, shared by both threads, stops a second fetch while one
 * is in progress. Tapping a row opens that video's details and closes the host activity.
 */
package cn.oblenex.app.ui;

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
import cn.oblenex.app.biz.VideoDetailsDao;
import cn.oblenex.app.entity.VideoDetailsCategoryListEntity;
import cn.oblenex.app.entity.VideoDetailsEntity;
import cn.oblenex.app.util.ImageUtil;
import cn.oblenex.app.util.refresh.PullToRefreshBase;
import cn.oblenex.app.util.refresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class FragmentRelatedVideo extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView>{
	public Activity mActivity;
	 View view;
	 VideoDetailsEntity video;
	 LayoutInflater mInflater;
	 private List<VideoDetailsCategoryListEntity> items_list=new ArrayList<VideoDetailsCategoryListEntity>();
	 private List<VideoDetailsCategoryListEntity> loadMoreEntity;
	 /**
	  * Only the entity's items and its more URL are kept here; the video field stays null until a
	  * further page has been loaded.
	  */
	 FragmentRelatedVideo(Activity c,VideoDetailsEntity video){
		 mActivity=c;
		 items_list=video.getItems();
		 more_url=video.getCategorys().getMore_url();
	 }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.video_listview, container, false);
		mInflater=inflater;
		initWidget(view);
		return view;
	}

	/**
	 * Only pulling from the end is enabled, so onPullUpToRefresh is the one refresh path; the
	 * first page is appended before the adapter is attached.
	 */
	private void initWidget(View view) {
		mListView=(PullToRefreshListView) view.findViewById(R.id.list);
		mAdapter=new ListViewAdapter();
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mAdapter.appendToList(items_list);
		mListView.setAdapter(mAdapter);
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// The item is read through the parent, so a header row added by the list does not
				// shift the position onto the wrong entry.
				VideoDetailsCategoryListEntity item=(VideoDetailsCategoryListEntity) parent.getItemAtPosition(position);
				String url=item.getDetail_url();
				FragmentRelatedVideo.this.getActivity().startActivity(new Intent(getActivity(),VideoDetailsActivity.class).putExtra("url", url));
				getActivity().overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
				FragmentRelatedVideo.this.getActivity().finish();
			}
		});
	}
	
	/**
	 * Finds the row image whose tag equals the image path; if no view carries that tag, the lookup
	 * returns null and the catch only logs it.
	 */
	ImageUtil.ImageCallback imageCallback=new ImageUtil.ImageCallback(){
		  public void loadImage(Bitmap bitmap, String imagePath) {
			     try {
			    	  ImageView img = (ImageView) mListView.findViewWithTag(imagePath);
			    	  img.setImageBitmap(bitmap);
			     } catch (NullPointerException e) {
			      Log.e("error", "ImageView = null");
			     }
			    }
			  };

	 /**
	  * The URL of the next page; null or empty means there are no more pages to load.
	  */
	 private String more_url;
	 /** True while a page is being fetched, so another pull does not fetch it again. */
	 private volatile boolean loading;
	 public void onLoadMore() { 
		 // A null or empty more_url means there are no more pages, and a page still loading is not
		 // fetched twice. Message 1 has no case in mHandler, so nothing is loaded.
		 if(more_url!=null&&!more_url.equals("")&&!loading){
				loading=true;
				new Thread(){
					public void run() {
						// Runs on the worker thread; a null result clears loading at once so the
						// next pull can try again.
						VideoDetailsEntity entity =new VideoDetailsDao(mActivity, "").getMore(more_url);
						if(entity!=null){
							video=entity;
							mHandler.sendEmptyMessage(0);
						}else{
							loading=false;
						}
						
						super.run();
					};
				}.start();
			}else{
				mHandler.sendEmptyMessage(1);
			}
	 }
	
	 /**
	  * Created with the fragment on the main thread, so appending rows and updating more_url
	  * happen on the UI thread.
	  */
	 private Handler mHandler = new Handler() {
	 		@Override
	 		public void handleMessage(Message msg) {
				super.handleMessage(msg);
	 			switch (msg.what) {
	 			case 0:
	 				// more_url is replaced before loading is cleared, so the next pull uses the
	 				// new page's URL; an empty one ends paging.
	 				more_url=video.getCategorys().getMore_url();
	 				loadMoreEntity=video.getItems();
	 				
	 				mAdapter.appendToList(loadMoreEntity);
	 				loading=false;
	 				break;
	 			};
	 		}
	 	};
	 	
	class ListViewAdapter extends BaseAdapter{
		List<VideoDetailsCategoryListEntity> mList=new ArrayList<VideoDetailsCategoryListEntity>();
		public ListViewAdapter(){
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
			return position;
		}
		
		public void appendToList(List<VideoDetailsCategoryListEntity> lists){
			if(lists!=null){
				mList.addAll(lists);
				notifyDataSetChanged();
			}
		}
		
		@Override
		public View getView(int position, View convertView,ViewGroup parent) {
			ViewHolder viewHolder;
			VideoDetailsCategoryListEntity v=(VideoDetailsCategoryListEntity) getItem(position);
			if(convertView==null){
				convertView=mInflater.inflate(R.layout.videodetails_listview_item,null);
				viewHolder=new ViewHolder();
				viewHolder.title=(TextView) convertView.findViewById(R.id.title_textview);
				viewHolder.times_tv=(TextView) convertView.findViewById(R.id.times_tv);
				viewHolder.type=(TextView) convertView.findViewById(R.id.type_textview);
				viewHolder.click=(TextView) convertView.findViewById(R.id.click_textview);
				viewHolder.imageview=(ImageView) convertView.findViewById(R.id.title_img);
				convertView.setTag(viewHolder);
			}else{
				viewHolder=(ViewHolder) convertView.getTag();
			}
			// Adding an empty string turns each value into text, so a null field shows as "null".
			viewHolder.times_tv.setText(v.getTimes()+"");
			viewHolder.title.setText(v.getTitle()+"");
			viewHolder.type.setText(v.getTypename()+"");
			viewHolder.click.setText(v.getClick()+"");
			viewHolder.imageview.setScaleType(ImageView.ScaleType.FIT_CENTER);
			String img_url=v.getLitpic();
			// Thumbnails load asynchronously and are applied through imageCallback.
			ImageUtil.setThumbnailView(img_url, viewHolder.imageview, getActivity(), imageCallback, false,2);
			return convertView;
		}
		
	}
	
	private PullToRefreshListView mListView;
	ListViewAdapter mAdapter;
	class ViewHolder{
		ImageView imageview;
		TextView title,type,click,times_tv;
	}
	/**
	 * Left empty because only pulling from the end is enabled.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The indicator is closed before the load starts, so new rows appear later, when message 0
		// arrives.
		mListView.onRefreshComplete();
		onLoadMore();
	}
}
