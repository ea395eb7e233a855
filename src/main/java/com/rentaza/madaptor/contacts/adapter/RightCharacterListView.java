/*
 * Paints 27 index labels in equal bands down its height and maps each touch to a band. The chosen
 * band is drawn highlighted and is reported once each time the finger enters a new band.
 */
package com.rentaza.madaptor.contacts.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 右侧 [#A-Z] 快速导航栏：按下或划过某个字母时通知监听器该字母。
 */
public class RightCharacterListView extends View
{

	private static final String[] LETTERS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
		"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	/**
	 * Index into LETTERS of the highlighted letter, or -1 when none is highlighted.
	 */
	private int choose = -1;
	private Paint paint = new Paint();

	public interface OnTouchingLetterChangedListener
	{
		public void onTouchingLetterChanged(String s);
	}

	public RightCharacterListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener)
	{
		this.onTouchingLetterChangedListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		float singleHeight = (float)getHeight() / LETTERS.length;
		// Text height is 80% of a band, and at least 1 so a zero-height view still has a valid
		// size.
		paint.setTextSize(Math.max(1f, singleHeight * 0.8f));
		for (int i = 0; i < LETTERS.length; i++)
		{
			paint.setColor(i == choose ? Color.BLUE : Color.DKGRAY);
			// The baseline sits a fifth of a band above the bottom of its band.
			canvas.drawText(LETTERS[i], getWidth() / 2f, singleHeight * (i + 1) - singleHeight * 0.2f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Example: height 540 gives bands of 20, so y 100 maps to index 5, "E"; touches past
		// either end clamp to "#" or "Z".
		int index = (int)(event.getY() / getHeight() * LETTERS.length);
		index = Math.max(0, Math.min(LETTERS.length - 1, index));
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (index != choose)
			{
				choose = index;
				if (onTouchingLetterChangedListener != null)
				{
					onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[index]);
				}
				invalidate();
			}
			break;
		default:
			// Lifting or cancelling clears the highlight without telling the listener.
			choose = -1;
			invalidate();
			break;
		}
		return true;
	}
}
