/*
 * Shows a searchable contact list, with a query box in a header above one row per person. Each
 * text change in the box filters a snapshot taken at construction and refills the shown list.
 * Because of that, shortening the query widens the result again. A row shows a letter heading when
 * its sort index differs from the row before.
 */
package com.rentaza.madaptor.contacts.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rentaza.madaptor.R;
import com.rentaza.madaptor.common.PingYinUtil;
import com.rentaza.madaptor.contacts.pojo.PersonBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人列表：头部为查询框，人员按首字母分组显示。
 * The list given is the one shown: the search filters it in place, so the caller's list and the
 * rows stay in step (row position - 1 is the index, the header being row 0).
 */
public class ContactPersonListView extends ListView {
	/**
	 * This is the caller's list, and the adapter draws from it too, so searches clear and refill
	 * the caller's own object.
	 */
	private List<PersonBean> personList;
	// 查询前的全部人员
	private List<PersonBean> allPersonList;
	private ArrayAdapter<PersonBean> adapter;

	public ContactPersonListView(Context context) {
		this(context, new ArrayList<PersonBean>(), 0);
	}

	public ContactPersonListView(Context context, List<PersonBean> persons, int personType) {
		super(context);
		personList = persons;
		// The snapshot is copied only here, so persons added to the caller's list later are never
		// searched.
		allPersonList = new ArrayList<PersonBean>(persons);
		setCacheColorHint(0);
		View header = LayoutInflater.from(context).inflate(R.layout.contact_query_fields, null);
		EditText queryEt = (EditText) header.findViewById(R.id.query_contact);
		queryEt.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				query(s.toString().trim());
			}
		});
		// 查询框不可点选，点击事件只来自人员行
		addHeaderView(header, null, false);
		adapter = new ArrayAdapter<PersonBean>(context, 0, personList) {
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(getContext()).inflate(R.layout.contact_list_item, null);
				}
				TextView catalogTv = (TextView) convertView.findViewById(R.id.contactitem_catalog);
				TextView nameTv = (TextView) convertView.findViewById(R.id.txtView_constant);
				TextView phoneTv = (TextView) convertView.findViewById(R.id.phoneNumView);
				PersonBean person = getItem(position);
				// 首字母与上一人不同时显示分组标题
				String catalog = person.getSortIndex().toUpperCase();
				// Example: sort indexes "a", "A", "b" give heading "A" on row 0, none on row 1 and
				// "B" on row 2, since both sides are upper-cased.
				if (position == 0 || !catalog.equals(getItem(position - 1).getSortIndex().toUpperCase())) {
					catalogTv.setText(catalog);
					catalogTv.setVisibility(View.VISIBLE);
				} else {
					catalogTv.setVisibility(View.GONE);
				}
				nameTv.setText(person.getName());
				phoneTv.setText(person.getMobile());
				return convertView;
			}
		};
		setAdapter(adapter);
	}

	public List<PersonBean> getPersonList() {
		return personList;
	}

	/** 按姓名、拼音、拼音首字母或手机号查询 **/
	private void query(String text) {
		// An empty query matches everyone, because every string contains "", so clearing the box
		// puts back the full list.
		personList.clear();
		String upper = text.toUpperCase();
		String lower = text.toLowerCase();
		for (PersonBean p : allPersonList) {
			// Name and mobile are matched as typed, while the sort key is matched against the
			// upper-case text and the PingYinUtil.converterToFirstSpell result against the
			// lower-case text.
			if (p.getName().contains(text) || p.getSortKey().contains(upper) || p.getMobile().contains(text)
					|| PingYinUtil.converterToFirstSpell(p.getName()).contains(lower)) {
				personList.add(p);
			}
		}
		// The list was changed directly, so the adapter must be told to redraw.
		adapter.notifyDataSetChanged();
	}
}
