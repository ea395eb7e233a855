/*
 * Shows a list of contact entries whose data arrives as Message objects on a static handler, while
 * TestService runs alongside. onCreate shows a progress dialog, wires the bottom button to close
 * the screen and starts the service. Each message dismisses the dialog, then either shows a
 * signed-in-elsewhere alert (what 20) or sets the title, parses the "oo" JSON array string into
 * ContactPersion objects and refreshes the adapter. Each row shows a date, content text and one
 * line per phone number, and tapping a number places a call. onDestroy clears the static handler
 * and stops the service.
 */
package com.rentaza.madaptor.activitys.templates;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rentaza.madaptor.R;
import com.rentaza.madaptor.activitys.AbstractActivity;
import com.rentaza.madaptor.activitys.templates.service.TestService;
import com.rentaza.madaptor.common.MAMessage;
import com.rentaza.madaptor.common.MAdaptorProgressDialog;
import com.rentaza.madaptor.common.beans.ContactPersion;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过JSON数据显示联系人列表：日期、内容及电话
 */
public class TeList3Activity extends AbstractActivity {
	private ListView listView;
	private PaginationAdapter adapter;
	/**
	 * Static so it can be reached without an activity reference; it is assigned in onCreate and
	 * set to null in onDestroy, so anything reading it after destruction gets null.
	 */
	public static MHandler mhandler;
	View titleView, buttonView;
	List list = new ArrayList();
	ContactPersion oo;
	String time;
	/**
	 * The handler refills this same list instance and the adapter holds a reference to it, so both
	 * always see the same items.
	 */
	List<ContactPersion> contests = new ArrayList<ContactPersion>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MAdaptorProgressDialog.show(this, "数据获取中", "", true, null);
		setContentView(R.layout.contentlist);
		listView = (ListView) findViewById(R.id.list_content);
		mhandler = new MHandler();
		setButton(true);
		startService(true);
	}

	public void startService(boolean isStop) {
		Intent intent = new Intent();
		intent.setClass(this, TestService.class);
		// The isStop argument travels to the service under the "isOver" extra key.
		intent.putExtra("isOver", isStop);
		startService(intent);
	}

	public void stopService() {
		Intent intent = new Intent();
		intent.setClass(this, TestService.class);
		intent.putExtra("isOver", true);
		stopService(intent);
	}

	/**
	 * titlebar
	 */
	public void setTitle(String title) {

		// A null title leaves the current title text unchanged.
		if (title != null) {
			titleView = findViewById(R.id.title);
			TextView titleText = (TextView) titleView.findViewById(R.id.title_TitleText);
			titleText.setText(title);
		}
	}

	/**
	 * Returns its argument unchanged, and onCreate ignores the result.
	 */
	public boolean setButton(boolean isboolean) {
		buttonView = findViewById(R.id.bottom);
		Button bottomText = (Button) buttonView.findViewById(R.id.rightBtn);
		bottomText.setVisibility(View.VISIBLE);
		bottomText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		return isboolean;
	}

	@Override
	protected void onDestroy() {
		Log.i("TeList3Activity", "onDestroy-------");
		mhandler = null;
		stopService();
		super.onDestroy();
	}

	public class MHandler extends Handler {

		public MHandler() {
		}

		public MHandler(Looper looper) {
			super(looper);
		}

		public void handleMessage(Message msg) {
			MAdaptorProgressDialog.dismiss();
			// This branch skips the list update and super.handleMessage entirely.
			if (msg.what == 20) {
				MAMessage.ShowMessage(TeList3Activity.this, "提示信息", "用户已在其他地方登录");
			} else {
				Log.i("5555", "update data ......");
				Bundle bundle = msg.getData();
				if (bundle != null) {
					String title = bundle.getString("title");
					TeList3Activity.this.setTitle(title);
					// A missing or empty "oo" string leaves contests untouched, so the adapter is
					// refreshed with the previous data.
					if (bundle.getString("oo") != null && !bundle.getString("oo").equals("")) {
						try {
							// The list is cleared before parsing, so a JSONException part-way
							// through leaves only the earlier items. For example, with three
							// objects and a malformed third, two rows are shown.
							contests.clear();
							JSONArray jsonArray = new JSONArray(bundle.getString("oo"));
							Log.i("5555", "update data ......jsonArray:" + jsonArray.toString());
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObj = jsonArray.getJSONObject(i);
								Log.i("jsonObj------", "jsonObj" + jsonObj.toString());
								oo = new ContactPersion(jsonObj);
								contests.add(oo);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				// The first data message creates the adapter and later ones reuse it. setData
				// receives the same contests list it already holds.
				if (adapter != null) {
					adapter.setData(contests);
					listView.setVisibility(View.GONE);
					adapter.notifyDataSetChanged();
					listView.setVisibility(View.VISIBLE);
				} else {
					adapter = new PaginationAdapter(contests);
					listView.setAdapter(adapter);
				}
				super.handleMessage(msg);
			}
		}

	}

	/**
	 * 联系人列表适配器
	 */
	class PaginationAdapter extends BaseAdapter {
		List<ContactPersion> contentItems;

		public PaginationAdapter(List<ContactPersion> contentItems) {
			this.contentItems = contentItems;
		}

		public int getCount() {
			return contentItems.size();
		}

		public Object getItem(int position) {
			return contentItems.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public void setData(List<ContactPersion> contests) {
			contentItems = contests;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Views are inflated only when no recycled row is supplied, so the phone area
				// below must be rebuilt on every call.
				convertView = getLayoutInflater().inflate(R.layout.contentlist_item, null);
			}
			TextView conViewLable = (TextView) convertView.findViewById(R.id.listitem_lable);
			conViewLable.setText(contentItems.get(position).getReleaseDate());
			TextView conView = (TextView) convertView.findViewById(R.id.listitem_content);
			conView.setText(contentItems.get(position).getContents());
			//for each 电话信息
			LayoutInflater phone_layout = LayoutInflater.from(TeList3Activity.this);
			final ContactPersion hm = contentItems.get(position);
			LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// This is an activity-level field that every getView call overwrites with the current
			// row's container.
			linearLayout = (LinearLayout) convertView.findViewById(R.id.phone_view);
			List<Map<String, Object>> phoneNos = hm.getTelephone();
			// Recycled rows still hold the previous item's phone views, and without this step the
			// numbers would pile up.
			linearLayout.removeAllViews();
			for (int i = 0; i < phoneNos.size(); i++) {
				View phoneView = phone_layout.inflate(R.layout.phone_no_item, null);
				TextView tel_phone = (TextView) phoneView.findViewById(R.id.tel_phone);
				final TextView tel_text_show = (TextView) phoneView.findViewById(R.id.listitem_telphone);
				Map<String, Object> map = phoneNos.get(i);
				// Each map entry's key becomes the label and its value the number. Every entry
				// writes into the same two TextViews, so a map with two entries shows only the
				// entry iterated last.
				for (String key : map.keySet()) {
					tel_phone.setText(key);
					tel_text_show.setText(map.get(key).toString());
					tel_text_show.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							tel_text_show.setBackgroundResource(R.drawable.def_dialog_item_selector2);
							callPhone(tel_text_show.getText().toString());
							Log.i("telView--------", position + "");
						}
					});
				}
				linearLayout.addView(phoneView);

				// Dividers go only between numbers, so three numbers get two one-pixel white
				// lines.
				if (i < phoneNos.size() - 1) {
					TextView lineView = new TextView(TeList3Activity.this);
					lineView.setBackgroundColor(Color.WHITE);
					LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
					linearLayout.addView(lineView, lineParams);
				}
			}
			return convertView;
		}

		/**
		 * Appends to the list shared with the handler without calling notifyDataSetChanged.
		 */
		public void addNewsItem(ContactPersion contentItem) {
			contentItems.add(contentItem);
		}
	}

	LinearLayout linearLayout;

	public void callPhone(String phoneNumber) {
		// The CALL action dials at once instead of opening the dialer. On Android this requires
		// the CALL_PHONE permission.
		Uri uri = Uri.parse("tel:" + phoneNumber);
		Intent intent = new Intent("android.intent.action.CALL", uri);

		startActivity(intent);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

}
