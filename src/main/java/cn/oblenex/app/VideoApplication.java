/*
 * Application subclass that stores itself in two static fields for global access, holds a
 * download-file list that screens can share, and sets up the global ImageLoader once at process
 * start. The static getters return null until onCreate has run.
 */
package cn.oblenex.app;

import android.app.Application;
import android.content.Context;
import android.widget.Toast;

import cn.oblenex.app.module.DownFile;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

public class VideoApplication extends Application {
	
	private static VideoApplication instance;
	private static  VideoApplication mApplication;
	
	List<DownFile> mDownFileList=new ArrayList<DownFile>();
	
	public List<DownFile> getmDownFileList() {
		return mDownFileList;
	}

	public void setmDownFileList(List<DownFile> mDownFileList) {
		this.mDownFileList = mDownFileList;
	}

	/**
	 * Before onCreate has called init, this builds a separate VideoApplication object. Afterwards
	 * it returns the running application.
	 */
	public static VideoApplication getSelf() {
		if (instance == null) {
			instance = new VideoApplication();
		}
		return instance;
	}
	
	public void init() {
		instance = this;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mApplication = this;
		init();
		// ImageLoader's singleton must be initialised before any image is displayed, so this runs
		// when the process starts.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
	
	public static VideoApplication getApplication(){
	        return mApplication;
	}
	public static Context getContext() {
		return mApplication;
	}
	
	/**
	 * 提示
	 * @param msg
	 * @param context
	 */
	public void showMsg(String msg,Context context){
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
