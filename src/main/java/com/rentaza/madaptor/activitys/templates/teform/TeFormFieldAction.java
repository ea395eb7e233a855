/*
 * Builds the click and touch behaviour of form fields: option pickers, script-triggering icons, a
 * GPS location picker and a file-operation menu. Each static method either opens a dialog at once
 * or installs a listener on a passed view. A chosen value is written as display text into the view
 * and as a map keyed by field name into the view's tag, and the next call reads the current
 * selection back from that same tag. Most handlers cast the Context to AbstractJSActivity and run
 * a script string through doScript after the user acts. The location picker shares the static
 * location, locationListener and isExit between calls, and uses a background polling thread that
 * reports back through a Handler.
 */
package com.rentaza.madaptor.activitys.templates.teform;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.rentaza.madaptor.R;
import com.rentaza.madaptor.activitys.AbstractJSActivity;
import com.rentaza.madaptor.activitys.ImageActivity;
import com.rentaza.madaptor.activitys.MyCameraView;
import com.rentaza.madaptor.common.Contants;
import com.rentaza.madaptor.common.JsonUtil;
import com.rentaza.madaptor.common.MAdaptorProgressDialog;
import com.rentaza.madaptor.common.MAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TeFormFieldAction {
	/**
	 * Written by the progress dialog's cancel button and by the polling thread in
	 * locationFieldAction. The thread loops until it reads -1, and that value also becomes the
	 * message code the handler acts on.
	 */
	static int isExit = 0;
	private static final String TAG = "TeFormFieldAction";

	/**
	 * Opens a single- or multi-choice dialog built from the options list in field. Each option is
	 * a map of one value key to its label, plus an optional icon entry. Options whose keys match
	 * the values held in the view's tag under fieldName start out checked.
	 */
	public static void selectFieldData(final Context context,
			final TextView editText, final String fieldName,
			final Map<String, Object> field, final boolean isMulti,
			final String changeScript) {
		// The tag holds a map of fieldName to either a list of chosen keys or a single key string.
		// With no tag, an empty list stands in, so nothing starts checked.
		Map<String, Object> selected = (HashMap<String, Object>) editText.getTag();
		if (selected == null) {
			selected = new HashMap<String, Object>();
			selected.put(fieldName, new ArrayList<String>());
		}
		try {
			Log.i(TAG, "===field:" + JsonUtil.object2Json(field).toString());
			Log.i(TAG, "===map:" + JsonUtil.object2Json(selected).toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		final Object curList = selected.get(fieldName);
		Log.d("curlist---", curList.toString());
		final List<Map<String, Object>> options = (List<Map<String, Object>>) field
				.get("options");

		// Without an options list no dialog is shown at all.
		if (options == null) {
			return;
		}
		// Four parallel arrays are indexed by option position, and keyArr[i] is the value key
		// whose label is items[i]. An option with several non-icon keys keeps only the last one
		// seen. Example: options [{M=Male}, {F=Female, icon=f.png}] give items [Male, Female],
		// keyArr [M, F] and iconArr [null, f.png].
		String[] items = new String[options.size()];
		final boolean[] checkedArr = new boolean[options.size()];
		String[] iconArr = new String[options.size()];
		final String[] keyArr = new String[options.size()];
		for (int i = 0; i < options.size(); i++) {
			Map<String, Object> mOption = options.get(i);
			for (String key : mOption.keySet()) {
				if (key.equals("icon")) {
					iconArr[i] = mOption.get(key) == null ? "" : (String) mOption
							.get(key);
				} else {
					items[i] = mOption.get(key) == null ? "" : (String) mOption
							.get(key);
					keyArr[i] = key;
				}
			}
		}

		// 设置默认选中的选项
		if (curList instanceof ArrayList) {
			// A list value checks every option that has any key, the icon key included, equal to
			// the string form of one of its entries. With the tag {sex=[F]} and the options above,
			// checkedArr becomes [false, true].
			List<?> curListStr = (List<?>) curList;
			for (int i = 0; i < curListStr.size(); i++) {
				for (int j = 0; j < options.size(); j++) {
					Map<String, Object> option = options.get(j);
					for (String mValue : option.keySet()) {
						String curValue = curListStr.get(i) == null ? ""
								: curListStr.get(i).toString();
						if (curValue.equals(mValue)) {
							checkedArr[j] = true;
						}
					}
				}
			}
		}
		// A plain string value, the form radioboxFieldAction stores, is matched the same way
		// against each option's keys.
		if (curList instanceof String) {
			String curListStr = (String) curList;
			for (int i = 0; i < options.size(); i++) {
				Map<String, Object> option = options.get(i);
				for (String mValue : option.keySet()) {
					if (curList.equals(mValue)) {
						checkedArr[i] = true;
					}
				}
			}
		}

		MAlertDialog dialog = new MAlertDialog(context);
		dialog.setTitle("请选择");
		// Each row map carries label, icon and selected. The dialog is handed these maps, and the
		// confirm handler below reads selected back from the same maps.
		final List<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();

		if (isMulti) {
			for (int i = 0; i < items.length; i++) {
				Map<String, Object> data = new HashMap<String, Object>();
				data.put("label", items[i]);
				data.put("icon", iconArr[i]);
				Log.i("selectFieldData", "isMulti true:data.get(label):"+data.get("label").toString());
				data.put("selected", checkedArr[i]);
				datas.add(data);
			}
			Log.i("selectFieldData", "isMulti true datas:"+datas.toString());
			dialog.setMultiChoiceItems(datas, null);

			dialog.setPositiveButton(R.string.make_sure,
					new View.OnClickListener() {

						public void onClick(View v) {
							// Chosen keys are collected in option order from the selected flags as
							// they stand when confirm is pressed. With rows two and three checked,
							// the result is [keyArr[1], keyArr[2]].
							List<String> curListStr = new ArrayList<String>();
							for (int i = 0; i < datas.size(); i++) {
								if (Boolean.parseBoolean(datas.get(i)
										.get("selected").toString())) {
									curListStr.add(keyArr[i]);
								}
							}
							// Labels are looked up again from the keys, and the tag is replaced by
							// a fresh map of fieldName to the key list. Only then does
							// changeScript run, so the script sees the new value.
							String showValue = TeFormFunction
									.getValueFromOptions(curListStr, options);
					
							
							editText.setText(showValue);
							Map<String, Object> selectMap = new HashMap<String, Object>();
							selectMap.put(fieldName, curListStr);
							editText.setTag(selectMap);
				
						
							((AbstractJSActivity) context).doScript(changeScript);
						}
					});

			dialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
		} else {

			for (int i = 0; i < items.length; i++) {
				Map<String, Object> data = new HashMap<String, Object>();
				data.put("label", items[i]);
				data.put("icon", iconArr[i]);
				data.put("selected", checkedArr[i]);
				datas.add(data);
			}
			Log.i("selectFieldData", "isMulti false datas:"+datas.toString());
			// A single choice stores a one-element list, keeping the tag shape of the multi
			// branch. Unlike that branch, no changeScript runs here.
			dialog.setSingleChoiceItems(datas, new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					List<String> curListStr = new ArrayList<String>();
					curListStr.add(keyArr[position]);
					String showValue = TeFormFunction.getValueFromOptions(
							curListStr, options);
					editText.setText(showValue);
					Map<String, Object> selectMap = new HashMap<String, Object>();
					selectMap.put(fieldName, curListStr);
					editText.setTag(selectMap);
				
				
				}
			});
			dialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
		}
		dialog.show();
	}

	// 单选字段点击后弹出选择框
	public static void radioboxFieldAction(final Context context,
			final TextView editText, final String fieldName,
			final Map<String, Object> field, final String changeScript) {
		// Builds the same dialog as the single-choice case of selectFieldData, but reads the tag
		// value with toString and stores the chosen key as a plain string, not a list. Missing
		// options give an empty list and so an empty dialog.
		Map<String, Object> selected = (Map<String, Object>) editText.getTag();
		final List<Map<String, Object>> options;
		if (field.get("options") == null) {
			options = new ArrayList<Map<String, Object>>();
		} else {
			options = (List<Map<String, Object>>) field.get("options");
		}
		final String[] keyArr = new String[options.size()];
		if (selected == null) {
			selected = new HashMap<String, Object>();
		}
		MAlertDialog mDialog = new MAlertDialog(context);
		mDialog.setTitle("请选择");
		String selectedStr;
		if (selected.get(fieldName) == null) {
			selectedStr = "";
		} else {
			selectedStr = selected.get(fieldName).toString();
		}
		List<String> curList = new ArrayList<String>();
		curList.add(selectedStr);
		List<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();
		boolean[] checkedArr = new boolean[options.size()];
		String[] items = new String[options.size()];
		// Every key of an option, icon included, overwrites items and keyArr here, so the last key
		// iterated wins.
		for (int k = 0; k < options.size(); k++) {
			Map<String, Object> mOption = options.get(k);
			for (String key : mOption.keySet()) {
				items[k] = mOption.get(key) == null ? "" : (String) mOption
						.get(key);
				keyArr[k] = key;
			}
		}

		// 设置默认选中的选项
		for (int j = 0; j < curList.size(); j++) {
			// curList has one entry, the stored value or an empty string, so only options holding
			// that key get checked.
			for (int i = 0; i < options.size(); i++) {
				for (String mValue : options.get(i).keySet()) {
					if (curList.get(j).toString().equals(mValue)) {
						checkedArr[i] = true;
					}
				}
			}
		}

		for (int i = 0; i < items.length; i++) {
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("label", items[i]);
			Log.i("radioboxFieldAction", "data.get(label):"+data.get("label").toString());
			data.put("selected", checkedArr[i]);
			datas.add(data);
		}
		Log.i("radioboxFieldAction", "data:"+datas.toString());
		// Picking a row writes the label, stores fieldName mapped to the key string in the tag,
		// and runs changeScript. The only button is a cancel with an empty handler.
		mDialog.setSingleChoiceItems(datas, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				List<String> curListStr = new ArrayList<String>();
				curListStr.add(keyArr[position]);
				String showValue = TeFormFunction.getValueFromOptions(
						curListStr, options);
				editText.setText(showValue);
				Map<String, Object> selectMap = new HashMap<String, Object>();
				Log.i("44", "selected:" + keyArr[position]);
				selectMap.put(fieldName, keyArr[position]);
				Log.i("44", "selected:map=====" + selectMap);
				editText.setTag(selectMap);
				((AbstractJSActivity) context).doScript(changeScript);
			}
		}).setPositiveButton(R.string.cancel, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		mDialog.show();
	}

	// linkImage点击事件
	public static void linkFieldAction(final Context context, View linkImage,
			final String linkScript, boolean isEnabled) {

		// Clicking the view runs linkScript in the hosting activity. That activity must be an
		// AbstractJSActivity, or the cast throws at click time.
		linkImage.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("unused")
			@Override
			public void onClick(View v) {
				Log.i("test", "linkFieldAction--->");
				AbstractJSActivity thisActivity = (AbstractJSActivity)context; 
				thisActivity.doScript(linkScript);

			}
		});

	}
	public static void ScanFieldAction(final Context context, View linkImage,
			final String scannerscript, boolean isEnabled) {

		// Uses the same wiring as linkFieldAction, running the scanner script instead.
		linkImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("test", "linkFieldAction--->");
				AbstractJSActivity thisActivity = (AbstractJSActivity)context; 
				thisActivity.doScript(scannerscript);

			}
		});

	}

	/**
	 * Updates only replace the static location field; the other provider callbacks do nothing.
	 */
	static LocationListener locationListener = new LocationListener() {
		public void onLocationChanged(Location l) {
			location = l;

		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};
	/**
	 * Shared by every call: both the listener and the click handler overwrite it.
	 */
	static Location location = null;
	private static boolean isGPS = true;

	public static void locationFieldAction(final Context context,
			View linkImage, final View editText,
			final String locationscript, boolean isEnabled) {
		// Created once per locationFieldAction call and reused on every click of linkImage.
		final ProgressDialog pd = new ProgressDialog(context);

		// One handler per call, so results from the polling thread go to the edit text set up by
		// this locationFieldAction call.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 通过msg传递过来的信息
				int i = msg.what;
				Log.i("asd", "----what---->" + i);
				// Only code -1 is handled, which the polling thread sends when it stops; the text
				// is then set to the thread's info. The no-argument Handler binds to the Looper of
				// the thread calling locationFieldAction, so that thread must have one.
				switch (msg.what) {
				case -1:
					String info1 = msg.obj.toString();
					Log.i("asd", "---case--info1->" + info1);
					((TextView) editText).setText(info1);
					break;
				}

			}

		};

		linkImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println("----------success------------");

				// The GPS check picks the path. If GPS is off, a settings prompt appears; if it is
				// on, the user gets a confirm dialog for a cached fix or a live wait.
				final LocationManager locationManager = (LocationManager) context
						.getSystemService(Context.LOCATION_SERVICE);

				// 判断GPS是否开启
				if (!locationManager
						.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
					try {
						// The OK button opens the system location settings and then asks
						// ActivityManager to restart this package. If the dialog cannot be shown,
						// a toast asks the user to turn on GPS instead.
						new AlertDialog.Builder(context)
								.setTitle("提示")
								.setMessage("您的手机GPS定位服务尚未启用！")
								.setNeutralButton("确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												Intent callGPSSettingIntent = new Intent(
														android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
												context.startActivity(callGPSSettingIntent);

												ActivityManager mActMan = (ActivityManager) context
														.getSystemService(Context.ACTIVITY_SERVICE);

												mActMan.restartPackage(context
														.getPackageName());
											}
										}).show();
					} catch (Exception e) {
						Toast.makeText(context, "请打开您手机的GPS定位服务再使用此功能！",
								Toast.LENGTH_LONG).show();
					}
				} else {
					// 如果开启了定位服务，再获取数据

					Criteria criteria = new Criteria();
					criteria.setAccuracy(Criteria.ACCURACY_FINE);
					criteria.setAltitudeRequired(false);
					criteria.setBearingRequired(false);
					criteria.setCostAllowed(true);
					criteria.setPowerRequirement(Criteria.POWER_LOW);
					// getBestProvider with true considers only enabled providers, and that
					// provider's cached fix, if any, is offered without waiting.
					String provider = locationManager.getBestProvider(criteria,
							true);
					location = locationManager
							.getLastKnownLocation(provider);

					if (location != null) {
						System.out.println("--------success2--------");
						new AlertDialog.Builder(context)
								.setTitle("提示")
								.setMessage("你是否获取当前位置的经纬度？")
								.setPositiveButton(
										"确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												// Latitude goes first and longitude second in the
												// text, joined by a comma, e.g. 31.2,121.5.
												Double mlongitude = location
														.getLatitude();
												Double mlatitude = location
														.getLongitude();
												((TextView) editText)
														.setText(mlongitude
																+ ","
																+ mlatitude);
												Toast.makeText(
														context,
														mlongitude + ","
																+ mlatitude,
														Toast.LENGTH_LONG)
														.show();
												Log.d("df", mlongitude + ","
														+ mlatitude);
											}

										})
								.setNegativeButton(
										"取消",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										}).show();
					} else {
						// Reset before each wait, because an earlier finished or cancelled wait
						// left it at -1 and the thread would otherwise exit at once.
						isExit = 0;

						Log.i("asd", "----dialog---->");
						pd.setTitle("提示信息");
						pd.setMessage("正在定位...");
						// The cancel listener copies the button's which into isExit. This
						// ProgressDialog.setButton overload registers the positive button, whose
						// constant is -1, so pressing it ends the polling loop.
						pd.setButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										Log.i("asd",
												"----hashCode---->"
														+ dialog.hashCode());
										Log.i("asd", "----which---->" + which);
										isExit = which;
									}
								});
						pd.show();
						// 人为设置超过一分钟才执行相应的操作
						locationManager.requestLocationUpdates(provider, 60000,
								0, locationListener);

						// The thread polls the GPS provider's last known fix back to back, with no
						// pause, until one appears or cancel sets isExit to -1. Either way it then
						// removes the listener and posts one message whose what is -1.
						new Thread() {
							public void run() {
								Log.i("asd", "----run--->");
								String info = "";
								// 循环直到定位成功或用户取消
								while (isExit != -1) {
									Log.i("asd", "-----while---->");
									Location location1 = locationManager
											.getLastKnownLocation(LocationManager.GPS_PROVIDER);
									if (location1 != null) {
										Double mlongitude = location1
												.getLatitude();
										Double mlatitude = location1
												.getLongitude();
										info = mlongitude + "," + mlatitude;
										Log.i("asd", "---info--->" + info);

										isExit = -1;
									}
								}
								locationManager.removeUpdates(locationListener);

								// 通过message将结果传出去
								Message msg = new Message();
								// The message carries the fix as text, or an empty string if
								// cancel ended the loop first. The Handler delivers it on its own
								// thread, where the view may be changed.
								msg.obj = info;
								msg.what = isExit;
								handler.sendMessage(msg);
							}
						}.start();
					}
				}
			}

		});
	}

	public static void MapFieldAction(final Context context, View linkImage,
			final View editText, final String mapscript, boolean isEnabled) {
		
		// Clicking runs mapscript in the hosting AbstractJSActivity; editText is not touched here.
		linkImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
		
					AbstractJSActivity thisActivity = (AbstractJSActivity)context; 
					thisActivity.doScript(mapscript);
					
			}

		});
	}

	// 文件上传、预览、下载、相机
	public static void fileFieldAction(final Activity context,
			final EditText fieldView, boolean isEnabled, final boolean isAllPic,
			final String fieldName, final String changeScript,
			final List operationValue, int id) {
		
		// The listener acts on ACTION_UP only and returns false, so the EditText still gets its
		// normal touch handling.
		fieldView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				
				if (event.getAction() == MotionEvent.ACTION_UP) {

					Map<String, Object> fieldValue = (Map<String, Object>) fieldView
							.getTag();

					Log.i(TAG, "fieldValue:" + fieldValue);
					List<Map<String, Object>> files;
					// With no tag the file list is empty; otherwise it is the list stored under
					// fieldName, which picture mode passes to ImageActivity as it is.
					if (fieldValue == null) {
						files = new ArrayList<Map<String, Object>>();
					} else {
						files = (List<Map<String, Object>>) fieldValue
								.get(fieldName);
					}
					if (isAllPic == false) {
						
						// Menu labels follow operationValue order, one per code: U upload, D
						// download, OP online preview, LP local preview, PU camera screen, P1
						// system camera. Any other code leaves its slot null.
						final String[] itemsd = new String[operationValue.size()];
						
						for(int i = 0;i<operationValue.size();i++){

							if(operationValue.get(i).equals("U")){
								
								itemsd[i] = "文件上传";
								
								Log.i("itemsd------"+i, ""+itemsd[i]);
							}else if(operationValue.get(i).equals("D")){
								itemsd[i] = "文件下载";
								Log.i("itemsd------"+i, ""+itemsd[i]);
							}else if(operationValue.get(i).equals("OP")){
								itemsd[i] = "在线预览";
								Log.i("itemsd------"+i, ""+itemsd[i]);
							}else if(operationValue.get(i).equals("LP")){
								itemsd[i] = "本地预览";
								Log.i("itemsd------"+i, ""+itemsd[i]);
							}else if(operationValue.get(i).equals("PU")){
								itemsd[i] = "拍照上传";
								Log.i("itemsd------"+i, ""+itemsd[i]);
							}else if(operationValue.get(i).equals("P1")){
								itemsd[i] = "直拍上传";
								Log.i("itemsd------"+i, ""+itemsd[i]);
							}
						}
						final MAlertDialog mAlertDialog = new MAlertDialog(
								context);
						mAlertDialog.setTitle("请选择");
						mAlertDialog.setItems(itemsd,
								new AdapterView.OnItemClickListener() {
									public void onItemClick(
											android.widget.AdapterView<?> parent,
											View v, int position, long id) {
										
										
										String editTextvalue =fieldView.getText().toString();
										// Each branch ends with break, so at most one action runs
										// per pick. The match is on label text, so these labels
										// must stay identical to the ones set above.
										for(int i = 0;i<itemsd.length;i++){
											if (itemsd[position].equals("文件上传")) {
												// The progress dialog is shown and dismissed around
												// each TeFormFunction call on this same thread, so
												// it stays up only as long as that call blocks.
												MAdaptorProgressDialog.show(context, "数据读取中",
														"数据读取中，请稍等", true, null);
												Log.i("TeFormFunction11-------->", ""+String.valueOf(itemsd[position]));
												TeFormFunction.mutiAttachUpload(
														context, fieldView, fieldName,
														changeScript);
												MAdaptorProgressDialog.dismiss();
												break;
											}else if (itemsd[position].equals("文件下载")) {
												MAdaptorProgressDialog.show(context, "数据读取中",
														"数据读取中，请稍等", true, null);
												Log.i("TeFormFunction22-------->", ""+String.valueOf(itemsd[position]));
												TeFormFunction.mutiAttachDownload(context,
														fieldView, fieldName);
												MAdaptorProgressDialog.dismiss();
												break;
											}else if (itemsd[position].equals("在线预览")) {
												MAdaptorProgressDialog.show(context, "数据读取中",
														"数据读取中，请稍等", true, null);
												Log.i("TeFormFieldAction", "mutil attach upload");
												TeFormFunction.mutiAttachPreview(context,
														fieldView, fieldName);
												Log.i("TeFormFunction33-------->", ""+String.valueOf(itemsd[position]));
												MAdaptorProgressDialog.dismiss();
												break;
											} else if (itemsd[position].equals("本地预览")) {
												MAdaptorProgressDialog.show(context, "数据读取中",
														"数据读取中，请稍等", true, null);
												TeFormFunction.mutiAttachOpen(context,
														fieldView, fieldName);
												Log.i("TeFormFunction44-------->", ""+String.valueOf(itemsd[position]));
												MAdaptorProgressDialog.dismiss();
												break;
											}else if (itemsd[position].equals("拍照上传")) {
												
												Log.i("TeFormFunction55-------->", ""+String.valueOf(itemsd[position]));
												// Opens MyCameraView with the field name in the
												// extras under request code 2, so the result returns
												// to this activity's onActivityResult.
												Intent intent = new Intent();
												intent.setClass(context, MyCameraView.class);
												Bundle mBundle = new Bundle();
												mBundle.putString("fieldName",fieldName);
												intent.putExtras(mBundle);
									            /* 取得相片后返回本画面 */
									            context.startActivityForResult(intent, 2);
												break;
											}else if (itemsd[position].equals("直拍上传")) {
												
												Log.i("TeFormFunction55-------->", ""+String.valueOf(itemsd[position]));
												
												// Nothing is launched when external storage is not
												// mounted.
												if (!Environment.getExternalStorageState().equals(  
														android.os.Environment.MEDIA_MOUNTED)) {  
													Toast.makeText(context, "SD卡不存在！", 1000).show();  
        
												}else{            
												 // The field name and the generated file name go into
												 // static Contants fields, which later code can read
												 // when the capture result arrives under request code
												 // 666.
												 Contants.FILENANE_PHOTO = fieldName;
												  
												  Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); //印象捕获,使用摄像头的action
												  File file01 = new File(getSDPath() + "/" + context.getPackageName());  //建立文件位置
												  file01.mkdirs(); // 创建文件夹.如果存在则不创建 
											
												  // 其中时间采用当前毫秒时间，为了唯一
												  String Fiename = System.currentTimeMillis()
												    + ".jpg";
												  // 保存全局变量
												  Contants.FILENANE_PHOTO_NAME = Fiename;
												  //告诉MediaStore.ACTION_IMAGE_CAPTURE(android系统下的数据库)图像输出的路径及其名称
												  intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(getSDPath() + "/" + context.getPackageName()+"/"+ Fiename)));
											
												  context.startActivityForResult(intent,666); //自己定义的撮像 code
												
												}
												
												
												
												break;
											}
										}
									}
								});
						mAlertDialog.setNegativeButton("取消",
								new View.OnClickListener() {
									public void onClick(View v) {
										mAlertDialog.dismiss();
									}
								});
						mAlertDialog.show();
					} else {
						// In picture mode the menu is skipped and the whole file list goes to
						// ImageActivity under the extra key fileNamse.
						Intent imageIntent = new Intent(context,
								ImageActivity.class);
						imageIntent.putExtra("fileNamse",
								(ArrayList<Map<String, Object>>) files);
						context.startActivity(imageIntent);
					}
				}

				return false;
			}
		});

	}
	  /** 
	   * 直拍上传 - 手机获取 - SD卡根目录 
	   */  
	  static String getSDPath(){  
	      // Returns the external storage root path, or an empty string when storage is not
	      // mounted. The capture branch checks mounting first, so it always gets a real path here.
	      File sdDir = null;
	      String sdStringPath = "";
	      boolean sdCardExist = Environment.getExternalStorageState()
	          .equals(Environment.MEDIA_MOUNTED);
	      if (sdCardExist) {
	          sdDir = Environment.getExternalStorageDirectory();// 获取根目录
	          System.out.println("获取根目录"+sdDir.toString());
	          sdStringPath = sdDir.toString();	  
	      }  
	      return sdStringPath;  
	  }  
	  
  


}
