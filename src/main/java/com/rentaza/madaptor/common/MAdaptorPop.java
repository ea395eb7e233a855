/*
 * Wraps a PopupWindow around a FrameLayout content view so callers can drop views into it and look
 * up their children by id. The window sizes itself to its content and is focusable and
 * outside-touchable.
 */
package com.rentaza.madaptor.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

public class MAdaptorPop extends PopupWindow {
	private PopViewController viewController;
	
	
	public MAdaptorPop(Context context){
		super(context);
		viewController = new PopViewController(context);
		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setContentView(viewController);
		this.setOutsideTouchable(true);
		this.setFocusable(true);
	}
	
	public void setView(View v){
		// Each call adds another child to the same frame; earlier views are kept and stack on top
		// of each other.
		viewController.setView(v);
	}
	
	public View findViewById(int id){
		return viewController.findViewById(id);
	}
	
	private class PopViewController extends FrameLayout{
		private LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		public PopViewController(Context context){
			super(context);
		}
		
		private void setView(View v){
			this.addView(v, layoutParams);
		}
	}
	
	
}
