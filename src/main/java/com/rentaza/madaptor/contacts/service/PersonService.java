/*
 * Saves and queries people in the SQLite table tb_person, and reads names and numbers from the
 * phone's contacts. Each method opens its own database from the helper and closes it before
 * returning. Writes run in one transaction, so a batch is stored in full or not at all. Database
 * errors are printed and swallowed, so callers see an empty list or an unchanged table rather than
 * an exception.
 */
package com.rentaza.madaptor.contacts.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.rentaza.madaptor.common.PingYinUtil;
import com.rentaza.madaptor.contacts.pojo.PersonBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * 
 * 人员业务类（tb_person）
 * 
 */
public class PersonService
{
	/**
	 * Nothing is held open between calls; each method gets and closes its own database.
	 */
	private DatabaseHelper dbOpenHelper;

	/**
	 * Columns of tb_person in the order of PERSON_FIELDS below.
	 */
	private static final String[] PERSON_COLUMNS = { "primary_id", "pe_parent_id", "pe_group_id", "pe_name",
			"pe_nick_name", "pe_birthday", "pe_mobile", "pe_home_phone", "pe_work_phone", "pe_work_fax", "pe_skype",
			"pe_msn", "pe_qq", "pe_email", "pe_work_email", "pe_mobile_email", "pe_unit_address", "pe_home_address",
			"pe_remark", "pe_person_type", "pe_sortkey", "pe_sortIndex" };

	/**
	 * Sorts by first letter, then pinyin, then name; rowid breaks ties in insertion order.
	 */
	private static final String ORDER = " order by pe_sortIndex, pe_sortkey, pe_name, rowid";

	public PersonService(Context context)
	{
		this.dbOpenHelper = new DatabaseHelper(context);
	}

	/**
	 * 
	 * 保存人员，拼音排序键和首字母由姓名算出
	 * @param list
	 * @param personType 人员类型，存入 pe_person_type
	 * @param isDeleteOld true 时先删除该类型原有的人员
	 */
	public void savePerson(List<PersonBean> list, int personType, boolean isDeleteOld)
	{
		// The delete and every insert share this transaction, so a failed insert also brings back
		// the deleted rows.
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		db.beginTransaction();
		try
		{
			if (isDeleteOld)
			{
				db.execSQL("delete from tb_person where pe_person_type = ?", new Object[] { personType + "" });
			}
			// Twenty-two columns and as many "?" placeholders; the value array below must follow
			// PERSON_COLUMNS in the same order.
			String sql = "insert into tb_person(" + TextUtils.join(",", PERSON_COLUMNS) + ") values("
					+ TextUtils.join(",", Collections.nCopies(PERSON_COLUMNS.length, "?")) + ")";
			for (PersonBean p : list)
			{
				// For 张三 this gives sortKey "ZHANGSAN" and sortIndex "z"; for "123abc" the
				// sortIndex is "#".
				String sortKey = PingYinUtil.changeToPingYin(p.getName(), true);
				String sortIndex = PingYinUtil.changeToPingYin(p.getName(), false).toLowerCase();
				// 首字母不是 a-z 的归入 "#"
				sortIndex = sortIndex.length() > 0 && sortIndex.charAt(0) >= 'a' && sortIndex.charAt(0) <= 'z'
						? sortIndex.substring(0, 1) : "#";
				// Each row gets a new random id, so saving the same person twice stores two rows.
				db.execSQL(sql, new Object[] { UUID.randomUUID().toString().replace("-", ""),
						p.getParentId(), p.getGroupId(), p.getName(), p.getNickName(), p.getBirthday(), p.getMobile(),
						p.getHomePhone(), p.getWorkPhone(), p.getWorkFax(), p.getSkype(), p.getMsn(), p.getQq(),
						p.getEmail(), p.getWorkEmail(), p.getMobileEmail(), p.getUnitAddress(), p.getHomeAddress(),
						p.getRemark(), personType + "", sortKey, sortIndex });
			}
			// Reached only when every statement succeeded; otherwise endTransaction rolls
			// everything back.
			db.setTransactionSuccessful();
		}
		catch (Exception e)
		{
			// The caller gets no sign that the save was rolled back.
			e.printStackTrace();
		}
		finally
		{
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * 
	 * 查询人员，按首字母和拼音排序
	 * @param personType
	 * @param groupId 组织机构编号，0 为顶级
	 * @param name
	 * @param mode 1 全部联系人；2 该类型的人员；4 groupId 下一级的机构和人员；5 同类型中重名的联系人；6 该类型中名为 name 的人员
	 * @return List<PersonBean>，出错时为空表
	 */
	public List<PersonBean> queryPersonByType(int personType, int groupId, String name, int mode)
	{
		List<PersonBean> personList = new ArrayList<PersonBean>();
		String sql = null;
		String[] args = null;
		// Any other mode, including 3, returns the empty list without opening the database.
		switch (mode)
		{
		case 1:
			// Mode 1 ignores personType, groupId and name.
			sql = "select * from tb_person where pe_parent_id = ''";
			args = new String[0];
			break;
		case 2:
			sql = "select * from tb_person where pe_person_type = ?";
			args = new String[] { personType + "" };
			break;
		case 4:
			// 下级机构的 parentId 是本机构的 groupId；本机构的人员 parentId 为空、groupId 为本机构的
			sql = "select * from tb_person where pe_person_type = ? and (pe_parent_id = ? or (pe_parent_id = '' and pe_group_id = ?))";
			args = new String[] { personType + "", groupId + "", groupId + "" };
			break;
		case 5:
			// Keeps only contacts whose name and type also appear on another contact row, so two
			// 王五 of the same type are both returned.
			sql = "select * from tb_person p where pe_parent_id = '' and exists (select 1 from tb_person q where q.pe_parent_id = ''"
					+ " and q.pe_name = p.pe_name and q.pe_person_type = p.pe_person_type and q.rowid <> p.rowid)";
			args = new String[0];
			break;
		case 6:
			sql = "select * from tb_person where pe_person_type = ? and pe_name = ?";
			// A null name makes rawQuery throw; the catch below then gives an empty list.
			args = new String[] { personType + "", name };
			break;
		default:
			return personList;
		}
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = null;
		try
		{
			cursor = db.rawQuery(sql + ORDER, args);
			while (cursor.moveToNext())
			{
				personList.add(toPerson(cursor));
			}
		}
		catch (Exception e)
		{
			// Rows read before the error are still returned.
			e.printStackTrace();
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
			db.close();
		}
		return personList;
	}

	private PersonBean toPerson(Cursor cursor)
	{
		String[] v = new String[PERSON_COLUMNS.length];
		for (int i = 0; i < v.length; i++)
		{
			// Columns are looked up by name, so the column order of select * does not matter; SQL
			// NULL becomes "".
			String s = cursor.getString(cursor.getColumnIndex(PERSON_COLUMNS[i]));
			v[i] = s == null ? "" : s;
		}
		PersonBean p = new PersonBean();
		p.setPrimaryId(v[0]);
		p.setParentId(v[1]);
		p.setGroupId(v[2]);
		p.setName(v[3]);
		p.setNickName(v[4]);
		p.setBirthday(v[5]);
		p.setMobile(v[6]);
		p.setHomePhone(v[7]);
		p.setWorkPhone(v[8]);
		p.setWorkFax(v[9]);
		p.setSkype(v[10]);
		p.setMsn(v[11]);
		p.setQq(v[12]);
		p.setEmail(v[13]);
		p.setWorkEmail(v[14]);
		p.setMobileEmail(v[15]);
		p.setUnitAddress(v[16]);
		p.setHomeAddress(v[17]);
		p.setRemark(v[18]);
		p.setPersonType(v[19]);
		p.setSortKey(v[20]);
		p.setSortIndex(v[21]);
		return p;
	}

	/**
	 * 
	 * 根据primaryId删除人员
	 * @param ids
	 */
	public void deletePersonById(List<String> ids)
	{
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		db.beginTransaction();
		try
		{
			// An id that matches no row deletes nothing; any failure rolls back all the deletions.
			for (int i = 0; i < ids.size(); i++)
			{
				db.execSQL("delete from tb_person where primary_id = ?", new Object[] { ids.get(i) });
			}
			db.setTransactionSuccessful();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * 
	 * 读取手机通讯录中的联系人（姓名、号码）
	 * @param context
	 * @return List<PersonBean>，没有时为空表
	 */
	public List<PersonBean> getPhoneContacts(Context context)
	{
		List<PersonBean> personList = new ArrayList<PersonBean>();
		// Gives one row per phone number, so a contact with two numbers yields two beans. Without
		// the contacts read permission the query throws out of this method.
		Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER },
				null, null, null);
		// The resolver may return null, and then the result is an empty list.
		if (cursor != null)
		{
			try
			{
				while (cursor.moveToNext())
				{
					PersonBean p = new PersonBean();
					p.setName(cursor.getString(0) == null ? "" : cursor.getString(0));
					p.setMobile(cursor.getString(1) == null ? "" : cursor.getString(1));
					personList.add(p);
				}
			}
			finally
			{
				cursor.close();
			}
		}
		return personList;
	}
}
