/*
 * Grid adapter that always reports eight cells. Each cell inflates view_index_grid_menu_item and
 * shows the image named by the matching entry's "icon" config file. getView stores the cell's
 * ImageView in the shared icon field and then calls refreshConfig(pos), which writes into that
 * field, so the two calls must stay in that order.
 */
package com.rentaza.madaptor.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.rentaza.madaptor.R;
import com.rentaza.madaptor.activitys.MAdaptorException;
import com.rentaza.madaptor.common.FileService;

import java.util.List;
import java.util.Map;

/**
 * 固定显示八个应用图标的网格适配器
 */
public class GridViewAdaptor extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * 已经加入的在列表中显示的应用
	 */
	private List<Map<String, Object>> curApps;
	private Context context;
	/**
	 * Holds the ImageView of the most recently bound cell. A direct call to refreshConfig draws
	 * into that cell, whatever position it is given.
	 */
	private ImageView icon;

	public GridViewAdaptor(Context context, List<Map<String, Object>> applist) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.curApps = applist;
	}

	@Override
	public int getCount() {
		// Fixed at eight, so the list must hold at least eight entries; with, for example, five
		// entries, position 5 throws IndexOutOfBoundsException.
		return 8;
	}

	@Override
	public Object getItem(int pos) {
		return curApps.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {

		View view;
		if (convertView == null) {
			view = inflater.inflate(R.layout.view_index_grid_menu_item, null);
		} else {
			view = convertView;
		}
		icon = (ImageView) view.findViewById(R.id.menu_iconImg);
		refreshConfig(pos);

		return view;
	}

	public void refreshConfig(int pos) {

		Log.i("test", "GridViewAdapter--->position--->" + pos);
		Map<String, Object> fields = curApps.get(pos);
		Log.i("test", "fields--->" + fields.get("name"));

		Drawable d = null;
		try {
			// An entry without "icon" throws NullPointerException at toString. Only
			// MAdaptorException is caught here.
			d = Drawable.createFromStream(
					FileService.getConfigFile(context,
							fields.get("icon").toString()), null);
			icon.setImageDrawable(d);
		} catch (MAdaptorException e) {
			e.printStackTrace();
		}

		Log.i("test", "label--->" + fields.get("name"));
		String name = null;
		if (fields.get("label") != null) {
			name = fields.get("label").toString();
		}

	}

}
