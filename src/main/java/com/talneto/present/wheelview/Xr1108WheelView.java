/*
 * Draws adapter items as rows around currentItem, shifted vertically by offset, and lets touch
 * move them. Drags call scrollBy, which adds to offset and changes currentItem each time a whole
 * row height is passed. Releases start a fling or a snap on the Scroller, and computeScroll feeds
 * its positions back into scrollBy as deltas until the wheel rests with offset 0. scrollMode tells
 * computeScroll which of these is running. Every change of currentItem, from code or from touch,
 * goes through changeCurrentItem, which notifies the listeners.
 */
package com.talneto.present.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel picker. The current item sits in a highlighted band in the middle with its
 * neighbours above and below; the label is drawn after the current value. Dragging or flinging
 * moves the wheel, which always comes to rest on a whole item.
 */
public class Xr1108WheelView extends View {
	/** Rows shown when the height is wrap_content. */
	private static final int VISIBLE_ITEMS = 5;
	/**
	 * Length of a snap animation in milliseconds, as passed to Scroller.startScroll.
	 */
	private static final int SNAP_DURATION = 200;
	/**
	 * Values of scrollMode: nothing is animating, a fling is running, or a snap to a whole item is
	 * running.
	 */
	private static final int MODE_IDLE = 0;
	private static final int MODE_FLING = 1;
	private static final int MODE_SNAP = 2;

	/** Text size in px, read on every measure and draw. Values of 0 or less use 18sp. */
	public int textSize;

	private WheelAdapter adapter;
	/**
	 * Index into the adapter, kept within 0..count-1 whenever the adapter has items.
	 */
	private int currentItem;
	/**
	 * When true, the item after the last one is the first again, for scrolling, drawing and
	 * setxrf1108currentItem.
	 */
	private boolean cyclic;
	private String label;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	/** Pixels the rows are shifted from rest; positive moves them down (towards earlier items). */
	private int offset;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint bandPaint = new Paint();
	private final Scroller scroller;
	private int scrollMode = MODE_IDLE;
	/**
	 * Scroller positions start at 0 for each animation; this holds the last one seen, so that
	 * computeScroll passes on only the change.
	 */
	private int lastScrollerY;
	private VelocityTracker velocityTracker;
	/**
	 * The touch position already turned into scrolling; the fractional rest of each move carries
	 * over to the next move.
	 */
	private float lastTouchY;
	/**
	 * Where the gesture began, used with touchSlop to tell a drag from a tap.
	 */
	private float downY;
	private boolean dragging;
	private final int touchSlop;
	private final int minFlingVelocity;
	private final int maxFlingVelocity;
	/**
	 * The result of maxItemWidth, reused while the adapter object and the text size stay the same;
	 * changes to items inside the same adapter object are not noticed.
	 */
	private WheelAdapter widthCacheAdapter;
	private int widthCacheTextSize;
	private float widthCache;

	public Xr1108WheelView(Context context) {
		this(context, null);
	}

	public Xr1108WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		ViewConfiguration config = ViewConfiguration.get(context);
		touchSlop = config.getScaledTouchSlop();
		minFlingVelocity = config.getScaledMinimumFlingVelocity();
		maxFlingVelocity = config.getScaledMaximumFlingVelocity();
		// Starts at 18sp converted to pixels for this display.
		textSize = defaultTextSize();
		// Values are drawn centred on valueX; onDraw switches to LEFT only for the label and then
		// back.
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public WheelAdapter getxrf1108adapter() {
		return adapter;
	}

	/**
	 * Replaces the items. If the current item no longer exists it moves to the last item, and the
	 * listeners are told.
	 */
	public void setxrf1108adapter(WheelAdapter adapter) {
		this.adapter = adapter;
		int count = itemsCount();
		// With count 0, the index is left as it is.
		if (count > 0 && currentItem >= count) {
			changeCurrentItem(count - 1);
		}
		// This also clears offset, so the new items start at rest.
		stopScrolling();
		requestLayout();
		invalidate();
	}

	public int getxrf1108currentItem() {
		return currentItem;
	}

	/**
	 * Out-of-range indexes wrap around on a cyclic wheel and are clamped otherwise. Does nothing
	 * while there is no adapter or it is empty.
	 */
	public void setxrf1108currentItem(int index) {
		int count = itemsCount();
		if (count == 0) {
			return;
		}
		stopScrolling();
		// With 10 items, 12 becomes 2 on a cyclic wheel and 9 otherwise.
		changeCurrentItem(normalize(index, count));
		invalidate();
	}

	public void setxrf1108isCyclic(boolean isCyclic) {
		this.cyclic = isCyclic;
		invalidate();
	}

	public void setxrf1108label(String label) {
		this.label = label;
		requestLayout();
		invalidate();
	}

	/**
	 * Listeners are called in the order they were added, and one added twice is called twice.
	 */
	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int itemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private int normalize(int index, int count) {
		if (cyclic) {
			// Adding count and taking the remainder again turns Java's negative remainder
			// positive: -1 with 10 items gives 9.
			return ((index % count) + count) % count;
		}
		return Math.max(0, Math.min(index, count - 1));
	}

	private void changeCurrentItem(int newItem) {
		int oldItem = currentItem;
		// Listeners hear only real changes.
		if (newItem == oldItem) {
			return;
		}
		currentItem = newItem;
		// Iterates over a copy, so a listener may add another listener during the callback without
		// breaking the loop.
		for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			l.onChanged(this, oldItem, newItem);
		}
	}

	private int defaultTextSize() {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
	}

	private int effectiveTextSize() {
		return textSize > 0 ? textSize : defaultTextSize();
	}

	private int itemHeight() {
		// The row height is 1.8 text sizes, e.g. 54px text gives 97px rows. It is at least 1, so
		// scrollBy never divides by zero.
		return Math.max(1, Math.round(effectiveTextSize() * 1.8f));
	}

	private int labelGap() {
		// The gap between value and label is a third of the text size, and there is a gap only
		// when a label exists.
		return label == null || label.length() == 0 ? 0 : effectiveTextSize() / 3;
	}

	/** Width of the widest item in bold, which is how the current item is drawn. */
	private float maxItemWidth() {
		// Skips measuring every item when neither the adapter object nor the text size has
		// changed.
		if (adapter == widthCacheAdapter && effectiveTextSize() == widthCacheTextSize) {
			return widthCache;
		}
		paint.setTextSize(effectiveTextSize());
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		float max = 0;
		int count = itemsCount();
		for (int i = 0; i < count; i++) {
			String text = adapter.getItem(i);
			if (text != null) {
				max = Math.max(max, paint.measureText(text));
			}
		}
		widthCacheAdapter = adapter;
		widthCacheTextSize = effectiveTextSize();
		widthCache = max;
		return max;
	}

	private float labelWidth() {
		if (label == null || label.length() == 0) {
			return 0;
		}
		paint.setTextSize(effectiveTextSize());
		// The label is measured in bold, as onDraw draws it.
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		return paint.measureText(label);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width adds one text size of margin to the value-and-label block, plus padding.
		int width = (int) Math.ceil(maxItemWidth() + labelGap() + labelWidth()) + effectiveTextSize()
				+ getPaddingLeft() + getPaddingRight();
		// The height fits VISIBLE_ITEMS rows; exact or at-most specs may change either size
		// through resolveSize.
		int height = itemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		width = Math.max(width, getSuggestedMinimumWidth());
		height = Math.max(height, getSuggestedMinimumHeight());
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int left = getPaddingLeft();
		int top = getPaddingTop();
		int right = getWidth() - getPaddingRight();
		int bottom = getHeight() - getPaddingBottom();
		// Nothing is drawn when padding leaves no room.
		if (right <= left || bottom <= top) {
			return;
		}
		int h = itemHeight();
		int centerY = (top + bottom) / 2;
		canvas.save();
		// Rows beyond the content area are clipped, since the loop draws a few rows past each
		// edge.
		canvas.clipRect(left, top, right, bottom);

		bandPaint.setStyle(Paint.Style.FILL);
		bandPaint.setColor(0x14000000);
		// The band is one row tall and centred on centerY, where the current item rests when
		// offset is 0.
		canvas.drawRect(left, centerY - h / 2f, right, centerY + h / 2f, bandPaint);
		bandPaint.setColor(0xFFBDBDBD);
		bandPaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
		canvas.drawLine(left, centerY - h / 2f, right, centerY - h / 2f, bandPaint);
		canvas.drawLine(left, centerY + h / 2f, right, centerY + h / 2f, bandPaint);

		// The value and the label form one block centred in the view.
		float itemsWidth = maxItemWidth();
		float labelWidth = labelWidth();
		float blockLeft = left + (right - left - (itemsWidth + labelGap() + labelWidth)) / 2f;
		float valueX = blockLeft + itemsWidth / 2f;

		int count = itemsCount();
		paint.setTextSize(effectiveTextSize());
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Moves the baseline so text is centred on a row's y: ascent -40 and descent 10 give 15,
		// which puts the glyphs from rowY-25 to rowY+25.
		float baselineShift = -(fm.ascent + fm.descent) / 2f;
		float halfHeight = (bottom - top) / 2f;
		// Rows to draw on each side of the current item: enough for half the height plus two, so
		// rows shifted by offset still fill the edges. A 485px area with 97px rows gives 4.
		int rows = (bottom - top) / 2 / h + 2;
		for (int k = -rows; k <= rows && count > 0; k++) {
			int index = currentItem + k;
			if (cyclic) {
				// On a cyclic wheel indexes wrap, so the same item can appear more than once when
				// there are few items.
				index = normalize(index, count);
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			float rowY = centerY + k * h + offset;
			float distance = Math.abs(rowY - centerY);
			// The row within half a row of the centre is drawn as the current value.
			if (distance < h / 2f) {
				paint.setTypeface(Typeface.DEFAULT_BOLD);
				paint.setColor(0xFF212121);
			} else {
				paint.setTypeface(Typeface.DEFAULT);
				// The alpha fades with distance from the centre but never goes below 40. One row
				// (97px) away in a 485px area gives 200*(1-97/339.5), about 142.
				int alpha = (int) (200 * (1f - distance / (halfHeight + h)));
				paint.setColor((Math.max(40, alpha) << 24) | 0x757575);
			}
			canvas.drawText(text, valueX, rowY + baselineShift, paint);
		}

		if (labelWidth > 0) {
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setColor(0xFF212121);
			paint.setTextAlign(Paint.Align.LEFT);
			// The label sits on the centre line just past the widest value, so it does not move as
			// the value changes.
			canvas.drawText(label, blockLeft + itemsWidth + labelGap(), centerY + baselineShift, paint);
			// Restores centring, which value drawing relies on in the next draw.
			paint.setTextAlign(Paint.Align.CENTER);
		}
		canvas.restore();
	}

	/**
	 * Moves the rows by dy pixels, stepping the current item each time they pass a whole row. A
	 * non-cyclic wheel stops at its first and last item; returns false when it was stopped there.
	 */
	private boolean scrollBy(int dy) {
		int count = itemsCount();
		if (count == 0) {
			offset = 0;
			return false;
		}
		int h = itemHeight();
		offset += dy;
		// Integer division truncates toward zero, so steps counts whole rows passed and offset
		// keeps the remainder with its sign. With h 97, offset 40 and dy 70: offset becomes 110,
		// steps is 1, offset becomes 13, and item 5 becomes 4.
		int steps = offset / h;
		offset -= steps * h;
		// Rows moving down bring earlier items to the middle, so the index drops by steps.
		int newItem = currentItem - steps;
		boolean moved = true;
		if (cyclic) {
			newItem = normalize(newItem, count);
		} else {
			// On a non-cyclic wheel, going past item 0, or staying on it with the rows pushed
			// down, would show empty space above, so the wheel is held at 0 with offset 0. The
			// last item is held the same way.
			if (newItem < 0 || (newItem == 0 && offset > 0)) {
				newItem = 0;
				offset = 0;
				moved = false;
			} else if (newItem > count - 1 || (newItem == count - 1 && offset < 0)) {
				newItem = count - 1;
				offset = 0;
				moved = false;
			}
		}
		changeCurrentItem(newItem);
		invalidate();
		// A false return lets computeScroll end a fling that is held at an edge.
		return moved;
	}

	private void stopScrolling() {
		// Ends any fling or snap at once and drops the partial offset.
		scroller.forceFinished(true);
		scrollMode = MODE_IDLE;
		offset = 0;
	}

	/** Scrolls by distance pixels with the scroller, ending at rest on a whole item. */
	private void startSnap(int distance) {
		if (distance == 0) {
			scrollMode = MODE_IDLE;
			invalidate();
			return;
		}
		// The scroller runs from 0 to distance, and computeScroll turns its positions into deltas.
		lastScrollerY = 0;
		scrollMode = MODE_SNAP;
		scroller.startScroll(0, 0, 0, distance, SNAP_DURATION);
		postInvalidateOnAnimation();
	}

	/** Snaps to whichever whole item is nearest the middle band. */
	private void snapToNearest() {
		int h = itemHeight();
		// With h 97 and offset 60, which is more than 48, it scrolls 37 more: offset reaches 97,
		// scrollBy steps one item, and offset is 0. With offset 30 it scrolls back 30.
		if (offset > h / 2) {
			startSnap(h - offset);
		} else if (offset < -h / 2) {
			startSnap(-h - offset);
		} else {
			startSnap(-offset);
		}
	}

	/**
	 * Called by the framework as the view redraws. Each call applies the scroller's latest
	 * movement and requests the next frame while the animation runs.
	 */
	@Override
	public void computeScroll() {
		if (scrollMode == MODE_IDLE) {
			return;
		}
		// A false computeScrollOffset means the animation has already ended.
		if (!scroller.computeScrollOffset()) {
			scrollMode = MODE_IDLE;
			return;
		}
		int y = scroller.getCurrY();
		boolean moved = scrollBy(y - lastScrollerY);
		lastScrollerY = y;
		// A fling that ends, or that is held at the first or last item, hands over to a snap, so
		// the wheel rests on a whole item.
		if (scrollMode == MODE_FLING && (!moved || scroller.isFinished())) {
			scroller.forceFinished(true);
			snapToNearest();
		} else if (scroller.isFinished()) {
			scrollMode = MODE_IDLE;
			// A snap ends at its target, and offset is set to 0 so the wheel is at rest.
			offset = 0;
			invalidate();
		} else {
			postInvalidateOnAnimation();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false for a disabled or empty wheel leaves the gesture to other views.
		if (!isEnabled() || itemsCount() == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A touch stops any running animation where it is; the partial offset is kept and is
			// settled by the next release.
			scroller.forceFinished(true);
			scrollMode = MODE_IDLE;
			downY = event.getY();
			lastTouchY = downY;
			dragging = false;
			if (getParent() != null) {
				// Stops scrolling parents from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(event.getY() - downY) > touchSlop) {
				dragging = true;
			}
			if (dragging) {
				// Only whole pixels are scrolled, and lastTouchY advances by the same amount, so
				// the fraction is not lost.
				int dy = (int) (event.getY() - lastTouchY);
				lastTouchY += dy;
				scrollBy(dy);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				// Velocity in pixels per second, capped at maxFlingVelocity.
				velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
				int velocity = (int) velocityTracker.getYVelocity();
				if (Math.abs(velocity) > minFlingVelocity) {
					lastScrollerY = 0;
					scrollMode = MODE_FLING;
					// The bounds are very wide because scrollBy, not the scroller, stops the wheel
					// at its ends.
					scroller.fling(0, 0, 0, velocity, 0, 0, -1000000, 1000000);
					postInvalidateOnAnimation();
				} else {
					snapToNearest();
				}
			} else {
				// A tap on a neighbouring row brings that row to the middle.
				int rows = Math.round((event.getY() - (getPaddingTop() + getHeight() - getPaddingBottom()) / 2f) / itemHeight());
				// rows counts whole rows from the content centre to the tap, e.g. 100px below it
				// with 97px rows gives 1. Scrolling by -97 minus offset then moves the rows up
				// one, and scrollBy raises the index by 1. A tap on the band gives 0 and just
				// settles the offset.
				startSnap(-rows * itemHeight() - offset);
			}
			// The tracker is freed at the end of each gesture and obtained again on the next one.
			recycleVelocityTracker();
			break;
		case MotionEvent.ACTION_CANCEL:
			snapToNearest();
			recycleVelocityTracker();
			break;
		default:
			break;
		}
		// Consuming every event keeps the rest of the gesture coming to this view.
		return true;
	}

	private void recycleVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops any animation and frees the tracker, since neither is needed once the view is
		// detached.
		stopScrolling();
		recycleVelocityTracker();
	}
}
