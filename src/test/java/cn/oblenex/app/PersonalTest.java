/*
 * Covers the personal screens (watch history, collections, offline downloads, recommended apps and
 * the player) by seeding DownFileDao directly and then driving each activity's list. setUp resets
 * the DAO singleton and takes a new instance, so every test starts from an empty database. The
 * static helpers item, build, row, text and started are shared with other test classes: they make
 * a seeded Collection, set up an activity, render a row and check the next started intent.
 */
package cn.oblenex.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;
import cn.oblenex.app.db.DownFileDao;
import cn.oblenex.app.download.DownloadThread;
import cn.oblenex.app.download.FileDownloader;
import cn.oblenex.app.entity.Collection;
import cn.oblenex.app.module.DownFile;
import cn.oblenex.app.ui.*;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppRunner.class)
public class PersonalTest {
	/**
	 * V is the video host root and B the JSON API prefix built on it; expected intent extras are
	 * compared against strings made from these.
	 */
	static final String V = "http://m.videoapi.example/", B = V + "shipinjson.php?ac=";
	DownFileDao dao;

	@Before
	public void setUp() throws Exception {
		Host.startServer();
		DownFileDao.mDownFileDao = null; // the singleton would keep a previous test's database
		dao = DownFileDao.getInstance(RuntimeEnvironment.getApplication());
	}

	/**
	 * Every seeded row gets the same time and a 4x4 bitmap; mark is "1" for a video, "2" for news
	 * and null for history records, as the tests use it.
	 */
	static Collection item(String title, String url, String mark) {
		Collection c = new Collection();
		c.setTitle(title);
		c.setDetails_url(url);
		c.setTime("2013-06-01");
		c.setMark(mark);
		c.setImg(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		return c;
	}

	static <T extends Activity> T build(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/**
	 * Asks the adapter for a new view instead of reading the ListView's children, so rows can be
	 * checked without layout.
	 */
	static View row(ListView l, int position) {
		return l.getAdapter().getView(position, null, l);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Pops the next started intent and fails unless it targets class c; each call consumes one
	 * intent, so calls must follow the clicks in order.
	 */
	static Intent started(Activity a, Class<?> c) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	// watch history: newest first, a row replays its video, edit + select all + delete empties it
	@Test
	public void historyReplaysAndDeletesAll() {
		// Saved oldest first; the list shows newest first, so row 0 holds the second save.
		dao.saveRecord(item("猫咪的一天", V + "video/2.mp4", null));
		dao.saveRecord(item("办公室爆笑瞬间", V + "video/1.mp4", null));
		RecordActivity a = build(RecordActivity.class, null);
		ListView l = a.findViewById(R.id.collection_list_view);
		assertEquals(2, l.getCount());
		assertEquals("办公室爆笑瞬间", text(row(l, 0), R.id.title_textview));
		l.performItemClick(null, 0, 0);
		Intent i = started(a, VideoPlayerActivity.class);
		assertEquals(V + "video/1.mp4", i.getStringExtra("path"));
		assertEquals("办公室爆笑瞬间", i.getStringExtra("title"));
		// Checkboxes stay hidden until collection_btn switches on edit mode.
		assertEquals(View.GONE, row(l, 0).findViewById(R.id.checkbox).getVisibility());
		a.findViewById(R.id.collection_btn).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.bottom_ll).getVisibility());
		assertEquals(View.VISIBLE, row(l, 0).findViewById(R.id.checkbox).getVisibility());
		a.findViewById(R.id.checkall_btn).performClick();
		a.findViewById(R.id.delete_btn).performClick();
		assertEquals(0, l.getCount());
		assertTrue(dao.getRecord().isEmpty());
		// With no rows left, the edit button itself is hidden.
		assertEquals(View.GONE, a.findViewById(R.id.collection_btn).getVisibility());
	}

	// collections: a row opens video details or news info by its mark; deleting one checked row, then all, leaves edit mode
	@Test
	public void collectionOpensByMarkAndDeletesChecked() {
		dao.saveCollection(item("家有儿女 第1集", B + "detail&id=13", "1"));
		dao.saveCollection(item("高考今日开考", B + "newsinfo&id=2", "2"));
		CollectionActivity a = build(CollectionActivity.class, null);
		ListView l = a.findViewById(R.id.collection_list_view);
		assertEquals(2, l.getCount());
		// Row 0 is the news item saved last and opens TheNewsInfoActivity by its mark 2; row 1 has
		// mark 1 and opens video details.
		l.performItemClick(null, 0, 0);
		assertEquals(B + "newsinfo&id=2", started(a, TheNewsInfoActivity.class).getStringExtra("url"));
		l.performItemClick(null, 1, 1);
		assertEquals(B + "detail&id=13", started(a, VideoDetailsActivity.class).getStringExtra("url"));
		CheckBox edit = a.findViewById(R.id.collection_btn);
		edit.performClick();
		((CheckBox) row(l, 0).findViewById(R.id.checkbox)).performClick();
		a.findViewById(R.id.delete_btn).performClick();
		assertEquals(1, l.getCount());
		assertEquals("家有儿女 第1集", text(row(l, 0), R.id.title_textview));
		assertEquals(1, dao.getCollection().size());
		// Deleting the checked row also leaves edit mode: the edit box unticks and the bottom bar
		// hides.
		assertFalse(edit.isChecked());
		assertEquals(View.GONE, a.findViewById(R.id.bottom_ll).getVisibility());
		edit.performClick();
		a.findViewById(R.id.checkall_btn).performClick();
		a.findViewById(R.id.delete_btn).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.bottom_ll).getVisibility());
	}

	// offline: a running download shows progress, a tap pauses it, another resumes from there, a finished one plays
	@Test
	public void downloadPausesResumesAndPlays() throws Exception {
		String url = V + "video/13.mp4";
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "13.mp4");
		DownFile f = new DownFile();
		f.setTitle("家有儿女 第1集");
		f.setUrl(url);
		f.setState(DownFile.STATE_DOWNLOADING);
		f.setImg(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		// Total length 200000; the resumed download must end with the file at exactly this size.
		f.setTotalLength(200000);
		dao.save(f);
		DownloadVideoActivity a;
		ListView l;
		synchronized (dao) { // holds the thread at its first DAO write, so the tap lands mid-download
			new DownloadThread(f, file, dao).start();
			// The thread must report itself running before the screen is built, so the row reads
			// as downloading.
			assertTrue(Host.idleUntil(() -> FileDownloader.isRunning(url)));
			a = build(DownloadVideoActivity.class, null);
			l = a.findViewById(R.id.download_list_view);
			assertEquals("下载中, 点击暂停", text(row(l, 0), R.id.state_textview));
			// Tapped while the thread is still blocked on the DAO lock, so the pause reaches a
			// download in progress.
			l.performItemClick(null, 0, 0);
		}
		// Once the lock is released, the thread must stop by itself.
		assertTrue(Host.idleUntil(() -> !FileDownloader.isRunning(url)));
		// Runs the posted UI updates so the row shows the paused state and the stored length.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		int p = (int) file.length();
		assertTrue(p > 0 && p < 200000);
		assertEquals(p, dao.getDownFile(url).getDownLength());
		assertEquals("已暂停, 点击继续", text(row(l, 0), R.id.state_textview));
		// Percent is integer division of bytes by total; e.g. p = 50000 gives 50000 * 100 / 200000
		// = 25%.
		assertEquals(p * 100 / 200000 + "%", text(row(l, 0), R.id.percent_textview));
		Files.write(file.toPath(), new byte[p]); // marks the kept part: a resume must not fetch it again
		l.performItemClick(null, 0, 0);
		// The second tap resumes; the download is done when the file reaches full length and the
		// thread has stopped.
		assertTrue(Host.idleUntil(() -> file.length() == 200000 && !FileDownloader.isRunning(url)));
		byte[] want;
		try (InputStream in = new URL(url).openStream()) {
			want = in.readAllBytes();
		}
		// Expected content is the served bytes with the first p zeroed, which matches only if the
		// resume wrote from offset p onward without fetching that part again.
		Arrays.fill(want, 0, p, (byte) 0);
		assertArrayEquals(want, Files.readAllBytes(file.toPath()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("100%", text(row(l, 0), R.id.percent_textview));
		// A finished row plays the local file path, not the URL.
		l.performItemClick(null, 0, 0);
		assertEquals(file.getPath(), started(a, VideoPlayerActivity.class).getStringExtra("path"));
	}

	// recommended apps: a row opens its page in the browser
	@Test
	public void recommendedAppOpensBrowser() {
		RecommendedAppActivity a = build(RecommendedAppActivity.class, null);
		ListView l = a.findViewById(R.id.collection_list_view);
		assertEquals(10, l.getCount());
		assertEquals("生男生女宝典", text(row(l, 1), R.id.title_textview));
		l.performItemClick(null, 1, 1);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		// The second row opens its page as an ACTION_VIEW intent carrying that row's link.
		assertEquals("http://www.mumayi.com/android-333274.html", i.getDataString());
	}

	// player: shows the title and plays "path"
	@Test
	public void playerShowsTitleAndPlaysPath() {
		VideoPlayerActivity a = build(VideoPlayerActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				VideoPlayerActivity.class).putExtra("path", V + "video/2.mp4").putExtra("title", "猫咪的一天"));
		assertEquals("猫咪的一天", text(a.getWindow().getDecorView(), R.id.details_textview_title));
		// The VideoView shadow records the path that was set on it.
		assertEquals(V + "video/2.mp4", shadowOf((VideoView) a.findViewById(R.id.video_view)).getVideoPath());
	}
}
