/*
 * Builds a spinning menu from the drawable array named by the Items attribute. It gives
 * CarouselAdapter one ImageView per drawable, and each item's id is its position.
 */
package com.rentaza.madaptor.spinmenu;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SpinnerAdapter;

import com.rentaza.madaptor.R;

/**
 * Spinning menu whose entries are the drawables of the array named by its Items attribute.
 */
public class Carousel extends CarouselAdapter<SpinnerAdapter> {

	public Carousel(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Carousel);
		// Without the Items attribute the id is 0, and obtainTypedArray throws
		// Resources.NotFoundException.
		TypedArray items = getResources().obtainTypedArray(a.getResourceId(R.styleable.Carousel_Items, 0));
		final Drawable[] images = new Drawable[items.length()];
		for (int i = 0; i < images.length; i++) {
			// All drawables are loaded once here, before both TypedArrays are recycled.
			images[i] = items.getDrawable(i);
		}
		items.recycle();
		a.recycle();
		setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return images.length;
			}

			@Override
			public Object getItem(int position) {
				return images[position];
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// CarouselAdapter.setAdapter asks once per item with a null convertView, so a
				// fresh ImageView each call is all it needs.
				ImageView image = new ImageView(parent.getContext());
				image.setImageDrawable(images[position]);
				return image;
			}
		});
	}
}
