package cn.oblenex.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

/** The host's part for tests and the start: the server stand-in on port 80, and a main looper run until a screen shows its data. */
public final class Host {
	private Host() {
	}

	/** Starts stubs/server/VideoServer in this JVM when nothing listens on 127.0.0.1:80 yet. */
	public static void startServer() throws Exception {
		try (ServerSocket probe = new ServerSocket()) {
			// Binding works only if the port is free; a failure means a server already listens
			// there, so no second one is started.
			probe.bind(new InetSocketAddress("127.0.0.1", 80));
		} catch (IOException alreadyRunning) {
			return;
		}
		// Reflection is needed because the stub is in the unnamed package, which a named package
		// cannot import.
		Class.forName("VideoServer").getMethod("start", int.class).invoke(null, 80);
	}

	/** Runs the main looper until the condition holds (background requests finish on real threads); false after 15 s. */
	public static boolean idleUntil(Callable<Boolean> condition) throws Exception {
		// Sleeps 20 ms between passes so background threads can post their results; at most about
		// 750 passes fit in 15 s.
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return true;
			}
		}
		return false;
	}
}
