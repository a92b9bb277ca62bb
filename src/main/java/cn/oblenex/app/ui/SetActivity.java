/*
 * Settings screen with a slide switch, an update check, feedback and about entries, and a back
 * button. The switch state is stored as the boolean "isFlat" in the private preferences file
 * "isPrompt". It is read once in onCreate to set the switch, and written through OnChanged on
 * every change. The update check runs only when NetWorkHelper reports a network connection;
 * otherwise a toast is shown.
 */
package cn.oblenex.app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.oblenex.app.R;
import cn.oblenex.app.https.NetWorkHelper;
import cn.oblenex.app.util.UpdateManager;
import cn.oblenex.app.view.OnChangedListener;
import cn.oblenex.app.view.SlipButton;

import com.baidu.mobstat.StatService;

public class SetActivity extends Activity implements View.OnClickListener, OnChangedListener{
	SharedPreferences share;
	SharedPreferences.Editor edit;
	Boolean isFlat = false;
	LinearLayout about_layout;
	LinearLayout feedback_layout;
	LinearLayout check_update_layout;
	SlipButton mSliderBtn;
	ImageView details_imageview_gohome;
	TextView cache_tv;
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
		setContentView(R.layout.set_activity);
		
		//检查更新
		check_update_layout = (LinearLayout) findViewById(R.id.check_update_layout);
		
		//滑动按钮
		mSliderBtn = (SlipButton) findViewById(R.id.mSliderBtn);
		mSliderBtn.SetOnChangedListener(this);
		share = getSharedPreferences("isPrompt", Context.MODE_PRIVATE);
		// One editor is created here and reused by every later OnChanged call.
		edit = share.edit();
		// With no saved value the switch starts off, since the default is false.
		isFlat = share.getBoolean("isFlat", false);
		mSliderBtn.setChecked(isFlat);
		check_update_layout.setOnClickListener(this);
		Log.i("result", mSliderBtn.isChecked()+"!!");
		
		//意见反馈
		feedback_layout=(LinearLayout) findViewById(R.id.feedback_layout);
		feedback_layout.setOnClickListener(this);
		
		//关于我们
		about_layout=(LinearLayout) findViewById(R.id.about_layout);
		about_layout.setOnClickListener(this);
		
		//返回键
		details_imageview_gohome=(ImageView) findViewById(R.id.details_imageview_gohome);
		details_imageview_gohome.setOnClickListener(this);
		
		details_textview_title=(TextView) findViewById(R.id.details_textview_title);
		details_textview_title.setText("设置");
		
	}
	//slider button change
	public void OnChanged(boolean CheckState) {
		// Both branches store the new state under the same key; commit writes it synchronously
		// before returning.
		if (CheckState) {
			isFlat = true;
			edit.putBoolean("isFlat", isFlat);
			edit.commit();
		} else {
			isFlat = false;
			edit.putBoolean("isFlat", isFlat);
			edit.commit();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.check_update_layout:
			// Without a connection the update manager is not called at all.
			if (NetWorkHelper.isNetworkConnected(this)) {
				UpdateManager.getUpdateManager().checkAppUpdate(this, true);
			} else {
				Toast.makeText(this, "没有网络链接", 4).show();
			}
			break;
		case R.id.feedback_layout:
			startActivity(new Intent(this,FeedbackActivity.class));
			break;
		case R.id.about_layout:
			startActivity(new Intent(this,AboutActivity.class));
			break;
		case R.id.details_imageview_gohome:
			finish();
			break;
		}
		
	}
}
