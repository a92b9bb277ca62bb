/*
 * Shows one news item whose address arrives in the "url" intent extra. onCreate builds the views
 * and starts MyTask, which loads the entity off the main thread through TheNewsDao. If the load
 * succeeds, MyTask fills the title and header image, pre-checks the collect box when the item is
 * already stored, and only then attaches the two-page adapter. The theNews field is the shared
 * state: the pager fragments, the collect checkbox and sharing all read it, so each depends on the
 * load having finished. The radio buttons and the pager are kept in step both ways.
 */
package cn.oblenex.app.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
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
import cn.oblenex.app.biz.BaseDao;
import cn.oblenex.app.biz.TheNewsDao;
import cn.oblenex.app.db.DownFileDao;
import cn.oblenex.app.entity.Collection;
import cn.oblenex.app.entity.TheNewsInfoEntity;
import cn.oblenex.app.util.AsyncImageLoader;

/**
 * Handles clicks from the share button, both radio tabs and the home image; the collect checkbox
 * has its own listener set in initView.
 */
public class TheNewsInfoActivity extends FragmentActivity implements View.OnClickListener {
	// 主力控件
	private ViewPager mPager;
	/** 底部RadioButton */
	private RadioButton radio_introduction_to_the, radio_related;
	/** 网络出错layout */
	private LinearLayout loadFaillayout;
	/** 正在加载layout */
	private LinearLayout loadLayout;
	private AsyncImageLoader asyncImageLoader;
	private TextView title_textview;
	/** 标题 */
	private TextView details_textview_title;
	/** 返回主页 */
	private ImageView btnGohome;
	/** 上面简单的视频的信息 */
	ImageView top_img;
	/**
	 * Created with the activity but attached to the pager only in onPostExecute, once theNews is
	 * set; getItem reads theNews, so attaching it earlier would throw a NullPointerException.
	 */
	private FragmentPagerAdapter mAdapter = new FragmentPagerAdapter(
			getSupportFragmentManager()) {
		@Override
		public Fragment getItem(int position) {
			Fragment f = null;
			// Position 1 builds the related-videos page; position 0, and any other position,
			// builds the information page from the item's summary text.
			switch (position) {
			case 1:
				f = new FragmentTheNewsInfoRelatedVideo(TheNewsInfoActivity.this, theNews);
				break;
			default:
				f = new FragmentVideoInformation(theNews.getCategorys().getChanshu());
			}
			return f;
		}

		@Override
		public int getCount() {
			// Two pages, matching the two radio buttons; 0 and 1 are the only positions onClick
			// and onPageSelected handle.
			return 2;
		}
	};
	/** 微新闻entity */
	TheNewsInfoEntity theNews;
	/** 微新闻Dao */
	private TheNewsDao theNewsDao;
	/** 收藏Dao */
	DownFileDao dao;
	/**收藏ck*/
	private CheckBox collection_ck;
	/**分享按钮*/
	 Button share_btn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// No saved fragments are restored: both pages are built from theNews, which is loaded
		// again below, and they cannot be rebuilt without it.
		super.onCreate(null);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.thenews_activity);
		initView();
		// The DAO is bound to the URL extra here, and MyTask receives it as its only parameter.
		theNewsDao = new TheNewsDao(this, getIntent().getStringExtra("url"));
		new MyTask().execute(theNewsDao);
	}

	public void initView() {
		top_img = (ImageView) findViewById(R.id.top_img);
		loadLayout = (LinearLayout) findViewById(R.id.view_loading);
		collection_ck = (CheckBox) findViewById(R.id.collection_ck);
		loadFaillayout = (LinearLayout) findViewById(R.id.view_load_fail);
		title_textview = (TextView) findViewById(R.id.title_textview);
		details_textview_title = (TextView) findViewById(R.id.details_textview_title);
		mPager = (ViewPager) findViewById(R.id.pager);
		radio_introduction_to_the = (RadioButton) findViewById(R.id.radio_introduction_to_the);
		btnGohome = (ImageView) findViewById(R.id.details_imageview_gohome);
		radio_related = (RadioButton) findViewById(R.id.radio_related);
		radio_introduction_to_the.setOnClickListener(this);
		radio_related.setOnClickListener(this);
		btnGohome.setOnClickListener(this);
		details_textview_title.setText("微新闻信息");
		share_btn = (Button) findViewById(R.id.share_btn);
		share_btn.setOnClickListener(this);
		asyncImageLoader = new AsyncImageLoader();
		dao = new DownFileDao(TheNewsInfoActivity.this);
		// The checkbox state after the click decides the action: checked saves the item, unchecked
		// deletes it.
		collection_ck.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Nothing to collect until the news has loaded.
				if (theNews == null) {
					collection_ck.setChecked(false);
					return;
				}
				if (collection_ck.isChecked()) {
					Collection collection = new Collection();
					collection.setTitle(theNews.getCategorys().getTitle());
					collection.setDetails_url(theNews.getCategorys().getMore_url());
					// The stored image is whatever the header currently shows, so it is either the
					// downloaded image or the fallback resource.
					BitmapDrawable bd=(BitmapDrawable) top_img.getDrawable();
					Bitmap bitmap=bd.getBitmap();
					collection.setImg(bitmap);
					collection.setMark("2");
					dao.saveCollection(collection);
					Toast.makeText(TheNewsInfoActivity.this, "收藏成功", 4).show();
					Log.i("result", "收藏true");
				}else {
					// Deletion is keyed on the title, the same key checkExist uses when the page
					// loads.
					dao.deleteCollection(theNews.getCategorys().getTitle());
					Toast.makeText(TheNewsInfoActivity.this, "收藏取消", 4).show();
					Log.i("result", "收藏false");
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_btn:
			showShare(false, null);
			break;
		case R.id.radio_introduction_to_the:
			mPager.setCurrentItem(0);
			break;
		case R.id.radio_related:
			mPager.setCurrentItem(1);
			break;
		case R.id.details_imageview_gohome:
			finish();
			break;
		}
	}
	/**分享***/
	private void showShare(boolean silent, String platform) {
		// Nothing to share until the news has loaded.
		if (theNews == null) {
			return;
		}
		final OnekeyShare oks = new OnekeyShare();
		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
		// address是接收短信的手机号
		oks.setAddress("12345678901");
		// title标题
		oks.setTitle(theNews.getCategorys().getTitle());
		// titleUrl是标题的网络链接
		oks.setTitleUrl("http://sharesdk.cn");
		// text是分享文本
		oks.setText(theNews.getCategorys().getChanshu());
		oks.setImageUrl(theNews.getCategorys().getImgurl());
		oks.setUrl("http://m.video-app.example/");
		// comment是我对这条分享的评论
		oks.setComment(theNews.getCategorys().getChanshu());
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://m.video-app.example/");
		// 是否直接分享
		oks.setSilent(silent);
		// 指定分享平台，和slient一起使用可以直接分享到指定的平台
		if (platform != null) {
			oks.setPlatform(platform);
		}
		// 去自义定不同平台的字段内容
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());
		// 显示快捷分享列表
		oks.show(this);
	}
	/**
	 * doInBackground runs off the main thread, while onPreExecute and onPostExecute run on the UI
	 * thread, so only those two touch views.
	 */
	public class MyTask extends AsyncTask<BaseDao, String, TheNewsInfoEntity> {

		@Override
		protected void onPreExecute() {
			loadLayout.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected TheNewsInfoEntity doInBackground(BaseDao... params) {
			TheNewsInfoEntity newsInfoEntity = null;
			BaseDao dao = params[0];
			// The instanceof test only gates the call; the data comes from the theNewsDao field
			// rather than the parameter. A null from mapperJson leaves the result null, and
			// onPostExecute treats that as a failed load.
			if (dao instanceof TheNewsDao && theNewsDao.mapperJson() != null) {
				newsInfoEntity = theNewsDao.mapperJson();
			}
			return newsInfoEntity;
		}

		@Override
		protected void onPostExecute(TheNewsInfoEntity result) {
			super.onPostExecute(result);
			if (result != null) {
				Log.i("result", "" + result.getCategorys().getMore_url());
				theNews = result;
				// A non-zero count means this title is already stored, so the box starts checked;
				// with zero it keeps its layout default.
				int count=dao.checkExist(theNews.getCategorys().getTitle());
				if (count!=0) {
					collection_ck.setChecked(true);
				}
				title_textview.setText(theNews.getCategorys().getTitle() + "");
				// loadDrawable may return a drawable immediately. When it returns null, the
				// fallback image is shown below, and the callback sets the real image if it loads
				// later.
				Drawable imgDrawable = asyncImageLoader.loadDrawable(theNews
						.getCategorys().getImgurl(), top_img,
						new AsyncImageLoader.ImageCallback() {

							@Override
							public void imageLoaded(Drawable imageDrawable,
									ImageView imageView, String imageUrl) {
								imageView.setImageDrawable(imageDrawable);
							}
						});
				if (imgDrawable == null) {
					top_img.setImageResource(R.drawable.details_title_bg);
				} else {
					top_img.setImageDrawable(imgDrawable);
				}
				// Attaching the adapter only here makes sure getItem never runs before theNews is
				// set.
				mPager.setAdapter(mAdapter);
				mPager.setCurrentItem(0);
				// 页卡改变事件
				mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageScrollStateChanged(int state) {

					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					}

					@Override
					public void onPageSelected(int position) {
						switch (position) {
						case 0:
							radio_introduction_to_the.setChecked(true);
							break;
						case 1:
							radio_related.setChecked(true);
							break;
						}
					}
				});
				// On success both overlays are hidden, and the pager shows page 0.
				loadLayout.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.GONE);
			} else {
				// On a null result only the error layout stays visible. The pager never receives
				// an adapter, and theNews stays null, so the collect and share actions do nothing.
				loadLayout.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.VISIBLE);
			}

		}

	}
}
