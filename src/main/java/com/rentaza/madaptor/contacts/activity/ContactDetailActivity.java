/*
 * Shows one contact's details, passed in as a serialized PersonBean under the "personDetailInfo"
 * intent extra. onCreate inflates the layout into the BaseActivity's mainView and reads the bean.
 * initView then binds each field to its TextView and sets that row VISIBLE only when the value is
 * not the empty string. setBottomView wires two bottom buttons that dial or text the bean's mobile
 * number. The BaseActivity callbacks call, create, onReView and refreshTeViewData are left empty.
 */
package com.rentaza.madaptor.contacts.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentaza.madaptor.R;
import com.rentaza.madaptor.activitys.templates.BaseActivity;
import com.rentaza.madaptor.contacts.pojo.PersonBean;

/**
 * 显示用户详情
 */
public class ContactDetailActivity extends BaseActivity {
	
	/**
	 * Log tag for the debug message written in onCreate.
	 */
	private static final String TAG="ContactDetailActivity";
	
	private Intent intent;
	/**
	 * Set once in onCreate from the intent extra. initView and both click listeners read it, so it
	 * must be non-null before they run.
	 */
	private PersonBean bean;
	/**
	 * Each TextView is looked up in initView and filled from one bean getter.
	 */
	private TextView nameTv,nameBgTv,nickNameTv,birthdayTv,phoneTv,familyPhoneTv,workPhoneTv,
					 workFaxTv,skypeTv,msnTv,qqTv,workPlaceTv,personalMailBoxTv,workMailBoxTv,
					 phoneMailBoxTv,workAddressTv,homeAddressTv,remarkTv;
	
	/**
	 * Each layout is the row around one TextView, and initView makes it visible when the matching
	 * value is non-empty.
	 */
	private LinearLayout nameLinearLayout,nickNameLayout,birthdayLayout,phoneLayout,familyPhoneLayout,
	                     workPhoneLayout,workFaxLayout,skypeLayout,msnLayout,qqLayout,workPlaceLayout,
	                     personalMailBoxLayout,workMailBoxLayout,phoneMailBoxLayout,workAddressLayout,
	                     homeAddressLayout,remarkLayout;
	
	@Override
	public void call(String callId, String[] args) {
		
	}

	@Override
	public void create() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG,"in onCreate method");
		// Inflated with no parent and attached to mainView by hand, so the ids that initView looks
		// up are in place before it runs.
		View view = getLayoutInflater().inflate(R.layout.activity_contact_detail,
				null);
		mainView.addView(view);
		//获取展示号码信息的intent
		intent = getIntent();
		//获取传过来的实体类
		bean = (PersonBean)intent.getSerializableExtra("personDetailInfo");
		// Order matters: initView reads bean immediately, and the listeners set in setBottomView
		// read it later when clicked.
		initView();
		setBottomView();
	}

	@Override
	public void onReView() {
		

	}
	
	/**
	 * 组件初始化
	 */
	private void initView(){
		setTitleText("用户详情");
		nameLinearLayout = (LinearLayout)findViewById(R.id.nameLinearLayout);
		nickNameLayout = (LinearLayout)findViewById(R.id.nickNameLayout);
		birthdayLayout = (LinearLayout)findViewById(R.id.birthdayLayout);
		phoneLayout = (LinearLayout)findViewById(R.id.phoneLayout);
		familyPhoneLayout = (LinearLayout)findViewById(R.id.familyPhoneLayout);
		workPhoneLayout  = (LinearLayout)findViewById(R.id.workPhoneLayout);
		workFaxLayout = (LinearLayout)findViewById(R.id.workFaxLayout);
		skypeLayout = (LinearLayout)findViewById(R.id.skypeLayout);
		msnLayout = (LinearLayout)findViewById(R.id.msnLayout);
		qqLayout = (LinearLayout)findViewById(R.id.qqLayout);
		workPlaceLayout = (LinearLayout)findViewById(R.id.workPlaceLayout);
		personalMailBoxLayout = (LinearLayout)findViewById(R.id.personalMailBoxLayout);
		workMailBoxLayout = (LinearLayout)findViewById(R.id.workMailBoxLayout);
		phoneMailBoxLayout = (LinearLayout)findViewById(R.id.phoneMailBoxLayout);
		workAddressLayout = (LinearLayout)findViewById(R.id.workAddressLayout);
		homeAddressLayout = (LinearLayout)findViewById(R.id.homeAddressLayout);
		remarkLayout = (LinearLayout)findViewById(R.id.remarkLayout);
		nameTv = (TextView)findViewById(R.id.nameTv);
		nameTv.setText(bean.getName());
		nameBgTv = (TextView)findViewById(R.id.nameBgTv);
		// The check keeps substring from running on an empty name. For the name "Alice" (length
		// 5), substring(4,5) gives "e", the last character.
		if(!"".equals(bean.getName()))
			nameBgTv.setText(bean.getName().substring(bean.getName().length()-1,bean.getName().length()));
		nickNameTv = (TextView)findViewById(R.id.nickNameTv);
		// Every optional field follows this pattern. Because "".equals(null) is false, a null
		// value counts as present and its row is still made visible.
		if(!"".equals(bean.getNickName())){
			nickNameTv.setText(bean.getNickName());
			nickNameLayout.setVisibility(View.VISIBLE);
		}
		birthdayTv = (TextView)findViewById(R.id.birthdayTv);
		if(!"".equals(bean.getBirthday())){
			birthdayTv.setText(bean.getBirthday());
			birthdayLayout.setVisibility(View.VISIBLE);
		}
		phoneTv = (TextView)findViewById(R.id.phoneTv);
		if(!"".equals(bean.getMobile())){
			phoneTv.setText(bean.getMobile());
			phoneLayout.setVisibility(View.VISIBLE);
		}
		familyPhoneTv = (TextView)findViewById(R.id.familyPhoneTv);
		if(!"".equals(bean.getHomePhone())){
			familyPhoneTv.setText(bean.getHomePhone());
			familyPhoneLayout.setVisibility(View.VISIBLE);
		}
		workPhoneTv = (TextView)findViewById(R.id.workPhoneTv);
		if(!"".equals(bean.getWorkPhone())){
			workPhoneTv.setText(bean.getWorkPhone());
			workPhoneLayout.setVisibility(View.VISIBLE);
		}
		workFaxTv = (TextView)findViewById(R.id.workFaxTv);
		if(!"".equals(bean.getWorkFax())){
			workFaxTv.setText(bean.getWorkFax());
			workFaxLayout.setVisibility(View.VISIBLE);
		}
		skypeTv = (TextView)findViewById(R.id.skypeTv);
		if(!"".equals(bean.getSkype())){
			skypeTv.setText(bean.getSkype());
			skypeLayout.setVisibility(View.VISIBLE);
		}
		msnTv = (TextView)findViewById(R.id.msnTv);
		if(!"".equals(bean.getMsn())){
			msnTv.setText(bean.getMsn());
			msnLayout.setVisibility(View.VISIBLE);
		}
		
		qqTv = (TextView)findViewById(R.id.qqTv);
		if(!"".equals(bean.getQq())){
			qqTv.setText(bean.getQq());
			qqLayout.setVisibility(View.VISIBLE);
		}
		workPlaceTv = (TextView)findViewById(R.id.workPlaceTv);
		if(!"".equals(bean.getUnitAddress())){
			workPlaceTv.setText(bean.getUnitAddress());
			workPlaceLayout.setVisibility(View.VISIBLE);
		}
		personalMailBoxTv = (TextView)findViewById(R.id.personalMailBoxTv);
		if(!"".equals(bean.getEmail())){
			personalMailBoxTv.setText(bean.getEmail());
			personalMailBoxLayout.setVisibility(View.VISIBLE);
		}
		workMailBoxTv = (TextView)findViewById(R.id.workMailBoxTv);
		if(!"".equals(bean.getWorkEmail())){
			workMailBoxTv.setText(bean.getWorkEmail());
			workMailBoxLayout.setVisibility(View.VISIBLE);
		}
		phoneMailBoxTv = (TextView)findViewById(R.id.phoneMailBoxTv);
		if(!"".equals(bean.getMobileEmail())){
			phoneMailBoxTv.setText(bean.getMobileEmail());
			phoneMailBoxLayout.setVisibility(View.VISIBLE);
		}
		workAddressTv = (TextView)findViewById(R.id.workAddressTv);
		if(!"".equals(bean.getUnitAddress())){
			workAddressTv.setText(bean.getUnitAddress());
			workAddressLayout.setVisibility(View.VISIBLE);
		}
		homeAddressTv = (TextView)findViewById(R.id.homeAddressTv);
		if(!"".equals(bean.getHomeAddress())){
			homeAddressTv.setText(bean.getHomeAddress());
			homeAddressLayout.setVisibility(View.VISIBLE);
		}
		remarkTv = (TextView)findViewById(R.id.remarkTv);
		if(!"".equals(bean.getRemark())){
			remarkTv.setText(bean.getRemark());
			remarkLayout.setVisibility(View.VISIBLE);
		}
		//设置手机左下按钮
		setBottomBackButton("返回", null);
	}
	
	/**
	 * 底部按钮设置
	 */
	private void setBottomView(){
		//底部第一个按钮设置
		setBottomButton1("拨号", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//实例化拨号的意图
				Intent intent = new Intent();
	        	// The DIAL action opens the dialer with the number filled in but does not place
	        	// the call itself.
	        	intent.setAction("android.intent.action.DIAL");
	        	// The mobile number is used as is, so a mobile of "12345" gives the URI tel:12345.
	        	intent.setData(Uri.parse("tel:" + bean.getMobile()));
	        	startActivity(intent);
				
			}
		});
	    //底部第二个按钮设置
		setBottomButton2("短信", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Uri smsToUri = Uri.parse("smsto://"+bean.getMobile());
				Intent mIntent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
				startActivity(mIntent);
			}
		});
	}

	@Override
	public void refreshTeViewData() {
		
	}

}
