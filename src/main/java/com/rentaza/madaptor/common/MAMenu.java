/*
 * A RelativeLayout that shows a grid of menu items, either inline inside itself or in a popup
 * along the bottom of the Activity window. Every constructor calls init, which inflates the menu
 * layout and binds its GridView to MyAdapter, which reads each item from datas (a map with "icon"
 * and "label"). setPopMode must be called once to pick inline or popup mode, and show only works
 * after popup mode was chosen. Clicking an item dismisses the popup, then runs the item's "script"
 * through the host AbstractJSActivity if there is one, or else calls the registered listener.
 */
package com.rentaza.madaptor.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentaza.madaptor.R;
import com.rentaza.madaptor.activitys.AbstractJSActivity;
import com.rentaza.madaptor.activitys.MAdaptorException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MAMenu extends RelativeLayout implements AdapterView.OnItemClickListener{
	private Context context;
	/**
	 * datas holds the items of this menu only; each MAMenu has its own list.
	 */
	private ArrayList<HashMap<String, ?>> datas;
	private static final String ICON_INDEX = "icon";
	private static final String LABEL_INDEX = "label";
	private GridView gridView;
	private AdapterView.OnItemClickListener itemClickListener;
	/**
	 * Stays null until setPopMode(true), which show relies on; dismiss checks for null, so it is
	 * harmless in inline mode.
	 */
	private MAdaptorPop adaptorPop;
	
	private MyAdapter myAdapter;
	/**
	 * Background resource for every item view; 0 until setMenuBgResourse is called, which leaves
	 * items with no background.
	 */
	private int menuItemRes;
	private View menuView;
	private List<Map<String, Object>> menus;

	public void setMAenus(){
		
	}
	
	public MAMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init(context);
	}

	public MAMenu(Context context, AttributeSet attrs){
		super(context, attrs);
		this.context = context;
		init(context);
	}
	
	/**
	 * Inflated with no parent, so menuView is not attached yet; setPopMode decides whether it goes
	 * into the popup or into this layout.
	 */
	private void init(Context context){
		datas = new ArrayList<HashMap<String, ?>>();
		menuView = LayoutInflater.from(context).inflate(R.layout.view_menu_pop, null);
		gridView = (GridView)menuView.findViewById(R.id.opt_menuGrid);
	    myAdapter = new MyAdapter();
		gridView.setAdapter(myAdapter);
		gridView.setOnItemClickListener(this);
	}
	public MAMenu(Context context) {
		super(context);
		this.context = context;
		init(context);
	}

	/**
	 * Call this once: true puts menuView in the popup and dismisses on the MENU key; false adds it
	 * to this layout. Calling it twice with false adds the same view twice, and the second add
	 * throws.
	 */
	public void setPopMode(boolean model){
		if(model){
			gridView.setOnKeyListener(onKeyListener);
			adaptorPop = new MAdaptorPop(context);
			adaptorPop.setAnimationStyle(R.style.PopupAnimation);
			adaptorPop.setBackgroundDrawable(new ColorDrawable(0));
			adaptorPop.setView(menuView);
		}else{
			addView(menuView);
		}
	}
	
	/**
	 * Each item is a map with the icon resource and the label; notifying redraws the grid at once.
	 */
	public void addMenu(CharSequence title,int imageRes){
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put(ICON_INDEX, imageRes);
		data.put(LABEL_INDEX, title);
		datas.add(data);
		myAdapter.notifyDataSetChanged();
	}
	
	public void addMenu(int resId,int imageRes){
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put(ICON_INDEX, imageRes);
		data.put(LABEL_INDEX, context.getString(resId));
		datas.add(data);
		myAdapter.notifyDataSetChanged();
	}
	
	public void addMenus(List<Map<String, Object>> menus){
		// The menu then reads the caller's list itself, so later changes to it show here. The raw
		// cast throws ClassCastException for non-ArrayList lists, and the grid is only redrawn
		// after a later notify such as addMenu or setMenuBgResourse.
		datas = (ArrayList) menus;
	}
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener){
		this.itemClickListener = itemClickListener;
	}
	
	public void show(){
		// Requires setPopMode(true) first, and the context must be an Activity, because the popup
		// is anchored to its window's decor view.
		if(!adaptorPop.isShowing()){
			adaptorPop.showAtLocation(((Activity)context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		}
	}
	
	public void dismiss(){
		if(adaptorPop != null && adaptorPop.isShowing()){
			adaptorPop.dismiss();
		}
	}
	
	 /**
	  * Closes the popup when MENU is pressed while the grid has focus; returning false lets other
	  * handlers still see the key.
	  */
	 private OnKeyListener onKeyListener = new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if(event.getAction() == KeyEvent.ACTION_DOWN){
					if(keyCode == KeyEvent.KEYCODE_MENU){
						dismiss();
					}
				}
				return false;
			}
	 };
	 
	 /**
	  * 设置菜单项背景资源
	  * @param resId
	  */
	 public void setMenuBgResourse(int resId){
		 menuItemRes = resId;
		 myAdapter.notifyDataSetChanged();
	 }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Dismisses first, so the popup is closed before the script or listener runs.
		dismiss();
		HashMap<String, ?> curData = datas.get(position);
		
		String script = curData.get("script") == null ? "" : curData.get("script").toString();
		
		// A non-empty "script" runs through the host activity, which must be an
		// AbstractJSActivity, and the listener is skipped for that item.
		if(!"".equals(script)){
			((AbstractJSActivity) context).doScript(script);
		}else{
			if(itemClickListener != null){
				itemClickListener.onItemClick(parent, view, position, id);
			}
		}
	}
	
	private class MyAdapter extends BaseAdapter{
		private LayoutInflater inflater;

		public MyAdapter() {
			inflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount(){
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new item view is inflated on every call and convertView is not reused, so each
			// bind starts from a fresh layout.
			View itemView = inflater.inflate(R.layout.view_grid_menu_item, null);
			bindView(position,itemView);
			return itemView;
		}
		
	  	private void bindView(int position,View itemView){
			HashMap<String, ?> data = (HashMap<String, ?>) datas.get(position);
			// Resource 0 leaves the item with no background.
			itemView.setBackgroundResource(menuItemRes);
			((TextView) itemView.findViewById(R.id.menu_labelTv)).setText(String.valueOf(data.get(LABEL_INDEX)));
			try {
				Object icon = data.get(ICON_INDEX);
				// An Integer icon is a drawable resource; any other value is used as a config-file
				// path and decoded on the UI thread, and a load failure leaves the icon empty.
				if (icon instanceof Integer) {
					((ImageView) itemView.findViewById(R.id.menu_iconImg)).setImageResource((Integer) icon);
					return;
				}
				((ImageView) itemView.findViewById(R.id.menu_iconImg)).setImageDrawable(
						Drawable.createFromStream(FileService.getConfigFile(context, icon.toString()), null));
			} catch (MAdaptorException e) {
				e.printStackTrace();
			}
		}
	}

}
