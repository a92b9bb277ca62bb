/*
 * Binds a list of videos to grid cells that show a title, an optional duration and a thumbnail.
 * Inflated cells are reused through a holder stored in the view's tag, and images load through
 * ImageUtil with the caller's callback.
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
import cn.oblenex.app.module.Video;
import cn.oblenex.app.util.ImageUtil;

import java.util.List;

/**
 * 首页——如GridView适配器
 * 
 *
 */
public class HomePageGridViewAdapter extends BaseAdapter{

	private LayoutInflater mInflater;
	private Context mContext;
	List<Video> videos;
	ImageUtil.ImageCallback imageCallback;
	
	/**
	 * The list is kept by reference, so changes made to it appear after notifyDataSetChanged.
	 */
	public HomePageGridViewAdapter(Context context,List<Video> videos,ImageUtil.ImageCallback imageCallback) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.videos=videos;
		this.imageCallback=imageCallback;
	}

	@Override
	public int getCount() {
		return videos.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the Video, so callers must index the list they
		// passed in.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.home_page_gridview_item, null);
			holder.title=(TextView)convertView.findViewById(R.id.gv_title);
			holder.times=(TextView)convertView.findViewById(R.id.times_tv);
			holder.img=(ImageView)convertView.findViewById(R.id.gv_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Visibility is set in both branches because a recycled cell may still be hidden from an
		// earlier video that had no time.
		if (videos.get(position).getTimes() == null) {
			holder.times.setVisibility(View.GONE);
		}else {
			holder.times.setVisibility(View.VISIBLE);
			holder.times.setText(videos.get(position).getTimes()+"");
		}
		// Appending "" turns a null title into the text "null" instead of throwing.
		holder.title.setText(videos.get(position).getTitle()+"");   //设置名字
		holder.img.setScaleType(ImageView.ScaleType.FIT_CENTER);
		/**下载图片并且显示*/
		String img_url=videos.get(position).getLitpic();	
		ImageUtil.setThumbnailView(img_url, holder.img, mContext, imageCallback, false,1);
		
		
		return convertView;
	}
	
	static class ViewHolder {
		public TextView times;
		public TextView title;
		public ImageView img;
	}

}
