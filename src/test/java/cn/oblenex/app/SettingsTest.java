/*
 * Tests the settings area: the slider and its persistence across recreation, the update check
 * against the local server for a newer and an equal version, the feedback and about rows, and
 * feedback submission. Screens are built with PersonalTest's build, started and text helpers. The
 * feedback test first posts to the activity's own endpoint, then swaps FeedbackActivity's private
 * destUrl by reflection for a local server that answers 400 and records the body, so the failure
 * path and the posted fields can be checked.
 */
package cn.oblenex.app;

import static cn.oblenex.app.PersonalTest.build;
import static cn.oblenex.app.PersonalTest.started;
import static cn.oblenex.app.PersonalTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import cn.oblenex.app.ui.*;
import cn.oblenex.app.view.SlipButton;
import com.sun.net.httpserver.HttpServer;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppRunner.class)
public class SettingsTest {
	@Before
	public void setUp() throws Exception {
		Host.startServer();
	}

	// settings: a tap flips the slider and the state survives recreating the screen
	@Test
	public void sliderFlipsOnTapAndIsRemembered() {
		ActivityController<SetActivity> c = Robolectric.buildActivity(SetActivity.class).setup();
		SlipButton s = c.get().findViewById(R.id.mSliderBtn);
		assertFalse(s.isChecked());
		// A DOWN and an UP at the same point 50 ms apart count as a tap, which flips the slider.
		long t = SystemClock.uptimeMillis();
		s.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		s.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		assertTrue(s.isChecked());
		// Recreate builds a new activity, and its slider must read the state back as checked.
		c.recreate();
		assertTrue(((SlipButton) c.get().findViewById(R.id.mSliderBtn)).isChecked());
	}

	// update check: the server's newer version is offered in a dialog whose button opens the download
	@Test
	public void updateCheckOffersNewerVersion() throws Exception {
		SetActivity a = build(SetActivity.class, null);
		a.findViewById(R.id.check_update_layout).performClick();
		// The dialog appears only after the server's answer arrives; its title carries the newer
		// version 1.1.
		assertTrue(Host.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本 1.1", shadowOf(d).getTitle().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idles the main looper so the intent started by the button gets recorded.
		shadowOf(Looper.getMainLooper()).idle();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("http://m.videoapp.example/download/app-1.1.apk", i.getDataString());
	}

	// update check: when the installed version equals the server's, the manual check says so and offers nothing
	@Test
	public void updateCheckSameVersionSaysUpToDate() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).setLongVersionCode(2);
		SetActivity a = build(SetActivity.class, null);
		a.findViewById(R.id.check_update_layout).performClick();
		assertTrue(Host.idleUntil(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast())));
		// Only the toast appears, no dialog at all.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	// settings rows open feedback and about; about shows the app's name and version
	@Test
	public void rowsOpenFeedbackAndAbout() {
		SetActivity a = build(SetActivity.class, null);
		a.findViewById(R.id.feedback_layout).performClick();
		started(a, FeedbackActivity.class);
		a.findViewById(R.id.about_layout).performClick();
		AboutActivity about = build(AboutActivity.class, started(a, AboutActivity.class));
		assertEquals(about.getString(R.string.app_name), text(about.getWindow().getDecorView(), R.id.app_name_textview));
		assertEquals("版本 1.0", text(about.getWindow().getDecorView(), R.id.version_textview));
	}

	// feedback: missing contact or content only warns; filled in, the POST is accepted by the server;
	// the contact is posted too, and a refused POST closes the dialog and says so
	@Test
	public void feedbackNeedsContentAndIsSent() throws Exception {
		FeedbackActivity a = build(FeedbackActivity.class, null);
		EditText content = a.findViewById(R.id.content_text), contact = a.findViewById(R.id.contact_text);
		// Contact is checked before content: with both empty, the contact warning comes first.
		a.findViewById(R.id.commit_btn).performClick();
		assertEquals("请输入您的联系方式!", ShadowToast.getTextOfLatestToast());
		contact.setText("qq 10001");
		a.findViewById(R.id.commit_btn).performClick();
		assertEquals("请输入您的反馈内容!", ShadowToast.getTextOfLatestToast());
		// Failed validation shows no progress dialog.
		assertNull(ShadowDialog.getLatestDialog());
		content.setText("播放很流畅");
		a.findViewById(R.id.commit_btn).performClick();
		// A progress dialog shows while the POST runs and must close once it succeeds.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(Host.idleUntil(() -> "提交成功!".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Success clears the content box, so both fields are filled again before the second
		// submission.
		assertEquals("", content.getText().toString());
		HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		String[] posted = {null};
		// Captures the request body, then answers 400 with no body (length -1).
		refusing.createContext("/", x -> {
			posted[0] = new String(x.getRequestBody().readAllBytes(), "UTF-8");
			x.sendResponseHeaders(400, -1);
			x.close();
		});
		refusing.start();
		// destUrl is private, so reflection points this activity at the refusing server.
		Field url = FeedbackActivity.class.getDeclaredField("destUrl");
		url.setAccessible(true);
		url.set(a, "http://127.0.0.1:" + refusing.getAddress().getPort() + "/");
		contact.setText("qq 10001");
		content.setText("播放很流畅");
		a.findViewById(R.id.commit_btn).performClick();
		assertTrue(Host.idleUntil(() -> "提交失败!".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The form-encoded body turns the space in the contact into '+'.
		assertTrue(posted[0].contains("contact=qq+10001"));
		refusing.stop(0);
	}
}
