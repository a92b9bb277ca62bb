package cn.oblenex.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import cn.oblenex.app.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

/**
 * 缩略图加载: 通过 universal-image-loader 取图 (VideoApplication 启动时初始化 ImageLoader),
 * 所以列表滑动时 PauseOnScrollListener 能暂停加载.
 */
public class ImageUtil {

	/** 图片取到后在主线程回调; imagePath 是图片地址, 也是 ImageView 的 tag */
	public interface ImageCallback {
		void loadImage(Bitmap bitmap, String imagePath);
	}

	/** 只用内存缓存 (默认选项什么都不缓存, 列表每次 getView 都会重新下载) */
	private static final DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).build();

	/**
	 * 给 view 打上 url 的 tag (回调用 findViewWithTag(url) 找回它), 显示占位图, 后台取图后在主线程交给 callback.
	 * keepImage: true 时加载期间保留 view 当前的图, false 时先显示占位图; type 选占位图: 1 网格里的格子, 2 列表行和画廊.
	 * context 不需要: ImageLoader 在程序启动时已经初始化.
	 */
	public static void setThumbnailView(final String url, ImageView view, Context context,
			final ImageCallback callback, boolean keepImage, int type) {
		view.setTag(url);
		if (!keepImage) {
			view.setImageResource(type == 1 ? R.drawable.details_title_bg : R.drawable.ic_launcher);
		}
		ImageLoader.getInstance().loadImage(url, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View v, final Bitmap bitmap) {
				// 取不到图 (空地址) 时保留占位图
				if (bitmap == null || callback == null) {
					return;
				}
				// 内存缓存命中时 UIL 在 getView 里同步回调, 这时行还没加进列表, 找不到 tag; 所以总是 post 到主线程
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						callback.loadImage(bitmap, url);
					}
				});
			}
		});
	}
}
