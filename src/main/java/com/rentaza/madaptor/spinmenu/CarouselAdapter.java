package com.rentaza.madaptor.spinmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * Lays out one child per adapter item on a ring, spins the ring with a sideways drag and reports a
 * tap on a child as an item click.
 */
public abstract class CarouselAdapter<T extends Adapter> extends ViewGroup {

	public interface OnItemClickListener {
		void onItemClick(CarouselAdapter<?> parent, View view, int position, long id);
	}

	private OnItemClickListener onItemClickListener;
	/**
	 * The ring's rotation in radians. It is unbounded and is added to each item's angle.
	 */
	private double turn;
	private float lastX;
	private boolean dragging;

	public CarouselAdapter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	/**
	 * Replaces the children with one view per item; each child's click reports its position.
	 */
	protected void setAdapter(final T adapter) {
		// Children are built once here. Later changes to the adapter show only if setAdapter is
		// called again.
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			View child = adapter.getView(i, null, this);
			child.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onItemClickListener != null) {
						onItemClickListener.onItemClick(CarouselAdapter.this, v, position, adapter.getItemId(position));
					}
				}
			});
			addView(child);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The own size must be measured first, because itemSize reads it. A 400x300 view gives
		// items of 75x75.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int spec = MeasureSpec.makeMeasureSpec(itemSize(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(spec, spec);
		}
	}

	/**
	 * Item i sits at angle 360*i/n (plus the ring's turn) on an ellipse around the centre, the first
	 * item at the bottom.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int size = itemSize();
		int n = getChildCount();
		// Item positions stay within the view: x runs from 0 to 2*rx, which is the width minus the
		// item size.
		double rx = (r - l - size) / 2.0;
		double ry = (b - t - size) / 2.0;
		for (int i = 0; i < n; i++) {
			// With 400x300 and size 75, rx = 162.5 and ry = 112.5. Item 0 at turn 0 lies at (162,
			// 225), bottom centre. For n = 4 the next item is a quarter turn round, at the right.
			double angle = 2 * Math.PI * i / n + turn;
			int x = (int) (rx + rx * Math.sin(angle));
			int y = (int) (ry + ry * Math.cos(angle));
			getChildAt(i).layout(x, y, x + size, y + size);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Touches are taken from the children only after a sideways move beyond the touch slop, so
		// taps still reach their click listeners.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			lastX = event.getX();
			dragging = false;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE
				&& Math.abs(event.getX() - lastX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
			dragging = true;
		}
		return dragging;
	}

	/** A drag across the whole width turns the ring half round. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_MOVE && getWidth() > 0) {
			// A 100 px drag on a 400 px wide view turns the ring by pi/4, which is 45 degrees.
			turn += (event.getX() - lastX) / getWidth() * Math.PI;
			// Positions change only in onLayout, so a new layout pass is needed.
			requestLayout();
		}
		lastX = event.getX();
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}

	private int itemSize() {
		return Math.min(getMeasuredWidth(), getMeasuredHeight()) / 4;
	}
}
