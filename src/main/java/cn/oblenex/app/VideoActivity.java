/*
 * Base activity that, on creation, looks up the download DAO singleton, the running
 * VideoApplication and its own context, so subclasses can use these fields once they have called
 * super.onCreate.
 */
package cn.oblenex.app;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import cn.oblenex.app.db.DownFileDao;
import cn.oblenex.app.download.FileDownloader;

public class VideoActivity extends FragmentActivity {

	protected VideoApplication allapplication;
	protected DownFileDao mDownFileDao = null;
	FileDownloader mFileDownload;
	protected Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDownFileDao = DownFileDao.getInstance(this);
		// This cast fails unless the manifest names VideoApplication as the application class.
		allapplication = (VideoApplication) getApplication();
		context=this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
