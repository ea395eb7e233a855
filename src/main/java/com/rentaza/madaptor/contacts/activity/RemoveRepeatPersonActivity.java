/*
 * Lists duplicate contacts. onCreate builds a ListView in code, adds it to mainView, and hands the
 * list from the "repeatPersonList" intent extra to a RepeatPersonAdapter. The remaining
 * BaseActivity callbacks are empty.
 */
package com.rentaza.madaptor.contacts.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import com.rentaza.madaptor.activitys.templates.BaseActivity;
import com.rentaza.madaptor.contacts.adapter.RepeatPersonAdapter;

import java.util.List;

/**
 * 去除重复联系人列表展示
 */
public class RemoveRepeatPersonActivity extends BaseActivity {

	private static final String TAG="RemoveRepeatPersonActivity";
	private ListView repeatPersonLv;
	private Intent intent;
	@Override
	public void call(String callId, String[] args) {
		
	}

	@Override
	public void create() {
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG,"in onCrate method");
		repeatPersonLv = new ListView(this);
		// A cache color hint of 0, which is transparent, keeps the list from drawing a solid
		// background while it scrolls.
		repeatPersonLv.setCacheColorHint(0);
		mainView.addView(repeatPersonLv);
		//拿到意图
		intent = getIntent();
		//适配器设置
		RepeatPersonAdapter adapter = new RepeatPersonAdapter(this,(List)intent.getSerializableExtra("repeatPersonList"));
		repeatPersonLv.setAdapter(adapter);
		setTitleText("重复联系人列表");
		setBottomBackButton("以后再说", null);
	}

	@Override
	public void onReView() {
		
	}

	@Override
	public void refreshTeViewData() {
		
	}

}
