/*
 * Exercises the search flow against the local server: the search screen with hot tags, history and
 * the input box, then the results screen for a key, with its best match, paging list, play,
 * download, collect, share and a second search from its own box. The helpers open, text, started,
 * dao, pullUp, shared, idle, downloaded and B come statically from VideoDetailsTest, and details
 * opens the results screen for a key. setUp resets the DAO singleton so history, records and
 * collections start empty in each test.
 */
package cn.oblenex.app;

import static cn.oblenex.app.VideoDetailsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import cn.oblenex.app.db.DownFileDao;
import cn.oblenex.app.entity.Collection;
import cn.oblenex.app.ui.RecordActivity;
import cn.oblenex.app.ui.SearchActivity;
import cn.oblenex.app.ui.SearchDetailsActivity;
import cn.oblenex.app.ui.TheNewsInfoActivity;
import cn.oblenex.app.ui.VideoDetailsActivity;
import cn.oblenex.app.ui.VideoPlayerActivity;
import cn.oblenex.app.util.refresh.PullToRefreshListView;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppRunner.class)
public class SearchTest {
	static final String KEY = "家有儿女";
	static final String MP4 = "http://m.videoapi.example/video/25.mp4";

	@Before
	public void setUp() throws Exception {
		Host.startServer();
		DownFileDao.mDownFileDao = null;
	}

	SearchDetailsActivity details(String key) throws Exception {
		return open(SearchDetailsActivity.class, "key", key);
	}

	// Job: hot tags open a search and enter the history; clearing empties it.
	@Test
	public void hotTagsSearchAndHistoryClears() throws Exception {
		// Kept as a controller so the screen can be paused and resumed later, which refreshes the
		// history list.
		ActivityController<SearchActivity> c = Robolectric.buildActivity(SearchActivity.class).setup();
		SearchActivity a = c.get();
		AdapterView<?> grid = (AdapterView<?>) a.findViewById(R.id.serach_gridview);
		ListView history = (ListView) a.findViewById(R.id.history_listview);
		// Hot tags arrive asynchronously; 10 are expected.
		assertTrue(Host.idleUntil(() -> grid.getCount() == 10));
		assertEquals(View.GONE, history.getVisibility());
		// With no history yet, clearing only shows a toast.
		a.findViewById(R.id.empty_btn).performClick();
		assertEquals("没有可清空", ShadowToast.getTextOfLatestToast());
		assertEquals(KEY, grid.getItemAtPosition(0));
		grid.performItemClick(null, 0, 0);
		assertEquals(KEY, started(a, SearchDetailsActivity.class).getStringExtra("key"));
		// The history list shows only after resume rebuilds it with the search just made.
		c.pause().resume();
		assertEquals(View.VISIBLE, history.getVisibility());
		assertEquals(KEY, ((Map<?, ?>) history.getItemAtPosition(0)).get("key"));
		a.findViewById(R.id.empty_btn).performClick();
		assertEquals("清空记录成功", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, history.getVisibility());
		assertTrue(dao().getHistory().isEmpty());
	}

	// Job: a typed key searches and is kept; an emptied box turns the button back into closing the screen.
	@Test
	public void searchBoxStartsSearchOrCloses() throws Exception {
		SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
		EditText input = (EditText) a.findViewById(R.id.home_search_activity_input);
		input.setText("NBA");
		// Non-empty input turns the quit button into a search button; emptying the box turns it
		// back into cancel.
		assertEquals("搜索", text(a, R.id.home_search_quit));
		a.findViewById(R.id.home_search_quit).performClick();
		assertEquals("NBA", started(a, SearchDetailsActivity.class).getStringExtra("key"));
		assertEquals("NBA", dao().getHistory().get(0).get("key"));
		input.setText("");
		assertEquals("取消", text(a, R.id.home_search_quit));
		a.findViewById(R.id.home_search_quit).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
		assertTrue(a.isFinishing());
	}

	// Job: results show the best match, the total and a list that pages until the last page; rows open videos or news.
	@Test
	public void resultsShowBestMatchAndPage() throws Exception {
		SearchDetailsActivity a = details(KEY);
		assertEquals(KEY, text(a, R.id.title_textview));
		assertEquals("电视剧", text(a, R.id.type_textview));
		assertEquals("01:30", text(a, R.id.shichang_textview));
		assertEquals("43800", text(a, R.id.click_textview));
		// A total of 7 across pages: page one shows 6 rows and page two adds 1.
		assertEquals("共搜索到7条结果", text(a, R.id.total_textview));
		PullToRefreshListView p = (PullToRefreshListView) a.findViewById(R.id.list);
		ListView l = p.getRefreshableView();
		assertEquals(6, l.getCount());
		// Row 5 is the news entry (it opens TheNewsInfoActivity below), and its times view is
		// GONE.
		assertEquals(View.GONE, l.getAdapter().getView(5, null, l).findViewById(R.id.times_tv).getVisibility());
		pullUp(p);
		assertTrue(Host.idleUntil(() -> l.getCount() == 7));
		// A pull past the last page must add nothing; the sleep and idle give any stray load time
		// to land before the count is checked again.
		pullUp(p);
		Thread.sleep(500);
		idle(100);
		assertEquals(7, l.getCount());
		// Row 0 is a video (detail id 13); row 5 is news (newsinfo id 14).
		l.performItemClick(null, 0, 0);
		assertEquals(B + "detail&id=13", started(a, VideoDetailsActivity.class).getStringExtra("url"));
		l.performItemClick(null, 5, 5);
		assertEquals(B + "newsinfo&id=14", started(a, TheNewsInfoActivity.class).getStringExtra("url"));
	}

	// Rule: a key with no match shows the empty view and no best match.
	@Test
	public void noMatchShowsEmptyView() throws Exception {
		SearchDetailsActivity a = details("zzz");
		assertEquals(View.VISIBLE, a.findViewById(R.id.view_search_empty).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.details_ll).getVisibility());
	}

	// Job: play starts the player and records the video file, which the watch history replays.
	@Test
	public void playRecordsVideoUrlThatHistoryReplays() throws Exception {
		SearchDetailsActivity a = details(KEY);
		a.findViewById(R.id.play_btn).performClick();
		Intent i = started(a, VideoPlayerActivity.class);
		assertEquals(MP4, i.getStringExtra("path"));
		// The record stores the mp4 URL itself, which the history screen then replays directly.
		assertEquals(MP4, dao().getRecord().get(0).getDetails_url());
		RecordActivity r = Robolectric.buildActivity(RecordActivity.class).setup().get();
		((ListView) r.findViewById(R.id.collection_list_view)).performItemClick(null, 0, 0);
		i = started(r, VideoPlayerActivity.class);
		assertEquals(MP4, i.getStringExtra("path"));
		assertEquals(KEY, i.getStringExtra("title"));
	}

	// Job: download of the best match writes its file once.
	@Test
	public void downloadWritesFileOnce() throws Exception {
		// Expects the best match's file, named 25.mp4, at 24000 bytes.
		downloaded(details(KEY), "25.mp4", 24000);
	}

	// Job: collect stores the best match and uncollect removes it; share sends its video link.
	@Test
	public void collectAndShare() throws Exception {
		SearchDetailsActivity a = details(KEY);
		a.findViewById(R.id.collection_ck).performClick();
		Collection c = dao().getCollection().get(0);
		assertEquals(KEY, c.getTitle());
		// Collected under the detail URL of id 25 with mark "1", not under the mp4 URL.
		assertEquals(B + "detail&id=25", c.getDetails_url());
		assertEquals("1", c.getMark());
		a.findViewById(R.id.collection_ck).performClick();
		assertTrue(dao().getCollection().isEmpty());
		a.findViewById(R.id.share_btn).performClick();
		Intent s = shared(a);
		assertEquals(KEY, s.getStringExtra(Intent.EXTRA_SUBJECT));
		// The share text starts with the detail label followed by the mp4 link.
		assertTrue(s.getStringExtra(Intent.EXTRA_TEXT).startsWith("详情:" + MP4));
	}

	// Job: a new key typed on the results screen replaces the results (an uncollected best match unticked) and enters the history.
	@Test
	public void newSearchFromBoxReplacesResults() throws Exception {
		SearchDetailsActivity a = details(KEY);
		CheckBox collect = (CheckBox) a.findViewById(R.id.collection_ck);
		// Ticks collect for the first best match, so the check below can see the box cleared when
		// the new best match is not collected.
		collect.performClick();
		((EditText) a.findViewById(R.id.home_search_activity_input)).setText("NBA");
		a.findViewById(R.id.home_search_quit).performClick();
		// Results are replaced asynchronously; the title switching to the NBA match marks the new
		// load as done.
		assertTrue(Host.idleUntil(() -> text(a, R.id.title_textview).equals("NBA总决赛精彩回放")));
		assertEquals("共搜索到1条结果", text(a, R.id.total_textview));
		assertEquals(1, ((PullToRefreshListView) a.findViewById(R.id.list)).getRefreshableView().getCount());
		assertEquals("NBA", dao().getHistory().get(0).get("key"));
		assertFalse(collect.isChecked());
	}
}
