/*
 * Opens the app's local SQLite database through SQLiteOpenHelper and creates its schema. onCreate
 * runs only when the database file does not yet exist and creates the person, contact, message,
 * schedule, news, notice, task, GPS and folder tables. tb_contact_person, used by
 * PersonContactService, is among them. Since the version stays at 1 and onUpgrade is empty, later
 * edits to onCreate never reach an existing file. The shorter constructors chain down to the
 * four-argument one, and deleteDatabase removes the default database file.
 */
package com.rentaza.madaptor.contacts.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper
{

  /**
   * Default file name, used by the one-argument constructor and by deleteDatabase.
   */
  private static final String DATABASENAME = "jsdy.db3";//数据库名称
  /**
   * While this stays 1, onUpgrade is never called for files created with it.
   */
  private static final int DATABASEVERSION = 1;//数据库版本号

  /**
   * Opens the default database file with the default cursor factory.
   */
  public DatabaseHelper(Context context)
  {
    super(context, DATABASENAME, null, DATABASEVERSION);
  }

  public DatabaseHelper(Context context, String name, CursorFactory factory, int version)
  {
    super(context, name, factory, version);
  }

  /**
   * The factory argument is not forwarded; null and DATABASEVERSION are passed on instead.
   */
  public DatabaseHelper(Context context, String name, CursorFactory factory)
  {
    this(context, name, null, DATABASEVERSION);
  }

  /**
   * Opens the named file at DATABASEVERSION with no cursor factory.
   */
  public DatabaseHelper(Context context, String name)
  {
    this(context, name, null);
  }

  /**
   * Runs once, when the file is first created, inside the helper's transaction, so a failing
   * statement leaves no partial schema. SQLite does not enforce the declared varchar lengths, and
   * dates, coordinates, flags and counts are all kept as strings. Only some tables make primary_id
   * a primary key: tb_contact_person, tb_information and the news, notice, task and folder tables
   * do. tb_person, tb_diary, tb_gps_location and tb_gps_pattern do not, so they accept duplicate
   * primary_id values.
   */
  @Override
  public void onCreate(SQLiteDatabase db)
  {
    //  人员表
    db.execSQL("create table tb_person(primary_id varchar(35),"
        + "pe_parent_id varchar(30),pe_group_id varchar(30)," + "pe_user_id varchar(30),pe_text varchar(50)," +
        "pe_name varchar(30),pe_nick_name varchar(30)," +
        "pe_birthday varchar(30),pe_avatar varchar(30)," +
        "pe_mobile varchar(30),pe_home_phone varchar(30)," +
        "pe_work_phone varchar(30),pe_work_fax varchar(30)," +
        "pe_skype varchar(30),pe_msn varchar(30),pe_qq varchar(30)," +
        "pe_unit_name varchar(50),pe_email varchar(30)," +
        "pe_work_email varchar(50),pe_mobile_email varchar(50)," +
        "pe_unit_address varchar(50),pe_home_address varchar(50)," +
        "pe_remark varchar(100),pe_contacts_name varchar(100)," +
        "pe_contacts_id varchar(20),pe_person_type varchar(3)," +
        "pe_sortkey varchar(50),pe_sortIndex varchar(2),pe_login_id varchar(20))");

    //通讯录联系人表
    db.execSQL("create table tb_contact_person (primary_id varchar(35) primary key,id varchar(30),"
        + "birthday varchar(20),mobile varchar(50),msn varchar(50),"
        + "qicq varchar(20),remark varchar(200),home_phone varchar(20),"
        + "group_name varchar(50),email varchar(50),nick_name varchar(30),"
        + "home_address varchar(50),name varchar(30),phone varchar(30),"
        + "detail_address varchar(50),customer_name varchar(50),"
        + "type varchar(2),sortkey varchar(35))");

    //  消息表
    db.execSQL("create table tb_information (primary_id varchar(35) primary key,id varchar(30),"
        + "title varchar(50),received_time varchar(20),send_user varchar(20),"
        + "attachment varchar(50),isread varchar(5),group_name varchar(30),"
        + "content varchar(200),received_user varchar(100),"
        + "received_userid varchar(50),flag varchar(2),userid varchar(10))");

    //  日程表
    db.execSQL("create table tb_diary(primary_id varachar(35),id varhcar(20),"
        + "title varchar(50),time varchar(30),"
        + "content varchar(1000),type varchar(5),iscancel varchar(5),userid varchar(10))");

    //  通讯录新闻表
    db.execSQL("create table tb_contact_news (primary_id varchar(35) primary key,userId varchar(50),id varchar(20), "
        + "title varchar(50), startTime varchar(50), "
        + "briefIntroduction varchar(100),details varchar(100),clickCount varchar(35),startDate varchar(35),"
        + "bool varchar(20))");

    //通讯录新闻详情表
    db.execSQL("create table tb_contact_news_detail (primary_id varchar(35) primary key,userId varchar(50),id varchar(20), "
        + "title varchar(100), startDate varchar(50), "
        + "briefIntroduction varchar(100),details varchar(100),releaseName varchar(100))");

    //  通讯录公告表
    db.execSQL("create table tb_contact_notice (primary_id varchar(35) primary key, userId varchar(50),id varchar(20), "
        + "title varchar(50), startTime varchar(50), releaseName varchar(50),"
        + "details varchar(2000), briefIntroduction varchar(1000),bool varchar(20))");

    //通讯录公告详细信息
    db.execSQL("create table tb_contact_notice_detail (primary_id varchar(35) primary key,id varchar(35),"
        + "title varchar(500),startDate varchar(500), details varchar(5000), releaseName varchar(5000))");

    //通讯录任务列表
    db.execSQL("create table tb_contact_task (primary_id varchar(50) primary key,userId varchar(50), id varchar(50), content varchar(100), "
        + "assignUserName varchar(50), arrangementTime varchar(50), taskTitle varchar(50), "
        + "longitude varchar(50), latitude varchar(50), estimateArriveTime varchar(50), createTime varchar(50),bool varchar(20),task_state varchar(2))");

    //   gps地址信息表
    db.execSQL("create table tb_gps_location(primary_id varchar(50),loc_longitude varchar(50)," +
        "loc_latitude varchar(50),loc_time varchar(30)," +
        "loc_send_state varchar(2),user_id varchar(2)" +
        ")");

    //   gps模式选择表
    db.execSQL("create table tb_gps_pattern(primary_id varchar(50),gps_gap varchar(20)," +
        "gps_type varchar(20),gps_start_time varchar(20),gps_end_time varchar(20)" +
        ")");

    //通讯录任务详情
    db.execSQL("create table tb_contact_taskdetail (primary_id varchar(50) primary key ,taskContent varchar(100), "
        + "id varchar(100) , phoneNum varchar(50), longitude varchar(50), completeUserName varchar(50), "
        + "place varchar(50), refuseUserName varchar(50), customerName varchar(50), assignUserName varchar(50), "
        + "taskTitle varchar(50), refuseReason varchar(50), tasksState varchar(50), latitude varchar(100), "
        + "arrangementTime varchar(100), estimateArriveTime varchar(50))");

    //通讯录文件
    db.execSQL("create table tb_contact_folders (" +
        "primary_id varchar(50) primary key," +
        "userId varchar(50)," +
        "id varchar(50)," +
        "fileName varchar(50)," +
        "subFiles varchar(100)," +
        "fileSize varchar(100)," +
        "fileUrl varchar(100)," +
        "releaseDate varchar(100)," +
        "bool varchar(10)," +
        "parentId varchar(10)," +
        "isDirectory varchar(10)" +
        ")");
  }

  /**
   * Empty: raising DATABASEVERSION would reach this method but change no tables.
   */
  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
  {

  }

  /**
   * Deletes the file named DATABASENAME through the Context, whatever name this helper was built
   * with, and returns whether a file was deleted.
   */
  public boolean deleteDatabase(Context context)
  {
    return context.deleteDatabase(DATABASENAME);
  }
}
