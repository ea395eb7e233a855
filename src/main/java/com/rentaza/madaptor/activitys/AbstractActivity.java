/*
 * Base activity that numbers each new instance from a counter shared by all subclasses and reads a
 * string array passed in the launching intent's "arguments" extra. The result-code constants run
 * from 101 to 106, and the request code is also 101.
 */
package com.rentaza.madaptor.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public abstract class AbstractActivity extends Activity{
	public static final int RESULT_MAIN = 999;
	
	public static final int ON_ACTIVITY_REQUEST_CODE = 101;
	
	/**
	 * 恢复脚本执行
	 */
	public static final int ON_ACTIVITY_RESULT_CODE_DO_SCRIPT = 101;
	
	/**
	 * GOTO指定的标记位置
	 */
	public static final int ON_ACTIVITY_RESULT_CODE_GOTO_POINT = 102;
	
	/**
	 * 结束此一系列的activity及脚本，直接退出app,返回到桌面
	 */
	public static final int ON_ACTIVITY_RESULT_CODE_EXIT = 103;
	
	/**
	 * 刷新当前界面
	 */
	public static final int ON_ACTIVITY_RESULT_CODE_REFRESH_VIEW = 104;
	
	/**
	 * reload指定的页面
	 */
	public static final int ON_ACTIVITY_RESULT_CODE_GOTO_VIEW = 105;
	
	/**
	 * 注销
	 */
	public static final int ON_ACTIVITY_RESULT_CODE_LOGOUT = 106;
	
	/**
	 * Shared by every subclass and only ever incremented, so the first activity created gets 1 and
	 * the next gets 2.
	 */
	private static int viewId = 0;
	
	protected int viewInstanceId = 0;
	
	public int getViewInstanceId() {
		return viewInstanceId;
	}
	
	protected String arguments[];
	
	public String[] getArguments() {
		return arguments;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Zero means no number has been assigned yet.
		if(viewInstanceId==0){
			viewInstanceId = ++viewId;
		}
		Bundle myBundle = this.getIntent().getExtras();
		// With no extras or no "arguments" key, arguments stays null; a key mapped to null yields
		// an empty array instead.
		if(null!=myBundle && myBundle.containsKey("arguments")){
			if(myBundle.getSerializable("arguments")!=null){
				Log.d("arguments---", myBundle.getSerializable("arguments").toString());
				// The cast throws ClassCastException if the extra is not a String array.
				arguments = (String[])myBundle.getSerializable("arguments");
			} else{
				Log.d("arguments---", "arguments is null!!!");
				arguments = new String[]{};
			}
		}
	}
}
