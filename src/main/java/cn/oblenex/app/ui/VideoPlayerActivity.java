package cn.oblenex.app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import cn.oblenex.app.R;

import com.baidu.mobstat.StatService;

/**
 * 播放器: extras "path" (网络地址或本地文件路径) 和 "title".
 */
public class VideoPlayerActivity extends Activity implements View.OnClickListener {
	VideoView mVideoView;
	ImageView details_imageview_gohome;
	TextView details_textview_title;

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.videoplayer_activity);
		details_imageview_gohome = (ImageView) findViewById(R.id.details_imageview_gohome);
		details_imageview_gohome.setOnClickListener(this);
		details_textview_title = (TextView) findViewById(R.id.details_textview_title);
		details_textview_title.setText(getIntent().getStringExtra("title"));
		mVideoView = (VideoView) findViewById(R.id.video_view);
		mVideoView.setMediaController(new MediaController(this));
		// setVideoPath 把路径当 Uri 解析, 网络地址和本地文件都能播
		mVideoView.setVideoPath(getIntent().getStringExtra("path"));
		mVideoView.requestFocus();
		mVideoView.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.details_imageview_gohome:
			finish();
			break;
		}
	}
}
