/*
 * Feeds a gallery an endless run of video thumbnails by mapping every position back onto the list
 * with a modulo. It tells the hosting MainActivity which dot indicator to highlight as each view
 * is built. The list lives in a static field, so constructing a new adapter replaces the list seen
 * by every instance. A Handler bound to the constructing thread's looper refreshes this adapter
 * when it receives message 0.
 */
package cn.oblenex.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.oblenex.app.R;
import cn.oblenex.app.module.Video;
import cn.oblenex.app.ui.MainActivity;
import cn.oblenex.app.util.ImageUtil;

import java.util.List;

public class GuideGalleryAdapter extends BaseAdapter {

	private Context context;
	ImageView imageView;
	public static List<Video> vs;
	private GuideGalleryAdapter self;
	Intent intent;
	private ImageUtil.ImageCallback imageCallback;

	/**
	 * Exceptions raised while refreshing are caught and dropped.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 0: {

					self.notifyDataSetChanged();

				}
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			} catch (Exception ex) {

			}
		}
	};

	public GuideGalleryAdapter(List<Video> vs, Context context, ImageUtil.ImageCallback imageCallback) {
		this.context = context;
		self = this;
		this.vs = vs;
		this.imageCallback = imageCallback;
	}

	@Override
	public int getCount() {
		// Reports an effectively endless count so the gallery keeps scrolling; getView and getItem
		// wrap positions back onto the real list.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// vs must be non-empty. With 3 videos, position 7 maps to 7 % 3 = 1, but a size of 0 makes
		// the modulo throw.
		return vs.get(position % vs.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.guide_gallery_item, null);
			holder.img = (ImageView) convertView.findViewById(R.id.gallery_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		String img_url = vs.get(position % vs.size()).getLitpic();
		// After the thumbnail is loaded, context is cast to MainActivity to move the page
		// indicator, so any other host makes this throw.
		ImageUtil.setThumbnailView(img_url, holder.img, context, imageCallback, false, 2);
		((MainActivity) context).changePointView(position % vs.size());
		return convertView;
	}

	static class ViewHolder {
		public ImageView img;
	}
}
