/*
 * Stores and reads contact people in tb_contact_person through DatabaseHelper, opening and closing
 * the database on each call. saving sorts the list, gives each person a new random id and a pinyin
 * sort key, and inserts one row per person; querying returns every row whose department matches
 * exactly.
 */
package com.rentaza.madaptor.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rentaza.madaptor.common.PingYinUtil;
import com.rentaza.madaptor.common.PinyinComparator;
import com.rentaza.madaptor.contacts.pojo.PersonContactBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class PersonContactService {
	private DatabaseHelper dbOpenHelper;

	public PersonContactService(Context context) {
		dbOpenHelper = new DatabaseHelper(context);
	}

	/**
	 * 保存同事信息
	 * 
	 * @param list
	 */
	public void saveContactPerson(List<PersonContactBean> list) {
		// This sorts the caller's own list in place.
		Collections.sort(list, new PinyinComparator());
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		if (db != null) {
			// There is no transaction, so if a later insert throws, the rows already inserted
			// stay, and the error is only printed.
			try {
				for (int i = 0, j = list.size(); i < j; i++) {
					// A UUID string is 36 characters; removing its four dashes leaves 32 hex
					// characters.
					String uuid = UUID.randomUUID().toString().replace("-", "");
					PersonContactBean bean = list.get(i);
					db.execSQL(
							"insert into tb_contact_person(id,name,tel,icon,department,sortkey) values(?,?,?,?,?,?)",
							new Object[] { uuid, bean.getName(), bean.getTel(),
									bean.getIcon(), bean.getDepartment(),
									PingYinUtil.changeToPingYin(bean.getName(), true)});
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				db.close();
			}
		}
	}

	/**
	 * 查找通讯录条目
	 * 
	 * @param department
	 * @return
	 */
	public List<PersonContactBean> queryContactPerson(String department) {
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		if (db != null) {
			Cursor cursor = null;
			try {
				StringBuilder sql = new StringBuilder(
						"select * from tb_contact_person where department = ?");
				cursor = db.rawQuery(sql.toString(), new String[] {department});
				List<PersonContactBean> list = new ArrayList<PersonContactBean>();
				while (cursor.moveToNext()) {
					PersonContactBean bean = new PersonContactBean();
					bean.setDepartment(cursor.getString(cursor.getColumnIndex("department")));
					bean.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
					bean.setName(cursor.getString(cursor.getColumnIndex("name")));
					bean.setId(cursor.getString(cursor.getColumnIndex("id")));
					bean.setTel(cursor.getString(cursor.getColumnIndex("tel")));
					bean.setSortKey(cursor.getString(cursor.getColumnIndex("sortkey")));
					list.add(bean);
					
				}
				// With no matching rows this returns an empty list; null comes back only when the
				// database is unavailable or the query throws.
				return list;
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				// The finally block runs after the return value is built, so the cursor and
				// database are closed on both success and failure.
				if (cursor != null) {
					cursor.close();
				}
				db.close();
			}
		}
		return null;
	}

}
