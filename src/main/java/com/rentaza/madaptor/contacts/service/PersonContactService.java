/*
 * Stores and reads address-book contacts in the tb_contact_person table created by DatabaseHelper.
 * saveContactPerson sorts the given contacts by pinyin and inserts them in one transaction, giving
 * each a generated id and a pinyin sort key. queryContactPerson reads them back in one of three
 * query modes, and deletePersonById removes rows by primary_id in one transaction. Each method
 * gets the database from the shared helper and closes it before returning, so the calls need no
 * particular order.
 */
package com.rentaza.madaptor.contacts.service;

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

/**
 * 
 * 通讯录联系人业务类
 * 
 */
public class PersonContactService
{
	/**
	 * Kept for the service's lifetime; every method closes the database it gets, so the next call
	 * reopens it from this helper.
	 */
	private DatabaseHelper dbOpenHelper;
	
	private final String TAG = "com.rentaza.moa.contacts.service";
	
	public PersonContactService(Context context) 
	{
		this.dbOpenHelper = new DatabaseHelper(context);
	}
	/**
	 * 
	 * 插入通讯录联系人
	 * @param list
	 * @param personType
	 */
	public void saveContactPerson(List<PersonContactBean> list,int personType)
	{
		//将list按name的首字母编码递增排序
		Collections.sort(list, new PinyinComparator());
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// All inserts share one transaction and are committed together or not at all.
		db.beginTransaction();
		try
		{
		    final int count = list.size();
			String sortKeyName = null;
			for (int i = 0; i < count; i++)
		    {
		    	// A random UUID without its dashes, 32 hex characters, becomes the row's
		    	// primary_id.
		    	String primaryId = UUID.randomUUID().toString().replace("-", "");
		    	PersonContactBean p = list.get(i);
		    	// Type 2 rows get their sortkey from the customer name and all others from the
		    	// person name; queryContactPerson matches against this sortkey.
		    	if(personType == 2)
		    	{
		    		//获取文字拼音
		    		sortKeyName = PingYinUtil.changeToPingYin(p.getCustomerName(), true);
		    	}
		    	else
		    	{
		    		//获取文字拼音
		    		sortKeyName = PingYinUtil.changeToPingYin(p.getName(), true);
		    	}
		    	// Values are bound by position and must stay in the order of the column list; the
		    	// eighth value, for home_phone, is getHomePhone().
		    	db.execSQL("insert into tb_contact_person(primary_id,id,birthday," +
		    			"mobile,msn,qicq,remark,home_phone,group_name,email,nick_name,home_address," +
		    			"name,phone,detail_address,customer_name,type,sortkey) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
		    			new Object[]{
		    			primaryId,
		    			p.getId(),
		    			p.getBirthday(),
		    			p.getMobile(),
		    			p.getMsn(),
		    			p.getQicq(),
		    			p.getRemark(),
		    			p.getHomePhone(),
		    			p.getGroupName(),
		    			p.getEmail(),
		    			p.getNickName(),
		    			p.getHomeAddress(),
		    			p.getName(),
		    			p.getPhone(),
		    			p.getDetailAddress(),
		    			p.getCustomerName(),
		    			personType + "",
		    			sortKeyName
		    		});
		    }
			// Reached only if every insert succeeded; an exception skips it, so endTransaction
			// rolls all rows back.
			db.setTransactionSuccessful();
		}
		catch (Exception e)
		{
			// The error is only printed; the caller gets no signal that nothing was saved.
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
	 * 查询通讯录联系人
	 * @param personType
	 * @param queryContent
	 * @param isRepeat
	 * @return List<PersonContactBean>
	 */
	public List<PersonContactBean> queryContactPerson(int personType,String queryContent,int isRepeat)
	{
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = null;
		String sql = "";
		String[] args = null;
		if (db != null)
		{
			try
			{
				StringBuilder sb = null;
				sb = new StringBuilder();
				if(isRepeat == 0)
				{
					// Mode 0 matches the text anywhere in the pinyin sortkey or mobile, or the
					// whole name exactly; zh becomes %zh% for both like arguments.
					sb.append("select * from tb_contact_person where " +
							"type = ? and (sortkey like ? or mobile like ? or name =?)");
					sql = sb.toString();
					args = new String[4];
					args[0] = personType + "";
					args[1] = "%" + queryContent + "%";
					args[2] = "%" + queryContent + "%";
					args[3] = queryContent;
					cursor = db.rawQuery(sql, args);
				}
				else if(isRepeat == 1)
				{
					// Mode 1 returns every row of the type whose name occurs more than once in
					// that type, so each duplicate group comes back in full.
					sb.append("select * from tb_contact_person where type = ? and " +
							"name in (select name from tb_contact_person where " +
							"type = ? group by name having count(name) > 1)");
					sql = sb.toString();
					args = new String[2];
					args[0] = personType + "";
					args[1] = personType + "";
					cursor = db.rawQuery(sql, args);
				}
				else if(isRepeat == 2)
				{
					// Mode 2 is an exact name match within the type.
					sb.append("select * from tb_contact_person where type = ? and  name =?");
					sql = sb.toString();
					args = new String[2];
					args[0] = personType + "";
					args[1] = queryContent;
					cursor = db.rawQuery(sql, args);
				}
				
				List<PersonContactBean> personContactList = new ArrayList<PersonContactBean>();
				// Any other isRepeat leaves cursor null; the resulting NullPointerException is
				// caught below and the method returns null.
				while(cursor.moveToNext())
				{
					PersonContactBean pc = new PersonContactBean();
					pc.setName(cursor.getString(cursor.getColumnIndex("name")));
					if(personType == 2)
					{
						// Type 2 rows carry the customer name in the name field, replacing the
						// value read just above.
						pc.setName(cursor.getString(cursor.getColumnIndex("customer_name")));
					}
					pc.setPrimaryId(cursor.getString(cursor.getColumnIndex("primary_id")));
					pc.setId(cursor.getString(cursor.getColumnIndex("id")));
					pc.setMobile(cursor.getString(cursor.getColumnIndex("mobile")));
					pc.setEmail(cursor.getString(cursor.getColumnIndex("email")));
					personContactList.add(pc);
				}
				// The finally block still closes the cursor and the database before this list
				// reaches the caller.
				return personContactList;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				if(cursor != null)
				{
					cursor.close();
				}
				db.close();
			}
		}
		// Null when the database was not obtained or a query or read failed.
		return null;
	}
	
	/**
	 * 
	 * 根据primaryId删除联系人
	 * @param ids
	 */
	public void deletePersonById(List<String> ids)
	{
		// All deletes run in one transaction, so an exception rolls back every id in the list; an
		// empty list commits nothing.
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		db.beginTransaction();
		try
		{
			for(int i=0;i<ids.size();i++)
			{
				db.execSQL("delete from tb_contact_person where primary_id = ?", new Object[]{ids.get(i)});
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
}
