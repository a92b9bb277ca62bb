/*
 * Displays one string of HTML-formatted video information, passed in through the constructor, in a
 * single TextView.
 */
package cn.oblenex.app.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.oblenex.app.R;

public class FragmentVideoInformation extends Fragment {
	TextView info_textview;
	String result;

	public FragmentVideoInformation(String result) {
		this.result = result;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.fragment_video_introduction,
				container, false);
		info_textview = (TextView) mView.findViewById(R.id.info_textview);
		// Html.fromHtml parses the markup into styled text. Appending "" turns it into a plain
		// String, so the tags are removed and their styling is dropped as well.
		info_textview.setText(Html.fromHtml(result) + "");

		return mView;
	}

}
