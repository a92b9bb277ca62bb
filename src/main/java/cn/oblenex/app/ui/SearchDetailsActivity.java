/*
 * Shows search results: an AsyncTask runs a SearchDao query for the keyword from the launching
 * Intent, then fills a header for the best match and a list of related items. The best match
 * drives the play, download, share and collection actions. When the saved isFlat setting is on,
 * play and download ask for confirmation first on mobile data. Pulling the list up starts a
 * background thread that fetches more_url and hands the page to mHandler on the main thread, which
 * appends it and advances more_url; the loading flag keeps those fetches one at a time. The search
 * box can start a new query through the same task, which replaces searchResponese.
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
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.oblenex.app.R;
import cn.oblenex.app.VideoActivity;
import cn.oblenex.app.biz.BaseDao;
import cn.oblenex.app.biz.SearchDao;
import cn.oblenex.app.download.DownloadThread;
import cn.oblenex.app.entity.Collection;
import cn.oblenex.app.entity.SearchDetails;
import cn.oblenex.app.entity.SearchDetailsCategoryListEntity;
import cn.oblenex.app.entity.SearchResponese;
import cn.oblenex.app.https.HttpUtils;
import cn.oblenex.app.https.NetWorkHelper;
import cn.oblenex.app.module.DownFile;
import cn.oblenex.app.util.AsyncImageLoader;
import cn.oblenex.app.util.DateUtils;
import cn.oblenex.app.util.FileUtil;
import cn.oblenex.app.util.ImageUtil;
import cn.oblenex.app.util.refresh.PullToRefreshBase;
import cn.oblenex.app.util.refresh.PullToRefreshListView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnRefreshListener2 for the list; initView enables only pulling from the end, so
 * onPullUpToRefresh is the callback that does the work.
 */
public class SearchDetailsActivity extends VideoActivity implements
		View.OnClickListener ,PullToRefreshBase.OnRefreshListener2<ListView>{
	private LinearLayout sear_empty, loadLayout, loadFaillayout;
	private LinearLayout details_ll;
	private EditText homeSearchText;
	private Button home_search_quit;
	private PullToRefreshListView mListView;
	private TextView title_textview, type_textview, shichang_textview,
			click_textview, total_textview;
	Button play_btn, download_btn;
	private CheckBox collection_ck;
	ImageView title_img, title_fu_img;
	/**
	 * Keyword from the launching Intent's "key" extra; it is used only for the first search, and
	 * later searches use content instead.
	 */
	String key;
	ListViewAdapter mAdapter;
	/**
	 * Latest result from MyTask, null until the first search succeeds; the collection, play,
	 * download and share handlers all read getBest() from it.
	 */
	SearchResponese searchResponese;
	/** The next page from onLoadMore; searchResponese keeps the search's best match. */
	SearchResponese moreResponese;
	/** True while a page is being fetched, so another pull does not fetch it again. */
	private volatile boolean loading;
	private SearchDao searchDao;
	/**
	 * Search box text from the last press of the search button; it is saved to history and becomes
	 * the new SearchDao keyword.
	 */
	String content = "";
	private Button share_btn;
	private AsyncImageLoader asyncImageLoader;
	private List<SearchDetailsCategoryListEntity> loadMoreEntity;
	/**
	 * Link to the next page of the current list; null or empty stops onLoadMore from fetching.
	 * onPostExecute sets it and mHandler advances it.
	 */
	private String more_url;
	private View line;
	SharedPreferences share;
	/**
	 * Read once in initView from the isPrompt preferences; when true, play and download run at
	 * once only on Wi-Fi and ask first on mobile data.
	 */
	Boolean isFlat = false;
	/**
	 * Kept so that a second prompt replaces the first instead of stacking on top of it.
	 */
	private Dialog latestOrFailDialog;

	/**
	 * Runs on the main thread. Case 0 appends the page that onLoadMore stored in moreResponese,
	 * and moves more_url on to that page's next link.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// If the fetched page has no next link, more_url becomes null or empty and later
				// pulls stop fetching.
				more_url = moreResponese.getResponse().getMore_url();
				loadMoreEntity = moreResponese.getResponse().getItems();
				mAdapter.appendToList(loadMoreEntity);
				// Cleared only after the page is in the list, so a pull made in the meantime
				// starts no second fetch.
				loading = false;
				break;
			}
		}
	};

	/**
	 * Fetches the page at more_url on a new thread, but only when a link exists and no fetch is
	 * running. On success the page travels through moreResponese and message 0. On failure loading
	 * is reset, so the next pull retries the same link, and a toast is shown.
	 */
	public void onLoadMore() {
		if (more_url != null && !more_url.equals("") && !loading) {
			// Set on the main thread before the thread starts, so two quick pulls cannot both pass
			// the check above.
			loading = true;
			new Thread() {

				public void run() {
					SearchDao dao = new SearchDao(SearchDetailsActivity.this,
							"");
					SearchResponese entity = dao.getMore(more_url);
					if (entity != null) {
						// This must be assigned before the message is sent, because handleMessage
						// reads moreResponese rather than a message payload.
						moreResponese = entity;
						SearchDetailsActivity.this.mHandler.sendEmptyMessage(0);
						super.run();
					} else {
						loading = false;
						// Toasts must be shown from the UI thread
						SearchDetailsActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(SearchDetailsActivity.this, "加载失败",
										4).show();
							}
						});
					}
				}

			}.start();
		} else {
			mHandler.sendEmptyMessage(1);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_details);
		// initView must run before the task starts, because MyTask's callbacks use the views and
		// listeners it looks up.
		initView();
		key = getIntent().getStringExtra("key");
		searchDao = new SearchDao(SearchDetailsActivity.this, key);
		// The first search uses the Intent keyword; its result arrives in MyTask.onPostExecute.
		new MyTask().execute(searchDao);
	}

	/**
	 * Looks up every view, wires the click, refresh and text listeners, and reads isFlat; the
	 * views found here are the fields every later method uses.
	 */
	public void initView() {
		title_img = (ImageView) findViewById(R.id.title_img);
		title_fu_img = (ImageView) findViewById(R.id.title_fu_img);
		loadLayout = (LinearLayout) findViewById(R.id.view_loading);
		details_ll = (LinearLayout) findViewById(R.id.details_ll);
		collection_ck = (CheckBox) findViewById(R.id.collection_ck);
		loadFaillayout = (LinearLayout) findViewById(R.id.view_load_fail);
		sear_empty = (LinearLayout) findViewById(R.id.view_search_empty);
		title_textview = (TextView) findViewById(R.id.title_textview);
		type_textview = (TextView) findViewById(R.id.type_textview);
		shichang_textview = (TextView) findViewById(R.id.shichang_textview);
		click_textview = (TextView) findViewById(R.id.click_textview);
		total_textview = (TextView) findViewById(R.id.total_textview);
		download_btn = (Button) findViewById(R.id.download_btn);
		download_btn.setOnClickListener(this);
		play_btn = (Button) findViewById(R.id.play_btn);
		play_btn.setOnClickListener(this);
		share_btn = (Button) findViewById(R.id.share_btn);
		share_btn.setOnClickListener(this);
		homeSearchText = (EditText) findViewById(R.id.home_search_activity_input);
		home_search_quit = (Button) findViewById(R.id.home_search_quit);
		home_search_quit.setOnClickListener(this);
		line = findViewById(R.id.line);
		share = getSharedPreferences("isPrompt", MODE_PRIVATE);
		isFlat = share.getBoolean("isFlat", false);
		collection_ck.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// isChecked already shows the new state when the click arrives, so ticked means
				// save and unticked means delete. The saved image is the header's blurred bitmap,
				// so the cast needs title_fu_img to hold a BitmapDrawable.
				if (collection_ck.isChecked()) {
					BitmapDrawable bitmapDrawable = (BitmapDrawable) title_fu_img
							.getDrawable();
					Bitmap bitmap = bitmapDrawable.getBitmap();
					Collection collection = new Collection();
					collection.setTitle(searchResponese.getBest().getTitle());
					collection.setDetails_url(searchResponese.getBest()
							.getDetail_url());
					collection.setImg(bitmap);
					// Here the Collection's time field holds the best match's type name, while
					// playVideo stores a timestamp in the same field.
					collection.setTime(searchResponese.getBest().getTypename());
					collection.setMark("1");
					mDownFileDao.saveCollection(collection);
					Toast.makeText(SearchDetailsActivity.this, "收藏成功",
							4).show();
					Log.i("result", "收藏true");
				} else {
					// Removal is keyed by the title alone.
					mDownFileDao.deleteCollection(searchResponese.getBest()
							.getTitle());
					Toast.makeText(SearchDetailsActivity.this, "收藏取消",
							4).show();
					Log.i("result", "收藏false");
				}
			}
		});
		mListView = (PullToRefreshListView) findViewById(R.id.list);
		// Pulling from the end leads to onPullUpToRefresh and so to onLoadMore.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(listener);
		
		// 内容监听
		homeSearchText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each text change replaces the button's listener: non-empty text makes it a
				// search button, and empty text makes it a cancel button that closes the screen.
				// Because this replaces the listener set earlier in this method, the
				// home_search_quit case in onClick applies only before the first edit.
				if (!s.toString().equals("")) {
					home_search_quit.setText("搜索");
					home_search_quit
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									content = homeSearchText.getText()
											.toString();
									if (!content.equals("") && content != null) {
										// The query is saved to history before the search runs,
										// and the new SearchDao replaces searchDao because MyTask
										// queries that field.
										mDownFileDao.saveHistory(content);
										searchDao = new SearchDao(
												SearchDetailsActivity.this,
												content);
										new MyTask().execute(searchDao);
									} else {
										homeSearchText.setFocusable(true);
										Toast.makeText(SearchDetailsActivity.this,
												"请先输入关键字", 4)
												.show();
									}
								}
							});
				} else {
					home_search_quit.setText("取消");
					home_search_quit
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									finish();
								}
							});
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		asyncImageLoader = new AsyncImageLoader();
	}

	@Override
	public void onClick(View v) {
		// Handles play, download and share, plus the quit button until the text watcher takes that
		// button over.
		switch (v.getId()) {
		case R.id.home_search_quit:
			finish();
			break;
		case R.id.play_btn:
			// With no network, a toast is shown. With isFlat off, the video plays at once. With
			// isFlat on, Wi-Fi plays directly, mobile data asks first, and if neither check passes
			// nothing happens.
			if (NetWorkHelper.isNetworkConnected(this)) {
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
				}else {
					playVideo();
				}
			}else {
				Toast.makeText(SearchDetailsActivity.this, "没有网络链接",4).show();
			}
			break;
		case R.id.download_btn:
			// Same network and isFlat gate as play, leading to downVideo.
			if (NetWorkHelper.isNetworkConnected(this)) {
				if (isFlat) {
					if (HttpUtils.isWifiDataEnable(this)) {
						Log.i("result", "真");
						downVideo();
					} else if (HttpUtils.isMobileDataEnable(this)) {
						showLatestOrFailDialog(new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								downVideo();
							}
						});
					}
				}else {
					downVideo();
				}
			}else {
				Toast.makeText(this, "没有网络链接",4).show();
			}
			break;
		case R.id.share_btn:
			// Silent is off and no platform is given, so the share panel lets the user choose.
			showShare(false, null);
			break;
		default:
			break;
		}
	}

	/**
	 * Records the best match in history with the current time, then opens the player on its video
	 * URL. The history entry stores the video URL in the details field, while a collection stores
	 * the detail page URL there.
	 */
	public void playVideo() {
		BitmapDrawable bitmapDrawable = (BitmapDrawable) title_fu_img
				.getDrawable();
		Bitmap bitmap = bitmapDrawable.getBitmap();
		Collection collection = new Collection();
		collection.setTitle(searchResponese.getBest().getTitle());
		collection.setDetails_url(searchResponese.getBest().getShipinurl());
		collection.setTime(DateUtils.getCurrentDate(DateUtils.dateFormatYMDHMS));
		collection.setImg(bitmap);
		mDownFileDao.saveRecord(collection);
		Intent intent = new Intent(this, VideoPlayerActivity.class);
		intent.putExtra("path", searchResponese.getBest().getShipinurl());
		intent.putExtra("title", searchResponese.getBest().getTitle());
		startActivity(intent);
	}

	public void downVideo() {
		// Downloads need mounted external storage; otherwise only a toast is shown.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) title_fu_img
					.getDrawable();
			Bitmap bitmap = bitmapDrawable.getBitmap();
			DownFile mDownFile = new DownFile();
			mDownFile.setTitle(searchResponese.getBest().getTitle());
			mDownFile.setState(DownFile.STATE_DOWNLOADING);
			mDownFile.setImg(bitmap);
			mDownFile.setUrl(searchResponese.getBest().getShipinurl());
			// getSize must be a decimal integer string; anything else makes parseInt throw
			// NumberFormatException.
			mDownFile.setTotalLength(Integer.parseInt(searchResponese.getBest()
					.getSize()));
			// A checkDown result of 1 means this download is already listed, so nothing is queued.
			if (mDownFileDao.checkDown(mDownFile) == 1) {
				Toast.makeText(SearchDetailsActivity.this, "已存在下载列表里",
						4).show();
			} else {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				mDownFileDao.save(mDownFile);
				// The target path is the external storage root, then the download folder from
				// FileUtil, then the file name taken from the URL.
				saveFile = new File(Environment.getExternalStorageDirectory()
						.getPath()
						+ File.separator
						+ FileUtil.getDownPathFileDir()
						+ FileUtil.getFileNameFromUrl(mDownFile.getUrl()));
				if (!saveFile.getParentFile().exists()) {
					saveFile.getParentFile().mkdirs();
				}
				// When the file does not exist yet, it is created empty and mDownFileDao.delete is
				// called with this URL, after the save above.
				if (!saveFile.exists()) {
					try {
						saveFile.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
					mDownFileDao.delete(mDownFile.getUrl());
				}
				// The thread receives the record, the file and mDownFileDao and runs on its own;
				// this method returns as soon as it starts.
				DownloadThread thread = new DownloadThread(mDownFile, saveFile,
						mDownFileDao);
				thread.setPriority(7);
				thread.start();
				Toast.makeText(SearchDetailsActivity.this,
						"正在下载 ...可从离线观看查看进度！", Toast.LENGTH_LONG).show();

			}
		} else {
			Toast.makeText(SearchDetailsActivity.this, "请检测SD卡!",
					Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Dismisses any earlier prompt first so only one is shown. The positive button runs the given
	 * action, and the neutral button only closes the dialog.
	 */
	private void showLatestOrFailDialog(DialogInterface.OnClickListener positive) {
		if (latestOrFailDialog != null) {
			latestOrFailDialog.dismiss();
			latestOrFailDialog = null;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("系统提示");
		builder.setMessage("因不是wifi链接,将产生大量流量,是否要继续?");
		builder.setPositiveButton("确定", positive);	
		builder.setNeutralButton("取消", null);
		latestOrFailDialog = builder.create();
		latestOrFailDialog.show();
	}

	/**
	 * 分享功能
	 * 
	 * @param silent
	 *            是否直接分享
	 * @param platform
	 *            指定分享平台，可为null
	 */
	private void showShare(boolean silent, String platform) {
		final OnekeyShare oks = new OnekeyShare();
		oks.setNotification(R.drawable.ic_launcher,
				getString(R.string.app_name));
		// 标题
		oks.setTitle(searchResponese.getBest().getTitle());
		// 标题的网络链接
		oks.setTitleUrl("http://m.videoapp.example/");
		// 分享文本
		oks.setText("详情:" + searchResponese.getBest().getShipinurl());
		// Title, text and image all come from the best match, so sharing relies on a search that
		// returned one.
		oks.setImageUrl(searchResponese.getBest().getImgurl());
		oks.setUrl("http://m.videoapp.example/");
		// 分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// 分享此内容的网站地址
		oks.setSiteUrl("http://m.videoapp.example/");
		// 是否直接分享
		oks.setSilent(silent);
		// 指定分享平台
		if (platform != null) {
			oks.setPlatform(platform);
		}

		oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());
		oks.show(this);
	}

	/**
	 * Runs one search off the main thread. Its result decides which of the empty, failure, list
	 * and header views are shown.
	 */
	public class MyTask extends
			AsyncTask<BaseDao, String, SearchResponese> {

		@Override
		protected void onPreExecute() {
			loadLayout.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected SearchResponese doInBackground(BaseDao... params) {
			SearchResponese searchResponese = null;
			// params[0] only gates the type check, and the query itself runs on the searchDao
			// field; every execute call in this class passes that same field.
			BaseDao baseDao = params[0];
			if (baseDao instanceof SearchDao) {
				if (searchDao.mapperJson() != null) {
					searchResponese = searchDao.mapperJson();
				}
			}

			// A null result means the query gave nothing back, and onPostExecute then shows the
			// failure view.
			return searchResponese;
		}

		@Override
		protected void onPostExecute(SearchResponese result) {
			super.onPostExecute(result);
			// There are three outcomes: null shows the failure view; a result with neither a list
			// nor a best match shows the empty view; anything else fills the list and the header
			// separately.
			if (result != null) {
				searchResponese = result;
				if (searchResponese.getResponse() == null
						&& searchResponese.getBest() == null) {
					sear_empty.setVisibility(View.VISIBLE);
					loadLayout.setVisibility(View.GONE);
					loadFaillayout.setVisibility(View.GONE);
				} else {
					// 局部相关
					if (searchResponese.getResponse() != null) {
						// Each search builds a fresh adapter, which drops earlier results and any
						// appended pages.
						mAdapter = new ListViewAdapter();
						mAdapter.appendToList(result.getResponse().getItems());// 刷新UI
						mListView.setAdapter(mAdapter);
						// For example, a first page of 20 items with a next link shows 20 rows,
						// and a later pull appends the next page below them.
						more_url = result.getResponse().getMore_url();
						total_textview.setText("共搜索到"
								+ result.getResponse().getTotal() + "条结果");
						sear_empty.setVisibility(View.GONE);
						loadLayout.setVisibility(View.GONE);
						loadFaillayout.setVisibility(View.GONE);
					} else {
						// A best match alone: the previous search's list, total and next page go.
						mListView.setAdapter(null);
						more_url = null;
						total_textview.setText("");
						sear_empty.setVisibility(View.GONE);
						loadLayout.setVisibility(View.GONE);
						loadFaillayout.setVisibility(View.GONE);
					}
					// 上方局部
					if (searchResponese.getBest() != null) {
						// A nonzero count means this title is already saved, so the box starts
						// ticked; a zero count clears it.
						int count = mDownFileDao.checkExist(searchResponese
								.getBest().getTitle());
						if (count != 0) {
							collection_ck.setChecked(true);
						} else {
							collection_ck.setChecked(false);
						}
						details_ll.setVisibility(View.VISIBLE);
						line.setVisibility(View.VISIBLE);
						// Sets the total only when a list exists; with no list, the text stays
						// empty from the branch above.
						if (result.getResponse() != null) {
							total_textview.setText("共搜索到"
									+ result.getResponse().getTotal() + "条结果");
						}
						setTextView(result);
					} else {
						line.setVisibility(View.GONE);
						details_ll.setVisibility(View.GONE);
					}
				}
			} else {
				sear_empty.setVisibility(View.GONE);
				loadLayout.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Fills the header from the best match. Adding "" turns a null field into the text "null"
	 * instead of throwing.
	 */
	public void setTextView(SearchResponese result) {
		SearchDetails searchDetails = result.getBest();
		title_textview.setText(searchDetails.getTitle() + "");
		type_textview.setText(searchDetails.getTypename() + "");
		shichang_textview.setText(searchDetails.getShichang() + "");
		click_textview.setText(searchDetails.getClick() + "");
		title_img.setScaleType(ImageView.ScaleType.FIT_CENTER);

		// ==============模糊背景===============
		Drawable fuDrawable = asyncImageLoader.loadDrawable(
				searchDetails.getCangimg(), title_fu_img,
				new AsyncImageLoader.ImageCallback() {

					@Override
					public void imageLoaded(Drawable imageDrawable,
							ImageView imageView, String imageUrl) {
						imageView.setImageDrawable(imageDrawable);
					}
				});
		// A null return puts the placeholder up for now, and the callback sets the loaded image on
		// the same view later. title_fu_img is the image that collection, play and download later
		// read as a BitmapDrawable.
		if (fuDrawable == null) {
			title_fu_img.setImageResource(R.drawable.details_title_bg);

		} else {
			title_fu_img.setImageDrawable(fuDrawable);
		}

		// ==================清晰背景================
		Drawable cachedImage = asyncImageLoader.loadDrawable(
				searchDetails.getImgurl(), title_img, new AsyncImageLoader.ImageCallback() {

					@Override
					public void imageLoaded(Drawable imageDrawable,
							ImageView imageView, String imageUrl) {
						imageView.setImageDrawable(imageDrawable);
					}
				});
		if (cachedImage == null) {
			title_img.setImageResource(R.drawable.details_title_bg);

		} else {
			title_img.setImageDrawable(cachedImage);
		}

	}

	/**
	 * Holds the related items for the current search. appendToList only adds, so a new search
	 * needs a new adapter to clear old rows.
	 */
	class ListViewAdapter extends BaseAdapter {

		List<SearchDetailsCategoryListEntity> mList = new ArrayList<SearchDetailsCategoryListEntity>();

		public ListViewAdapter() {
			super();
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

		public void appendToList(List<SearchDetailsCategoryListEntity> mLists) {

			// A null page is ignored, leaving the list and count as they were.
			if (null != mLists) {
				mList.addAll(mLists);
				notifyDataSetChanged();
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			SearchDetailsCategoryListEntity entity = (SearchDetailsCategoryListEntity) getItem(position);
			ViewHolder holder = null;
			// Rows are inflated once and then reused; the ViewHolder stored in the tag saves
			// repeating the view lookups on reuse.
			if (null == convertView) {
				convertView = LayoutInflater.from(SearchDetailsActivity.this)
						.inflate(R.layout.videodetails_listview_item, null);
				holder = new ViewHolder();
				holder.title = (TextView) convertView
						.findViewById(R.id.title_textview);
				holder.times_tv = (TextView) convertView
						.findViewById(R.id.times_tv);
				holder.type = (TextView) convertView
						.findViewById(R.id.type_textview);
				holder.click = (TextView) convertView
						.findViewById(R.id.click_textview);
				holder.imageview = (ImageView) convertView
						.findViewById(R.id.title_img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.title.setText(entity.getTitle() + "");
			// Channel "17" rows show the times field and other rows hide it. The hide step matters
			// on reuse, because a recycled row may come from a "17" row.
			if (entity.getChannel().equals("17")) {
				holder.times_tv.setVisibility(View.VISIBLE);
				holder.times_tv.setText(entity.getTimes() + "");
			} else {
				holder.times_tv.setVisibility(View.GONE);
			}
			holder.type.setText(entity.getTypename() + "");
			holder.click.setText(entity.getClick() + "");
			holder.imageview.setScaleType(ImageView.ScaleType.FIT_CENTER);
			String img_url = entity.getLitpic();
			// The thumbnail result comes back through imageCallback, which finds the target view
			// in the list by using the image path as a tag.
			ImageUtil.setThumbnailView(img_url, holder.imageview,
					SearchDetailsActivity.this, imageCallback, false, 2);

			return convertView;
		}
	}

	/**
	 * If no view in the list carries this path as its tag, findViewWithTag returns null, and the
	 * resulting NullPointerException is caught and logged.
	 */
	ImageUtil.ImageCallback imageCallback = new ImageUtil.ImageCallback() {
		public void loadImage(Bitmap bt, String imagePath) {
			try {
				ImageView imageview = (ImageView) mListView
						.findViewWithTag(imagePath);
				imageview.setImageBitmap(bt);

			} catch (NullPointerException ne) {
				Log.e("error", "ImageView = null");
			}
		}
	};

	class ViewHolder {
		TextView title;
		TextView click;
		TextView type;
		ImageView imageview;
		TextView times_tv;
	}

	/**
	 * Left empty, since the list only allows pulling from the end.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	/**
	 * Opens the tapped item's detail URL: channel "17" items go to VideoDetailsActivity and other
	 * items go to TheNewsInfoActivity, both with the same slide animation.
	 */
	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			SearchDetailsCategoryListEntity entity = (SearchDetailsCategoryListEntity) parent
					.getItemAtPosition(position);
			String url = entity.getDetail_url();
			if (entity.getChannel().equals("17")) {
				SearchDetailsActivity.this.startActivity(new Intent(
						SearchDetailsActivity.this,
						VideoDetailsActivity.class)
						.putExtra("url", url));
				SearchDetailsActivity.this.overridePendingTransition(
						R.anim.push_left_in, R.anim.push_left_out);

			} else {
				SearchDetailsActivity.this.startActivity(new Intent(
						SearchDetailsActivity.this, TheNewsInfoActivity.class)
						.putExtra("url", url));
				SearchDetailsActivity.this.overridePendingTransition(
						R.anim.push_left_in, R.anim.push_left_out);
			}
		}
	};

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The refresh indicator is closed at once, before the fetch starts; the loading flag, not
		// the indicator, is what prevents repeat fetches.
		mListView.onRefreshComplete();
		onLoadMore();

	}
	/**
	 * Set by downVideo for each download and passed to that download's DownloadThread.
	 */
	private File saveFile;
}
