/*
 * Feeds a pull-down menu list with one row per menu map, each row 60dp high and full width. Each
 * row shows a label, an icon and, when the item has a non-empty "desc", a badge with that text.
 * Font size, style and colour come from the item's own "font" entry first, and from the shared
 * style map for any value still unset. Clicking a row passes the item's "script" string to the
 * host activity, which is cast to AbstractJSActivity. The constructor loads two background
 * drawables into drawableContainer through initStyle before any row is built.
 */
package com.rentaza.madaptor.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PullDownMenuAdapter extends BaseAdapter {
	
	/*草图信息*/
	private ArrayList<Map<String,Object>> menuList;
	
	/**
	 * Rebuilt from the current activity on every getView call, so a later setActivity takes
	 * effect.
	 */
	private LayoutInflater inflater;
	
	/**
	 * Raw style map whose "TeMenu_..." keys supply fallback font and icon values; when null, items
	 * without their own font keep -1 values.
	 */
	private Map style;
	
	/**
	 * Row size of full width by 60dp, converted to pixels with Function.dip2px; recreated in
	 * getView along with the inflater.
	 */
	private AbsListView.LayoutParams layoutParams;
	
	private Activity activity;

	/**
	 * Filled by initStyle under the keys "TeMenu_List_item_bg" and "TeMenu_List_item_bg_pressed".
	 */
	private Map<String,Drawable> drawableContainer = new HashMap<String,Drawable>();
    
    /**
     * Leaves menuList and activity null, so setMenuList and setActivity must be called before the
     * adapter is bound to a list.
     */
    public PullDownMenuAdapter() {
		super();
	}
    
	public PullDownMenuAdapter(Activity activity,
			ArrayList<Map<String,Object>> menuList,Map style) {
		super();
		this.menuList = menuList;
		this.activity = activity;
		this.style = style;
		// activity must be set before this line, and before initStyle, because both the inflater
		// and the config file loading use it.
		inflater = LayoutInflater.from(this.activity);
		layoutParams = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.FILL_PARENT,
				Function.dip2px(activity, 60));
		initStyle(style,drawableContainer);
	}

	public Activity getActivity() {
		return activity;
	}

	/**
	 * Affects only font and icon fallbacks in later getView calls; the drawables loaded by
	 * initStyle are not reloaded.
	 */
	public void setStyle(Map style) {
		this.style = style;
	}

	public Map getStyle() {
		return style;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public ArrayList<Map<String,Object>> getMenuList() {
		return menuList;
	}

	public void setMenuList(ArrayList<Map<String,Object>> menuList) {
		this.menuList = menuList;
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
		// -1 marks a value as not yet chosen, which lets the style map fill it in further down.
		float fontSize = -1;
		int fontStyle = -1;
		int fontColor = -1;
		inflater = LayoutInflater.from(activity);
		layoutParams = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.FILL_PARENT,
				Function.dip2px(activity, 60));
		View menuListItemView = null;
		// A recycled row is reused as is, so every view property is set again below for the
		// current item.
		if(convertView != null){
			menuListItemView = convertView;
		}else{
			menuListItemView = inflater.inflate(R.layout.view_pulldown_menu_item, null);
		}
		//草图菜单单个对象
		final Map<String, Object> menu = menuList.get(position);
		Map<String,Object> font = (Map<String, Object>) menu.get("font");
		// An item's own font wins; for example an item with no "font" entry and a style with
		// TeMenu_item_font_size set to "18" gets its size from getFontSizeFormStyle("18").
		if(font != null){
			fontSize = FieldUtil.instance().getFontSize(menu);
			fontStyle = FieldUtil.instance().getFontStyle(menu);
			fontColor = FieldUtil.instance().getMenuFontColor(font);
		}
		if(this.style != null){
			if (fontSize == -1) {
				// A missing style key is passed on as an empty string instead of null.
				String font_size_str = this.style.get("TeMenu_item_font_size") == null ?"" : this.style.get("TeMenu_item_font_size").toString();
				fontSize = FieldUtil.instance().getFontSizeFormStyle(font_size_str);
			}
			
			if (fontStyle == -1) {
				String font_style_str = this.style.get("TeMenu_item_font_style") == null ?"" : this.style.get("TeMenu_item_font_style").toString();
				fontStyle = FieldUtil.instance().getFontStyleFormStyle(font_style_str);
			}
			
			if (fontColor == -1) {
				String font_color_str = this.style.get("TeMenu_item_font_color") == null ?"" : this.style.get("TeMenu_item_font_color").toString();
				fontColor = FieldUtil.instance().getFontColorFormStyle(font_color_str);
			}
		}
		menuListItemView.setLayoutParams(layoutParams);
		//绑定事件
		menuListItemView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				String script = menu.get("script").toString();
				((AbstractJSActivity)activity).doScript(script);
			}
		});
		
		ImageView menuIconImg = (ImageView)menuListItemView.findViewById(R.id.menu_iconImg);
		TextView menuLabelTv = (TextView)menuListItemView.findViewById(R.id.menu_labelTv);
		TextView menuDescTv = (TextView)menuListItemView.findViewById(R.id.badgeTv);
		LinearLayout badgeLayout = (LinearLayout)menuListItemView.findViewById(R.id.menu_badgeFrame);
		
		try {
			// Icon priority is the item's "icon", then the style's TeMenu_item_icon, then the
			// bundled asset image/menu/item_icon.png.
			if (menu.get("icon") == null) {
				if(this.style != null && this.style.get("TeMenu_item_icon") != null){
					Function.setViewBg(activity,menuIconImg,this.style.get("TeMenu_item_icon").toString());
				}else{
					Drawable tmpDrawable = 
							Drawable.createFromStream(FileService.getAssetFile(activity, "image/menu/item_icon.png"), null);
					menuIconImg.setImageDrawable(tmpDrawable);;
				}
			} else {
				Function.setViewBg(activity,menuIconImg,menu.get("icon").toString());
			}
			
			if (drawableContainer != null) {
				menuListItemView.setBackgroundResource(R.drawable.temenu_list_item_bg);
			}
		} catch (MAdaptorException e) {
			e.printStackTrace();
		}
		//设置名称和提示信息
		String labelStr = (String) menu.get("label");
		String descStr = (String) menu.get("desc");
		menuLabelTv.setText(labelStr);
		menuLabelTv.setTextSize(fontSize);
		menuLabelTv.setTextColor(fontColor);
		menuLabelTv.setTypeface(null,fontStyle);
		
		// An empty or missing description hides the badge frame and centres the label vertically.
		if (descStr == null || "".equals(descStr)) {
			badgeLayout.setVisibility(View.GONE);
			menuLabelTv.setGravity(Gravity.CENTER_VERTICAL);
		}else{
			badgeLayout.setVisibility(View.VISIBLE);
			menuDescTv.setText(descStr);
		}

		return menuListItemView;
	}
	
	/**
	 * Missing background keys become empty names that are passed to FileService.getConfigFile; a
	 * failing load is logged and leaves the map without those entries.
	 */
	private void initStyle(Map style,Map<String,Drawable> drawableContainer){
		if (style != null) {
			String bg_str = style.get("TeMenu_List_item_bg") == null ? "" : style.get("TeMenu_List_item_bg").toString();
			String bg_pressed = style.get("TeMenu_List_item_bg_pressed") == null ? "" : style.get("TeMenu_List_item_bg_pressed").toString();
			try {
				drawableContainer.put("TeMenu_List_item_bg", Drawable.createFromStream(FileService.getConfigFile(activity, bg_str), null));
	        	drawableContainer.put("TeMenu_List_item_bg_pressed", Drawable.createFromStream(FileService.getConfigFile(activity, bg_pressed), null));
			} catch (MAdaptorException e) {
				e.printStackTrace();
			}
		}
		
	}

}
