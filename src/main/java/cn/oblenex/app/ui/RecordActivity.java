/*
 * Shows the viewing-history list read from DownFileDao.getRecord and opens VideoPlayerActivity
 * with a record's details URL and title when a row is tapped. The collection_btn check box
 * switches edit mode: the listener shows or hides the bottom bar and tells ListViewAdapter,
 * through setFlat, whether rows show their check boxes. The activity's `list` and the adapter's
 * isCheckedMap share the same positions. The select-all and delete buttons read and change those
 * selections. After a delete, the list is reloaded and a fresh adapter replaces the old one, so
 * every selection starts cleared.
 */
package cn.oblenex.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.oblenex.app.R;
import cn.oblenex.app.db.DownFileDao;
import cn.oblenex.app.entity.Collection;

import com.baidu.mobstat.StatService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RecordActivity extends Activity implements View.OnClickListener {
	ListView listView;
	ListViewAdapter adapter;
	DownFileDao dao;
	/**
	 * Rows as loaded from the DAO; its indexes match the adapter positions and the isCheckedMap
	 * keys, which the item click and the delete loop both rely on.
	 */
	List<Collection> list; 
	CheckBox collection_btn;
	ImageView details_imageview_gohome;
	TextView details_textview_title;
	LinearLayout bottom_ll;
	Button checkall_btn,delete_btn;
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the StatService.onPause call below so the analytics library can track when
		// this page is in the foreground.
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
		setContentView(R.layout.collection_activity);
		listView=(ListView) this.findViewById(R.id.collection_list_view);	
		
		bottom_ll=(LinearLayout) findViewById(R.id.bottom_ll);
		details_imageview_gohome=(ImageView) findViewById(R.id.details_imageview_gohome);
		details_imageview_gohome.setOnClickListener(this);
		checkall_btn=(Button) findViewById(R.id.checkall_btn);
		checkall_btn.setOnClickListener(this);
		delete_btn=(Button) findViewById(R.id.delete_btn);
		delete_btn.setOnClickListener(this);
		collection_btn=(CheckBox) findViewById(R.id.collection_btn);
		details_textview_title=(TextView) findViewById(R.id.details_textview_title);
		details_textview_title.setText("观看记录");
		// The listener uses adapter, which is only assigned further down; it first runs on a later
		// toggle, by the user or through setChecked in onClick, not while onCreate is still
		// running.
		collection_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					bottom_ll.setVisibility(View.VISIBLE);
					collection_btn.setText("取消");
					adapter.setFlat(1);
				}else {
					bottom_ll.setVisibility(View.GONE);
					collection_btn.setText("编辑");
					adapter.setFlat(2);
				}
			}
		});
		dao = new DownFileDao(this); 
		list=dao.getRecord();
		// With no records the edit toggle is hidden, so edit mode cannot be entered on an empty
		// list.
		if (list.size()==0) {
			collection_btn.setVisibility(View.GONE);
		}else {
			collection_btn.setVisibility(View.VISIBLE);
		}
		// Sizing the adapter with list.size() gives isCheckedMap one false entry per row, keys 0
		// to n-1, before appendToList adds the rows themselves.
		adapter=new ListViewAdapter(list.size(), handler);
		adapter.appendToList(list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes `list` directly; this holds because the adapter's rows were
				// appended from this same list in the same order.
				String url=list.get(position).getDetails_url();
				String title=list.get(position).getTitle();
				Intent intent = new Intent(RecordActivity.this,VideoPlayerActivity.class);
				intent.putExtra("path",url);
				intent.putExtra("title", title);
				startActivity(intent);
			}
		});
		listView.setEmptyView(findViewById(R.id.empty));
	
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.checkall_btn:
			// The button's label doubles as the selection state, so any code that changes this
			// text, such as the handler or the delete branch, must keep it in step.
			if (checkall_btn.getText().equals("全选")) {
				adapter.selectAll();
				checkall_btn.setText("取消全选");
			}else {
				adapter.disSelectAll();
				checkall_btn.setText("全选");
			}
			break;
		case R.id.delete_btn:
			// Each checked row's title is passed to deleteRecord, so records are removed by title,
			// and unchecked rows pass an empty string. For example, with three rows and only row 1
			// checked, only list.get(1).getTitle() is sent as a title.
			for (int i = 0; i < list.size(); i++) {
				dao.deleteRecord(adapter.isCheckedMap.get(i)==true ? list.get(i).getTitle() : "");
			}
			Toast.makeText(this, "删除记录成功", 4).show();
			// Reloading and building a new adapter resizes isCheckedMap to the new row count;
			// keeping the old adapter would leave keys for positions that no longer exist.
			list=dao.getRecord();
			adapter=new ListViewAdapter(list.size(), handler);
			adapter.appendToList(list);
			listView.setAdapter(adapter);
			// Leaves edit mode: the toggle's listener hides the bar and the row checkboxes.
			checkall_btn.setText("全选");
			collection_btn.setChecked(false);
			if (list.size()==0) {
				collection_btn.setVisibility(View.GONE);
			}else {
				collection_btn.setVisibility(View.VISIBLE);
				bottom_ll.setVisibility(View.GONE);
				collection_btn.setText("编辑");
				// Flat 2 hides the row checkboxes.
				adapter.setFlat(2);
				adapter.notifyDataSetChanged();
			}
			break;
		case R.id.details_imageview_gohome:
			finish();
			break;
		}
	}
	/**
	 * Message 1 sets the button label to deselect-all and enables delete in white; message 2
	 * restores the select-all label and disables delete in gray.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case 1:
				checkall_btn.setText("取消全选");
				delete_btn.setClickable(true);
				delete_btn.setTextColor(getResources().getColor(R.color.white));
				break;
			case 2:
				checkall_btn.setText("全选");
				delete_btn.setClickable(false);
				delete_btn.setTextColor(getResources().getColor(R.color.gray));
				break;
			}
		};
	};
	/**
	 * Keeps its own copy of the rows in mList, per-position selection in isCheckedMap, and the
	 * display mode in flat.
	 */
	class ListViewAdapter extends BaseAdapter {
		private boolean[] hasChecked;// 利用布尔数组来判断每个checkbox是否被选中
		private boolean isCheck = true;
		List<Collection> mList = new ArrayList<Collection>();
		public HashMap<Integer, Boolean> isCheckedMap;
		/**
		 * A value of 1 shows the row check boxes; any other value, including the initial 0, hides
		 * them.
		 */
		private int flat;
		private Handler handler;
		public ListViewAdapter(int totalCount,final Handler handler) {
			this.handler=handler;
			// hasChecked is sized once from totalCount, so checkedChange for a position at or
			// beyond that count would fall outside the array.
			hasChecked = new boolean[totalCount];
			init(totalCount);
		}
		public void setFlat(int flat) {
			this.flat = flat;
			notifyDataSetChanged();
		}
 
		// 用来改变每个checkbox的状态：取消选中、选中
		public void checkedChange(int checkedID) {
			hasChecked[checkedID] = !hasChecked[checkedID];
		}
		// 判断相应位置checkbox是否被选中
		public boolean hasChecked(int checkedID) {
			return hasChecked[checkedID];
		}
		// 初始化时每个item选中状态为false
		private void init(int total) {
			isCheckedMap = new HashMap<Integer, Boolean>();
			for (int i = 0; i < total; i++) {
				isCheckedMap.put(i, false);
			}
		}
		 public void selectAll(){ 
			 // Loops over the activity's list size rather than mList; both hold the same rows
			 // because each adapter is filled from that list.
			 for (int i = 0; i < list.size(); i++) {  
				 isCheckedMap.put(i, true);
			 }  
		 	notifyDataSetChanged();
		 } 
		 
		 public void disSelectAll(){  
			 for (int i = 0; i < list.size(); i++) {  
				 isCheckedMap.put(i, false);
			 }  
		 	notifyDataSetChanged();
		 } 

		 /**获取每一条的checkbox选中状态。*/
	    public HashMap<Integer,Boolean> getIsCheckedMap() {
	        return isCheckedMap;
	    }
		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void appendToList(List<Collection> lists) {
			// A null argument is ignored; otherwise the rows are added after any rows already
			// held, not in their place.
			if (lists != null) {
				mList.addAll(lists);
				notifyDataSetChanged();
			}
		}

		public Handler getHandler() {
			return handler;
		}
		public void setHandler(Handler handler) {
			this.handler = handler;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final Collection item = (Collection) getItem(position);
			ViewHolder viewHolder;
			if (convertView==null) {
				convertView=LayoutInflater.from(RecordActivity.this).inflate(R.layout.record_listview_item, null);
				viewHolder=new ViewHolder();
				viewHolder.title=(TextView) convertView.findViewById(R.id.title_textview);
				viewHolder.time=(TextView) convertView.findViewById(R.id.time_textview);
				viewHolder.imageview=(ImageView) convertView.findViewById(R.id.title_img);
				viewHolder.checkbox=(CheckBox) convertView.findViewById(R.id.checkbox);
				convertView.setTag(viewHolder);
			}else {
				viewHolder=(ViewHolder) convertView.getTag();
			}
			
			BitmapDrawable bd = new BitmapDrawable(item.getImg());
			viewHolder.imageview.setBackgroundDrawable(bd);
			viewHolder.imageview.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// The string concatenation lets setText take whatever type these getters return.
			viewHolder.title.setText(item.getTitle() + "");
			viewHolder.time.setText(item.getTime() + "");
			if (flat==1) {
				viewHolder.checkbox.setVisibility(View.VISIBLE);
			}else {
				viewHolder.checkbox.setVisibility(View.GONE);
			}
			
			// The listener is attached before setChecked, so restoring the state below writes to
			// this row's position. A recycled check box still carries the previous row's listener,
			// and calling setChecked first would store this row's state under that old position.
			viewHolder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					checkedChange(position);
					isCheckedMap.put(position,isChecked);
				}
			});
			// The Boolean from the map is unboxed, so a key must exist for every position bound
			// here; init guarantees this for positions below the constructor's count.
			viewHolder.checkbox.setChecked(isCheckedMap.get(position));
			return convertView;
		}
	}
	/**
	 * Caches a row's child views in the view's tag so recycled rows skip findViewById.
	 */
	class ViewHolder{
		ImageView imageview;
		TextView time,title;
		CheckBox checkbox;
	}
}
