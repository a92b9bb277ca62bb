/*
 * Wraps one FileDownloader so that a download runs off the caller's thread. The constructor only
 * builds the downloader, and start() makes run call its blocking download.
 */
package cn.oblenex.app.download;

import cn.oblenex.app.db.DownFileDao;
import cn.oblenex.app.module.DownFile;

import java.io.File;

/**
 * 下载线程: 用 FileDownloader 把 downFile 下载到 saveFile.
 */
public class DownloadThread extends Thread {

	private FileDownloader mFileDownloader;

	public DownloadThread(DownFile downFile, File saveFile, DownFileDao downFileDao) {
		mFileDownloader = new FileDownloader(downFile, saveFile, downFileDao);
	}

	@Override
	public void run() {
		mFileDownloader.download();
	}
}
