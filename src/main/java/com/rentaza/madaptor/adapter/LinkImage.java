/*
 * Image view with an optional pressed image, both decoded from config files and cached on the
 * first call. On touch down it shows the pressed image, or the corners_bg background if there is
 * none. Up, cancel and outside restore the normal image and clear the background.
 */
package com.rentaza.madaptor.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.rentaza.madaptor.R;
import com.rentaza.madaptor.activitys.MAdaptorException;
import com.rentaza.madaptor.common.FileService;

public class LinkImage extends ImageView{
	private Context context;
	private Drawable linkdrawable=null;
	private Drawable linkDrawablePressed=null;
	
	public LinkImage(Context context) {
		super(context);
		this.context = context;
	}
	public void setIcon(String file) {
		// A null or empty name leaves the current image unchanged.
		if (file == null || "".equals(file))
			return;
		try {
			// The image is cached after the first successful load, so later calls with a different
			// file still show the first image.
			if (linkdrawable == null) {
				Drawable d = Drawable.createFromStream(
						FileService.getConfigFile(context, file), null);
				linkdrawable = d;
			}
			setImageDrawable(linkdrawable);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void setIcon(String file,String file_pressed) {
		// The pressed image is only loaded here; onTouchEvent displays it on touch down.
		this.setIcon(file);
		if (file_pressed == null || "".equals(file_pressed))
			return;
		try {
			if (linkDrawablePressed == null) {
				linkDrawablePressed = Drawable.createFromStream(
						FileService.getConfigFile(context, file_pressed), null);
				
			}
		} catch (MAdaptorException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if(linkDrawablePressed!=null){
				setImageDrawable(linkDrawablePressed);
			}else{
				setBackgroundResource(R.drawable.corners_bg);
			}
			break;
		case MotionEvent.ACTION_UP:
			setImageDrawable(linkdrawable);
			// Resource id 0 removes the background set by the no-pressed-image branch.
			setBackgroundResource(0);
			break;
		case MotionEvent.ACTION_CANCEL:
			setImageDrawable(linkdrawable);
			setBackgroundResource(0);
			break;
		case MotionEvent.ACTION_OUTSIDE:
			setImageDrawable(linkdrawable);
			setBackgroundResource(0);
			break;
		}
		return super.onTouchEvent(event);
	}
	
}
