package cn.oblenex.app.ui;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.oblenex.app.R;

import com.baidu.mobstat.StatService;

/**
 * 关于我们: 应用名和版本号.
 */
public class AboutActivity extends Activity implements View.OnClickListener {
	ImageView details_imageview_gohome;
	TextView details_textview_title;
	TextView app_name_textview;
	TextView version_textview;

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
		setContentView(R.layout.about_activity);
		details_imageview_gohome = (ImageView) findViewById(R.id.details_imageview_gohome);
		details_imageview_gohome.setOnClickListener(this);
		details_textview_title = (TextView) findViewById(R.id.details_textview_title);
		details_textview_title.setText("关于我们");
		app_name_textview = (TextView) findViewById(R.id.app_name_textview);
		app_name_textview.setText(getString(R.string.app_name));
		version_textview = (TextView) findViewById(R.id.version_textview);
		try {
			version_textview.setText("版本 " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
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
