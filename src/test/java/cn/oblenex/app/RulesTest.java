/*
 * Pins two lower-level rules without any screen: RequestCacheUtil falling back to the last
 * successful answer for a URL, and the keys and order DownFileDao keeps for collections, records,
 * search history and downloads. The cache test runs its own HttpServer whose handler counts hits,
 * so answers 1 and 2 succeed and later ones fail. The DAO test builds its own DownFileDao and goes
 * through every table in one sequence, so each assertion depends on the saves and deletes before
 * it.
 */
package cn.oblenex.app;

import static cn.oblenex.app.PersonalTest.item;
import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Bitmap;
import cn.oblenex.app.db.DownFileDao;
import cn.oblenex.app.entity.Collection;
import cn.oblenex.app.module.DownFile;
import cn.oblenex.app.util.RequestCacheUtil;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppRunner.class)
public class RulesTest {
	Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		Host.startServer();
	}

	// request cache: the last good answer of the same URL stands in when the request fails; nothing cached → IOException
	@Test
	public void requestCacheAnswersWhenRequestFails() throws Exception {
		AtomicInteger hits = new AtomicInteger();
		// Port 0 lets the system choose a free port, read back below to build the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			int n = hits.incrementAndGet();
			byte[] body = ("答" + n).getBytes("UTF-8");
			// Hits 1 and 2 answer 200; every later hit answers 500, still with a body.
			ex.sendResponseHeaders(n <= 2 ? 200 : 500, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/a";
		assertEquals("答1", RequestCacheUtil.getRequestContent(app, url));
		assertEquals("答2", RequestCacheUtil.getRequestContent(app, url));
		assertEquals("答2", RequestCacheUtil.getRequestContent(app, url)); // HTTP 500
		server.stop(0);
		// With the server stopped the connection fails, and cached answer 2 is still returned.
		assertEquals("答2", RequestCacheUtil.getRequestContent(app, url)); // refused
		// Two cases that must throw: a URL never fetched (the ?b query makes it a different key),
		// and the cached URL with a null context.
		for (String[] c : new String[][] { { url + "?b", "ctx" }, { url, null } }) {
			try {
				RequestCacheUtil.getRequestContent(c[1] == null ? null : app, c[0]);
				fail("no cache, no server: " + c[0]);
			} catch (IOException expected) {
			}
		}
	}

	// DB rules the screens rest on: collections and records by title, search history newest first, downloads by URL
	@Test
	public void daoKeysAndOrder() {
		DownFileDao dao = new DownFileDao(app);
		dao.saveCollection(item("A", "a", "1"));
		dao.saveCollection(item("A", "a", "1"));
		dao.saveCollection(item("B", "b", "2"));
		// Saving A twice keeps both rows; checkExist counts rows with that title.
		assertEquals(2, dao.checkExist("A"));
		assertEquals(0, dao.checkExist("C"));
		dao.deleteCollection("A");
		assertEquals("[B]", titles(dao.getCollection()));
		for (String t : new String[] { "X", "Y", "X" })
			dao.saveRecord(item(t, "v" + t, null));
		dao.deleteRecord(""); // what the screens pass for unchecked rows
		// Records keep duplicates, and deleteRecord by title then removes every X at once.
		assertEquals("[X, Y, X]", titles(dao.getRecord()));
		assertEquals("vY", dao.getRecord().get(1).getDetails_url());
		dao.deleteRecord("X");
		assertEquals("[Y]", titles(dao.getRecord()));
		dao.saveRecordWithoutImage(item("Z", "vZ", null)); // a record without an image hides none before it
		// Z, saved last, reads first.
		assertEquals("[Z, Y]", titles(dao.getRecord()));
		for (String k : new String[] { "a", "b", "a" })
			dao.saveHistory(k);
		// Repeated keys are kept as separate history entries.
		assertEquals("[a, b, a]", dao.getHistory().stream().map(m -> m.get("key")).collect(Collectors.toList()).toString());
		dao.deleteHistory();
		assertTrue(dao.getHistory().isEmpty());
		DownFile f = new DownFile();
		f.setUrl("http://m.videoapi.example/video/1.mp4");
		f.setImg(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		f.setState(DownFile.STATE_DOWNLOADING);
		dao.save(f);
		// checkDown counts rows matching the file: 1 after the save, 0 after the delete.
		assertEquals(1, dao.checkDown(f));
		f.setState(DownFile.STATE_PAUSE);
		f.setDownLength(4096);
		// update rewrites the state and length of the row found by URL, read back through
		// getDownFile.
		dao.update(f);
		assertEquals(4096, dao.getDownFile(f.getUrl()).getDownLength());
		assertEquals(DownFile.STATE_PAUSE, dao.getDownFile(f.getUrl()).getState());
		dao.delete(f.getUrl());
		assertEquals(0, dao.checkDown(f));
	}

	static String titles(List<Collection> list) {
		return list.stream().map(Collection::getTitle).collect(Collectors.toList()).toString();
	}
}
