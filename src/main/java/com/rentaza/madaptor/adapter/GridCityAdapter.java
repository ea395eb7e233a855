/*
 * Adapter for a plain list of city entries. Each row inflates view_dialog_city_item and shows the
 * entry's "label" value in city_label. Recycled rows are reused as they are and only their text is
 * rewritten.
 */
package com.rentaza.madaptor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentaza.madaptor.R;
import com.rentaza.madaptor.common.Function;

import java.util.List;
import java.util.Map;

public class GridCityAdapter extends BaseAdapter {
	private List<Map<String, Object>> listCitys;
	private Context context;
	private LayoutInflater inflater;
	private AbsListView.LayoutParams layoutParams;

	public GridCityAdapter(Context applicationContext,
			List<Map<String, Object>> listCity) {

		listCitys = listCity;
		this.context = applicationContext;
		inflater = LayoutInflater.from(this.context);
		layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				Function.dip2px(applicationContext, 55));
	}

	/**
	 * Leaves the list null, so setMenuList must be called before the adapter is attached, or
	 * getCount throws.
	 */
	public GridCityAdapter() {
	}

	@Override
	public int getCount() {
		return listCitys.size();
	}

	@Override
	public Object getItem(int position) {
		return listCitys.get(position);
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
			// Inflated with no parent, so the layout's own root size attributes are not applied.
			view = inflater.inflate(R.layout.view_dialog_city_item, null);
		}
		Map<String, Object> menu = listCitys.get(position);
		TextView tv = (TextView) view.findViewById(R.id.city_label);
		// The "label" value must be a String or null; any other type throws ClassCastException
		// here.
		tv.setText((String) menu.get("label"));
		// setHeight takes raw pixels, so the row's height varies with screen density.
		tv.setHeight(35);
		return view;
	}

	/**
	 * @return the menuList
	 */
	public List<Map<String, Object>> getMenuList() {
		return listCitys;
	}

	/**
	 * @param menuList
	 *            the menuList to set
	 */
	public void setMenuList(List<Map<String, Object>> menuList) {
		this.listCitys = menuList;
	}

}
