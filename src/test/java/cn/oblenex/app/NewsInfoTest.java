/*
 * Checks the news detail screen against news item 14 on the local server: title and text,
 * surviving rotation, the related-video list with paging and offline caching, collecting with mark
 * 2, and sharing. The helpers open, text, rotated, related, pullUp, started, shared, dao and idle,
 * and the base URL B, come statically from VideoDetailsTest. setUp clears DownFileDao.mDownFileDao
 * so each test gets a fresh DAO instead of one holding an earlier test's collections.
 */
package cn.oblenex.app;

import static cn.oblenex.app.VideoDetailsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import cn.oblenex.app.db.DownFileDao;
import cn.oblenex.app.entity.Collection;
import cn.oblenex.app.ui.TheNewsInfoActivity;
import cn.oblenex.app.ui.VideoDetailsActivity;
import cn.oblenex.app.util.refresh.PullToRefreshListView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppRunner.class)
public class NewsInfoTest {
	static final String NEWS = B + "newsinfo&id=14";
	static final String TITLE = "《家有儿女》演员十年后重聚";

	@Before
	public void setUp() throws Exception {
		Host.startServer();
		DownFileDao.mDownFileDao = null;
	}

	// Job: the news screen shows the news title and its text, also when a rotation recreates it.
	@Test
	public void showsNewsInfo() throws Exception {
		TheNewsInfoActivity a = open(TheNewsInfoActivity.class, "url", NEWS);
		assertEquals("微新闻信息", text(a, R.id.details_textview_title));
		assertEquals(TITLE, text(a, R.id.title_textview));
		assertEquals("当年的孩子们都长大了。", text(a, R.id.info_textview).trim());
		// Rebuilds the screen through a rotation; the text must still be shown and the related
		// list must still count 6.
		a = rotated(TheNewsInfoActivity.class, NEWS);
		assertEquals("当年的孩子们都长大了。", text(a, R.id.info_textview).trim());
		assertEquals(6, related(a));
	}

	// Job: the related page lists videos, loads (and keeps for offline use) the next page on a pull and opens a tapped video.
	@Test
	public void relatedListPagesAndOpensVideo() throws Exception {
		TheNewsInfoActivity a = open(TheNewsInfoActivity.class, "url", NEWS);
		a.findViewById(R.id.radio_related).performClick();
		idle(100);
		PullToRefreshListView p = (PullToRefreshListView) a.findViewById(R.id.list);
		ListView l = p.getRefreshableView();
		assertEquals(6, l.getCount());
		// Counts cache files before paging, so the check below can demand exactly one new cached
		// file for page two.
		int cached = a.getCacheDir().list().length;
		pullUp(p);
		// Page two adds another 6 rows: 6 + 6 = 12.
		assertTrue(Host.idleUntil(() -> l.getCount() == 12));
		assertEquals(cached + 1, a.getCacheDir().list().length);
		l.performItemClick(null, 1, 1);
		// Row position 1 opens video id 5, and opening a video also finishes the news screen.
		assertEquals(B + "detail&id=5", started(a, VideoDetailsActivity.class).getStringExtra("url"));
		assertTrue(a.isFinishing());
	}

	// Job: ticking collect stores the news (mark 2), a reopened page shows it ticked, unticking removes it.
	@Test
	public void collectAndUncollect() throws Exception {
		open(TheNewsInfoActivity.class, "url", NEWS).findViewById(R.id.collection_ck).performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		Collection c = dao().getCollection().get(0);
		assertEquals(TITLE, c.getTitle());
		// The stored details URL is NEWS with the page=2 suffix appended, not NEWS itself.
		assertEquals(NEWS + "&page=2", c.getDetails_url());
		assertEquals("2", c.getMark());
		CheckBox ck = (CheckBox) open(TheNewsInfoActivity.class, "url", NEWS).findViewById(R.id.collection_ck);
		assertTrue(ck.isChecked());
		ck.performClick();
		assertEquals("收藏取消", ShadowToast.getTextOfLatestToast());
		assertTrue(dao().getCollection().isEmpty());
	}

	// Job: share hands the news title and text to the share chooser; with the load failed, share and collect do nothing.
	@Test
	public void shareOpensChooser() throws Exception {
		TheNewsInfoActivity a = open(TheNewsInfoActivity.class, "url", NEWS);
		a.findViewById(R.id.share_btn).performClick();
		Intent s = shared(a);
		assertEquals(TITLE, s.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(s.getStringExtra(Intent.EXTRA_TEXT).contains("当年的孩子们都长大了。"));
		// Item 99 is one whose load fails; share and collect must then start nothing and leave the
		// box unticked.
		a = open(TheNewsInfoActivity.class, "url", B + "newsinfo&id=99");
		a.findViewById(R.id.share_btn).performClick();
		a.findViewById(R.id.collection_ck).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
		assertFalse(((CheckBox) a.findViewById(R.id.collection_ck)).isChecked());
	}
}
