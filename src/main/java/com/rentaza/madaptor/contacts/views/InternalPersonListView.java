/*
 * Shows one level of an organisation tree as rows with no header, each with the person's name and
 * an organisation icon. The icon is hidden only when parentId equals "".
 */
package com.rentaza.madaptor.contacts.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rentaza.madaptor.R;
import com.rentaza.madaptor.contacts.pojo.PersonBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 组织机构的一级：下级机构（带图标）和本机构的人员，没有头部。
 */
public class InternalPersonListView extends ListView {
	private List<PersonBean> personList;

	public InternalPersonListView(Context context) {
		this(context, new ArrayList<PersonBean>());
	}

	public InternalPersonListView(Context context, List<PersonBean> persons) {
		super(context);
		personList = persons;
		setCacheColorHint(0);
		// getView is overridden and inflates its own layout, so resource id 0 is never used.
		setAdapter(new ArrayAdapter<PersonBean>(context, 0, personList) {
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(getContext()).inflate(R.layout.internalcontact_list_item, null);
				}
				PersonBean person = getItem(position);
				// parentId 不为空的是机构
				convertView.findViewById(R.id.orgImageIv).setVisibility("".equals(person.getParentId()) ? View.INVISIBLE : View.VISIBLE);
				((TextView) convertView.findViewById(R.id.organizationalTv)).setText(person.getName());
				return convertView;
			}
		});
	}

	public List<PersonBean> getPersonList() {
		return personList;
	}
}
