/*
 * Shows the saved collection entries read from DownFileDao in a list, opens a detail screen when
 * one is tapped, and offers an edit mode for deleting several entries. The collection_btn toggle
 * enters and leaves edit mode by calling adapter.setFlat, which shows or hides a checkbox on each
 * row. The adapter keeps each row's checked state in isCheckedMap, keyed by position. Delete reads
 * that map against the activity's list, deletes the checked entries by title, reloads the list and
 * builds a new adapter. The list, the DAO, the adapter and the button views are fields shared
 * between onCreate, onClick and the adapter's methods.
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

public class CollectionActivity extends Activity implements View.OnClickListener{
	TextView details_textview_title;
	CheckBox collection_btn;
	LinearLayout bottom_ll;
	//收藏
	List<Collection> list;
	DownFileDao dao;
	ImageView details_imageview_gohome;
	/**
	 * Replaced after every delete; the listeners read this field each time, so they always reach
	 * the current adapter.
	 */
	ListViewAdapter adapter;
	Button checkall_btn,delete_btn;//全选，删除
	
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
		setContentView(R.layout.collection_activity);
		listView=(ListView) findViewById(R.id.collection_list_view);
		bottom_ll=(LinearLayout) findViewById(R.id.bottom_ll);
		details_imageview_gohome=(ImageView) this.findViewById(R.id.details_imageview_gohome);
		details_imageview_gohome.setOnClickListener(this);
		details_textview_title=(TextView) this.findViewById(R.id.details_textview_title);
		details_textview_title.setText("我的收藏");
		checkall_btn=(Button) findViewById(R.id.checkall_btn);
		checkall_btn.setOnClickListener(this);
		delete_btn=(Button) findViewById(R.id.delete_btn);
		delete_btn.setOnClickListener(this);
		collection_btn=(CheckBox) findViewById(R.id.collection_btn);
		dao = new DownFileDao(this);
		// The adapter is sized from this list and then filled from it, so its checked map holds an
		// entry for every row index from 0 to size-1.
		list = dao.getCollection();
		adapter=new ListViewAdapter(list.size(),handler);
		collection_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override  
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if (isChecked) {
					bottom_ll.setVisibility(View.VISIBLE);
					collection_btn.setText("取消");
					// flat 1 shows row checkboxes and 2 hides them; setFlat redraws the rows.
					adapter.setFlat(1);
				}
				else {
					bottom_ll.setVisibility(View.GONE);
					collection_btn.setText("编辑");
					adapter.setFlat(2);
				}
			}
		});
		// With no entries the edit toggle is hidden, because there is nothing to select.
		if(list.size()==0){
			collection_btn.setVisibility(View.GONE);
		}else{
			collection_btn.setVisibility(View.VISIBLE);
		}
		adapter.appendToList(list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position indexes list directly because the adapter was filled from the same list, in
				// the same order, starting empty.
				String mark =list.get(position).getMark();
				String url=list.get(position).getDetails_url();
				// A mark of "1" opens video details and any other mark opens news details; both
				// paths close this screen after starting the new one.
				if(mark.equals("1")){
					startActivity(new Intent(CollectionActivity.this, VideoDetailsActivity.class).putExtra("url", url));
					CollectionActivity.this.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
					CollectionActivity.this.finish();
				}else{
					startActivity(new Intent(CollectionActivity.this, TheNewsInfoActivity.class).putExtra("url", url));
					CollectionActivity.this.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
					CollectionActivity.this.finish();
				}
				
			}
		});
		listView.setEmptyView(findViewById(R.id.empty));
	}

	/**
	 * Message 1 sets the "deselect all" label and enables the white delete button; message 2
	 * restores "select all" and greys out and disables delete.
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
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.checkall_btn:
			// The button's current label decides the action: "全选" selects every row, and any other
			// label clears them all.
			if(checkall_btn.getText().equals("全选")){
				adapter.selectAll();
				checkall_btn.setText("取消全选");
			}else{
				adapter.disSelectAll();
				checkall_btn.setText("全选");
			}
			break;
		case R.id.delete_btn:
			// Each checked row passes its title to deleteCollection and each unchecked row passes
			// an empty string instead; isCheckedMap.get(i) is unboxed, so every index below
			// list.size() must have an entry.
			for(int i=0;i<list.size();i++){
				dao.deleteCollection(adapter.isCheckedMap.get(i)?list.get(i).getTitle():"");
			}
			Toast.makeText(this, "删除记录成功", 4).show();
			// Reloads the list and builds a fresh adapter, so the checked map and the row count
			// match the entries left after the delete.
			list = dao.getCollection();
			adapter=new ListViewAdapter(list.size(), handler);
			adapter.appendToList(list);
			listView.setAdapter(adapter);
			// Leaves edit mode: the toggle's listener hides the bar and the row checkboxes.
			checkall_btn.setText("全选");
			collection_btn.setChecked(false);
			// With nothing left the toggle is hidden; otherwise the exit-edit state is applied
			// directly, because setChecked(false) on a toggle that is already unchecked does not
			// call its listener.
			if(list.size()==0){
				collection_btn.setVisibility(View.GONE);
			}else{
				collection_btn.setVisibility(View.VISIBLE);
				bottom_ll.setVisibility(View.GONE);
				collection_btn.setText("编辑");
				adapter.setFlat(2);
				adapter.notifyDataSetChanged();
			}
			break;	
		case R.id.details_imageview_gohome:
			finish();
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Caches a row's child views in the row's tag, so recycled rows skip findViewById.
	 */
	class ViewHolder{
		TextView title,times_tv,gone;
		TextView time_textview;
		ImageView imageview;
		CheckBox checkbox;
	}
	
	/**
	 * Builds rows from mList. The flat mode decides whether each row's checkbox shows, and
	 * isCheckedMap holds each row's checked state by position.
	 */
	class ListViewAdapter  extends BaseAdapter{
		List<Collection> mList=new ArrayList<Collection>();
		/**
		 * Public because delete in the activity reads it directly to decide which entries to
		 * remove.
		 */
		public HashMap<Integer, Boolean> isCheckedMap;
		private boolean isCheck=true;
		private Handler handler;
		/**
		 * Sized to the starting row count, so checkedChange and hasChecked accept only positions
		 * below that count.
		 */
		private boolean[] hasChecked;
		/**
		 * 1 shows the row checkboxes and any other value hides them; a new adapter starts at 0, so
		 * its checkboxes are hidden.
		 */
		private int flat;
		public ListViewAdapter(int totalCount,Handler handler){
			this.handler=handler;
			hasChecked = new boolean[totalCount];
			init(totalCount);
		}
		
		public android.os.Handler getHandler() {
			return handler;
		}

		public void setHandler(android.os.Handler handler) {
			this.handler = handler;
		}

		private void init(int total){
			isCheckedMap = new HashMap<Integer, Boolean>();
			for(int i =0;i<total;i++){
				isCheckedMap.put(i, false);
			}
		}

		/**
		 * Loops over the activity's list rather than mList; both have the same length because the
		 * adapter was filled from that list. The redraw reapplies each row's checkbox state from
		 * the map.
		 */
		public void selectAll(){
			for(int i = 0;i<list.size();i++){
				isCheckedMap.put(i, true);
			}
			notifyDataSetChanged();
		}
		
		public void disSelectAll(){
			for(int i = 0;i<list.size();i++){
				isCheckedMap.put(i, false);
			}
			notifyDataSetChanged();
		}
		
		public HashMap<Integer, Boolean> getIsCheckedMap() {
			return isCheckedMap;
		}
		
		public void setFlat(int flat) {
			this.flat = flat;
			notifyDataSetChanged();
		}

		/**
		 * Flips the flag on every change event, so it records whether the count of changes is odd
		 * rather than copying the checked value.
		 */
		public void checkedChange(int checkedID){
			hasChecked[checkedID] = !hasChecked[checkedID];
		}
		
		public boolean hasChecked(int checkedID){
			return hasChecked[checkedID];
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
		
		/**
		 * Appends after any existing rows and redraws; a null list is ignored.
		 */
		public void appendToList(List<Collection> lists){
			if(lists!=null){
				mList.addAll(lists);
				notifyDataSetChanged();
			}
		}
		
		@Override
		public View getView(final int position, View convertView,ViewGroup parent) {
			ViewHolder viewHolder;
			Collection v=(Collection) getItem(position);
			if(convertView==null){
				convertView=LayoutInflater.from(CollectionActivity.this).inflate(R.layout.record_listview_item,null);
				viewHolder=new ViewHolder();
				viewHolder.title=(TextView) convertView.findViewById(R.id.title_textview);
				viewHolder.gone=(TextView) convertView.findViewById(R.id.gone_textview);
				viewHolder.imageview=(ImageView) convertView.findViewById(R.id.title_img);
				viewHolder.checkbox=(CheckBox) convertView.findViewById(R.id.checkbox);
				viewHolder.time_textview=(TextView) convertView.findViewById(R.id.time_textview);
				convertView.setTag(viewHolder);
			}else{
				viewHolder=(ViewHolder) convertView.getTag();
			}
			viewHolder.gone.setVisibility(View.GONE);
			viewHolder.title.setText(v.getTitle()+"");
			viewHolder.time_textview.setText(v.getTime()!=null?v.getTime():"");
			// The entry's image is set as the view's background, not its image source.
			BitmapDrawable bd = new BitmapDrawable(v.getImg());
			viewHolder.imageview.setBackgroundDrawable(bd);
			viewHolder.imageview.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// Checkbox visibility is set on every bind, because a recycled row may still have the
			// other mode's visibility.
			if(flat==1){
				viewHolder.checkbox.setVisibility(View.VISIBLE);
			}else{
				viewHolder.checkbox.setVisibility(View.GONE);
			}
			// The listener is replaced before setChecked, so a recycled row's old listener cannot
			// write to the previous position. For example, a view moved from row 0 to row 5
			// records its change under 5 and not under 0.
			viewHolder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					checkedChange(position);
					isCheckedMap.put(position, isChecked);
				}
			});
			// Fires the new listener only when the state actually changes; the listener then
			// writes the same value back to the map and flips hasChecked for this position.
			viewHolder.checkbox.setChecked(isCheckedMap.get(position));
			return convertView;
		}
		
	}
	
	ListView listView;

}
