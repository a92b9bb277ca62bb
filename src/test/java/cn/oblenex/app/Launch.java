/*
 * Runs the app's startup under Robolectric against the server stub, as a check done by hand. It
 * builds MainActivity and waits until the home list has rows beyond its header. It then prints
 * every visible non-empty text and renders the decor view into a PNG. NATIVE graphics mode lets
 * decor.draw paint real pixels into the bitmap.
 */
package cn.oblenex.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import cn.oblenex.app.ui.MainActivity;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: does the host's part as Android would (VideoApplication from the manifest, then the launcher MainActivity),
 * against the server stand-in, then prints the texts on screen and saves target/launch.png.
 * Run with {@code mvn -q test -Dtest=Launch}.
 */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h1600dp")
public class Launch {
	@Test
	public void start() throws Exception {
		Host.startServer();
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView home = (ListView) activity.findViewById(R.id.home_page_listview);
		// The result is ignored, so a slow server still gives output, only of the unfilled screen.
		Host.idleUntil(() -> home.getCount() > home.getHeaderViewsCount());
		View decor = activity.getWindow().getDecorView();
		print(decor);
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// A relative path, resolved against the JVM's working directory.
		try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/launch.png");
	}

	private static void print(View view) {
		// isShown is false when this view or any ancestor is not visible, so hidden subtrees are
		// skipped whole.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
