/*
 * Draws a two-state switch as a rounded track with a white knob, and keeps the state in mChecked.
 * While a finger drags, onTouchEvent stores its x in mKnobX. On release it either flips the state
 * through performClick or sets it from the side of the release. Both paths go through change,
 * which calls the listener only when the state really differs. setChecked sets the state silently.
 */
package cn.oblenex.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 开关滑块：开时绿色、关时灰色的圆角底，白色圆钮在右（开）或左（关）。点一下或滑动切换，并通知 OnChangedListener。
 */
public class SlipButton extends View {
	private boolean mChecked;
	private OnChangedListener mListener;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();
	// 拖动中圆钮中心的 x，不拖动时为 -1
	private float mDownX, mKnobX = -1;

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setChecked(boolean checked) {
		mChecked = checked;
		invalidate();
	}

	public boolean isChecked() {
		return mChecked;
	}

	public void SetOnChangedListener(OnChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// Wants 52×30 dp; resolveSize keeps an EXACTLY size and caps the default by an AT_MOST
		// size.
		setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight(), r = h / 2;
		mRect.set(0, 0, w, h);
		mPaint.setColor(mChecked ? Color.rgb(0x4C, 0xD9, 0x64) : Color.rgb(0xCC, 0xCC, 0xCC));
		canvas.drawRoundRect(mRect, r, r, mPaint);
		// A drag puts the knob under the finger; otherwise it rests one radius from the right edge
		// when on and from the left edge when off.
		float x = mKnobX >= 0 ? mKnobX : mChecked ? w - r : r;
		// Keeps the whole knob on the track, e.g. w=156, h=90 gives r=45, so x stays in 45..111
		// even when the finger leaves the view.
		x = Math.max(r, Math.min(x, w - r));
		mPaint.setColor(Color.WHITE);
		canvas.drawCircle(x, r, r - 2, mPaint);
	}

	@Override
	public boolean performClick() {
		change(!mChecked);
		return super.performClick();
	}

	private void change(boolean checked) {
		if (checked != mChecked) {
			setChecked(checked);
			if (mListener != null) {
				mListener.OnChanged(checked);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			// Keeps a scrolling parent from taking over the drag, which would send CANCEL instead
			// of UP.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			mKnobX = event.getX();
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			mKnobX = -1;
			// 点一下（几乎没动）就翻转；滑动则看松手在哪一半
			if (Math.abs(event.getX() - mDownX) < getHeight() / 4f) {
				performClick();
			} else {
				// Right of center means on, left means off; e.g. width 156 and release at x=100
				// gives on.
				change(event.getX() > getWidth() / 2f);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_CANCEL:
			mKnobX = -1;
			invalidate();
			break;
		}
		// Returning true for DOWN is what keeps MOVE and UP coming to this view.
		return true;
	}
}
