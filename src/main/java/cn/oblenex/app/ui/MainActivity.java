/*
 * Runs the app's main screen: a sliding side menu switches the content area between a home list
 * with an auto-scrolling image gallery, category tabs in a ViewPager, and a micro-video grid with
 * four filter strips. Network work runs on AsyncTasks or plain threads, and results return to the
 * UI thread through onPostExecute or one of three Handlers. The home load goes MyTask, then init,
 * then initGuideGallery, which starts a Timer task and a wake-up thread that share timeTask as a
 * monitor. The micro-video path goes from a fetch thread to handler (what 2), then
 * MyMicroVideoTask, then pull-up paging through onLoadMore and mHandler, which share more_url,
 * loading and loadMoreEntity.
 */
package cn.oblenex.app.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.oblenex.app.R;
import cn.oblenex.app.VideoApplication;
import cn.oblenex.app.adapter.BasePageAdapter;
import cn.oblenex.app.adapter.GuideGalleryAdapter;
import cn.oblenex.app.adapter.HomePageListViewAdapter;
import cn.oblenex.app.adapter.MicroVideoGridAdapter;
import cn.oblenex.app.base.BaseSlidingFragmentActivity;
import cn.oblenex.app.biz.BaseDao;
import cn.oblenex.app.biz.ChannelTvDao;
import cn.oblenex.app.biz.MicroVideoDao;
import cn.oblenex.app.biz.NewsDao;
import cn.oblenex.app.biz.OriginalDao;
import cn.oblenex.app.biz.TopDao;
import cn.oblenex.app.entity.CategorysEntity;
import cn.oblenex.app.entity.ChannelTvResponseEntity;
import cn.oblenex.app.entity.MicroVideoEntity;
import cn.oblenex.app.entity.MicroVideoResponse;
import cn.oblenex.app.entity.NewsResponseEntity;
import cn.oblenex.app.https.NetWorkHelper;
import cn.oblenex.app.module.Biaoti;
import cn.oblenex.app.module.Video;
import cn.oblenex.app.sectionlistview.SectionListAdapter;
import cn.oblenex.app.sectionlistview.SectionListItem;
import cn.oblenex.app.slidingmenu.SlidingMenu;
import cn.oblenex.app.util.ImageUtil;
import cn.oblenex.app.util.RequestCacheUtil;
import cn.oblenex.app.util.UpdateManager;
import cn.oblenex.app.util.refresh.PullToRefreshBase;
import cn.oblenex.app.util.refresh.PullToRefreshGridView;
import cn.oblenex.app.view.PluginScrollView;
import cn.oblenex.app.view.TabStripView;

import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面
 * 
 */
public class MainActivity extends BaseSlidingFragmentActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<GridView> {
	private VideoApplication application;
	private List<Biaoti> biaotiList;
	private ChannelTvDao channeltvDao;
	/**
	 * 当前选中的图集指示点
	 */
	private int currentPoint = 0;
	/**
	 * Wake-up thread started once in initGuideGallery; its loop ends when isExit becomes true.
	 */
	private Thread timeThread = null;// 开启应该线程，自动滚动图集
	/**
	 * Cleared elsewhere to pause the carousel; the wake-up thread resumes the task only on a pass
	 * where it finds this false, then sets it back to true.
	 */
	public boolean timeFlag = true;
	/**
	 * Last parsed response for either the news or the originals DAO; both write it from
	 * MyListTask's background thread.
	 */
	private NewsResponseEntity newsResponseData;

	/**
	 * Handed from the paging thread to mHandler; it is written before sendEmptyMessage(0), so
	 * mHandler reads the page that was just fetched.
	 */
	private MicroVideoResponse loadMoreEntity;
	private OriginalDao originalDao;
	private NewsDao newsDao;

	private StandardArrayAdapter arrayAdapter;
	/**
	 * Null until the first successful home load; after that it guards against a second start and
	 * is the monitor the wake-up thread and the task share.
	 */
	public ImageTimerTask timeTask = null;
	private SectionListAdapter sectionAdapter;

	/**
	 * Passed to BasePageAdapter.addFragment with the tabs: MyListTask sets 1 for news and hot TV,
	 * and 2 for originals.
	 */
	private int mark;
	private ChannelTvResponseEntity channelTvResponseData;
	/**
	 * Rows for the tab pages, set on MyListTask's background thread and also put in the result
	 * map.
	 */
	private List<Object> categoryList;
	private BasePageAdapter mBasePageAdapter;
	private LinearLayout llGoHome;
	private LinearLayout loadFaillayout, loadLayout;
	private ImageView imageview_above_query;
	private TopDao topDao;
	private LinearLayout main_linear_listview, main_linear_gridview;
	private ListView home_page_listview;
	private ListView listView;
	private HomePageListViewAdapter homePageListViewAdapter;
	private TextView text_logo;
	private ImageView img_logo;
	// 再按一次退出的计时
	private long firstTime;

	private PullToRefreshGridView mGridView;
	private View emptyView;
	private MicroVideoGridAdapter mAdapter;
	private SlidingMenu sm;
	private LinearLayout load_gridview;
 
	/**
	 * Set by onDestroy; the carousel wake-up thread checks it once per 3 s pass.
	 */
	private boolean isExit = false;
	private TabStripView mSelectOne, mSelectTwo, mSelectThree, mSelectFour;

	private PluginScrollView mPluginScrollView;
	private ViewPager mViewPager;
	/**
	 * URL of the next grid page, taken from the last response; null or empty ends paging.
	 */
	private String more_url;
	/** True while a grid page is being fetched, so another pull does not fetch it again. */
	private volatile boolean loading;
	private MicroVideoDao microDao;
	private ScrollView shaixuan_ll;
	private CheckBox shaixuan;

	/**
	 * True when the second back press falls within the 3 s window in onKeyDown.
	 */
	private Boolean ifExit;// 是否退出app
	// 图集适配器 和 轮播图片
	public GuideGallery images_ga;
	View guideView;
	// 获得滚动到第几个 图片
	int galleryPosition = 0;
	private Boolean isTurnover = false;
	public List<String> urls;
	Uri uri;
	Intent intent;

	String[] keys;// 上面 选项布局 返回的 结果

	@Override
	protected void onResume() {
	  
	    super.onResume();
	    // Paired with StatService.onPause below so the statistics library sees when this screen is
	    // in the foreground.
	    StatService.onResume(this);
	}
	@Override
	protected void onPause() {
		  
	    super.onPause();
	    StatService.onPause(this);
	  
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with ShareSDK.initSDK called in initControl.
		ShareSDK.stopSDK(this);
		// Ends the carousel's wake-up thread (within its 3 s sleep) and its timer.
		isExit = true;
		autoGallery.cancel();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The menu's behind view is set up before setContentView, and initControl must run before
		// initListView, initgoHome and initViewPager, because they use the views it finds.
		initSlidingMenu();
		setContentView(R.layout.above_slidingmenu);
		initControl();
		initListView();
		initgoHome();
		// The DAOs must exist before MyTask runs; if topDao were null, the instanceof check in
		// MyTask would fail and the failure layout would show.
		initClass();
		initViewPager();
		// 有网络时检查更新
		if (NetWorkHelper.isNetworkConnected(MainActivity.this)) {
			UpdateManager.getUpdateManager().checkAppUpdate(MainActivity.this,
					true);
		}
		new MyTask().execute(topDao);

	}

	/**
	 * 初始化slidingmenu
	 */
	private void initSlidingMenu() {
		setBehindContentView(R.layout.behind_slidingmenu);
		sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.35f);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		sm.setShadowDrawable(R.drawable.slidingmenu_shadow);
		sm.setShadowWidth(20);
	}

	private void initClass() {
		topDao = new TopDao(this);
		newsDao = new NewsDao(this);
		originalDao = new OriginalDao(this);
		channeltvDao = new ChannelTvDao(this);
		microDao = new MicroVideoDao(this);
	}

	private void initViewPager() {
		mBasePageAdapter = new BasePageAdapter(this);
		// Zero is below ViewPager's minimum offscreen limit, so the pager keeps its default of one
		// page on each side.
		mViewPager.setOffscreenPageLimit(0);
		mViewPager.setAdapter(mBasePageAdapter);
	}

	/**
	 * 初始化 首页上方图集
	 */
	public void initGuideGallery() {
		// Started once: a reloaded home page keeps the running task and thread.
		if (timeTask != null) {
			return;
		}
		// The timer fires first 5 s after start, then every 5 s, each time moving the gallery one
		// item forward.
		timeTask = new ImageTimerTask();
		autoGallery.scheduleAtFixedRate(timeTask, 5000, 5000);
		timeThread = new Thread() {
			@Override
			public void run() {
				while (!isExit) {
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {

						e.printStackTrace();
					}
					// notifyAll needs the monitor of timeTask, the same one ImageTimerTask.run
					// holds while it waits. Calling it outside this block would throw
					// IllegalMonitorStateException.
					synchronized (timeTask) {
						// 轮播暂停时唤醒
						if (!timeFlag) {
							timeTask.timeCondition = true;
							timeTask.notifyAll();
						}

					}
					// Reset after every check, so one cleared flag resumes the task once and a
					// later pause needs the flag cleared again.
					timeFlag = true;
				}
			}
		};
		timeThread.start();
	}

	/**
	 * 初始化 listview
	 */
	public void initListView() {
		// The click listener below switches on the clicked position: cases 0 to 4 replace the
		// content in place and 5 to 9 open other activities, so item order and case numbers must
		// change together.
		final SectionListItem[] menuItems = new SectionListItem[] {
				new SectionListItem("首页", "视频分类", R.drawable.menu_main),
				new SectionListItem("微视频", "视频分类", R.drawable.menu_microvideo),
				new SectionListItem("微新闻", "视频分类", R.drawable.menu_micronews),
				new SectionListItem("热播剧", "视频分类", R.drawable.menu_tv),
				new SectionListItem("微原创", "视频分类", R.drawable.menu_theoriginal),
				new SectionListItem("观看记录", "个人中心", R.drawable.menu_record),
				new SectionListItem("我的收藏", "个人中心",
						R.drawable.menu_mycollection),
				new SectionListItem("离线观看", "个人中心",
						R.drawable.menu_offlineviewing),
				new SectionListItem("应用推荐", "系统", R.drawable.menu_apprecommended),
				new SectionListItem("设置", "系统", R.drawable.menu_set) };
		arrayAdapter = new StandardArrayAdapter(this, R.id.example_text_view,
				menuItems);
		sectionAdapter = new SectionListAdapter(getLayoutInflater(),
				arrayAdapter);
		listView.setAdapter(sectionAdapter);
		listView.setOnScrollListener(sectionAdapter);
		// ListView点击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Each content case stores the position with setmTag and calls invalidateViews so
				// the rows redraw against the new tag.
				switch (position) {
				case 0:
					sectionAdapter.setmTag(position);
					listView.invalidateViews();
					img_logo.setVisibility(View.VISIBLE);
					text_logo.setVisibility(View.GONE);
					new MyTask().execute(topDao);
					Log.i("result", position + "第0个");

					break;
				case 1:
					sectionAdapter.setmTag(position);
					listView.invalidateViews();
					img_logo.setVisibility(View.GONE);
					text_logo.setVisibility(View.VISIBLE);
					text_logo.setText("微视频");
					// The category JSON is fetched on a worker thread and posted to handler as
					// what 2, which fills the filter strips and starts MyMicroVideoTask; a failure
					// shows the fail layout through runOnUiThread, because views may only be
					// touched on the UI thread.
					if (NetWorkHelper.isNetworkConnected(MainActivity.this)) {
						Thread loadThread = new Thread() {
							public void run() {
								String result;
								try {
									result = RequestCacheUtil
											.getRequestContent(
													MainActivity.this,
													"http://m.videosite.example/shipinjson.php?ac=fenlei");
									Message msg = new Message();
									msg.obj = result;
									msg.what = 2;
									handler.sendMessage(msg);
								} catch (Exception e) {
									e.printStackTrace();
									runOnUiThread(new Runnable() {
										public void run() {
											loadFaillayout.setVisibility(View.VISIBLE);
										}
									});
								}

							}

						};
						loadThread.start();
					} else {
						Toast.makeText(MainActivity.this, "没有网络链接",
								4).show();
					}
					// Slides the menu away and shows the content view while the load continues.
					showContent();
					Log.i("result", position + "第1个");

					break;
				case 2:
					text_logo.setText("微新闻");
					text_logo.setVisibility(View.VISIBLE);
					img_logo.setVisibility(View.GONE);
					sectionAdapter.setmTag(position);
					listView.invalidateViews();
					new MyListTask().execute(newsDao);
					Log.i("result", position + "第2个");

					break;
				case 3:
					text_logo.setText("热播剧");
					text_logo.setVisibility(View.VISIBLE);
					Log.i("result", position + "第3个");

					img_logo.setVisibility(View.GONE);
					sectionAdapter.setmTag(position);
					listView.invalidateViews();
					new MyListTask().execute(channeltvDao);
					break;
				case 4:
					text_logo.setText("微原创");
					text_logo.setVisibility(View.VISIBLE);

					Log.i("result", position + "第4个");

					img_logo.setVisibility(View.GONE);
					sectionAdapter.setmTag(position);
					listView.invalidateViews();
					new MyListTask().execute(originalDao);
					break;
				case 5:
					img_logo.setVisibility(View.VISIBLE);
					startActivity(new Intent(MainActivity.this,
							RecordActivity.class));
					break;
				case 6:
					img_logo.setVisibility(View.VISIBLE);
					startActivity(new Intent(MainActivity.this,
							CollectionActivity.class));
					break;
				case 7:
					img_logo.setVisibility(View.VISIBLE);
					startActivity(new Intent(MainActivity.this,
							DownloadVideoActivity.class));
					break;
				case 8:
					img_logo.setVisibility(View.VISIBLE);
					startActivity(new Intent(MainActivity.this,
							RecommendedAppActivity.class));
					break;
				case 9:
					img_logo.setVisibility(View.VISIBLE);
					startActivity(new Intent(MainActivity.this,
							SetActivity.class));
					break;
				default:
					break;
				}

			}

		});

	}

	private void initControl() {
		application = (VideoApplication) getApplication();
		mSelectOne = (TabStripView) findViewById(R.id.mSelectOne);
		mSelectTwo = (TabStripView) findViewById(R.id.mSelectTwo);
		mSelectThree = (TabStripView) findViewById(R.id.mSelectThree);
		mSelectFour = (TabStripView) findViewById(R.id.mSelectFour);
		// Each strip gets handler; any message that reaches it, whatever its what, ends by
		// rebuilding keys from the four strips and starting a new MyMicroVideoTask.
		mSelectOne.setHandler(handler);
		mSelectTwo.setHandler(handler);
		mSelectThree.setHandler(handler);
		mSelectFour.setHandler(handler);
		mGridView = (PullToRefreshGridView) findViewById(R.id.main_gridview);
		emptyView = findViewById(R.id.empty);
		main_linear_listview = (LinearLayout) findViewById(R.id.main_linear_listview);
		main_linear_gridview = (LinearLayout) findViewById(R.id.main_linear_gridview);
		mPluginScrollView = (PluginScrollView) findViewById(R.id.horizontalScrollView);
		imageview_above_query = (ImageView) findViewById(R.id.imageview_above_query);
		text_logo = (TextView) findViewById(R.id.text_logo);
		img_logo = (ImageView) findViewById(R.id.img_logo);
		loadLayout = (LinearLayout) findViewById(R.id.view_loading);
		load_gridview = (LinearLayout) findViewById(R.id.load_gridview);
		loadFaillayout = (LinearLayout) findViewById(R.id.view_load_fail);
		listView = (ListView) findViewById(R.id.section_list_view);
		llGoHome = (LinearLayout) findViewById(R.id.Linear_above_toHome);
		home_page_listview = (ListView) findViewById(R.id.home_page_listview);
		mViewPager = (ViewPager) findViewById(R.id.above_pager);
		shaixuan_ll = (ScrollView) findViewById(R.id.shaixuan_ll);
		// Added before any adapter is set, as older ListView versions require; the header takes
		// list position 0, so the row click cases below start at 1.
		guideView = LayoutInflater.from(this).inflate(
				R.layout.home_page_guide, null);
		home_page_listview.addHeaderView(guideView);
		ShareSDK.initSDK(this);
		/**
		 * 判断筛选控件是否 选中
		 */
		shaixuan = (CheckBox) findViewById(R.id.shaixuan);
		// When checked, only the fourth strip stays visible; when unchecked, all four show again.
		shaixuan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					mSelectFour.setVisibility(View.VISIBLE);
					mSelectThree.setVisibility(View.GONE);
					mSelectTwo.setVisibility(View.GONE);
					mSelectOne.setVisibility(View.GONE);

				} else {
					mSelectFour.setVisibility(View.VISIBLE);
					mSelectThree.setVisibility(View.VISIBLE);
					mSelectTwo.setVisibility(View.VISIBLE);
					mSelectOne.setVisibility(View.VISIBLE);
				}
			}
		});

		/**
		 * 初始化gridview
		 */
		mGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		// With PULL_FROM_END only a pull up reaches onPullUpToRefresh; the two true flags pause
		// image loading while the grid scrolls and while it flings.
		mGridView.setPullToRefreshOverScrollEnabled(false);
		mGridView.setOnRefreshListener(this);
		mGridView.setEmptyView(emptyView);
		mGridView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
		// 点击gridview里的每个item
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Grid items are MicroVideoEntity objects; their detail URL is passed to
				// VideoDetailsActivity as the "url" extra.
				MicroVideoEntity video = (MicroVideoEntity) parent
						.getItemAtPosition(position);
				String url = video.getDetail_url();
				startActivity(new Intent(MainActivity.this,
						VideoDetailsActivity.class).putExtra("url", url));
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}

		});
		// 点击listview里的每个item
		home_page_listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> adapterView,
							View view, int position, long id) {

						// Rows 1 to 4 repeat the side menu's actions, but rows 3 and 4 tag menu
						// entries 4 and 3, so the highlighted menu item matches the content that
						// loads; position 0, the gallery header, does nothing.
						switch (position) {

						case 1:
							sectionAdapter.setmTag(position);
							listView.invalidateViews();
							img_logo.setVisibility(View.GONE);
							text_logo.setVisibility(View.VISIBLE);
							text_logo.setText("微视频");
							if (NetWorkHelper
									.isNetworkConnected(MainActivity.this)) {
								Thread loadThread = new Thread() {
									public void run() {
										String result;
										try {
											result = RequestCacheUtil
													.getRequestContent(
															MainActivity.this,
															"http://m.videosite.example/shipinjson.php?ac=fenlei");
											Message msg = new Message();
											msg.obj = result;
											msg.what = 2;
											handler.sendMessage(msg);
										} catch (Exception e) {
											e.printStackTrace();
											runOnUiThread(new Runnable() {
												public void run() {
													loadFaillayout.setVisibility(View.VISIBLE);
												}
											});
										}

									}

								};
								loadThread.start();
							} else {
								Toast.makeText(MainActivity.this, "没有网络链接",
										4).show();
							}
							showContent();
							Log.i("result", position + "第1个");

							break;
						case 2:
							text_logo.setText("微新闻");
							text_logo.setVisibility(View.VISIBLE);
							img_logo.setVisibility(View.GONE);
							sectionAdapter.setmTag(position);
							listView.invalidateViews();
							new MyListTask().execute(newsDao);
							Log.i("result", position + "第2个");

							break;
						case 3:
							text_logo.setText("微原创");
							text_logo.setVisibility(View.VISIBLE);

							Log.i("result", position + "第4个");

							img_logo.setVisibility(View.GONE);
							sectionAdapter.setmTag(4);
							listView.invalidateViews();
							new MyListTask().execute(originalDao);
							break;
						case 4:
							text_logo.setText("热播剧");
							text_logo.setVisibility(View.VISIBLE);
							Log.i("result", position + "第3个");

							img_logo.setVisibility(View.GONE);
							sectionAdapter.setmTag(3);
							listView.invalidateViews();
							new MyListTask().execute(channeltvDao);
							break;

						default:
							break;
						}

					}

				});
	}

	/**
	 * 菜单按钮和搜索按钮的点击事件
	 */
	private void initgoHome() {
		llGoHome.setOnClickListener(this);
		imageview_above_query.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Linear_above_toHome:
			showMenu();
			break;
		case R.id.imageview_above_query:
			startActivity(new Intent(this, SearchActivity.class));
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;
		default:
			break;
		}

	}

	/**
	 * 初始化图集 并 添加指示点
	 * 
	 * @param videos
	 */
	private void init(final List<Video> videos) {

		// init must run before initGuideGallery, because the timer task reads images_ga.
		images_ga = (GuideGallery) findViewById(R.id.image_wall_gallery);
		images_ga.setImageActivity(this);

		GuideGalleryAdapter imageAdapter = new GuideGalleryAdapter(videos,
				this, galleryImageCallback);
		images_ga.setAdapter(imageAdapter);
		// 添加点
		LinearLayout ll = (LinearLayout) findViewById(R.id.gallery_point_linear);
		// Dots are added only while the layout has no child at currentPoint, which in practice
		// means the first load; 5 videos give 5 dots with the first marked current, and a later
		// reload keeps those dots.
		View view = ll.getChildAt(currentPoint);
		if (view == null) {
			for (int i = 0, length = videos.size(); i < length; i++) {
				ImageView img = new ImageView(this);
				if (i == 0) {
					img.setBackgroundResource(R.drawable.feature_point_cur);
				} else {
					img.setBackgroundResource(R.drawable.feature_point);
				}
				ll.addView(img);
			}
		}
		images_ga
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The modulo maps a gallery position back into the list: with 5 videos,
						// position 12 reads item 2.
						Video video = (Video) parent
								.getItemAtPosition(position
										% videos.size());
						startActivity(new Intent(MainActivity.this,
								VideoDetailsActivity.class).putExtra("url",
								video.getDetail_url()));
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);

					}
				});

	}

	/**
	 * Moves the current-dot drawable from index currentPoint to cur. If either index has no child view,
	 * nothing changes and currentPoint keeps its old value.
	 */
	public void changePointView(int cur) {
		LinearLayout ll = (LinearLayout) findViewById(R.id.gallery_point_linear);
		View view = ll.getChildAt(currentPoint);
		View curView = ll.getChildAt(cur);
		if (view != null && curView != null) {
			view.setBackgroundResource(R.drawable.feature_point);
			curView.setBackgroundResource(R.drawable.feature_point_cur);
			currentPoint = cur;
		}
	}

	/**
	 * 侧滑菜单列表的适配器
	 */
	public class StandardArrayAdapter extends ArrayAdapter<SectionListItem> {

		/**
		 * Kept as the same array that was passed to ArrayAdapter.
		 */
		public final SectionListItem[] items;

		public StandardArrayAdapter(Context context, int textViewResourceId,
				final SectionListItem[] items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

	}

	// 用于自动播放图集
	Timer autoGallery = new Timer();
	/**
	 * Built on the main thread as a field, so handleMessage runs on the UI thread; the timer
	 * thread cannot call setSelection itself.
	 */
	final Handler autoGalleryHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				images_ga.setSelection(msg.getData().getInt("pos"));// 设置选中的位置
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 自动滚动图集的 任务
	 * 
	 */

	class ImageTimerTask extends TimerTask {
		// 启动和停止
		public volatile boolean timeCondition = true;

		/**
		 * Runs on the Timer's thread; while timeCondition is false it waits on its own monitor
		 * until the wake-up thread sets the flag and calls notifyAll.
		 */
		public void run() {
			synchronized (this) {
				// 判断条件 满足停止
				while (!timeCondition) {
					try {
						Thread.sleep(100);
						wait();
					} catch (InterruptedException e) {
						// Clears the interrupt flag and loops back to check timeCondition again.
						Thread.interrupted();

					}
				}
			}
			try {
				// 给当前图集序号+1
				galleryPosition = images_ga.getSelectedItemPosition() + 1;
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putInt("pos", galleryPosition);
				msg.setData(data);
				msg.what = 1;
				autoGalleryHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 可以控制的返回键
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The Back key is always consumed and returns true; other keys get the default handling.
		boolean isTrue = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// firstTime starts at 0, so the first press always opens a window: with a press at
			// 10,000 ms, a second at 12,500 ms exits, while one at 13,500 ms starts a new window
			// instead.
			if ((System.currentTimeMillis() - firstTime) < 3000) {
				ifExit = true;
			} else {
				firstTime = System.currentTimeMillis();
				ifExit = false;
				Toast.makeText(MainActivity.this,
						getResources().getString(R.string.press_again_exit),
						Toast.LENGTH_SHORT).show();
			}
			if (ifExit) {
				System.exit(0);
				finish();
			}
		} else {
			isTrue = super.onKeyDown(keyCode, event);
		}

		return isTrue;
	}

	/**
	 * 
	 * 后台服务器交换 当选择不同的分类下 listView
	 * 
	 * 
	 */
	public class MyListTask extends
			AsyncTask<BaseDao, String, Map<String, Object>> {
		@Override
		protected void onPreExecute() {
			// Old tabs are cleared and the pager hidden before the fetch, so stale pages do not
			// show behind the loading view.
			shaixuan.setVisibility(View.GONE);
			shaixuan_ll.setVisibility(View.GONE);
			showContent();
			main_linear_listview.setVisibility(View.VISIBLE);
			loadLayout.setVisibility(View.VISIBLE);
			mViewPager.setVisibility(View.GONE);
			mBasePageAdapter.Clear();
			mViewPager.removeAllViews();
			super.onPreExecute();
		}

		protected Map<String, Object> doInBackground(BaseDao... params) {
			Map<String, Object> result = null;
			// The branch is chosen by params[0]'s runtime type, but each branch calls the
			// activity's own DAO field; a known DAO with no data leaves the map empty, which
			// onPostExecute treats as a failure.
			BaseDao baseDao = params[0];
			List<CategorysEntity> categorys = new ArrayList<CategorysEntity>();
			result = new HashMap<String, Object>();
			// -----------------------------------------------微新闻------------------------------//
			if (baseDao instanceof NewsDao) {

				newsResponseData = newsDao.mapperJson();
				// --------------------判断-----------------//
				if (newsResponseData != null) {
					mark = 1;
					// The double cast converts the typed list to List<Object>, as addFragment
					// expects.
					categoryList = (List<Object>) (List) newsResponseData.getList();
					categorys = newsResponseData.getCategorys();
					result.put("tabs", categorys);
					result.put("list", categoryList);

				}

			}

			// -----------------------------------------------微原创------------------------------//
			else if (baseDao instanceof OriginalDao) {
				newsResponseData = originalDao.mapperJson();
				// --------------------判断-----------------//
				if (newsResponseData != null) {
					mark = 2;
					categoryList = (List<Object>) (List) newsResponseData.getList();
					categorys = newsResponseData.getCategorys();
					result.put("tabs", categorys);
					result.put("list", categoryList);

				}

			}

			// -----------------------------------------------热播剧------------------------------//
			else if (baseDao instanceof ChannelTvDao) {

				channelTvResponseData = channeltvDao.mapperJson();
				// 后台数据不为空时
				if (channelTvResponseData != null) {
					mark = 1;
					categoryList = (List<Object>) (List) channelTvResponseData.getList();
					categorys = channelTvResponseData.getCategorys();
					result.put("tabs", categorys);
					result.put("list", categoryList);

				}

			} else {
				// A DAO of any other type returns null rather than an empty map.
				result = null;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			super.onPostExecute(result);
			mBasePageAdapter.Clear();
			mViewPager.removeAllViews();
			// An empty map adds a single placeholder fragment and shows the fail layout; otherwise
			// one fragment set is built from the "tabs" and "list" entries with mark.
			if (result.isEmpty()) {
				mBasePageAdapter.addNullFragment();
				loadLayout.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.VISIBLE);
			} else {
				mBasePageAdapter.addFragment(
						(List<CategorysEntity>) result.get("tabs"),
						(List<Object>) result.get("list"), mark);
				loadLayout.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.GONE);
			}

			// 设置适配器
			mViewPager.setVisibility(View.VISIBLE);
			mBasePageAdapter.notifyDataSetChanged();
			mViewPager.setCurrentItem(0);
			// Binds the tab strip to the pager, so the strip follows the current page and
			// onPageSelected highlights the matching button.
			mPluginScrollView.setViewPager(mViewPager);
			mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(final int position) {
					mPluginScrollView.buttonSelected(position);
					mViewPager.setCurrentItem(position);

				}

				@Override
				public void onPageScrolled(int position, float positionOffset,
						int positionOffsetPixels) {

					// Only the first page lets a full-screen swipe open the side menu; on every
					// other page touches are limited to the margin, so swipes turn pages instead.
					if (position == 0) {
						getSlidingMenu().setTouchModeAbove(
								SlidingMenu.TOUCHMODE_FULLSCREEN);
					} else if (position == mBasePageAdapter.mFragments.size() - 1) {
						getSlidingMenu().setTouchModeAbove(
								SlidingMenu.TOUCHMODE_MARGIN);

					} else {
						getSlidingMenu().setTouchModeAbove(
								SlidingMenu.TOUCHMODE_MARGIN);
					}

				}

				@Override
				public void onPageScrollStateChanged(int state) {

				}
			});

		}
	}

	/**
	 * 
	 * 后台服务器交换
	 * 
	 * 
	 */
	public class MyMicroVideoTask extends
			AsyncTask<String[], String, MicroVideoResponse> {
		@Override
		protected void onPreExecute() {
			// Swaps the list containers for the grid container and shows the grid's loading view
			// and all four filter strips.
			home_page_listview.setVisibility(View.GONE);
			main_linear_listview.setVisibility(View.GONE);
			main_linear_gridview.setVisibility(View.VISIBLE);
			mGridView.setVisibility(View.GONE);
			showContent();
			shaixuan_ll.setVisibility(View.VISIBLE);
			load_gridview.setVisibility(View.VISIBLE);
			mSelectFour.setVisibility(View.VISIBLE);
			mSelectThree.setVisibility(View.VISIBLE);
			mSelectTwo.setVisibility(View.VISIBLE);
			mSelectOne.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected MicroVideoResponse doInBackground(String[]... params) {
			// mapperJson is called a second time to get the return value when the first call is
			// non-null; a null first call returns null.
			microDao.setKeys(params[0]);
			// 微视频
			return microDao.mapperJson() != null ? microDao.mapperJson() : null;
		}

		@Override
		protected void onPostExecute(MicroVideoResponse result) {
			super.onPostExecute(result);
			if (result != null) {
				// A new adapter per filter load drops any earlier pages, and more_url restarts
				// paging from this response.
				mAdapter = new MicroVideoGridAdapter(MainActivity.this,
						gridImageCallback);
				mAdapter.appendToList(result.getItems());
				more_url = result.getMore_url();
				mGridView.setAdapter(mAdapter);
				shaixuan.setVisibility(View.VISIBLE);
				shaixuan_ll.setVisibility(View.VISIBLE);
				mGridView.setVisibility(View.VISIBLE);
				load_gridview.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.GONE);
			} else {
				mGridView.setVisibility(View.GONE);
				load_gridview.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.VISIBLE);
			}

		}
	}

	/**
	 * 
	 * 后台服务器交换 首页
	 * 
	 * 
	 */
	public class MyTask extends AsyncTask<BaseDao, String, List<Biaoti>> {
		@Override
		protected void onPreExecute() {
			// Hides the grid and tab containers and shows the home list with its loading view.
			shaixuan.setVisibility(View.GONE);
			home_page_listview.setVisibility(View.VISIBLE);
			showContent();
			shaixuan_ll.setVisibility(View.GONE);
			main_linear_listview.setVisibility(View.GONE);
			main_linear_gridview.setVisibility(View.GONE);
			loadLayout.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected List<Biaoti> doInBackground(BaseDao... params) {
			BaseDao baseDao = params[0];

			// -----------------------------------------------首页------------------------------//
			// 后台数据不为空时再取一次返回
			return baseDao instanceof TopDao && topDao.mapperJson() != null
					? topDao.mapperJson() : null;
		}

		@Override
		protected void onPostExecute(List<Biaoti> result) {
			super.onPostExecute(result);

			if (result != null) {
				biaotiList = result;
				// 更新 首页，加载逻辑
				homePageListViewAdapter = new HomePageListViewAdapter(
						MainActivity.this, biaotiList, listImageCallback);
				home_page_listview.setAdapter(homePageListViewAdapter);
				// The gallery shows the videos of the first Biaoti; initGuideGallery follows init,
				// because its timer task reads images_ga.
				init(biaotiList.get(0).getVideo());// 加载首页轮播
				initGuideGallery();
				loadLayout.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.GONE);
			} else {
				loadLayout.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.VISIBLE);

			}

		}
	}

	// 处理返回的值
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				// Expects an array of four groups; each group is an array of objects with "title"
				// and "key", and group i fills strip i. If a group or field is missing,
				// JSONException is caught, and strips not yet updated keep their earlier lists.
				String fenlei = (String) msg.obj;
				List<String> letiti = new ArrayList<String>();
				List<String> le = new ArrayList<String>();
				List<String> diquti = new ArrayList<String>();
				List<String> diqu = new ArrayList<String>();
				List<String> nianti = new ArrayList<String>();
				List<String> nian = new ArrayList<String>();
				List<String> Jinti = new ArrayList<String>();
				List<String> Ji = new ArrayList<String>();
				if (fenlei != null) {
					try {
						JSONArray array = new JSONArray(fenlei);
						JSONArray group = array.getJSONArray(0);
						for (int i = 0; i < group.length(); i++) {
							JSONObject item = group.getJSONObject(i);
							letiti.add(item.getString("title"));
							le.add(item.getString("key"));

						}
						mSelectOne.setTitles(letiti);
						mSelectOne.setKeys(le);
						JSONArray group1 = array.getJSONArray(1);
						for (int i = 0; i < group1.length(); i++) {
							JSONObject item = group1.getJSONObject(i);
							diquti.add(item.getString("title"));
							diqu.add(item.getString("key"));

						}
						mSelectTwo.setTitles(diquti);
						mSelectTwo.setKeys(diqu);
						JSONArray group2 = array.getJSONArray(2);
						for (int i = 0; i < group2.length(); i++) {
							JSONObject item = group2.getJSONObject(i);
							nianti.add(item.getString("title"));
							nian.add(item.getString("key"));

						}
						mSelectThree.setTitles(nianti);
						mSelectThree.setKeys(nian);
						JSONArray group3 = array.getJSONArray(3);
						for (int i = 0; i < group3.length(); i++) {
							JSONObject item = group3.getJSONObject(i);
							Jinti.add(item.getString("title"));
							Ji.add(item.getString("key"));

						}
						mSelectFour.setTitles(Jinti);
						mSelectFour.setKeys(Ji);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				break;

			}
			// 获取选中的值
			keys = new String[] { mSelectOne.getSelectedKeyValue(),
					mSelectTwo.getSelectedKeyValue(),
					mSelectThree.getSelectedKeyValue(),
					mSelectFour.getSelectedKeyValue() };

			new MyMicroVideoTask().execute(keys);

		};
	};

	/**
	 * MicrovideoGridview->上拉加载
	 */
	public void onLoadMore() {
		// A null or empty more_url means there are no further pages, and a page still loading is
		// not fetched twice. Message 1 falls to mHandler's default branch and changes nothing.
		if (more_url != null && !more_url.equals("") && !loading) {
			// Set before the thread starts, so a second pull during the fetch is ignored; mHandler
			// clears it after appending, and this thread clears it when the fetch returns null.
			loading = true;
			new Thread() {
				public void run() {
					MicroVideoResponse more = new MicroVideoDao(
							MainActivity.this).getMore(more_url);
					if (more != null) {
						loadMoreEntity = more;
						mHandler.sendEmptyMessage(0);
					} else {
						loading = false;
					}
				};
			}.start();
		} else {
			mHandler.sendEmptyMessage(1);
		}
	}

	/**
	 * 回调接口
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// Runs on the UI thread: the next-page URL is replaced first, then the items are
				// appended to the current grid adapter.
				more_url = loadMoreEntity.getMore_url();
				mAdapter.appendToList(loadMoreEntity.getItems());
				loading = false;
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Each ImageView is found by a tag equal to its image path; a row that was recycled or
	 * scrolled away has no match, so the NullPointerException is caught and that bitmap is
	 * dropped.
	 */
	ImageUtil.ImageCallback listImageCallback = new ImageUtil.ImageCallback() {
		public void loadImage(Bitmap bitmap, String imagePath) {
			try {
				ImageView myImage = (ImageView) home_page_listview
						.findViewWithTag(imagePath);
				myImage.setImageBitmap(bitmap);

			} catch (NullPointerException e) {
				Log.e("error", "ImageView = null");
			}
		}
	};

	/**
	 * Same tag lookup as listImageCallback, against the gallery's child views.
	 */
	ImageUtil.ImageCallback galleryImageCallback = new ImageUtil.ImageCallback() {
		public void loadImage(Bitmap bitmap, String imagePath) {
			try {
				ImageView myImage = (ImageView) images_ga
						.findViewWithTag(imagePath);
				myImage.setImageBitmap(bitmap);

			} catch (NullPointerException e) {
				Log.e("error", "ImageView = null");
			}
		}

	};
	/**
	 * Same tag lookup against the grid; images for cells no longer shown are dropped.
	 */
	ImageUtil.ImageCallback gridImageCallback = new ImageUtil.ImageCallback() {
		public void loadImage(Bitmap bitmap, String imagePath) {
			try {
				ImageView myImage = (ImageView) mGridView
						.findViewWithTag(imagePath);
				myImage.setImageBitmap(bitmap);
			} catch (NullPointerException e) {
				Log.e("error", "ImageView = null");
			}
		}
	};

	/**
	 * Left empty, because the grid's mode only allows pulling from the end.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {

		// The pull indicator is reset right away; onLoadMore fetches on its own thread, and the
		// new items appear later through mHandler.
		mGridView.onRefreshComplete();
		onLoadMore();
	}

}
