/*
 * Shows a horizontally scrolling row of text tabs, one per title, and keeps one of them
 * highlighted, with its index held in prevIndex. setTitles rebuilds the TextViews inside a single
 * horizontal LinearLayout and re-highlights the stored selection after the next layout pass.
 * Tapping a tab highlights it and sends the handler given to setHandler a message carrying the key
 * at the same position. onMeasure stretches the tabs to equal widths when together they fit the
 * view. titles and keys share indices, so keys needs an entry for every tab before a tap or a call
 * to getSelectedKeyValue.
 */
package cn.oblenex.app.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oblenex.app.R;

import java.util.List;

public class TabStripView extends HorizontalScrollView {
    private List<String> titles;
    private List<String> keys;
    private LinearLayout tabsContainer;
    private LinearLayout.LayoutParams expandedTabLayoutParams;
    /**
     * Index of the highlighted tab; setCenter clears this child before highlighting another, so it
     * has to name an existing tab.
     */
    int prevIndex = 0;
    Handler handler;
    Context context;

    /**
     * Given in dp and turned into pixels in the constructor; at density 2.0, 52 becomes 104.
     */
    private int scrollOffset = 52;

    public List<String> getKeys() {
        return keys;
    }

    /**
     * Returns the handler passed to setHandler, not the one View supplies; it stays null until
     * setHandler is called.
     */
    @Override
    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public TabStripView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        setHorizontalScrollBarEnabled(false);
        setHapticFeedbackEnabled(false);
        setSmoothScrollingEnabled(true);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setGravity(Gravity.CENTER_VERTICAL);
        tabsContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(tabsContainer);

        DisplayMetrics dm = getResources().getDisplayMetrics();

        // Zero width with weight 1 gives each tab an equal share of the container; every stretched
        // tab uses this one instance.
        expandedTabLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);

        scrollOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, scrollOffset, dm);

    }

    public void setTitles(List<String> titles) {
        this.titles = titles;
        notifyDataSetChanged();
    }

    /**
     * Does not rebuild the tabs; keys are read only on a tap and in getSelectedKeyValue.
     */
    public void setKeys(List<String> keys) {
        this.keys = keys;

    }

    private void notifyDataSetChanged() {
        if (getChildCount() == 0 || titles == null) {
            return;
        }
        // Child 0 is the container added in the constructor.
        ViewGroup parent = (ViewGroup) getChildAt(0);
        parent.removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            addTextTab(i, titles.get(i));
        }
        // With fewer tabs than before, a selection past the last one falls back to the first.
        if (prevIndex >= titles.size()) {
            prevIndex = 0;
        }
        // Re-highlight the selected tab once the new tabs are laid out
        ViewTreeObserver vto = getViewTreeObserver();
        // Runs once: setCenter asks for a new layout, so a listener left in place would relayout forever.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // An empty list leaves no tab to highlight.
                if (prevIndex < tabsContainer.getChildCount()) {
                    setCenter(prevIndex);
                }
            }
        });
    }

    private void addTextTab(final int position, final String title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setFocusable(true);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        // Padding is in raw pixels, not dp.
        int padding = 20;
        int vpadding = 5;
        tab.setPadding(padding, vpadding, padding, vpadding);
        tab.setTextColor(getResources().getColor(R.color.text_gray));
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCenter(position);
                // The message is 1 in what, with the tapped tab's key in obj.
                Message msg = handler.obtainMessage();
                msg.obj = keys.get(position);
                msg.what = 1;
                handler.sendMessage(msg);
            }
        });
        tabsContainer.addView(tab);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With no width limit there is nothing to fill, so tabs keep their natural widths.
        if (widthMode == MeasureSpec.UNSPECIFIED) {
            return;
        }
        int myWidth = this.getMeasuredWidth();
        int childWidth = 0;
        int tabCount = tabsContainer.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            childWidth += tabsContainer.getChildAt(i).getMeasuredWidth();
        }

        // Stretch the tabs evenly when they all fit within the view
        if (childWidth <= 0 || myWidth <= 0 || childWidth > myWidth) {
            return;
        }
        for (int i = 0; i < tabCount; i++) {
            tabsContainer.getChildAt(i).setLayoutParams(expandedTabLayoutParams);
        }
    }

    public int getSelectedIndex() {
        return prevIndex;
    }

    /**
     * Reads titles at prevIndex, so titles must have been set.
     */
    public String getSelectedValue() {
        return titles.get(prevIndex);
    }

    public String getSelectedKeyValue() {
        return keys.get(prevIndex);
    }

    /**
     * Does no scrolling: it restores the old tab's gray text and clear background, gives it
     * wrap-content params that drop any stretch weight until the next measure, highlights the tab
     * at position, and stores position. position must be a valid child index.
     */
    public void setCenter(int position) {
        ViewGroup parent = (ViewGroup) getChildAt(0);
        View preView = parent.getChildAt(prevIndex);
        preView.setBackgroundColor(Color.TRANSPARENT);
        ((TextView) preView).setTextColor(getResources().getColor
                (R.color.text_gray));
        LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        preView.setLayoutParams(lp);
        View view = parent.getChildAt(position);
        view.setBackgroundColor(getResources().getColor(R.color.select_main));
        ((TextView) view).setTextColor(getResources().getColor(R.color.white));
        prevIndex = position;
    }

}
