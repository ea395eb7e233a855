/*
 * Connects script code running in an AbstractJSActivity to app features. These are a static
 * attribute store shared by every controller, style lookup, dialogs, screen navigation through
 * activity results, and mail, SMS, dialer and contact intents. The constructor parses style.xml
 * once per process into styles and copies each style entry into attributes unless that key is
 * already present. Attributes stay in memory until saveAttribute, setStyle or
 * SaveAttributeWithObject writes them through FileCacheManager, and restoreAttributes reloads the
 * whole map from storage. Navigation methods finish the activity with result codes 101 to 106 and
 * extras for the calling activity. Dialogs are posted to a Handler bound to the thread that built
 * the controller.
 */
package com.rentaza.madaptor.jsadaptor;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.util.Log;
import android.view.View;

import com.rentaza.madaptor.R;
import com.rentaza.madaptor.activitys.AbstractJSActivity;
import com.rentaza.madaptor.activitys.MAdaptorException;
import com.rentaza.madaptor.common.FileCacheManager;
import com.rentaza.madaptor.common.FileService;
import com.rentaza.madaptor.common.Function;
import com.rentaza.madaptor.common.JsonUtil;
import com.rentaza.madaptor.common.MAMessage;
import com.rentaza.madaptor.common.MAdaptorProgressDialog;
import com.rentaza.madaptor.common.Style;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TeController {

	private final AbstractJSActivity activity;
	/**
	 * Static, so values outlive a single activity. It holds style entries,
	 * "m-adaptor-current-style" and names set from script.
	 */
	private static Map<String,Object> attributes = new HashMap<String,Object>();
	/**
	 * Maps a point name to a view instance id stored as text. savePoint fills it and gotoPoint
	 * reads it.
	 */
	private static Map<String,String> savePoints = new HashMap<String,String>();
	
	/**
	 * Parsed only when still null, so later controllers reuse the first parse.
	 */
	private static JSONObject styles = null;

	Handler handler = new Handler();

	public TeController(AbstractJSActivity activity) {
		this.activity = activity;
		if (styles == null) {
			styles = Style.parseStyleToJSON(activity, "style.xml");
			Log.i("style", "styles:" + styles);
		}
		Iterator it = styles.keys();
		while (it.hasNext()) {
			String key = it.next().toString();
			Log.i("style", "key:" + key);
			// Existing keys are kept, so a value set by script or restored from storage wins over
			// the style default.
			if (attributes.containsKey(key)) {
				Log.i("style", "continue," + activity.getClass().toString());
				continue;
			}
			try {
				attributes.put(key, styles.get(key));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		try {
			Log.i("style", "attributes:" + JsonUtil.object2Json(attributes));
		} catch (MAdaptorException e) {
			e.printStackTrace();
		}
	}

	public String getAttribute(String attributeName) {
		// An absent attribute yields the literal "o:null". A present value is converted by
		// Function.MergeObjToString.
		String re = "o:null";
		Object res = attributes.get(attributeName);
		if (res != null) {
			Log.d("getAttributes", res.toString());
			re = Function.MergeObjToString(res);
		}
		return re;
	}
	
	public static Object getAttributeWithObject(String attributeName) {
		Object res = attributes.get(attributeName);
		if (res != null) {
			Log.d("getAttributes", res.toString());
		}
		return res;
	}
	
	public static Object getAttributeWithAllObject() {
		// Returns the shared map itself, so a caller's changes alter every controller's
		// attributes.
		Object res = attributes;
		return res;
	}
	
	public static void SaveAttributeWithObject(Context context, String attributeName,Object value) {
		try {
			// The in-memory put happens before saving, so a swallowed MAdaptorException leaves the
			// value set but not stored.
			attributes.put(attributeName, value);
			FileCacheManager.saveAttribute(context, attributeName,value);
		} catch (MAdaptorException e) {
		}
	}
	
	/**
	 * The value is unicode-decoded and then converted by SubStrToObj. It is kept in memory only,
	 * and if conversion fails the old value stays and an alert is shown.
	 */
	public void setAttribute(String name, String value) {
		Log.d("setAttributes", value);
		String tmp = Function.decodeUnicode(value);
		try {
			Object val = Function.SubStrToObj(tmp);
			Log.d("setAttributes", name + " | " + val);
			attributes.put(name, val);
		} catch (MAdaptorException e) {
			this.alert(e.getMessage());
		}
	}

	public void saveAttribute(String name) {
		Log.d("SaveAttribute---",name + " | " + attributes.get(name));
		try {
			// Writes whatever is currently in memory, which is null for a name that was never set.
			FileCacheManager.saveAttribute(activity, name,attributes.get(name));
		} catch (MAdaptorException e) {
			this.alert(e.getMessage());
		}
	}
	
	public void restoreAttributes() {
		try {
			// Replaces the map entirely, so unsaved in-memory attributes are lost. The loop then
			// puts back style keys that storage lacks.
			attributes = FileCacheManager.getAttributeAll(activity);
			for (Iterator it = styles.keys(); it.hasNext();) {
				String key = it.next().toString();
				if (!attributes.containsKey(key)) attributes.put(key, styles.opt(key));
			}
		} catch (MAdaptorException e) {
			this.alert(e.getMessage());
		}
		Log.d("getAllAttributes",attributes.toString());
	}
	// 获得样式
	public String getStyle() {
		return Function.MergeObjToString(getCurrentStyle());
	}
	
	/**
	 * A non-blank current-style id selects that attribute, and a blank or missing id falls back to
	 * "default". For example, id "dark" with no "dark" entry also ends at "default" through the
	 * second null check.
	 */
	public Object getCurrentStyle(){
		// 从attributes获得当前样式的key
		Object styleId = attributes.get("m-adaptor-current-style");

		Log.i("style", "styleId:" + styleId);
		Object value;
		if (styleId != null && !"".equals(styleId.toString())) {
			value = attributes.get(styleId.toString());
			
		} else {
			value = attributes.get("default");
		}
		
		if (value == null) {
			value = attributes.get("default");
		}
		return value;
	}
	
	//设置样式
	public void setStyle(String stylId) {
		String tmp = Function.decodeUnicode(stylId);
		try {
			Object val = Function.SubStrToObj(tmp);
			Log.d("setAttributes", val + "");
			attributes.put("m-adaptor-current-style", val);
			// Unlike setAttribute, the chosen style is stored right away, so it survives
			// restoreAttributes.
			FileCacheManager.saveAttribute(activity, "m-adaptor-current-style", val);
		} catch (MAdaptorException e) {
			this.alert(e.getMessage());
		}
	}
	
	public void alert(final String message) {
		// Posting lets script call this from any thread. The progress dialog is also dismissed so
		// the message is not hidden behind it.
		handler.post(new Runnable(){
			@Override
			public void run() {
				String msg = message;
				if (msg == null) {
					msg = "";
				}
				MAMessage.ShowMessage(activity, R.string.clew_msg, msg);
				Log.d("print----alert",msg);
				MAdaptorProgressDialog.dismiss();
			}
		});
	}
	
	public void confirm(final String title,final String message,final String script) {
		handler.post(new Runnable(){
			@Override
			public void run() {
				String msg = message, tit = title;
				// Empty strings replace nulls only when all three arguments are null. Confirm runs
				// the script through the activity, and cancel does nothing.
				if (message == null && title == null && script == null) {
					msg = "";
					tit = "";
				}
				MAMessage.ShowMessageForCommand(activity, tit, msg).setPositiveButton(R.string.make_sure, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						activity.doScript(script);
					}
				}).setNegativeButton(R.string.cancel, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
					}
				}).show();
				Log.d("print----confirm",msg);
			}
		});
	}

	public void back() {
		activity.finish();
	}
	public void exit() {
        Intent intent=new Intent();
        // Result code 103 with an empty intent. logout below uses 106 and also dismisses the
        // progress dialog.
        activity.setResult(103, intent);
        activity.finish();
}
	public void logout() {
        Intent intent=new Intent();
        activity.setResult(106, intent);
        MAdaptorProgressDialog.dismiss();
        activity.finish();
}
	public void backAndDoScript(String script) {
		Intent intent = new Intent();
		// Reuses the extras this activity was started with and adds doScript, returned with result
		// code 101.
		Bundle bundle = activity.getIntent().getExtras();
		bundle.putString("doScript", script.toString());
		intent.putExtras(bundle);
		activity.setResult(101, intent);
		activity.finish();
	}
	public void openView(final String jsFile, final String[] args) {
		if (args != null) {
			for (int i = 0; i < args.length; i++) {
				Log.i("abc", args[i].toString());
			}
		} else {
			Log.i("abc", "args is null");
		}
		handler.post(new Runnable(){
			@Override
			public void run() {
				try {
					
					Log.d("print----","in openView");
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					String template = null;
					
					if (jsFile.startsWith("@")) {
						template = jsFile.substring(1);
					} else {
						Log.i("jsFile", jsFile);
						template = FileService.getTemplateName(activity, jsFile);
						bundle.putString("jsFile", jsFile);
						bundle.putSerializable("arguments", args);
					}

					bundle.putString("template", template);
					intent.putExtras(bundle);
					HashMap<String, String> map = FileService
							.getTemplateMapping(activity, "system_template.xml");
					if (map.containsKey(template)) {
						String action = map.get(template);
						
						intent.setAction(action);
						Log.d("print----action",action);
						activity.startActivityForResult(intent, 101);
						Log.d("print----","start end");
					} else {
						alert(template + "模板未找到！");
					}
				} catch (MAdaptorException e1) {
					e1.printStackTrace();
					alert(e1.getMessage());
				}
			}
		});
	}

	/**
	 * Resolves the template the same way as openView, but runs on the calling thread. Instead of
	 * starting a screen, it finishes this one with result code 104 and the new extras.
	 */
	public void refreshView(String jsFile, Object[] args) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		try {
			String template = null;
			if (jsFile.startsWith("@")) {
				template = jsFile.substring(1);
			} else {
				template = FileService.getTemplateName(activity, jsFile);
				bundle.putString("jsFile", jsFile);
				bundle.putSerializable("arguments", args);
			}

			bundle.putString("template", template);
			intent.putExtras(bundle);
			activity.setResult(104, intent);
			activity.finish();
		} catch (MAdaptorException e) {
			e.printStackTrace();
			alert(e.getMessage());
		}
	}
	
	public void savePoint(String pointName) {
		// Saving an existing name again overwrites its earlier view instance id.
		savePoints.put(pointName, String.valueOf(activity.getViewInstanceId()));
	}
	
	public void gotoPoint(String pointName) {
		String target = savePoints.get(pointName);
		// An unknown point name does nothing. A known one returns result 102 with viewInstanceId
		// added to the original extras.
		if (target != null) {
			Intent intent = new Intent();
			Bundle bundle = activity.getIntent().getExtras();
			bundle.putInt("viewInstanceId", Integer.parseInt(target));
			intent.putExtras(bundle);
			activity.setResult(102, intent);
			activity.finish();
		}
	}
	
	public void debug(String msg) {
	}
	/**
	 * 后退n步
	 * @param views
	 */
	public void goBack(int views) {
		// Counts below 1 are ignored. The extras carry views - 1, so goBack(3) finishes this
		// activity with result 105 and views 2.
		if (views >= 1) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("views", views - 1);
			intent.putExtras(bundle);
			activity.setResult(105, intent);
			activity.finish();
		}
	}

	public void sendMail(String mail,String title,String body) {
		//调用系统邮件客户端
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		String[] tos = { mail };//要发到的邮件账号
		intent.putExtra(android.content.Intent.EXTRA_EMAIL, tos); 
		intent.putExtra(android.content.Intent.EXTRA_TEXT, body);
		intent.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
		intent.setType("text/plain");
		// The mail app is picked through a system chooser. The address travels as a one-element
		// array because EXTRA_EMAIL expects a String[].
		activity.startActivity(Intent.createChooser(intent, "选择邮件客户端"));
	}
	public void sendSMS(String mobileNumber,String message) {
		// The number is appended as given, so no formatting or validation happens here.
		Uri uri = Uri.parse("smsto://" + mobileNumber);   
		Intent it = new Intent(Intent.ACTION_SENDTO, uri);   
		it.putExtra("sms_body", message);
		activity.startActivity(it); 
	}
	public void callPhone(String phoneNumber) {
		Uri uri = Uri.parse("tel:"+ phoneNumber);   
        // ACTION_DIAL opens the dialer with the number filled in. It does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, uri);   
        activity.startActivity(intent); 
	}
	public void saveContact(String name, String organisation, 
			String phone, String fax, String email, 
			String address, String website, String qq) {
		// An empty insert into RawContacts creates the contact row, and its id links each data row
		// added below. Only non-empty name, phone and email values are written: phone as a mobile
		// number and email as a work address.
		ContentValues values = new ContentValues();
		//先插入raw_contacts表获得rawContactId，然后根据rawContactId更新data表中的相应数据
		Uri rawContactUri = activity.getContentResolver().insert(RawContacts.CONTENT_URI, values); 
		long rawContactId = ContentUris.parseId(rawContactUri);
		
		//向ContentProvider中添加联系人姓名
		if (name != null && !"".equals(name)) {
			values.clear();
			values.put(StructuredName.RAW_CONTACT_ID, rawContactId);
			values.put(StructuredName.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
			values.put(StructuredName.GIVEN_NAME, name);
			activity.getContentResolver().insert(Data.CONTENT_URI, values);
		}
		
		//向ContentProvider中添加联系人电话
		if (phone != null && !"".equals(phone)) {
			values.clear();
			values.put(Phone.RAW_CONTACT_ID, rawContactId);
			values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
			values.put(Phone.NUMBER, phone);
			values.put(Phone.TYPE, Phone.TYPE_MOBILE);
			activity.getContentResolver().insert(Data.CONTENT_URI, values);
		}
		
		//向ContentProvider中添加联系人邮箱
		if (email != null && !"".equals(email)) {
			values.clear();
			values.put(Email.RAW_CONTACT_ID, rawContactId);
			values.put(Email.MIMETYPE, Email.CONTENT_ITEM_TYPE);
			values.put(Email.ADDRESS, email);
			values.put(Email.TYPE, Email.TYPE_WORK);
			activity.getContentResolver().insert(Data.CONTENT_URI, values);
		}
	}
	
}
