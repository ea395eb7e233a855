/*
 * Shows each PopWindowBean's name in one pop_list_item_v3 row, reusing any row view it is handed.
 */
package com.rentaza.madaptor.contacts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentaza.madaptor.R;
import com.rentaza.madaptor.contacts.pojo.PopWindowBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the contact type pop-up list, one name each.
 */
public class PopWindowListAdapter extends BaseAdapter
{

	private Context context;
	/**
	 * Starts empty, so there are no rows until setList is called.
	 */
	private List<PopWindowBean> list = new ArrayList<PopWindowBean>();

	public PopWindowListAdapter(Context context)
	{
		this.context = context;
	}

	public void setList(List<PopWindowBean> list)
	{
		// Swaps the list without calling notifyDataSetChanged. A null list would make getCount
		// throw.
		this.list = list;
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			// Inflated without a parent, so the layout's root layout parameters are not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.pop_list_item_v3, null);
		}
		((TextView)convertView.findViewById(R.id.popListItemName)).setText(list.get(position).getName());
		return convertView;
	}
}
