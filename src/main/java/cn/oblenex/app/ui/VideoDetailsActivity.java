/*
 * Shows the details of one video whose address arrives as the intent extra "url", and lets the
 * user play, download, share or collect it. MyTask loads a VideoDetailsEntity off the UI thread
 * through VideoDetailsDao, and onPostExecute stores it in videoDetails, fills the text and images
 * and attaches the two-page pager. Every action first checks videoDetails for null, so the buttons
 * do nothing until the load has succeeded. Play and download first check the network and, when the
 * saved isFlat preference is set, ask for confirmation on mobile data. Records, downloads and
 * collections all go through mDownFileDao, which is inherited from VideoActivity.
 */
package cn.oblenex.app.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.oblenex.app.R;
import cn.oblenex.app.VideoActivity;
import cn.oblenex.app.biz.BaseDao;
import cn.oblenex.app.biz.VideoDetailsDao;
import cn.oblenex.app.download.DownloadThread;
import cn.oblenex.app.entity.Collection;
import cn.oblenex.app.entity.VideoDetailsCategorysEntity;
import cn.oblenex.app.entity.VideoDetailsEntity;
import cn.oblenex.app.https.HttpUtils;
import cn.oblenex.app.https.NetWorkHelper;
import cn.oblenex.app.module.DownFile;
import cn.oblenex.app.util.AsyncImageLoader;
import cn.oblenex.app.util.DateUtils;
import cn.oblenex.app.util.FileUtil;

import java.io.File;
import java.io.IOException;

/**
 *
 * class name: VideoDetailsActivity
 * Description: 视频详情页面
 *
 */
public class VideoDetailsActivity extends VideoActivity implements View.OnClickListener{

	private ViewPager mPager;// 页卡内容

	private RadioButton radio_introduction_to_the;// 简介
	private RadioButton radio_related;// 相关视频

	private LinearLayout loadFaillayout;// 加载失败布局
	private LinearLayout loadLayout;// 加载等待布局

	private ImageView btnGohome;//返回按钮
	Button play_btn;//播放
	Button download_btn;//下载
	Button share_btn;//分享
	private CheckBox collection_ck;//收藏
	
	private TextView title_textview;//标题
	private TextView type_textview;//类型
	private TextView shichang_textview;//时长
	private TextView click_textview;//人气
	ImageView title_img;//标题图
	ImageView title_fu_img;//标题副图
	
	
	/**
	 * Null until MyTask delivers a non-null result; the pager fragments, the actions and the
	 * collection checkbox all read it.
	 */
	VideoDetailsEntity videoDetails;//视频详情实体
	private VideoDetailsDao videoDao;//视频详情
	/**
	 * Target file of the most recently started download, built in downVideo from the external
	 * storage path and the video URL.
	 */
	private File saveFile;
	
	
	private AsyncImageLoader asyncImageLoader;
	/**
	 * Only the latest prompt is kept, so showLatestOrFailDialog can dismiss an earlier one before
	 * showing a new one.
	 */
	private Dialog latestOrFailDialog; // 用来提示不是wifi情况下
	SharedPreferences share;           // 判断是否不是wifi情况下,进行提示
	/**
	 * Read once in initView from the "isPrompt" preferences; when true, play and download ask
	 * before using mobile data.
	 */
	Boolean isFlat = false;
	

	
	/**
	 * Description: fragment页面
	 */
	private FragmentPagerAdapter mAdapter = new FragmentPagerAdapter(
			getSupportFragmentManager()) {
		// Position 1 gives the related videos and any other position gives the introduction; both
		// read videoDetails, which is why the adapter is attached only after loading.
		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			switch (position) {
			case 1:
				fragment = new FragmentRelatedVideo(VideoDetailsActivity.this,videoDetails);
				break;
			default://默认为简介
				fragment = new FragmentVideoInformation(videoDetails.getCategorys().getJianjie());
				break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			// Two pages, matching the two radio buttons at indexes 0 and 1.
			return 2;
		}
	};


	/**
	 * Description: viewpager滚动的监听,用来设置滑动后按钮所处的状态
	 * 
	 */
	private ViewPager.OnPageChangeListener mPagerListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Keeps the radio buttons in step when the user swipes; a radio click moves the pager
			// the other way, through setCurrentItem in onClick.
			switch (position) {
			case 0:// 简介
				radio_introduction_to_the.setChecked(true);
				break;
			case 1:// 相关视频
				radio_related.setChecked(true);
				break;
			}
		}
	};

	/**
	 * Description: 重写Activity的onCreate方法，初始化界面
	 * 
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// No saved fragments are restored: both pages are built from videoDetails, which is
		// loaded again below, and they cannot be rebuilt without it.
		super.onCreate(null);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题栏
		setContentView(R.layout.videodetails_activity);
		initView();
		// If the intent has no "url" extra, the DAO is given null.
		videoDao = new VideoDetailsDao(this, getIntent().getStringExtra("url")) ;
		// The details load in the background, so videoDetails stays null until onPostExecute
		// receives a non-null result; until then play, download, share and collect do nothing.
		new MyTask().execute(videoDao);
	}
	
	/**
	 * Description: 初始化界面
	 * 
	 */
	public void initView() {
		title_img= (ImageView) findViewById(R.id.title_img);		//标题图
		title_fu_img= (ImageView) findViewById(R.id.title_fu_img);	//标题副图
		loadLayout = (LinearLayout) findViewById(R.id.view_loading);//加载等待布局
		collection_ck = (CheckBox) findViewById(R.id.collection_ck);//收藏
		loadFaillayout = (LinearLayout) findViewById(R.id.view_load_fail);//加载失败
		title_textview = (TextView) findViewById(R.id.title_textview);//标题
		type_textview = (TextView) findViewById(R.id.type_textview);//类型
		shichang_textview = (TextView) findViewById(R.id.shichang_textview);//时长
		click_textview = (TextView) findViewById(R.id.click_textview);//人气
		mPager = (ViewPager) findViewById(R.id.pager);//viewpage
		radio_introduction_to_the = (RadioButton) findViewById(R.id.radio_introduction_to_the);
		radio_related = (RadioButton) findViewById(R.id.radio_related);
		radio_introduction_to_the.setOnClickListener(this);
		radio_related.setOnClickListener(this);
		btnGohome = (ImageView) findViewById(R.id.details_imageview_gohome);
		btnGohome.setOnClickListener(this);
		download_btn=(Button) findViewById(R.id.download_btn);//下载
		download_btn.setOnClickListener(this);
		play_btn =(Button) findViewById(R.id.play_btn);//播放
		play_btn.setOnClickListener(this);
		share_btn =(Button) findViewById(R.id.share_btn);//分享
		share_btn.setOnClickListener(this);
		asyncImageLoader = new AsyncImageLoader();
		share = getSharedPreferences("isPrompt", MODE_PRIVATE);
		// Missing key defaults to false, meaning no mobile-data prompt.
		isFlat = share.getBoolean("isFlat", false);
		collection_ck.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Nothing to collect until the details have loaded.
				if(videoDetails==null){
					collection_ck.setChecked(false);
					return;
				}
				if(collection_ck.isChecked()){
					// The cast assumes the side image currently holds a BitmapDrawable; its bitmap
					// is stored with the collection.
					BitmapDrawable fu_img = (BitmapDrawable) title_fu_img.getDrawable();
					Bitmap img  = fu_img.getBitmap();
					Collection collection = new Collection();
					collection.setTitle(videoDetails.getCategorys().getTitle());
					collection.setDetails_url(videoDetails.getCategorys().getMore_url());
					collection.setImg(img);
					// The collection stores the type name in its time field and the more_url as
					// its link, while the play record in playVideo stores a timestamp and the video URL.
					collection.setTime(videoDetails.getCategorys().getTypename());
					collection.setMark("1");
					// mDownFileDao is not declared here; it comes from VideoActivity.
					mDownFileDao.saveCollection(collection);//保存到数据库
					Toast.makeText(VideoDetailsActivity.this, "收藏成功",4).show();
					Log.i("result", "收藏true");
				}else{
					// Deletion is keyed by title, as is checkExist in onPostExecute, so videos
					// with the same title share one collected state.
					mDownFileDao.deleteCollection(videoDetails.getCategorys().getTitle());//从数据库删除
					Toast.makeText(VideoDetailsActivity.this, "收藏取消",4).show();
					Log.i("result", "收藏false");
				}
			}
		});
		
		
	}
	
	/**
	 * 
	 * Description: 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.play_btn://点击播放
			if(NetWorkHelper.isNetworkConnected(this)){// 判断网络是否可用
				// With isFlat set, Wi-Fi plays at once and mobile data asks first; with it unset,
				// play starts without a prompt.
				if (isFlat) {
					if (HttpUtils.isWifiDataEnable(this)) {
						playVideo();
					} else if (HttpUtils.isMobileDataEnable(this)) {
						showLatestOrFailDialog(new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								    playVideo();
							}
						});
					}
				}else{
					playVideo();
				}
			}else{
				Toast.makeText(this, "没有网络链接",4).show();
			}	

			break;
		case R.id.download_btn://点击下载
			if(NetWorkHelper.isNetworkConnected(this)){// 判断网络是否可用
				if (isFlat) {
					if (HttpUtils.isWifiDataEnable(this)) {
						downVideo();
					} else if (HttpUtils.isMobileDataEnable(this)) {
						showLatestOrFailDialog(new DialogInterface.OnClickListener() {						
							@Override
							public void onClick(DialogInterface dialog, int which) {
								downVideo();									
							}
						});
					}
				}else{
					downVideo();
				}
			}else{
				Toast.makeText(this, "没有网络链接",4).show();
			}	
			
			break;
		case R.id.share_btn://分享
			// Not silent and with no fixed platform, so the share UI lets the user choose.
			showShare(false, null);
			break;
		case R.id.radio_introduction_to_the: // 简介
			mPager.setCurrentItem(0);
			break;
		case R.id.radio_related: // 相关视频
			mPager.setCurrentItem(1);
			break;
		case R.id.details_imageview_gohome://返回首页
			finish();
			break;
		}
	}
	/**
	 * 提示用户非WIFI情况下继续与否对话框
	 * @param positive 
	 */
	private void showLatestOrFailDialog(DialogInterface.OnClickListener positive) {
		// Dismissing any earlier prompt keeps repeated taps from stacking dialogs.
		if (latestOrFailDialog != null){
			latestOrFailDialog.dismiss();
			latestOrFailDialog = null;
		}		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("系统提示");	
		builder.setMessage("因不是wifi链接,将产生大量流量,是否要继续?");
		builder.setPositiveButton("确定", positive);
		// A null listener means cancel only closes the dialog and the action is skipped.
		builder.setNeutralButton("取消", null);
		latestOrFailDialog = builder.create();
		latestOrFailDialog.show();
	}
	/**
	 * 播放视频
	 */
	public void playVideo(){
		if(videoDetails==null){
			return;
		}
		// The play history entry is saved before the player starts, using the side image, the
		// video URL and the current time in year-to-second format.
		BitmapDrawable fu_img = (BitmapDrawable) title_fu_img.getDrawable();
		Bitmap img  = fu_img.getBitmap();
		Collection collection = new Collection();
		collection.setTitle(videoDetails.getCategorys().getTitle());
		collection.setDetails_url(videoDetails.getCategorys().getShipinurl());
		collection.setTime(DateUtils.getCurrentDate(DateUtils.dateFormatYMDHMS));
		collection.setImg(img);
		// Unlike a collection, a record stores a timestamp and the video URL rather than the type
		// name and the more_url.
		mDownFileDao.saveRecord(collection);
		// VideoPlayerActivity receives the stream address as "path" and the title as "title".
		Intent intent = new Intent(VideoDetailsActivity.this,VideoPlayerActivity.class);
		intent.putExtra("path", videoDetails.getCategorys().getShipinurl());
		intent.putExtra("title", videoDetails.getCategorys().getTitle());
		startActivity(intent);
	}
	
	/**
	 * 下载视频
	 */
	public void downVideo(){		
		if(videoDetails==null){
			return;
		}
		// Downloading needs mounted external storage; otherwise only a toast is shown.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
					BitmapDrawable fu_img = (BitmapDrawable) title_fu_img.getDrawable();
					Bitmap img  = fu_img.getBitmap();
					DownFile mDownFile = new DownFile();
					mDownFile.setTitle(videoDetails.getCategorys().getTitle());
					mDownFile.setState(DownFile.STATE_DOWNLOADING);
					mDownFile.setImg(img);
					mDownFile.setUrl(videoDetails.getCategorys().getShipinurl());
					// Integer.parseInt throws NumberFormatException if the size text is empty or
					// not a whole number, which ends this click with an exception.
					mDownFile.setTotalLength(Integer.parseInt(videoDetails.getCategorys().getSize()));
					// A result of 1 means this download is already listed, so nothing is saved or
					// started.
					if(mDownFileDao.checkDown(mDownFile)==1){
						Toast.makeText(VideoDetailsActivity.this, "已存在下载列表里", 4).show();
					}else{
						mDownFileDao.save(mDownFile);    // 保存数据库
						// Path is the external storage root, a separator, the download directory
						// and the file name taken from the URL, e.g. root/dir/name.mp4 for a URL
						// ending in name.mp4.
						saveFile = new File(Environment.getExternalStorageDirectory().getPath()+ File.separator + FileUtil.getDownPathFileDir()+ FileUtil.getFileNameFromUrl(mDownFile.getUrl()));
						// Missing parent directories are created so that createNewFile can
						// succeed.
						if (!saveFile.getParentFile().exists()) {
							saveFile.getParentFile().mkdirs();
						}
						// When the file did not exist yet, it is created empty and the record for
						// this URL is removed through delete before the thread starts.
						if (!saveFile.exists()) {
							try {
								saveFile.createNewFile();
							} catch (IOException e) {
								e.printStackTrace();
							}
							mDownFileDao.delete(mDownFile.getUrl());
						}
						DownloadThread downloadThread = new DownloadThread(mDownFile,saveFile, mDownFileDao);
						// Priority 7 lies between Thread.NORM_PRIORITY (5) and Thread.MAX_PRIORITY
						// (10).
						downloadThread.setPriority(7);
						downloadThread.start();
						Toast.makeText(VideoDetailsActivity.this, "正在下载 ...可从离线观看查看进度！", Toast.LENGTH_LONG).show();
					}
					
			} else {
				Toast.makeText(VideoDetailsActivity.this, "请检测SD卡!", Toast.LENGTH_LONG).show();
			}
	}
	
	 /**
	  * silent and platform are passed straight to OnekeyShare; the only caller passes false and
	  * null.
	  */
	 private void showShare(boolean silent, String platform) {
			if(videoDetails==null){
				return;
			}
			
			OnekeyShare oks = new OnekeyShare();

			oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
			oks.setAddress("12345678901");
			// title标题
			oks.setTitle(videoDetails.getCategorys().getTitle());
			// titleUrl是标题的网络链接
			oks.setTitleUrl("http://sharesdk.cn");
			// text是分享文本
			oks.setText(videoDetails.getCategorys().getJianjie()+" 详情:"+videoDetails.getCategorys().getShipinurl());
			// imageUrl是图片的网络路径
			oks.setImageUrl(videoDetails.getCategorys().getImgurl());
			oks.setUrl("http://m.videoshare.example/");
			// comment是我对这条分享的评论
			oks.setComment(videoDetails.getCategorys().getJianjie()+" 详情:"+videoDetails.getCategorys().getShipinurl());
			// site是分享此内容的网站名称
			oks.setSite(context.getString(R.string.app_name));
			// siteUrl是分享此内容的网站地址
			oks.setSiteUrl("http://m.videoshare.example/");
			
			oks.setSilent(silent);
			// A null platform leaves the choice of target to the share UI.
			if (platform != null) {
				oks.setPlatform(platform);
			}
			
			/** 点击分享execute()之前进行操作	ShareContentCustomizeCallback*/
			oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());
		    
			// 启动分享GUI
		    oks.show(context);
	    }
		
	
	/**
	 * Description: 异步请求访问网络
	 * 
	 */
	public class MyTask extends AsyncTask<BaseDao, String, VideoDetailsEntity> {
		@Override
		protected void onPreExecute() {
			// The loading layout covers the wait and is hidden again in onPostExecute on success
			// and on failure.
			loadLayout.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected VideoDetailsEntity doInBackground(BaseDao... params) {
			
			VideoDetailsEntity videoDetails = null;
				// Only a VideoDetailsDao produces a result; any other BaseDao returns null, which
				// shows the failure layout.
				BaseDao baseDao = params[0];
				if (baseDao instanceof VideoDetailsDao)
					if(videoDao.mapperJson() != null){
						videoDetails = videoDao.mapperJson();	
					}
			return videoDetails;
		}
		
		
		
		@Override
		protected void onPostExecute(VideoDetailsEntity result) {
			super.onPostExecute(result);			
			// A null result stands for any failure to load or map the JSON.
			if (result != null) {		
				videoDetails = result;
				// A non-zero count for this title means it is already collected, so the checkbox
				// starts checked.
				int res = mDownFileDao.checkExist(videoDetails.getCategorys().getTitle());
				if(res!=0){
					collection_ck.setChecked(true);
				}
				setTextView(result);
				// The adapter is attached only now because both fragments are built from
				// videoDetails.
				mPager.setAdapter(mAdapter);
				mPager.setCurrentItem(0);
				mPager.setOnPageChangeListener(mPagerListener);
				loadLayout.setVisibility(View.GONE);
				loadFaillayout .setVisibility(View.GONE);
			} else {
				loadLayout.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Fills the header from the loaded entity; concatenating with "" turns a null field into the
	 * text "null".
	 */
	public void setTextView(VideoDetailsEntity video){
		VideoDetailsCategorysEntity details = video.getCategorys();
		title_textview.setText(details.getTitle()+"");
		type_textview.setText(details.getTypename()+"");
		shichang_textview.setText(details.getShichang()+"");
		click_textview.setText(details.getClick()+"");
		
		
		//标题得到图片，如果本地存在，则使用，否则从网络上下载
		title_img.setScaleType(ImageView.ScaleType.FIT_CENTER);
		Log.i("result", details.getImgurl()+"!!!URL");
		// loadDrawable is given the target view and a callback that sets whatever drawable it is
		// handed on that view.
		Drawable cachedImage = asyncImageLoader.loadDrawable(
				details.getImgurl(), title_img, new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Drawable imageDrawable,
							ImageView imageView, String imageUrl) {
						imageView.setImageDrawable(imageDrawable);
					}
				});
		Drawable cang_img = asyncImageLoader.loadDrawable(
				details.getCangimg(), title_fu_img, new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Drawable imageDrawable,
							ImageView imageView, String imageUrl) {
						imageView.setImageDrawable(imageDrawable);
					}
				});
		
		// A null return means no drawable yet, so the placeholder background is shown meanwhile; a
		// non-null one is set at once.
		if(cang_img==null){
			title_fu_img.setImageResource(R.drawable.details_title_bg);
		}else{
			title_fu_img.setImageDrawable(cang_img);
		}
		
		if(cachedImage==null){
			title_img.setImageResource(R.drawable.details_title_bg);
		}else{
			title_img.setImageDrawable(cachedImage);
		}
		
		
	}

	
}
