/*
 * Shows a fixed list of ten recommended apps, each of which opens its web page when tapped.
 * getData builds the entries as maps keyed title, info, img and url. onCreate keeps them in mData
 * and copies them into the adapter, whose getView decodes each row's drawable through readBitMap.
 * A row tap reads the url from mData by position, and the back icon finishes the activity. Baidu
 * StatService is told each time the activity resumes and pauses.
 */
package cn.oblenex.app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.oblenex.app.R;

import com.baidu.mobstat.StatService;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendedAppActivity extends Activity implements View.OnClickListener {
	ListView listView;
	ListViewAdapter adapter;
	private List<Map<String, Object>> mData;
	ImageView details_imageview_gohome;
	TextView details_textview_title;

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
		// This must come before setContentView, because Android rejects window features requested
		// after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.recommended_app_activity);
		listView = (ListView) this.findViewById(R.id.collection_list_view);
		details_imageview_gohome = (ImageView) findViewById(R.id.details_imageview_gohome);
		details_imageview_gohome.setOnClickListener(this);
		details_textview_title = (TextView) this
				.findViewById(R.id.details_textview_title);
		details_textview_title.setText("应用推荐");
		adapter = new ListViewAdapter();
		// mData is kept because the click listener looks it up by position. The adapter holds the
		// same maps in the same order, so the positions match.
		mData = getData();
		adapter.appendToList(mData);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(mData.get(position).get("url") + ""));
				startActivity(browserIntent);

			}
		});
		// The empty view appears only when the adapter has no rows, which cannot happen with
		// getData's entries.
		listView.setEmptyView(findViewById(R.id.empty));
	}

	class ViewHolder {

		TextView title;
		ImageView imageview;
		TextView content;

	}

	/**
	 * Each entry's "img" must hold an Integer drawable id, since getView casts and unboxes it.
	 * title and info are read as Strings, and url may be any object. Rows appear in the order the
	 * entries are added here.
	 */
	private List<Map<String, Object>> getData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("title", "产检通——孕期问题一站式解决工具");
		map1.put("info", "1、孕期日历:产检、项目、准备事项完全提醒 \n2、产检百科:无限更新的孕育知识库\n3、报告单问答:解开孕妈对产检报告的一头雾水\n4、实用工具:宝宝血型、宝宝身高预测");
		map1.put("img", R.drawable.r1);
		map1.put("url", "http://www.mumayi.com/android-402156.html");
		list.add(map1);

		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("title", "生男生女宝典");
		map2.put("info", "1、剖析生男生女影响因素\n2、饮食“控制”生男生女\n3、助孕妙招提供 ");
		map2.put("img", R.drawable.r2);
		map2.put("url", "http://www.mumayi.com/android-333274.html");
		list.add(map2);

		Map<String, Object> map3 = new HashMap<String, Object>();
		map3.put("title", "妇科掌上门诊");
		map3.put("info", "1、妇科疾病掌上就诊平台\n2、各类疾病的预防、检查方法介绍\n3、示例诊所提供医疗协助");
		map3.put("img", R.drawable.r3);
		map3.put("url", "http://www.mumayi.com/android-311983.html");
		list.add(map3);
		Map<String, Object> map4 = new HashMap<String, Object>();
		map4.put("title", "示例会所——国际月子养护中心");
		map4.put("info", "1、为产妇建立的星级的居住环境\n2、独有的私家母婴服务\n3、专业团队提供“多对一”贴心服务");
		map4.put("img", R.drawable.r10);
		map4.put("url", "http://www.mumayi.com/android-353224.html");
		list.add(map4);
		Map<String, Object> map5 = new HashMap<String, Object>();
		map5.put("title", "大姨妈助手");
		map5.put("info",
				"1、最贴心，最个性化的女性月经助手。\n2、关于经期生活保健，经期饮食保健，经期情绪，经期减肥，以及经期美容。\n3、轻松管理女性生理周期，享受健康生活。");
		map5.put("img", R.drawable.r4);
		map5.put("url", "http://www.mumayi.com/android-402156.html");
		list.add(map5);
		Map<String, Object> map6 = new HashMap<String, Object>();
		map6.put("title", "孕前那些事");
		map6.put("info", "1、让您轻松掌握生男生女秘诀。\n2、制定详细的孕前营养计划，保证孕妇和胎儿的营养。\n3、全面了解孕前检查项目，检查时间以及费用。\n4、孕前的一些日常禁忌。");
		map6.put("img", R.drawable.r5);
		map6.put("url", "http://www.mumayi.com/android-351386.html");
		list.add(map6);
		Map<String, Object> map7 = new HashMap<String, Object>();
		map7.put("title", "新生儿护理小管家");
		map7.put("info", "1、样本诊所新生儿护理小管家。\n2、提供专业的新生儿护理保健知识,其中包括新生儿日常护理,新生儿喂养,新生儿睡眠，新生儿健康，新生儿注意事项等。\n3、帮助父母更好的护理新生儿健康成长。");
		map7.put("img", R.drawable.r6);
		map7.put("url", "http://www.mumayi.com/android-388635.html");
		list.add(map7);
		Map<String, Object> map8 = new HashMap<String, Object>();
		map8.put("title", "好孕来--孕产专家");
		map8.put("info",
				"1、专业为想要做妈妈的女性介绍全面的备孕知识,让您成功加入孕妈一族；\n2、同时还帮助准妈妈了解每周胎儿及自身的变化；\n3、为准妈妈提供每周营养食谱,怀孕注意事项,分娩方式,月子护理,产后修复及护理等孕产知识。\n4、帮助准妈妈全方位的对新生宝宝的生长发育进行护理,孕育出健康可爱的宝宝。");
		map8.put("img", R.drawable.r7);
		map8.put("url", "http://www.mumayi.com/android-351138.html");
		list.add(map8);
		Map<String, Object> map9 = new HashMap<String, Object>();
		map9.put("title", "中医健康减肥");
		map9.put("info", "1、为大家介绍中医减肥方法，针灸减肥，按摩减肥，埋线减肥，经络减肥等。\n2、分享姐妹们的减肥蜕变经历。\n3、中医减肥想瘦哪里就瘦哪里。");
		map9.put("img", R.drawable.r8);
		map9.put("url", "http://www.mumayi.com/android-299076.html");
		list.add(map9);
		Map<String, Object> map10 = new HashMap<String, Object>();
		map10.put("title", "280好分娩");
		map10.put("info",
				"1、孕妇分娩期保健及分娩期注意事项等全方面的知识。\n2、包括:分娩方式、孕妈备产、顺产、无痛分娩、水中分娩、剖宫产等众多分娩前后知识!");
		map10.put("img", R.drawable.r9);
		map10.put("url", "http://www.mumayi.com/android-333325.html");
		list.add(map10);

		return list;
	}

	/**
	 * Decodes a drawable resource with less memory. RGB_565 uses 2 bytes per pixel instead of 4,
	 * so a 100 by 100 image takes 20,000 bytes instead of 40,000, and transparency is lost. The
	 * finally block closes the stream whether decoding returns or throws.
	 */
	public static Bitmap readBitMap(Context c, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		// inPurgeable together with inInputShareable lets the system reclaim the pixel memory and
		// decode again from the kept input when the bitmap is needed.
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		// 获取资源图片
		InputStream is = c.getResources().openRawResource(resId);
		try {
			return BitmapFactory.decodeStream(is, null, opt);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				// the bitmap is already decoded
			}
		}
	}

	class ListViewAdapter extends BaseAdapter {
		List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();

		public ListViewAdapter() {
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
		 * Null is ignored. Otherwise the rows are added after the existing ones and the list is
		 * told to redraw.
		 */
		public void appendToList(List<Map<String, Object>> lists) {
			if (lists != null) {
				mList.addAll(lists);
				notifyDataSetChanged();
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {

				convertView = LayoutInflater.from(
						RecommendedAppActivity.this).inflate(
						R.layout.recommended_app_item, null);
				viewHolder = new ViewHolder();
				viewHolder.title = (TextView) convertView
						.findViewById(R.id.title_textview);
				viewHolder.content = (TextView) convertView
						.findViewById(R.id.content_textview);
				viewHolder.imageview = (ImageView) convertView
						.findViewById(R.id.title_img);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The (String) cast requires title and info to be Strings. A missing key gives null,
			// which concatenation shows as the text "null".
			viewHolder.title.setText((String) mList.get(position).get("title")
					+ "");
			viewHolder.content.setText((String) mList.get(position).get("info")
					+ "");

			// The bitmap is decoded again every time a row is bound, whether or not the view was
			// recycled. A missing "img" key fails when the null is unboxed.
			Bitmap bitmap = RecommendedAppActivity
					.readBitMap(RecommendedAppActivity.this, (Integer) mList
							.get(position).get("img"));
			viewHolder.imageview.setImageBitmap(bitmap);
			return convertView;

		}

	}

	@Override
	public void onClick(View v) {
		// Only the back icon registers this listener, so its id is the one case handled; any other
		// id does nothing.
		switch (v.getId()) {
		case R.id.details_imageview_gohome:
			finish();
			break;
		}

	}

}
