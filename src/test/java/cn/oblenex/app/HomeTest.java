/*
 * Robolectric tests for the home screen on a 1600dp-tall display, covering the section rows, the
 * image carousel, grid taps and the double back-press exit. Before each test, launch starts the
 * server stub and MainActivity. It then waits for the home list to have five children: the
 * carousel header and four sections.
 */
package cn.oblenex.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import cn.oblenex.app.module.Video;
import cn.oblenex.app.ui.*;
import java.security.Permission;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppRunner.class)
@Config(qualifiers = "h1600dp")
public class HomeTest {
	/**
	 * Prefix of every url extra the screens are started with.
	 */
	private static final String API = "http://m.videoapi.example/shipinjson.php?ac=";
	private ActivityController<MainActivity> c;
	private MainActivity main;
	private ListView home;

	@Before
	public void launch() throws Exception {
		Host.startServer();
		c = Robolectric.buildActivity(MainActivity.class).setup();
		main = c.get();
		home = main.findViewById(R.id.home_page_listview);
		assertTrue(Host.idleUntil(() -> home.getChildCount() == 5));
	}

	// Launch: the carousel header, then the other four sections with their titles and grids; destroyed, the carousel stops.
	@Test
	public void homeShowsSectionsWithTheirVideoGrids() throws Exception {
		String[] titles = {"微视频", "微新闻", "微原创", "热播推荐"};
		for (int i = 0; i < 4; i++) {
			View row = home.getChildAt(i + 1);
			assertEquals(titles[i], ((TextView) row.findViewById(R.id.title_item)).getText().toString());
			assertEquals(4, ((GridView) row.findViewById(R.id.home_page_gv)).getChildCount());
		}
		assertEquals("NBA总决赛精彩回放", ((TextView) home.getChildAt(1).findViewById(R.id.gv_title)).getText().toString());
		// Once the activity is destroyed, the carousel must hold its position for 5.5 s.
		c.pause().stop().destroy();
		assertTrue(stays(main.findViewById(R.id.image_wall_gallery), 5500));
	}

	// The carousel: a dot per first-section video, advances by itself (one step a period, also after home is picked
	// again) moving the dot, pauses when touched, a tap opens that video.
	@Test
	public void carouselAdvancesAndOpensTappedVideo() throws Exception {
		main.<ListView>findViewById(R.id.section_list_view).performItemClick(null, 0, 0);
		assertTrue(Host.idleUntil(() -> main.findViewById(R.id.view_loading).getVisibility() == View.GONE));
		GuideGallery gallery = main.findViewById(R.id.image_wall_gallery);
		LinearLayout dots = main.findViewById(R.id.gallery_point_linear);
		assertEquals(6, dots.getChildCount());
		int shown = gallery.getSelectedItemPosition();
		// The first step comes by itself; stays then checks that no second step follows within 3
		// s.
		assertTrue(Host.idleUntil(() -> gallery.getSelectedItemPosition() == shown + 1));
		assertTrue(stays(gallery, 3000));
		for (int i = 0; i < 6; i++) {
			int dot = shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId();
			// Only dot (shown+1)%6 uses the current-dot drawable, e.g. shown 5 wraps to dot 0.
			assertEquals(i == (shown + 1) % 6, dot == R.drawable.feature_point_cur);
		}
		gallery.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertFalse("a touch pauses the carousel", main.timeFlag);
		gallery.performItemClick(null, 8, 8); // 6 videos in 5 sections: position 8 is video 2, not 3
		assertStarted(VideoDetailsActivity.class, API + "detail&id=16");
		// Selecting position 8 must give the same video's detail url as the tap at 8 above.
		gallery.setSelection(8); // past the last video, as the carousel moves on
		assertEquals(API + "detail&id=16", ((Video) gallery.getSelectedItem()).getDetail_url());
	}

	// Home grid taps: a video (channel 17) opens its details, a news item its news page.
	@Test
	public void gridTapsOpenVideoDetailsOrNewsInfo() {
		// The last section's grid: item 0 is a video and item 2 a news entry, each opening its own
		// screen.
		GridView grid = home.getChildAt(4).findViewById(R.id.home_page_gv);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertStarted(VideoDetailsActivity.class, API + "detail&id=16");
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		assertStarted(TheNewsInfoActivity.class, API + "newsinfo&id=2");
	}

	// Back: a press only warns (again after 3 s), a second within 3 s exits the process.
	@Test
	public void backTwiceWithinThreeSecondsExits() throws Exception {
		SecurityManager previous = System.getSecurityManager();
		// Allows every permission but turns System.exit into an exception, so the test sees the
		// exit status while the JVM keeps running.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission p) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			back();
			assertEquals(main.getString(R.string.press_again_exit), ShadowToast.getTextOfLatestToast());
			// Past 3 s, the next press counts as a first press again and only shows a second
			// toast.
			Thread.sleep(3100);
			back();
			assertEquals(2, ShadowToast.shownToastCount());
			assertFalse(main.isFinishing());
			// This press is within 3 s of the last one, so it reaches System.exit(0).
			assertEquals("exit 0", assertThrows(SecurityException.class, this::back).getMessage());
		} finally {
			System.setSecurityManager(previous);
		}
	}

	/** Runs the main looper for ms; true if the carousel kept its position meanwhile. */
	private boolean stays(GuideGallery gallery, long ms) throws Exception {
		int shown = gallery.getSelectedItemPosition();
		long end = System.currentTimeMillis() + ms;
		// Stops as soon as the position changes, so a moving carousel gives false without the full
		// wait.
		Host.idleUntil(() -> gallery.getSelectedItemPosition() != shown || System.currentTimeMillis() > end);
		return gallery.getSelectedItemPosition() == shown;
	}

	private void back() {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	private void assertStarted(Class<?> screen, String url) {
		// Takes the next recorded started intent and checks both its screen class and the url
		// extra.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		assertEquals(url, next.getStringExtra("url"));
	}
}
