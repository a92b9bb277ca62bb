/*
 * Drives the main screen's sliding menu under Robolectric: each test builds MainActivity after
 * starting the local server, then clicks the logo and menu rows or dispatches touch events at the
 * SlidingMenu. It checks which content view, logo and row highlight result. The fields main, menu
 * and sm are filled again by launch before every test, so tests share no view state. Asynchronous
 * loads are awaited through Host.idleUntil, and swipe builds a synthetic gesture for the
 * full-screen touch mode.
 */
package cn.oblenex.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import cn.oblenex.app.slidingmenu.SlidingMenu;
import cn.oblenex.app.ui.*;
import cn.oblenex.app.util.refresh.PullToRefreshGridView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppRunner.class)
public class MenuTest {
	private MainActivity main;
	private ListView menu;
	private SlidingMenu sm;

	@Before
	public void launch() throws Exception {
		// Started before the activity is built, so any request made while it is set up finds the
		// server running.
		Host.startServer();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		menu = main.findViewById(R.id.section_list_view);
		sm = main.getSlidingMenu();
	}

	// The logo opens the menu; rows 0-4 close it, mark the row and switch the content to their screen.
	@Test
	public void logoOpensMenuAndRowsZeroToFourSwitchTheContent() throws Exception {
		main.findViewById(R.id.Linear_above_toHome).performClick();
		assertTrue(sm.isMenuShowing());
		// Indexed by menu row; entry 0 is null because row 0 shows the image logo instead of a
		// text logo, as asserted below.
		String[] logos = {null, "微视频", "微新闻", "热播剧", "微原创"};
		// Expected pager tab titles per row; rows 0 and 1 use the home list and the grid rather
		// than the pager, so their null entries are never read, and only the count and first title
		// are compared.
		String[][] tabs = {null, null, {"国内", "国际", "科技"}, {"热播剧", "综艺"}, {"微电影", "纪录片"}};
		ListView home = main.findViewById(R.id.home_page_listview);
		GridView grid = ((PullToRefreshGridView) main.findViewById(R.id.main_gridview)).getRefreshableView();
		ViewPager pager = main.findViewById(R.id.above_pager);
		// Row 0 comes last, so each row, including home, is checked switching away from another
		// screen rather than from the start state.
		for (int row : new int[] {1, 2, 3, 4, 0}) {
			// Reopened on every pass because each row click must close the menu, as checked below.
			main.showMenu();
			// getChildAt(row) works because all five rows are laid out; the row view, its position
			// and id are passed as a real click would.
			menu.performItemClick(menu.getChildAt(row), row, row);
			if (row == 0) {
				// The home list must reach 5 entries and be visible once its load finishes.
				assertTrue(Host.idleUntil(() -> home.getCount() == 5 && home.isShown()));
			} else if (row == 1) {
				assertTrue(Host.idleUntil(() -> grid.getCount() > 0 && grid.isShown()));
				assertFalse(home.isShown());
			} else {
				// For rows 2-4, e.g. row 3 needs a visible pager with 2 pages whose first title
				// equals tabs[3][0].
				assertTrue(Host.idleUntil(() -> pager.isShown() && pager.getAdapter().getCount() == tabs[row].length
						&& tabs[row][0].equals(pager.getAdapter().getPageTitle(0))));
			}
			assertFalse(sm.isMenuShowing());
			TextView logo = main.findViewById(R.id.text_logo);
			// Exactly one logo is visible: the image on row 0, the text on rows 1-4.
			assertEquals(row == 0, main.findViewById(R.id.img_logo).isShown());
			assertEquals(row != 0, logo.isShown());
			if (row != 0) {
				assertEquals(logos[row], logo.getText().toString());
			}
			// Only the clicked row's text is white, so the previous row's highlight must have been
			// cleared.
			for (int i = 0; i < 5; i++) {
				TextView text = menu.getChildAt(i).findViewById(R.id.example_text_view);
				assertEquals(i == row, text.getCurrentTextColor() == main.getResources().getColor(R.color.white));
			}
		}
	}

	// Rows 5-9 open their screens; section headers show on the first row of each section.
	@Test
	public void rowsFiveToNineOpenScreensUnderSectionHeaders() {
		// Ordered to match rows 5-9, so screens[row - 5] is the expected target.
		Class<?>[] screens = {RecordActivity.class, CollectionActivity.class, DownloadVideoActivity.class,
				RecommendedAppActivity.class, SetActivity.class};
		for (int row = 5; row < 10; row++) {
			// A null view is enough here, since these rows are judged only by the intent they
			// start.
			menu.performItemClick(null, row, row);
			assertEquals(screens[row - 5].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		// Headers sit at rows 0, 5 and 8, splitting the list into three sections; null means the
		// header must not be VISIBLE.
		String[] headers = {"视频分类", null, null, null, null, "个人中心", null, null, "系统", null};
		for (int row = 0; row < 10; row++) {
			// A fresh view from the adapter, so its visibility comes from getView itself and not
			// from a recycled row.
			TextView header = menu.getAdapter().getView(row, null, menu).findViewById(R.id.section_header);
			assertEquals(headers[row] != null, header.getVisibility() == View.VISIBLE);
			if (headers[row] != null) {
				assertEquals(headers[row], header.getText().toString());
			}
		}
	}

	// TOUCHMODE_FULLSCREEN: a swipe right from mid-screen opens the menu, a swipe left closes it.
	@Test
	public void swipeOpensAndClosesMenu() {
		swipe(100, 260);
		assertTrue(sm.isMenuShowing());
		// Child 1 is the sliding content layer; once open, its left edge has moved right past 200
		// px.
		assertTrue(sm.getChildAt(1).getLeft() > 200);
		swipe(260, 100);
		assertFalse(sm.isMenuShowing());
		// After the close the content is back at x = 0.
		assertEquals(0, sm.getChildAt(1).getLeft());
	}

	/**
	 * Sends DOWN at from, MOVE at the midpoint, MOVE at to and UP at to, 20 ms apart at y = 300;
	 * e.g. swipe(100, 260) gives x = 100, 180, 260, 260.
	 */
	private void swipe(float from, float to) {
		long t = SystemClock.uptimeMillis();
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int i = 0; i < 4; i++) {
			float x = i == 0 ? from : i == 1 ? (from + to) / 2 : to;
			sm.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, actions[i], x, 300, 0));
		}
	}
}
