/*
 * Robolectric tests for the category screens opened from the side menu list (section_list_view):
 * micro-video filter strips and paging, news and TV tabs in a ViewPager, the original-content
 * tabs, and a load failure. Each test starts the server stub and a fresh MainActivity, picks a row
 * with performItemClick, then polls with Host.idleUntil, because responses come back on background
 * threads. Expected items are read from the stub itself through serverTitles, so the checks follow
 * its data. settle gives delayed work a fixed window where a test checks that nothing more
 * happens.
 */
package cn.oblenex.app;

import static android.view.MotionEvent.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import cn.oblenex.app.adapter.BasePageAdapter;
import cn.oblenex.app.entity.MicroVideoEntity;
import cn.oblenex.app.ui.MainActivity;
import cn.oblenex.app.ui.TheNewsInfoActivity;
import cn.oblenex.app.ui.VideoDetailsActivity;
import cn.oblenex.app.util.refresh.PullToRefreshAdapterViewBase;
import cn.oblenex.app.view.ChannelTvFragment;
import cn.oblenex.app.view.NewsFragment;
import cn.oblenex.app.view.TabStripView;
import java.net.ServerSocket;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppRunner.class)
public class CategoryTest {
	MainActivity main;

	@Before
	public void open() throws Exception {
		Host.startServer();
		// setup drives the activity through create, start and resume, so its views exist before
		// any menu row is clicked.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test // 微视频: strips from ac=fenlei, a picked key reloads the grid with the server's items for the four keys, the toggle
	public void microVideoStripsFilterTheGrid() throws Exception {
		AbsListView grid = microVideo();
		TabStripView one = main.findViewById(R.id.mSelectOne), four = main.findViewById(R.id.mSelectFour);
		assertEquals(asList("全部", "搞笑", "资讯", "体育", "娱乐", "电视剧", "原创"), texts((ViewGroup) one.getChildAt(0)));
		assertEquals(asList("0", "2013", "2012", "2011"), four.getKeys());
		assertEquals(serverTitles("0,0,0,0"), titles(grid));
		((ViewGroup) one.getChildAt(0)).getChildAt(3).performClick();
		((ViewGroup) four.getChildAt(0)).getChildAt(1).performClick();
		// Tab 3 of strip one and tab 1 of strip four give term 3,0,0,2013: the first value matches
		// the tapped position, and the last one is strip four's key from getKeys.
		List<String> sport2013 = serverTitles("3,0,0,2013");
		assertEquals(2, sport2013.size());
		// Polled, not checked at once, since the reload arrives from a background request.
		assertTrue(Host.idleUntil(() -> titles(grid).equals(sport2013)));
		CheckBox toggle = main.findViewById(R.id.shaixuan);
		// The shaixuan toggle hides strips one to three (8 is GONE) and leaves strip four visible;
		// a second click shows all four again.
		toggle.performClick();
		assertEquals(asList(8, 8, 8, 0), visibilities());
		toggle.performClick();
		assertEquals(asList(0, 0, 0, 0), visibilities());
		one.setTitles(asList("全部")); // fewer titles than the selected tab's index
		settle();
		// The selection must fall back to the only remaining title instead of pointing past the
		// end.
		assertEquals("全部", one.getSelectedValue());
	}

	@Test // 微视频: a drag past the end of the grid appends the next page; after the last page (more_url "") nothing more
	public void microVideoDragLoadsNextPageUntilLast() throws Exception {
		AbsListView grid = microVideo();
		TabStripView one = main.findViewById(R.id.mSelectOne);
		((ViewGroup) one.getChildAt(0)).getChildAt(5).performClick(); // 电视剧: 7 videos, pages of 6
		List<String> tv = serverTitles("5,0,0,0");
		// The first page is the first six of the seven titles the stub lists for this term.
		assertTrue(Host.idleUntil(() -> titles(grid).equals(tv.subList(0, 6))));
		drag(main.findViewById(R.id.main_gridview));
		assertTrue(Host.idleUntil(() -> grid.getCount() == 7));
		// This second drag asks past the last page; after settle the count must still be 7.
		drag(main.findViewById(R.id.main_gridview));
		settle();
		assertEquals(7, grid.getCount());
	}

	@Test // 微新闻: a page per tab, tab buttons follow the pager, a grid tap opens TheNewsInfoActivity, a drag loads more, kept when paging back
	public void newsTabsFollowPagerOpenNewsInfoAndLoadMore() throws Exception {
		BasePageAdapter pages = category(2, "国内", "国际", "科技");
		ViewGroup buttons = main.findViewById(R.id.layout);
		ViewPager pager = main.findViewById(R.id.above_pager);
		pager.setCurrentItem(2);
		settle();
		// Jumping straight to page 2 must leave button 2 as the only selected one.
		assertEquals(asList(false, false, true), asList(buttons.getChildAt(0).isSelected(), buttons.getChildAt(1).isSelected(), buttons.getChildAt(2).isSelected()));
		pager.setCurrentItem(0);
		settle();
		assertTrue(buttons.getChildAt(0).isSelected());
		// The fragment is taken from the adapter's mFragments so the lookup stays inside that
		// page's view.
		PullToRefreshAdapterViewBase<?> grid = pages.mFragments.get(0).getView().findViewById(R.id.video_grid);
		assertStarts(grid, TheNewsInfoActivity.class, "newsinfo&id=1");
		assertEquals(6, grid.getRefreshableView().getCount());
		drag(grid);
		((NewsFragment) pages.mFragments.get(0)).onLoadMore(); // a second pull before the page arrives
		// 6 + 3 = 9. The check at the end of this test confirms that the overlapping onLoadMore
		// did not add the same page again.
		assertTrue(Host.idleUntil(() -> grid.getRefreshableView().getCount() == 9));
		pager.setCurrentItem(2);
		settle();
		pager.setCurrentItem(0);
		settle();
		PullToRefreshAdapterViewBase<?> again = pages.mFragments.get(0).getView().findViewById(R.id.video_grid);
		// Paging away and back rebuilds the fragment's view as a new object, but the nine loaded
		// items must survive.
		assertNotSame(grid, again);
		assertEquals(9, again.getRefreshableView().getCount());
	}

	@Test // 热播剧: a ChannelTvFragment per tab, a list tap opens VideoDetailsActivity, a drag loads more
	public void tvTabsOpenVideoDetailsAndLoadMore() throws Exception {
		BasePageAdapter pages = category(3, "热播剧", "综艺");
		// Row 3 uses ChannelTvFragment for every tab, the one row that category expects without
		// NewsFragment.
		assertTrue(pages.mFragments.get(1) instanceof ChannelTvFragment);
		PullToRefreshAdapterViewBase<?> list = pages.mFragments.get(0).getView().findViewById(R.id.list);
		assertStarts(list, VideoDetailsActivity.class, "detail&id=16");
		drag(list);
		((ChannelTvFragment) pages.mFragments.get(0)).onLoadMore(); // a second pull before the page arrives
		assertTrue(Host.idleUntil(() -> list.getRefreshableView().getCount() == 9));
		// settle and a second check show that the overlapping onLoadMore left the count at 9
		// rather than adding more.
		settle();
		assertEquals(9, list.getRefreshableView().getCount());
	}

	@Test // 微原创 after 微新闻: the pages are replaced, and a grid tap opens VideoDetailsActivity (mark 2)
	public void originalReplacesNewsPagesAndOpensVideoDetails() throws Exception {
		// Opening the news row first shows that the adapter and its pages are replaced, not reused
		// with the old fragments.
		category(2, "国内", "国际", "科技");
		BasePageAdapter pages = category(4, "微电影", "纪录片");
		assertStarts(pages.mFragments.get(0).getView().findViewById(R.id.video_grid), VideoDetailsActivity.class, "detail&id=17");
	}

	@Test // Rule: the server unreachable (requests sent to a closed port) shows view_load_fail with one empty page
	public void unreachableServerShowsLoadFail() throws Exception {
		int closed;
		// Binding port 0 takes a free port; closing the socket leaves nothing listening there, so
		// HTTP sent through that proxy fails to connect.
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(closed));
		try {
			main.<ListView>findViewById(R.id.section_list_view).performItemClick(null, 2, 2);
			View fail = main.findViewById(R.id.view_load_fail);
			assertTrue(Host.idleUntil(() -> fail.getVisibility() == View.VISIBLE));
			assertEquals(1, ((ViewPager) main.findViewById(R.id.above_pager)).getAdapter().getCount());
			assertEquals(View.GONE, main.findViewById(R.id.view_loading).getVisibility());
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}

	/**
	 * Opens menu row 1 and returns the inner grid once its first page has arrived.
	 */
	AbsListView microVideo() throws Exception {
		main.<ListView>findViewById(R.id.section_list_view).performItemClick(null, 1, 1);
		AbsListView grid = (AbsListView) main.<PullToRefreshAdapterViewBase<?>>findViewById(R.id.main_gridview).getRefreshableView();
		assertTrue(Host.idleUntil(() -> grid.getCount() > 0));
		return grid;
	}

	/**
	 * Waits until the tab buttons read exactly the given titles and the first fragment has a view,
	 * then checks the tab count and fragment type.
	 */
	BasePageAdapter category(int row, String... tabs) throws Exception {
		main.<ListView>findViewById(R.id.section_list_view).performItemClick(null, row, row);
		BasePageAdapter pages = (BasePageAdapter) main.<ViewPager>findViewById(R.id.above_pager).getAdapter();
		ViewGroup buttons = main.findViewById(R.id.layout);
		assertTrue(Host.idleUntil(() -> texts(buttons).equals(asList(tabs)) && pages.mFragments.get(0).getView() != null));
		assertEquals(tabs.length, pages.getCount());
		assertEquals(row != 3, pages.mFragments.get(0) instanceof NewsFragment);
		return pages;
	}

	void assertStarts(PullToRefreshAdapterViewBase<?> v, Class<?> screen, String url) {
		// Taps item 0, then reads the next recorded started intent, checking its screen and the
		// url extra.
		AbsListView list = (AbsListView) v.getRefreshableView();
		list.performItemClick(null, 0, 0);
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(screen.getName(), started.getComponent().getClassName());
		assertEquals("http://m.videoapi.example/shipinjson.php?ac=" + url, started.getStringExtra("url"));
	}

	/** Scrolls to the end, then drags up past the pull threshold and lets go. */
	void drag(PullToRefreshAdapterViewBase<?> v) throws InterruptedException {
		// Selecting the last item puts the list at its end first. Then come seven events 20 ms
		// apart: DOWN 5 px above the bottom, five moves up 40 px each, and UP at 200 px, the same
		// spot as the last move.
		AbsListView list = (AbsListView) v.getRefreshableView();
		list.setSelection(list.getCount() - 1);
		settle();
		float x = v.getWidth() / 2f, y = v.getHeight() - 5;
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i <= 6; i++) {
			v.dispatchTouchEvent(obtain(t, t + 20 * i, i == 0 ? ACTION_DOWN : i == 6 ? ACTION_UP : ACTION_MOVE, x, y - 40 * Math.min(i, 5), 0));
		}
	}

	void settle() throws InterruptedException {
		// The real sleep gives background threads time to finish; idleFor then advances the main
		// looper's clock so delayed posts run.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	List<Integer> visibilities() {
		List<Integer> r = new ArrayList<>();
		for (int id : new int[] { R.id.mSelectOne, R.id.mSelectTwo, R.id.mSelectThree, R.id.mSelectFour }) {
			r.add(main.findViewById(id).getVisibility());
		}
		return r;
	}

	static List<String> texts(ViewGroup g) {
		List<String> r = new ArrayList<>();
		for (int i = 0; i < g.getChildCount(); i++) {
			r.add(((TextView) g.getChildAt(i)).getText().toString());
		}
		return r;
	}

	static List<String> titles(AbsListView grid) {
		List<String> r = new ArrayList<>();
		Adapter a = grid.getAdapter();
		// A null adapter gives an empty list, so this can be polled before the first load.
		for (int i = 0; a != null && i < a.getCount(); i++) {
			r.add(((MicroVideoEntity) a.getItem(i)).getTitle());
		}
		return r;
	}

	static List<String> serverTitles(String term) throws Exception {
		// Queries the same list endpoint on the stub for this term, so the expected titles are the
		// stub's own.
		String json = new String(new URL("http://m.videoapi.example/shipinjson.php?ac=wsplist&term=" + term).openStream().readAllBytes(), "UTF-8");
		JSONArray items = new JSONObject(json).getJSONObject("response").getJSONArray("items");
		List<String> r = new ArrayList<>();
		for (int i = 0; i < items.length(); i++) {
			r.add(items.getJSONObject(i).getString("title"));
		}
		return r;
	}
}
