/*
 * Adapter for a grid of menu items, each showing an icon, a label and an optional "desc" badge.
 * Tapping an item with a "script" shows a progress dialog and hands the script to the hosting
 * AbstractJSActivity. Label font size, style and color come from the item's "font" map first and
 * fall back to the TeMenu_item_* keys of the style map. The constructor decodes the item
 * background images once through initStyle into drawableContainer. Each getView then builds a
 * fresh state list from copies of those cached drawables.
 */
package com.rentaza.madaptor.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentaza.madaptor.R;
import com.rentaza.madaptor.activitys.AbstractJSActivity;
import com.rentaza.madaptor.activitys.MAdaptorException;
import com.rentaza.madaptor.common.FieldUtil;
import com.rentaza.madaptor.common.FileService;
import com.rentaza.madaptor.common.Function;
import com.rentaza.madaptor.common.MAdaptorProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GridMenuAdapter extends BaseAdapter {

	private ArrayList<Map<String, Object>> menuList;
	/**
	 * Raw style map keyed by names such as TeMenu_item_font_size; it may be null, which disables
	 * every style fallback.
	 */
	private Map style;
	private LayoutInflater inflater;
	private Activity activity;
	private AbsListView.LayoutParams layoutParams;

	/**
	 * Filled only once, by initStyle during construction, so a later setStyle call does not change
	 * the item backgrounds.
	 */
	private Map<String, Drawable> drawableContainer = new HashMap<String, Drawable>();

	/**
	 * @return the style
	 */
	public Map getStyle() {
		return style;
	}

	/**
	 * Leaves every field null; getCount and getView need the list, activity and inflater set
	 * first.
	 */
	public GridMenuAdapter(){
		
	}
	public GridMenuAdapter(Activity activity,
			ArrayList<Map<String, Object>> menuList,Map style) {
		this.menuList = menuList;
		this.activity = activity;
		this.style = style;
		inflater = LayoutInflater.from(this.activity);
		
		layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				Function.dip2px(activity, 55));
		// Must run after activity is assigned, because initStyle resolves the image files through
		// it.
		initStyle(style,drawableContainer);
	}

	@Override
	public int getCount() {
		return menuList.size();
	}

	@Override
	public Object getItem(int position) {
		return menuList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		if (convertView != null) {
			view = convertView;
		} else {
			view = inflater.inflate(R.layout.view_grid_menu_item, null);
		}

		int x = position % 2;
		final Map<String, Object> menu = menuList.get(position);
		// Set again on every bind, so a recycled view runs the script of the item it now shows,
		// not the one it was created for.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (menu.containsKey("script")) {
					MAdaptorProgressDialog.show(activity, "数据获取中", "", true, null);
					
					String script = menu.get("script").toString();
					((AbstractJSActivity) activity).doScript(script);
				}
			}
		});
		Map<String, Object> font = (Map<String, Object>) menu.get("font");
		// -1 marks a value as unset. A font color that resolves to -1 (opaque white, 0xFFFFFFFF)
		// is therefore also replaced by the style color.
		float fontsize = -1;
		int fontstyle = -1;
		int fontColor = -1;

		if (font != null) {
			fontsize = FieldUtil.instance().getFontSize(font);
			fontstyle = FieldUtil.instance().getFontStyle(font);
			fontColor = FieldUtil.instance().getMenuFontColor(font);
		}
		// When a style key is missing, an empty string is passed to FieldUtil, which then decides
		// the value.
		if(style!=null){
			if(fontsize==-1){
				String fs = "";
				fs = style.get("TeMenu_item_font_size")==null?"":style.get("TeMenu_item_font_size").toString();
				fontsize = FieldUtil.instance().getFontSizeFormStyle(fs);
			}
			if(fontstyle==-1){
				String fs = "";
				fs = style.get("TeMenu_item_font_style")==null?"":style.get("TeMenu_item_font_style").toString();
				fontstyle = FieldUtil.instance().getFontStyleFormStyle(fs);
			}
			if(fontColor==-1){
				String fs = "";
				fs = style.get("TeMenu_item_font_color")==null?"":style.get("TeMenu_item_font_color").toString();
				fontColor = FieldUtil.instance().getFontColorFormStyle(fs);
			}
			
		}
		ImageView imageView = (ImageView) view
				.findViewById(R.id.menu_iconImg);
		TextView labelTv = (TextView) view.findViewById(R.id.menu_labelTv);
		TextView descTv = (TextView) view.findViewById(R.id.badgeTv);
		LinearLayout badge = (LinearLayout) view
				.findViewById(R.id.menu_badgeFrame);

		try {
			// Icon priority: the item's "icon", then the style's TeMenu_item_icon, then the
			// bundled image/menu/item_icon.png.
			if (menu.get("icon") != null) {
				Function.setViewBg(activity, imageView, menu.get("icon")
						.toString());
			} else {
				if (style != null && style.get("TeMenu_item_icon") != null) {
					Function.setViewBg(activity, imageView, style.get(
							"TeMenu_item_icon").toString());
				} else {
					Drawable d = Drawable.createFromStream(FileService
							.getAssetFile(activity, "image/menu/item_icon.png"),
							null);
					imageView.setImageDrawable(d);
				}
			}
			
			
			Drawable itemBg = drawableContainer.get("TeMenu_grid_item_bg");
			if (itemBg != null) {
				StateListDrawable bgStates = new StateListDrawable();
				Drawable itemBgPressed = drawableContainer.get("TeMenu_grid_item_bg_pressed");
				// The pressed state must be added before the empty state set, because
				// StateListDrawable uses the first matching entry and the empty set matches every
				// state.
				if (itemBgPressed != null) {
					bgStates.addState(new int[] { android.R.attr.state_pressed },
							itemBgPressed.getConstantState().newDrawable());
				}
				bgStates.addState(new int[] {}, itemBg.getConstantState().newDrawable());
				view.setBackgroundDrawable(bgStates);
			} else {
				// Used when the style gave no item background, or when its image failed to load.
				view.setBackgroundResource(R.drawable.def_grid_menu_item_selector);
			}
			
		} catch (MAdaptorException e) {
			e.printStackTrace();
		}

		labelTv.setText((String) menu.get("label"));
		labelTv.setTextSize(fontsize);
		labelTv.setTextColor(fontColor);
		labelTv.setTypeface(null, fontstyle);
		// The badge appears whenever the "desc" key exists, even if its value is null.
		if (menu.containsKey("desc")) {
			descTv.setText((String) menu.get("desc"));
			badge.setVisibility(View.VISIBLE);
		} else {
			badge.setVisibility(View.GONE);
		}

		return view;
	}

	protected Context getApplicationContext() {
		return null;
	}
	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setStyle(Map style) {
		this.style = style;
	}

	public ArrayList<Map<String, Object>> getMenuList() {
		return menuList;
	}

	public void setMenuList(ArrayList<Map<String, Object>> menuList) {
		this.menuList = menuList;
	}
	
	/**
	 * Loads the normal and pressed background files named in the style into the given map under
	 * the same key names. Missing or empty names are skipped. Because both loads share one try, a
	 * failure on the normal image also skips the pressed one.
	 */
	private void initStyle(Map style,Map<String,Drawable> drawable){
		if(null!=style){
			String item_bg = "";
			if(style.containsKey("TeMenu_grid_item_bg")){
				item_bg = style.get("TeMenu_grid_item_bg").toString();
			}
			String item_bg_pressed = "";
			if(style.containsKey("TeMenu_grid_item_bg_pressed")){
				item_bg_pressed = style.get("TeMenu_grid_item_bg_pressed").toString();
				
			}
			try {
				if(!"".equals(item_bg)){
					Drawable d = Drawable.createFromStream(FileService.getConfigFile(activity, item_bg), null);
					drawable.put("TeMenu_grid_item_bg", d);
				}
				if(!"".equals(item_bg_pressed)){
					Drawable d = item_bg_pressed==""?null:Drawable.createFromStream(FileService.getConfigFile(activity, item_bg_pressed), null);
					drawable.put("TeMenu_grid_item_bg_pressed", d);
				}
			} catch (MAdaptorException e) {
				e.printStackTrace();
			}
			
		}
		
		
	}
}
