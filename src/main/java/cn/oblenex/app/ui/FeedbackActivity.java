/*
 * Collects a feedback text and a contact string, checks that both are filled in, and posts them as
 * a UTF-8 form to destUrl on a background thread. A progress dialog stays up while the request
 * runs. On HTTP 200 the worker sends message 0 to the main-thread handler, which closes the dialog
 * and reports success. Any other status or any exception closes the dialog through runOnUiThread
 * and shows a failure message instead.
 */
package cn.oblenex.app.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.oblenex.app.R;

import com.baidu.mobstat.StatService;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

//意见反馈
public class FeedbackActivity  extends Activity  implements View.OnClickListener{
	EditText content_text,contact_text;
	Button commit_btn;
	String destUrl="http://www.video-app.example/plus/appfeedback.php?ac=add";
	TextView details_textview_title;
	/**
	 * Created on first use and reused afterwards; it cannot be cancelled, so it stays up until
	 * hideProgress runs.
	 */
	ProgressDialog progressDialog;
	ImageView details_imageview_gohome;
	@Override  
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
	
	/**
	 * Replaces the message on every call, so a reused dialog never shows old text.
	 */
	public void showProgress(String message) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCancelable(false);
		}
		progressDialog.setMessage(message);
		progressDialog.show();
	}
	
	/**
	 * Does nothing if the dialog was never created.
	 */
	public void hideProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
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
		setContentView(R.layout.feedback_activity);
		content_text=(EditText) findViewById(R.id.content_text);
		contact_text=(EditText) findViewById(R.id.contact_text);
		commit_btn=(Button) findViewById(R.id.commit_btn);
		commit_btn.setVisibility(View.VISIBLE);
		commit_btn.setOnClickListener(this);
		details_imageview_gohome=(ImageView) this.findViewById(R.id.details_imageview_gohome);
		details_imageview_gohome.setOnClickListener(this);
		details_textview_title=(TextView) this.findViewById(R.id.details_textview_title);
		details_textview_title.setText("反馈");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.details_imageview_gohome:
			finish();
			break;
		case R.id.commit_btn:
			String content =content_text.getText().toString();
			String contact =contact_text.getText().toString();
			// Contact is checked first, so with both fields empty only the contact prompt appears.
			// Both are posted, then cleared.
			if(contact==null||contact.equals("")){
				Toast.makeText(this, "请输入您的联系方式!", 4000).show();
			}else{
				if(content==null||content.equals("")){
					Toast.makeText(this, "请输入您的反馈内容!", 4000).show();
				}else{
					// The fields are cleared as soon as the request starts, not when it finishes;
					// the values were already passed in as final parameters, so clearing them does
					// not change what gets posted.
					postData(content,contact);
					content_text.setText("");
					contact_text.setText("");
				}
			}
			break;
		default:
			break;
		}
	}
	
	 /**
	  * Created as a field while the activity is being built on the main thread, so handleMessage
	  * runs there and may touch the dialog. Only message 0 is handled.
	  */
	 Handler handler =new Handler(){
		 
		 @Override
		public void handleMessage(Message msg) {
			 switch (msg.what) {
			case 0:
				hideProgress();
				Toast.makeText(FeedbackActivity.this, "提交成功!", 4000).show();
				break;
			default:
				break;
			}
		 }
		 
	 };
		 
		 /**
		  * Shows the dialog first, then sends the request on a new thread so the main thread is
		  * not blocked by the network.
		  */
		 private void postData(final String content,final String contact){
			 showProgress("提交中....");
				new Thread(){
					@Override
					public void run() {
						try{
							List<NameValuePair> params=new ArrayList<NameValuePair>();
							params.add(new BasicNameValuePair("content",content));
							params.add(new BasicNameValuePair("contact",contact));
							params.add(new BasicNameValuePair("appid","YOUR_APP_ID"));
							HttpEntityEnclosingRequestBase httpRequest = new HttpPost(destUrl);
							// The form is encoded as UTF-8 so non-ASCII feedback text is sent
							// intact.
							httpRequest.setEntity(new UrlEncodedFormEntity(params,HTTP.UTF_8));
				            // A new client is created for each submission.
				            HttpClient httpClient = new DefaultHttpClient();
				            HttpResponse httpResponse = httpClient.execute(httpRequest);
				            // Only status 200 counts as success; for example, 302 or 500 takes the
				            // error path.
				            if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				            	handler.sendEmptyMessage(0);
				            } else {
				            	Log.i("dd", "Error Response" + httpResponse.getStatusLine().toString());
				            	// Fails as an exception does: the catch below closes the dialog and says so.
				            	throw new Exception(httpResponse.getStatusLine().toString());
				            }	
						} catch (Exception e) {
							// UI work has to run on the main thread
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									hideProgress();
									Toast.makeText(FeedbackActivity.this, "提交失败!", 4000).show();
								}
							});
						}
					}
		      }.start();
			 
		 }

}
