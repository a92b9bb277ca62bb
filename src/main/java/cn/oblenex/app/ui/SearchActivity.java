/*
 * Search screen that fetches hot search tags in the background with MyTask and shows them in a
 * grid. It also lists saved search history from DownFileDao. Tapping a tag or submitting typed
 * text saves the key to history and opens SearchDetailsActivity with a "key" extra. Tapping a
 * history entry opens that screen without saving again. onResume rebuilds the history list, so
 * keys saved before leaving appear on return, and empty_btn clears all history.
 */
package cn.oblenex.app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.oblenex.app.R;
import cn.oblenex.app.base.BaseFragmentActivity;
import cn.oblenex.app.db.DownFileDao;
import cn.oblenex.app.util.RequestCacheUtil;
import cn.oblenex.app.view.HomePageGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class SearchActivity extends BaseFragmentActivity implements View.OnClickListener{
	HomePageGridView gridview;
	private DownFileDao dao;
	private EditText homeSearchText;
	/**
	 * Filled only when the hot-tag request succeeds; grid clicks index into it by position.
	 */
	List<String> titles;
	String content = "";
	SimpleAdapter adapter;
	/**
	 * History rows as maps whose "key" entry holds the search text, shown through SimpleAdapter.
	 */
	private List<? extends Map<String, ?>> list;
	private ListView historyListView;
	View line;
	private LinearLayout ll, loadLayout,loadFaillayout;
	private Button empty_btn, home_search_quit;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_activity);
		dao = new DownFileDao(this);		
		homeSearchText = (EditText) findViewById(R.id.home_search_activity_input);	
		
		ll=(LinearLayout) findViewById(R.id.ll);
		line=findViewById(R.id.line);
		home_search_quit = (Button) findViewById(R.id.home_search_quit);
		home_search_quit.setOnClickListener(this);
		
		loadLayout = (LinearLayout) findViewById(R.id.view_loading);
		loadFaillayout = (LinearLayout) findViewById(R.id.view_load_fail);
		empty_btn = (Button) findViewById(R.id.empty_btn);
		empty_btn.setOnClickListener(this);
		gridview=(HomePageGridView) findViewById(R.id.serach_gridview);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {	
				String key=titles.get(position);
				dao.saveHistory(key);
				startActivity(new Intent(SearchActivity.this, SearchDetailsActivity.class).putExtra("key", key));
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		historyListView = (ListView) findViewById(R.id.history_listview);
		// The tag request runs asynchronously while the rest of onCreate continues, and
		// onPreExecute shows the loading view first.
		new MyTask().execute("");
		list = dao.getHistory();
		// Only the hidden case is handled here; onResume, which follows onCreate, sets visibility
		// for both the empty and non-empty cases.
		if (list.size()==0) {
			historyListView.setVisibility(View.GONE);
			ll.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
		}
		// The "key" value of each row map is bound to key_textview in search_listview_item.
		adapter =new  SimpleAdapter(this, list, R.layout.search_listview_item, new String[] { "key" },
				new int[] { R.id.key_textview });
		historyListView.setAdapter(adapter);
		historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Unlike a tag click or a typed search, a history entry is not saved again before
				// opening.
				String key = (String) list.get(position).get("key");
				startActivity(new Intent(SearchActivity.this,
						SearchDetailsActivity.class).putExtra("key", key));
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});
		// Each text change replaces the button's click listener. Empty text makes the button
		// finish the screen with a cancel label, and any other text makes it search with a search
		// label. Before the first change, the listener set earlier sends clicks to onClick, which
		// also finishes.
		homeSearchText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.toString().equals("")) {
					home_search_quit.setText("取消");
					home_search_quit.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							SearchActivity.this.finish();
						}
					});
				} else {
					home_search_quit.setText("搜索");
					home_search_quit.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// 搜索的时候要做的事.
							content = homeSearchText.getText().toString();
							if (content.equals("") || content == null) {
								homeSearchText.setFocusable(true);
								Toast.makeText(SearchActivity.this, "请先输入关键字",
										4).show();
							} else {
								dao.saveHistory(content);
								startActivity(new Intent(SearchActivity.this, SearchDetailsActivity.class).putExtra("key", content));
								overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
							}
						}
					});
				}
			}
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			public void afterTextChanged(Editable s) {}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The adapter is rebuilt over a fresh DAO query rather than refreshed, because `list` is
		// replaced with a new object.
		list=dao.getHistory();
		adapter=new SimpleAdapter(this, list,R.layout.search_listview_item, new String[] { "key" },new int[] { R.id.key_textview });
		historyListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		if (list.size()==0) {
			historyListView.setVisibility(View.GONE);
			ll.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
		}else {
			historyListView.setVisibility(View.VISIBLE);
			ll.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_search_quit:
			finish();
			break;
		case R.id.empty_btn:
			// With nothing to clear, a toast is shown and the DAO is not called.
			if (list.size() == 0) {
				Toast.makeText(this, "没有可清空", 4).show();
				break;
			}
			dao.deleteHistory();
			list = dao.getHistory();
			adapter =new  SimpleAdapter(this, list, R.layout.search_listview_item, new String[] { "key" },
					new int[] { R.id.key_textview });
			historyListView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			if (list.size()==0) {
				historyListView.setVisibility(View.GONE);
				ll.setVisibility(View.GONE);
				line.setVisibility(View.GONE);
			}
			Toast.makeText(this, "清空记录成功", 4).show();
			break;
		}
	}
	
	/**
	 * Fetches the hot-tag JSON through RequestCacheUtil on a background thread. Any exception
	 * turns into a null result, which onPostExecute treats as a failure.
	 */
	public class MyTask extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadLayout.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... params) {
			String json = null;
			try {
				json = RequestCacheUtil.getRequestContent(
						SearchActivity.this, "http://m.videoapp.example/shipinjson.php?ac=hottag");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				titles = new ArrayList<String>();
				try {
					// The response is expected to be a JSON array of strings, for example
					// ["a","b"] gives titles [a, b]. On a JSONException the grid gets no adapter,
					// but the loading view is still hidden.
					JSONArray array = new JSONArray(result);
					for (int i = 0; i < array.length(); i++) {
						titles.add(array.getString(i));
					}
					gridview.setAdapter(new SimpleGridAdapter(titles,
							SearchActivity.this));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				loadLayout.setVisibility(View.GONE);
			} else {
				// A null result replaces the loading view with the failure view.
				loadLayout.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * Shows one tag string per grid cell; the context argument is not stored, and inflation uses
	 * the activity itself.
	 */
	class SimpleGridAdapter extends BaseAdapter {
		List<String> vs;
		public SimpleGridAdapter(List<String> vs,Context context) {
			this.vs = vs;
		}
		@Override
		public int getCount() {
			return vs.size();
		}
		@Override
		public Object getItem(int position) {
			return vs.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView==null) {
				holder=new ViewHolder();
				convertView = LayoutInflater.from(SearchActivity.this).inflate(R.layout.simple_gridview_item, null);
				holder.tv=(TextView) convertView.findViewById(R.id.simple_tv);
				convertView.setTag(holder);
			}else {
				holder=(ViewHolder) convertView.getTag();
			}
			holder.tv.setText(vs.get(position));
			return convertView;
		}
	}
	/**
	 * Holds the single text view of a grid cell; this is separate from RecordActivity's holder of
	 * the same name.
	 */
	static class ViewHolder{
		public TextView tv;
	}
}
