/*
 * Grid adapter for micro-videos that starts empty and grows as pages are appended. Each entry is
 * drawn into the same cell layout that the home page grid uses.
 */
package cn.oblenex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.oblenex.app.R;
import cn.oblenex.app.entity.MicroVideoEntity;
import cn.oblenex.app.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class MicroVideoGridAdapter extends BaseAdapter{

	private Context context;
	/**
	 * The list is created here and only grows through appendToList; nothing in this adapter
	 * removes entries.
	 */
	List<MicroVideoEntity>mList=new ArrayList<MicroVideoEntity>();
	ImageUtil.ImageCallback imageCallback;
	
	public MicroVideoGridAdapter(Context context,ImageUtil.ImageCallback imageCallback) {
		this.context = context;
		this.imageCallback = imageCallback;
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
	 * Adds a page of entries to the end and redraws the grid. A null page is ignored, and
	 * duplicate entries are kept.
	 */
	public void appendToList(List<MicroVideoEntity> lists){
		if (lists!=null) {
			mList.addAll(lists);
			notifyDataSetChanged();
		}
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MicroVideoEntity m=(MicroVideoEntity)getItem(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			// The holder used here is the package-level ViewHolder class, whose field names match
			// this layout's three views.
			convertView = LayoutInflater.from(context).inflate(R.layout.home_page_gridview_item, null);
			viewHolder = new ViewHolder();
			viewHolder.title=(TextView)convertView.findViewById(R.id.gv_title);
			viewHolder.times=(TextView)convertView.findViewById(R.id.times_tv);
			viewHolder.imageview=(ImageView)convertView.findViewById(R.id.gv_img);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		// Unlike the home grid, the time view is always shown, and a null time prints as "null".
		viewHolder.times.setText(m.getTimes()+"");
		viewHolder.title.setText(m.getTitle()+"");   //设置名字
		viewHolder.imageview.setScaleType(ImageView.ScaleType.FIT_CENTER);
		String img_url = m.getLitpic();
		ImageUtil.setThumbnailView(img_url, viewHolder.imageview, context, imageCallback, false,1);
		return convertView;
	}
}
