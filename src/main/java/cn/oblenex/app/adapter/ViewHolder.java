/*
 * Caches a grid cell's time, title and image views so recycled cells skip lookups.
 */
package cn.oblenex.app.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder{
		public TextView times;
		TextView title;
		ImageView imageview;
	}
