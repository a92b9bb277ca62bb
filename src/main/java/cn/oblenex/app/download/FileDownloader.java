/*
 * Downloads one DownFile into a local file on the calling thread, resuming from its stored byte
 * count and writing progress and state through DownFileDao. A static map keyed by URL lets only
 * one download per URL run, and lets pause reach that download from another thread. record marks
 * the row as downloading before fetch streams the bytes.
 */
package cn.oblenex.app.download;

import cn.oblenex.app.db.DownFileDao;
import cn.oblenex.app.module.DownFile;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 把 DownFile 的地址下载到文件里, 从 downLength 处续传 (Range: bytes=N-), 进度记到 DownFileDao.
 * 正在跑的下载按 URL 登记在 running 里, 离线观看页用 pause(url) 让它停下.
 */
public class FileDownloader {

	/**
	 * Guarded by synchronizing on the map itself; an entry exists only while download runs for
	 * that URL.
	 */
	private static final Map<String, FileDownloader> running = new HashMap<String, FileDownloader>();

	private DownFile mDownFile;
	private File mSaveFile;
	private DownFileDao mDownFileDao;
	/**
	 * Volatile, so a flag set by pause on another thread is seen by the downloading thread.
	 */
	private volatile boolean mPause = false;

	public FileDownloader(DownFile downFile, File saveFile, DownFileDao downFileDao) {
		mDownFile = downFile;
		mSaveFile = saveFile;
		mDownFileDao = downFileDao;
	}

	/** 这个地址是否正在下载 */
	public static boolean isRunning(String url) {
		synchronized (running) {
			return running.containsKey(url);
		}
	}

	/** 暂停: 下载线程读完当前这一块后记下暂停状态和长度, 然后结束 */
	public static void pause(String url) {
		synchronized (running) {
			FileDownloader downloader = running.get(url);
			if (downloader != null) {
				downloader.mPause = true;
			}
		}
	}

	/** 在调用线程里下载; 同一地址已经在下载时什么也不做 */
	public void download() {
		String url = mDownFile.getUrl();
		synchronized (running) {
			if (running.containsKey(url)) {
				return;
			}
			// The check and the put happen under one lock, so two threads starting the same URL
			// cannot both get past it.
			running.put(url, this);
		}
		try {
			record();
			fetch();
		} finally {
			synchronized (running) {
				running.remove(url);
			}
		}
	}

	/** 新下载的记录已被页面删掉 (文件是新建的), 这里重新保存; 已有记录则补上路径, 状态改回下载中 */
	private void record() {
		mDownFile.setDownPath(mSaveFile.getPath());
		mDownFile.setState(DownFile.STATE_DOWNLOADING);
		if (mDownFileDao.checkDown(mDownFile) == 0) {
			mDownFileDao.save(mDownFile);
		} else {
			mDownFileDao.updateDownPath(mDownFile);
			mDownFileDao.update(mDownFile);
		}
	}

	private void fetch() {
		int downLength = mDownFile.getDownLength();
		HttpURLConnection conn = null;
		InputStream in = null;
		RandomAccessFile out = null;
		try {
			conn = (HttpURLConnection) new URL(mDownFile.getUrl()).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// With 0 bytes stored, no Range is sent and a 200 reply is expected. With 1000 stored,
			// the request asks for bytes=1000- and a 206 reply is written from offset 1000.
			if (downLength > 0) {
				conn.setRequestProperty("Range", "bytes=" + downLength + "-");
			}
			int code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {
				downLength = 0; // 服务器给的是整个文件, 从头写
			} else if (code != HttpURLConnection.HTTP_PARTIAL) {
				throw new IOException("HTTP " + code);
			}
			in = conn.getInputStream();
			out = new RandomAccessFile(mSaveFile, "rw");
			out.seek(downLength);
			byte[] buffer = new byte[8192];
			long lastSave = System.currentTimeMillis();
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				downLength += len;
				mDownFile.setDownLength(downLength);
				// Checked after the chunk is written, so the stored length always counts bytes
				// already in the file.
				if (mPause) {
					mDownFile.setState(DownFile.STATE_PAUSE);
					mDownFileDao.update(mDownFile); // 暂停: 状态和已下载长度
					return;
				}
				// Progress reaches the database at most about twice per second, not once per
				// chunk.
				if (System.currentTimeMillis() - lastSave > 500) {
					mDownFileDao.update(mDownFile); // 进度
					lastSave = System.currentTimeMillis();
				}
			}
			// Cuts off any bytes left past the end by an earlier, longer copy of the file.
			out.setLength(downLength);
			mDownFileDao.update(mDownFile);
			mDownFile.setState(DownFile.STATE_FINISH);
			mDownFileDao.updateState(mDownFile);
		} catch (IOException e) {
			e.printStackTrace();
			// 出错按暂停记下, 在离线观看里点一下可以续传
			mDownFile.setState(DownFile.STATE_PAUSE);
			mDownFileDao.update(mDownFile);
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
