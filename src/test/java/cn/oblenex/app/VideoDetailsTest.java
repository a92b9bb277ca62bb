package cn.oblenex.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import cn.oblenex.app.db.DownFileDao;
import cn.oblenex.app.entity.Collection;
import cn.oblenex.app.entity.VideoDetailsCategoryListEntity;
import cn.oblenex.app.module.DownFile;
import cn.oblenex.app.ui.FragmentRelatedVideo;
import cn.oblenex.app.ui.SetActivity;
import cn.oblenex.app.ui.VideoDetailsActivity;
import cn.oblenex.app.ui.VideoPlayerActivity;
import cn.oblenex.app.util.refresh.PullToRefreshListView;
import java.io.File;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppRunner.class)
public class VideoDetailsTest {
	static final String B = "http://m.videoapi.example/shipinjson.php?ac=";
	static final String URL = B + "detail&id=13";
	static final String MP4 = "http://m.videoapi.example/video/13.mp4";

	@Before
	public void setUp() throws Exception {
		Host.startServer();
		DownFileDao.mDownFileDao = null;
	}

	static <T extends Activity> T open(Class<T> c, String extra, String value) throws Exception {
		T a = Robolectric.buildActivity(c, new Intent(RuntimeEnvironment.getApplication(), c).putExtra(extra, value)).setup().get();
		assertTrue(Host.idleUntil(() -> a.findViewById(R.id.view_loading).getVisibility() == View.GONE));
		return a;
	}

	/** The screen for url, loaded, then recreated as a rotation does and loaded again. */
	static <T extends Activity> T rotated(Class<T> c, String url) throws Exception {
		ActivityController<T> a = Robolectric.buildActivity(c, new Intent(RuntimeEnvironment.getApplication(), c).putExtra("url", url)).setup();
		assertTrue(Host.idleUntil(() -> a.get().findViewById(R.id.view_loading).getVisibility() == View.GONE));
		a.recreate();
		assertTrue(Host.idleUntil(() -> a.get().findViewById(R.id.view_loading).getVisibility() == View.GONE));
		return a.get();
	}

	static int related(Activity a) {
		a.findViewById(R.id.radio_related).performClick();
		idle(100);
		return ((PullToRefreshListView) a.findViewById(R.id.list)).getRefreshableView().getCount();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static DownFileDao dao() {
		return new DownFileDao(RuntimeEnvironment.getApplication());
	}

	static Intent started(Activity a, Class<?> c) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	static Intent shared(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, i.getAction());
		return i.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	static void idle(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static void pullUp(PullToRefreshListView p) {
		ListView l = p.getRefreshableView();
		l.setSelection(l.getCount() - 1);
		idle(100);
		long t = SystemClock.uptimeMillis();
		float x = p.getWidth() / 2f, y = p.getHeight() - 10;
		p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 5; i++) {
			p.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y - i * 60, 0));
		}
		p.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y - 300, 0));
	}

	static File downloaded(Activity a, String file, int size) throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		a.findViewById(R.id.download_btn).performClick();
		assertEquals("请检测SD卡!", ShadowToast.getTextOfLatestToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		a.findViewById(R.id.download_btn).performClick();
		File f = new File(Environment.getExternalStorageDirectory(), "video/" + file);
		String url = "http://m.videoapi.example/video/" + file;
		assertTrue(Host.idleUntil(() -> {
			DownFile d = dao().getDownFile(url);
			return d != null && d.getState() == DownFile.STATE_FINISH;
		}));
		assertEquals(size, f.length());
		assertEquals(f.getPath(), dao().getDownFile(url).getDownPath());
		a.findViewById(R.id.download_btn).performClick();
		assertEquals("已存在下载列表里", ShadowToast.getTextOfLatestToast());
		assertEquals(1, dao().getAllDownFile().size());
		return f;
	}

	// Job: the details screen shows the video's header and its introduction, also when a rotation recreates it.
	@Test
	public void showsDetailsAndIntroduction() throws Exception {
		VideoDetailsActivity a = open(VideoDetailsActivity.class, "url", URL);
		assertEquals("家有儿女 第1集", text(a, R.id.title_textview));
		assertEquals("电视剧", text(a, R.id.type_textview));
		assertEquals("22:30", text(a, R.id.shichang_textview));
		assertEquals("65010", text(a, R.id.click_textview));
		assertEquals("一家人的欢乐生活。", text(a, R.id.info_textview).trim());
		a = rotated(VideoDetailsActivity.class, URL);
		assertEquals("一家人的欢乐生活。", text(a, R.id.info_textview).trim());
		assertEquals(6, related(a));
	}

	// Job: the related page lists related videos, loads (and keeps for offline use) the next page on a pull (once, if pulled
	// again while it loads) and opens a tapped one.
	@Test
	public void relatedListPagesAndOpensVideo() throws Exception {
		VideoDetailsActivity a = open(VideoDetailsActivity.class, "url", URL);
		a.findViewById(R.id.radio_related).performClick();
		idle(100);
		PullToRefreshListView p = (PullToRefreshListView) a.findViewById(R.id.list);
		ListView l = p.getRefreshableView();
		assertEquals(6, l.getCount());
		int cached = a.getCacheDir().list().length;
		pullUp(p);
		assertTrue(Host.idleUntil(() -> l.getCount() == 12));
		assertEquals(cached + 1, a.getCacheDir().list().length);
		pullUp(p);
		assertTrue(Host.idleUntil(() -> l.getCount() == 18));
		assertEquals("办公室爆笑瞬间", ((VideoDetailsCategoryListEntity) l.getItemAtPosition(6)).getTitle());
		FragmentRelatedVideo f = (FragmentRelatedVideo) a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1");
		f.onLoadMore();
		f.onLoadMore(); // pulled again while the page loads: fetched once
		assertTrue(Host.idleUntil(() -> l.getCount() == 24));
		Thread.sleep(500);
		idle(100);
		assertEquals(24, l.getCount());
		l.performItemClick(null, 0, 0);
		assertEquals(B + "detail&id=14", started(a, VideoDetailsActivity.class).getStringExtra("url"));
		assertTrue(a.isFinishing());
	}

	// Job: ticking collect stores the video, a reopened page shows it ticked, unticking removes it.
	@Test
	public void collectAndUncollect() throws Exception {
		VideoDetailsActivity a = open(VideoDetailsActivity.class, "url", URL);
		a.findViewById(R.id.collection_ck).performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		Collection c = dao().getCollection().get(0);
		assertEquals("家有儿女 第1集", c.getTitle());
		assertEquals(B + "detail&id=13&page=2", c.getDetails_url());
		assertEquals("电视剧", c.getTime());
		assertEquals("1", c.getMark());
		VideoDetailsActivity b = open(VideoDetailsActivity.class, "url", URL);
		CheckBox ck = (CheckBox) b.findViewById(R.id.collection_ck);
		assertTrue(ck.isChecked());
		ck.performClick();
		assertEquals("收藏取消", ShadowToast.getTextOfLatestToast());
		assertEquals(0, dao().getCollection().size());
	}

	// Job: play starts the player with the video file and records the watch history.
	@Test
	public void playStartsPlayerAndRecordsHistory() throws Exception {
		VideoDetailsActivity a = open(VideoDetailsActivity.class, "url", URL);
		a.findViewById(R.id.play_btn).performClick();
		Intent i = started(a, VideoPlayerActivity.class);
		assertEquals(MP4, i.getStringExtra("path"));
		assertEquals("家有儿女 第1集", i.getStringExtra("title"));
		Collection r = dao().getRecord().get(0);
		assertEquals("家有儿女 第1集", r.getTitle());
		assertEquals(MP4, r.getDetails_url());
	}

	// Job: download writes the whole file under external storage once; a second tap is refused.
	@Test
	public void downloadWritesFileOnce() throws Exception {
		downloaded(open(VideoDetailsActivity.class, "url", URL), "13.mp4", 200000);
	}

	// Job: share hands the title and introduction to the share chooser; with the load failed, play, download, share
	// and collect do nothing.
	@Test
	public void shareOpensChooser() throws Exception {
		VideoDetailsActivity a = open(VideoDetailsActivity.class, "url", URL);
		a.findViewById(R.id.share_btn).performClick();
		Intent s = shared(a);
		assertEquals("家有儿女 第1集", s.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(s.getStringExtra(Intent.EXTRA_TEXT).contains("一家人的欢乐生活。"));
		assertTrue(s.getStringExtra(Intent.EXTRA_TEXT).contains("详情:" + MP4));
		a = open(VideoDetailsActivity.class, "url", B + "detail&id=99");
		for (int id : new int[] {R.id.play_btn, R.id.download_btn, R.id.share_btn, R.id.collection_ck}) {
			a.findViewById(id).performClick();
		}
		assertNull(shadowOf(a).getNextStartedActivity());
		assertFalse(((CheckBox) a.findViewById(R.id.collection_ck)).isChecked());
	}

	// Rule: with the setting on, mobile data asks before playing, Wi-Fi plays at once, no network refuses.
	@Test
	public void mobileDataPromptsWhenSettingOn() throws Exception {
		Robolectric.buildActivity(SetActivity.class).setup().get().findViewById(R.id.mSliderBtn).performClick();
		Context ctx = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		NetworkInfo wifiOff = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifiOff);
		shadowOf(cm).setActiveNetworkInfo(mobile);
		VideoDetailsActivity a = open(VideoDetailsActivity.class, "url", URL);
		a.findViewById(R.id.play_btn).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		assertEquals("因不是wifi链接,将产生大量流量,是否要继续?", shadowOf(d).getMessage().toString());
		assertNull(shadowOf(a).getNextStartedActivity());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(10);
		started(a, VideoPlayerActivity.class);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setActiveNetworkInfo(wifi);
		a.findViewById(R.id.play_btn).performClick();
		started(a, VideoPlayerActivity.class);
		assertSame(d, ShadowAlertDialog.getLatestAlertDialog());
		shadowOf(cm).setActiveNetworkInfo(null);
		a.findViewById(R.id.play_btn).performClick();
		assertEquals("没有网络链接", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
