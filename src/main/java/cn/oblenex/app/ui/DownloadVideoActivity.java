package cn.oblenex.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.oblenex.app.R;
import cn.oblenex.app.db.DownFileDao;
import cn.oblenex.app.download.DownloadThread;
import cn.oblenex.app.download.FileDownloader;
import cn.oblenex.app.module.DownFile;

import com.baidu.mobstat.StatService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 离线观看: 列出下载记录. 点正在下载的暂停, 点没下完的继续, 点下完的播放.
 * 有下载在跑时每秒刷新一次.
 */
public class DownloadVideoActivity extends Activity implements View.OnClickListener {
	ListView mListView;
	ImageView details_imageview_gohome;
	TextView details_textview_title;
	DownFileDao dao;
	List<DownFile> list = new ArrayList<DownFile>();
	ListViewAdapter adapter;
	Handler handler = new Handler();
	Runnable refresh = new Runnable() {
		@Override
		public void run() {
			loadList();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		loadList();
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		handler.removeCallbacks(refresh);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.downloadvideo_activity);
		details_imageview_gohome = (ImageView) findViewById(R.id.details_imageview_gohome);
		details_imageview_gohome.setOnClickListener(this);
		details_textview_title = (TextView) findViewById(R.id.details_textview_title);
		details_textview_title.setText("离线观看");
		dao = DownFileDao.getInstance(this);
		mListView = (ListView) findViewById(R.id.download_list_view);
		adapter = new ListViewAdapter();
		mListView.setAdapter(adapter);
		mListView.setEmptyView(findViewById(R.id.empty));
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DownFile downFile = list.get(position);
				if (downFile.getState() == DownFile.STATE_FINISH) {
					Intent intent = new Intent(DownloadVideoActivity.this, VideoPlayerActivity.class);
					intent.putExtra("path", downFile.getDownPath());
					intent.putExtra("title", downFile.getTitle());
					startActivity(intent);
					return;
				}
				if (FileDownloader.isRunning(downFile.getUrl())) {
					FileDownloader.pause(downFile.getUrl());
					Toast.makeText(DownloadVideoActivity.this, "已暂停", Toast.LENGTH_SHORT).show();
				} else {
					// 暂停的, 或上次退出时没下完的: 从已下载的长度继续
					DownloadThread thread = new DownloadThread(downFile, new File(downFile.getDownPath()), dao);
					thread.setPriority(7);
					thread.start();
					Toast.makeText(DownloadVideoActivity.this, "继续下载", Toast.LENGTH_SHORT).show();
				}
				handler.removeCallbacks(refresh);
				handler.postDelayed(refresh, 1000);
			}
		});
	}

	/** 重读下载记录; 还有下载在跑就一秒后再读 */
	void loadList() {
		handler.removeCallbacks(refresh);
		List<DownFile> files = dao.getAllDownFile();
		list = files == null ? new ArrayList<DownFile>() : files;
		adapter.notifyDataSetChanged();
		for (DownFile downFile : list) {
			if (FileDownloader.isRunning(downFile.getUrl())) {
				handler.postDelayed(refresh, 1000);
				break;
			}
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

	class ListViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DownFile downFile = list.get(position);
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(DownloadVideoActivity.this).inflate(R.layout.downloadvideo_item, null);
				viewHolder = new ViewHolder();
				viewHolder.imageview = (ImageView) convertView.findViewById(R.id.title_img);
				viewHolder.title = (TextView) convertView.findViewById(R.id.title_textview);
				viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.download_progress);
				viewHolder.percent = (TextView) convertView.findViewById(R.id.percent_textview);
				viewHolder.state = (TextView) convertView.findViewById(R.id.state_textview);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.imageview.setImageBitmap(downFile.getImg());
			viewHolder.title.setText(downFile.getTitle() + "");
			int percent = 0;
			if (downFile.getTotalLength() > 0) {
				percent = (int) (downFile.getDownLength() * 100L / downFile.getTotalLength());
			}
			if (downFile.getState() == DownFile.STATE_FINISH) {
				percent = 100;
				viewHolder.state.setText("已完成, 点击播放");
			} else if (FileDownloader.isRunning(downFile.getUrl())) {
				viewHolder.state.setText("下载中, 点击暂停");
			} else {
				viewHolder.state.setText("已暂停, 点击继续");
			}
			viewHolder.progressBar.setProgress(percent);
			viewHolder.percent.setText(percent + "%");
			return convertView;
		}
	}

	class ViewHolder {
		ImageView imageview;
		TextView title, percent, state;
		ProgressBar progressBar;
	}
}
