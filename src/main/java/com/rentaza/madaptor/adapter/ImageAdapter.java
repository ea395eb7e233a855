/*
 * Builds one gallery cell per menu map: a vertical 120dp square with a 64dp icon above a centred
 * label. Each call creates a new cell and ignores convertView. The item id is simply the position.
 */
package com.rentaza.madaptor.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentaza.madaptor.activitys.MAdaptorException;
import com.rentaza.madaptor.common.FileService;
import com.rentaza.madaptor.common.Function;

import java.util.List;
import java.util.Map;

/**
 * Gallery cells of the menu entries: each shows the entry's icon (the bundled default icon when it
 * has none) above its label.
 */
public class ImageAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, Object>> menus;

	public ImageAdapter(Context context, List<Map<String, Object>> menus) {
		this.context = context;
		this.menus = menus;
	}

	@Override
	public int getCount() {
		return menus.size();
	}

	@Override
	public Object getItem(int position) {
		return menus.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each map is read through its "icon" and "label" keys.
		Map<String, Object> menu = menus.get(position);
		LinearLayout cell = new LinearLayout(context);
		cell.setOrientation(LinearLayout.VERTICAL);
		cell.setGravity(Gravity.CENTER);
		int size = Function.dip2px(context, 120);
		cell.setLayoutParams(new Gallery.LayoutParams(size, size));

		ImageView icon = new ImageView(context);
		try {
			if (menu.get("icon") != null) {
				// The icon value is passed on as its toString() text.
				Function.setViewBg(context, icon, menu.get("icon").toString());
			} else {
				// With no icon given, the bundled asset is decoded again for each cell.
				icon.setImageDrawable(Drawable.createFromStream(FileService.getAssetFile(context, "image/menu/item_icon.png"), null));
			}
		} catch (MAdaptorException e) {
			// A failed icon load is only printed; the cell still shows, with an empty image.
			e.printStackTrace();
		}
		int iconSize = Function.dip2px(context, 64);
		cell.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));

		TextView label = new TextView(context);
		label.setGravity(Gravity.CENTER);
		// The label must be a String or null, otherwise this cast throws.
		label.setText((String) menu.get("label"));
		cell.addView(label);
		return cell;
	}
}
