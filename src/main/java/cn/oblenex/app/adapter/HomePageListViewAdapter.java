package cn.oblenex.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.oblenex.app.R;
import cn.oblenex.app.module.Biaoti;
import cn.oblenex.app.ui.TheNewsInfoActivity;
import cn.oblenex.app.ui.VideoDetailsActivity;
import cn.oblenex.app.util.ImageUtil;
import cn.oblenex.app.view.HomePageGridView;

import java.util.List;

public class HomePageListViewAdapter extends BaseAdapter {
	
	private List<Biaoti> biaotiList;
	private Biaoti biaoti;
	private LayoutInflater mInflater;
	private Context context;
	ImageUtil.ImageCallback imageCallback;
	
	public static Integer[] title_img={R.drawable.main_microvideo,R.drawable.main_micronews,R.drawable.main_theoriginal,
		R.drawable.main_recommendforyou};
	
	public HomePageListViewAdapter(Context context,List<Biaoti> biaotiList,ImageUtil.ImageCallback imageCallback) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.biaotiList = biaotiList;
		this.imageCallback=imageCallback;
	}

	@Override
	public int getCount() {
		// The first section in biaotiList is not shown here, so the row count is one less than the list
		// size. An empty list gives -1.
		return biaotiList.size()-1;
	}

	@Override
	public Object getItem(int position) {
		
		return biaotiList.get(position);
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
			convertView = mInflater.inflate(R.layout.home_page_item, null);
			holder.title_item=(TextView)convertView.findViewById(R.id.title_item);
			holder.gridView=(HomePageGridView)convertView.findViewById(R.id.home_page_gv);
			holder.title_img=(ImageView)convertView.findViewById(R.id.title_img);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Row position maps to the next section: with 5 sections there are 4 rows, and row 0 shows
		// biaotiList[1]. Final so the click listener can capture it.
		final int i=position+1;
		biaoti=biaotiList.get(i);
		holder.title_item.setText(biaoti.getTitle());
		// title_img is indexed by row, so at most 4 rows are allowed (biaotiList holds at most 5 sections),
		// or this index throws.
		holder.title_img.setImageResource(title_img[position]);
		
		/**把GridView中的Item显示出来，点击跳转到相应的详情页*/
		// A fresh grid adapter is built on every getView call, so a recycled row always shows its
		// current section's videos.
		holder.gridView.setAdapter(new HomePageGridViewAdapter(context, biaoti.getVideo(),imageCallback));
		holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
			/**这里保存后能清楚的知道，哪一个视频被点了，并且是大标题下的那一个*/
				String url=biaotiList.get(i).getVideo().get(index).getDetail_url();
				/**针对视频的信息*/
				if(biaotiList.get(i).getVideo().get(index).getChannel().equals("17")){
				context.startActivity(new Intent(context,VideoDetailsActivity.class).putExtra("url", url));
				((Activity)context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}else {
				/**针对新闻的信息*/
					context.startActivity(new Intent(context,TheNewsInfoActivity.class).putExtra("url", url));
					((Activity)context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			}
		});
		
		return convertView;
	}
	static class ViewHolder {
		public TextView title_item;
		public ImageView title_img;
		public HomePageGridView gridView;
	}
	
}
