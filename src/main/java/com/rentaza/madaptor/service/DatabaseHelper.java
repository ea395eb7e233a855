/*
 * Opens the SQLite database "jsdyContact.db3" at version 1 and, when the database is first
 * created, builds the contact table tb_contact_person.
 */
package com.rentaza.madaptor.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库操作帮助类
 *
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	// 数据库名称
	private static final String DATABASENAME = "jsdyContact.db3";
	// 数据库版本号
	private static final int DATABASEVERSION = 1;

	// 通讯录表
	private static final String TABLENAME_PERSON = "tb_contact_person";

	public DatabaseHelper(Context context) {
		super(context, DATABASENAME, null, DATABASEVERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Dropping first lets the create statement succeed even if a table of that name already
		// exists.
		String personTable = "drop table if exists " + TABLENAME_PERSON;
		db.execSQL(personTable);
		
		// id holds up to 35 characters, which fits the 32-character ids that PersonContactService
		// generates.
		personTable = "create table " +
				TABLENAME_PERSON +
				" (id varchar(35) primary key," +
				" name varchar(20), " +
				"tel varchar(50), " +
				"icon varchar(20)," +
				"department varchar(30)," +
				"sortkey varchar(35)" +
				")";
		db.execSQL(personTable);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Removes the whole database file by its name through the given Context.
	 */
	public boolean deleteDatabase(Context context) {
		return context.deleteDatabase(DATABASENAME);
	}
}
