/*
 * Static helpers for form fields whose value is a list of attachment maps with keys such as name,
 * url, label, icon, selected and isSelectAble. A field's value lives in the field view's tag as a
 * map from the field name to that list, and its visible text is the comma-joined names. Upload
 * walks the external storage tree in one reused MAlertDialog, prefixes chosen paths with "local:",
 * writes the tag and text, and runs the field's change script. Delete, preview, open and download
 * each read the same tag. Open fetches the file through AttachManager into a folder on external
 * storage, then hands it to a viewer with ACTION_VIEW.
 */
package com.rentaza.madaptor.activitys.templates.teform;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.rentaza.madaptor.R;
import com.rentaza.madaptor.activitys.AbstractJSActivity;
import com.rentaza.madaptor.activitys.ImageActivity;
import com.rentaza.madaptor.activitys.templates.TeImageViewActivity;
import com.rentaza.madaptor.adapter.MAdaptorSpinnerAdapter;
import com.rentaza.madaptor.common.AttachManager;
import com.rentaza.madaptor.common.Function;
import com.rentaza.madaptor.common.MAMessage;
import com.rentaza.madaptor.common.MAdaptorProgressDialog;
import com.rentaza.madaptor.common.MAlertDialog;
import com.rentaza.madaptor.httpcommunication.ActionResponse;
import com.rentaza.madaptor.httpcommunication.ServiceSyncListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TeFormFunction {

	/**
	 * Sets three states. Enabled and read-only turns enabled, focus and click off, and clears the
	 * hint unless type is "text" or "link". Enabled and editable turns all three on. Disabled
	 * turns all three off whatever isRead says.
	 */
	public static void setEnableAndReadOnly(View v, boolean isEnable,
			boolean isRead, String type) {
		if (isEnable) {
			if (isRead) {
				v.setEnabled(false);
				v.setFocusable(false);
				v.setClickable(false);
				if (v instanceof TextView) {
					// The equals call needs type to be non-null whenever a read-only TextView
					// reaches this branch.
					if (!type.equals("text")
							&& !type.equals("link")) {
						((TextView) v).setHint("");
					}
				} else {
					if (v instanceof EditText) {
						if (!type
								.equals("text")
								&& !type.equals("link")) {
							((EditText) v).setHint("");
						}
					}
				}
			} else {
				v.setEnabled(true);
				v.setFocusable(true);
				v.setClickable(true);
			}
		} else {
			v.setEnabled(isEnable);
			v.setFocusable(isEnable);
			v.setClickable(isEnable);
		}
	}

	/**
	 * Returns the map's "name" entry as a string. It returns "" when the map is empty or that
	 * entry is null.
	 */
	public static String getFiledName(Map<String, Object> rowConfig) {
		String fieldName = "";

		List list = (List) rowConfig.get("itemViewConfigs");
		if ((rowConfig != null) && (rowConfig.size() > 0)) {
			fieldName = rowConfig.get("name") == null ? "" : rowConfig.get(
					"name").toString();
		}
		return fieldName;
	}

	/**
	 * Iterates the keys in order, and for each key scans every option, appending each non-null
	 * value with a comma before all but the first. For keys [a,b] and options [{a:1},{a:2,b:3}]
	 * the result is "1,2,3". Values are cast to String, so a non-String value throws
	 * ClassCastException. A null options list yields "".
	 */
	@SuppressWarnings("unchecked")
	public static String getValueFromOptions(List<String> keys,
			List<Map<String, Object>> options) {
		String value = "";
		int i;
		if (options != null) {
			for (String mValue : keys) {
				Log.i("value", mValue + "");
				for (i = 0; i < options.size(); i++) {
					Map<String, Object> option = options.get(i);

					if ("".equals(value)) {
						value = value
								+ (option.get(mValue) == null ? ""
										: (String) option.get(mValue));
					} else {
						value = value
								+ (option.get(mValue) == null ? ""
										: "," + (String) option.get(mValue));
					}

				}
			}

		}

		return value;
	}

	/**
	 * Returns the value from the first option map that contains listS as a key, even when that
	 * value is null, in which case it returns "". A null options list yields "".
	 */
	@SuppressWarnings("unchecked")
	public static String getValueFromOption(String listS,
			List<Map<String, Object>> options) {

		String value = "";

		if (options != null) {
			for (Iterator iterator = options.iterator(); iterator.hasNext();) {
				Map<Object, Object> option = (Map<Object, Object>) iterator
						.next();
				if (option.containsKey(listS)) {
					value = option.get(listS) == null ? "" : option
							.get(listS).toString();
					break;
				}
			}

		}

		return value;
	}

	/**
	 * Same lookup as the single-key variant above, but over raw maps, and options must be non-null
	 * because it is iterated directly.
	 */
	@SuppressWarnings("unchecked")
	public static String getValueFromOptions(String key,
			List<Map> options) {

		String value = "";

		for (Map option : options) {
			if (option.containsKey(key)) {
				value = option.get(key) == null ? "" : option.get(key)
						.toString();
				break;
			}
		}

		return value;
	}

	/**
	 * Builds the text shown in an attachment field by joining each "name" with commas and skipping
	 * null names. For [{name:a.jpg},{},{name:b.png}] it gives "a.jpg,b.png". The list must be
	 * non-null.
	 */
	@SuppressWarnings("unchecked")
	public static String getValueFromAttachs(List<Map<String, Object>> attachs) {
		String value = "";
		for (Map<String, Object> attach : attachs) {
			if ("".equals(value)) {
				value = value
						+ (attach.get("name") == null ? "" : (String) attach
								.get("name"));
			} else {
				value = value
						+ (attach.get("name") == null ? "" : ","
								+ (String) attach.get("name"));
			}
		}
		return value;
	}

	/**
	 * Returns the first field whose "name" equals fieldName. When none match it returns a fresh
	 * empty HashMap, so callers never receive null from a miss.
	 */
	@SuppressWarnings("all")
	public static Map<String, Object> getFieldByName(String fieldName,
			List<Map<String, Object>> fields) {
		Map<String, Object> field;
		for (Map<String, Object> mField : fields) {
			String name = (String) mField.get("name");

			if (name != null && fieldName.equals(name)) {
				field = mField;
				return field;
			}
		}
		field = new HashMap<String, Object>();
		return field;
	}

	/**
	 * Chooses a viewer by case-sensitive path suffix. Images start ImageActivity with the path
	 * under the "fileNamse" extra. Archives do nothing. Office-style files open through
	 * ACTION_VIEW. Any other suffix is ignored.
	 */
	public static void singleAttachBrowse(Context context, String fileNamePath) {

		if (fileNamePath.endsWith(".png") || fileNamePath.endsWith(".jpg")
				|| fileNamePath.endsWith(".jpeg")) {

			Intent imageIntent = new Intent(context, ImageActivity.class);
			imageIntent.putExtra("fileNamse", fileNamePath);
			context.startActivity(imageIntent);
		} else if (fileNamePath.endsWith(".rar")
				|| fileNamePath.endsWith(".zip")) {

		} else if (fileNamePath.endsWith(".doc")
				|| fileNamePath.endsWith(".docx")
				|| fileNamePath.endsWith(".excel")
				|| fileNamePath.endsWith(".xls")
				|| fileNamePath.endsWith(".xlsx")
				|| fileNamePath.endsWith(".wps")) {
			// The exists check means a missing office file is silently skipped rather than passed
			// to a viewer.
			File file = new File(fileNamePath);
			if (file.exists()) {
				Intent intent = new Intent();
				intent.setAction(android.content.Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(file),
						Function.getMIMEType(file));
				context.startActivity(intent);
			}
		}
	}

	/**
	 * Removes, in place, every attachment whose name equals attachName. Removing through the
	 * iterator avoids ConcurrentModificationException. A null list leaves nothing to remove.
	 */
	@SuppressWarnings("unchecked")
	public static void singleAttachDelete(String attachName,
			List<Map<String, Object>> attachs) {
		List<Map<String, Object>> mAttachs = attachs;
		if (mAttachs == null) {
			mAttachs = new ArrayList<Map<String, Object>>();
		}
		for (Iterator iterator = mAttachs.iterator(); iterator.hasNext();) {
			Map<String, Object> attach = (Map<String, Object>) iterator.next();
			if (attach.get("name") != null
					&& attachName.equals(String.valueOf(attach.get("name")))) {
				iterator.remove();
			}
		}
	}

	/**
	 * 添加单文件
	 */
	public static List<Map> singleAttachAdd(String fileNamePath,
			List<Map> attachs) {

		// File.separator is used as a regex and the last segment becomes the name, so
		// "/sdcard/a/b.jpg" gives "b.jpg". The list must be non-null here, unlike in
		// mutilAttachAdd.
		String[] values = fileNamePath.split(File.separator);
		String fileName = values[values.length - 1];
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("name", fileName);
		// The "local:" prefix is the same marker the file chooser puts on paths picked from the
		// device.
		map.put("url", "local:" + fileNamePath);
		attachs.add(map);
		return attachs;

	}

	/**
	 * 多文件添加
	 */
	public static List<Map> mutilAttachAdd(List<String> fileNamePaths,
			List<Map> attachs) {
		// A null list is replaced by a new one, so callers must use the returned list rather than
		// their own reference.
		if (attachs == null) {
			attachs = new ArrayList<Map>();
		}
		for (String fileNamePath : fileNamePaths) {
			String[] values = fileNamePath.split(File.separator);
			String fileName = values[values.length - 1];
			Map<String, Object> attach = new HashMap<String, Object>();
			attach.put("name", fileName);
			attach.put("url", "local:" + fileNamePath);
			attachs.add(attach);
		}
		return attachs;
	}

	/**
	 * 多文件删除
	 */
	public static List<Map> mutilAttachDelete(List<String> fileNames,
			List<Map> attachs) {
		// A null list becomes a new empty list, which is returned. Each attachment is compared
		// with every name in fileNames.
		if (attachs == null) {
			attachs = new ArrayList<Map>();
		}
		for (Iterator<Map> iterator = attachs.iterator(); iterator.hasNext();) {
			Map attach = iterator.next();
			String s = attach.get("name") == null ? "" : String.valueOf(attach
					.get("name"));
			for (String fileName : fileNames) {
				if (s.equals(fileName)) {
					// The break stops a second remove on the same element when fileNames holds
					// duplicates; Iterator.remove would throw IllegalStateException on that second
					// call.
					iterator.remove();
					break;
				}
			}
		}
		return attachs;
	}

	/**
	 * 多文件上传
	 * 
	 * @param fieldView
	 *            附件列表框
	 */
	public static void mutiAttachUpload(final Context context,
			final TextView fieldView, final String fieldName, final String changeScript) {

		// Browsing starts at the external storage root, and that same path is passed as rootPath,
		// so the up button does nothing at the top level.
		if (Function.isSDUseable()) {
			String rootPath = Environment.getExternalStorageDirectory()
					.toString();
			List<Map<String, Object>> files = new ArrayList<Map<String, Object>>();
			fileIcon(files);
			final MAlertDialog mDialog = new MAlertDialog(context);
			mDialog.setTitle("选择上传文件");
			mutilFileChoiceAction(rootPath, rootPath, mDialog, fieldView,
					fieldName,changeScript);

			// The dialog is shown only after mutilFileChoiceAction has filled its items and
			// buttons.
			mDialog.show();

		} else {
			final MAlertDialog mDialog = new MAlertDialog(context);
			mDialog.setTitle("警告!");
			mDialog.setMessage("SD卡不可用,请检查SD卡");
			mDialog.setNegativeButton("确定",
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							mDialog.dismiss();
						}
					});

			mDialog.show();

		}
	}

	/**
	 * Mutates each map in place. The label is set from the name and the icon from the url's
	 * suffix, but only when those keys are absent, so values a caller already set are kept. The
	 * suffix match is case-sensitive, so "report.PDF" gets file_default.png.
	 */
	public static void fileIcon(List<Map<String, Object>> attachs) {
		for (Map<String, Object> attach : attachs) {
			String fileNamePath = attach.get("url") == null ? "" : String
					.valueOf(attach.get("url"));
			String fileName = attach.get("name") == null ? "" : String
					.valueOf(attach.get("name"));

			if (!attach.containsKey("label")) {
				attach.put("label", fileName);
			}
			if (!attach.containsKey("icon")) {
				if (fileNamePath.endsWith(".doc")) {
					attach.put("icon", "file_doc.png");
				} else if (fileNamePath.endsWith(".docx")) {
					attach.put("icon", "file_docx.png");
				} else if (fileNamePath.endsWith(".xlsx")) {
					attach.put("icon", "file_xlsx.png");
				} else if (fileNamePath.endsWith(".xls")) {
					attach.put("icon", "file_xls.png");
				} else if (fileNamePath.endsWith(".pdf")) {
					attach.put("icon", "file_pdf.png");
				} else if (fileNamePath.endsWith(".png")) {
					attach.put("icon", "file_png.png");
				} else if (fileNamePath.endsWith(".jpg")) {
					attach.put("icon", "file_jpg.png");
				} else if (fileNamePath.endsWith(".jpeg")) {
					attach.put("icon", "file_jpeg.png");
				} else if (fileNamePath.endsWith(".pptx")) {
					attach.put("icon", "file_pptx.png");
				} else if (fileNamePath.endsWith(".ppt")) {
					attach.put("icon", "file_ppt.png");
				} else if (fileNamePath.endsWith(".rar")
						|| fileNamePath.endsWith(".zip")) {
					attach.put("icon", "file_zip.png");
				} else {
					attach.put("icon", "file_default.png");
				}
			}
		}
	}

	/**
	 * Refills the same dialog with the contents of filePath instead of opening a new one. Each
	 * navigation step calls back into this method and replaces the items and listeners. It does
	 * not show the dialog; the caller does.
	 */
	public static void mutilFileChoiceAction(final String filePath,
			final String rootPath, final MAlertDialog mDialog,
			final TextView fieldView, final String fieldName,final String changeScript) {

		final List<Map<String, Object>> fileList = new ArrayList<Map<String, Object>>();
		File fileDir = new File(filePath);

		// ---------------------------上一级目录处理 start --------------------------
		mDialog.setleftButton(0, new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// At rootPath the up button is ignored; elsewhere it reloads the dialog with the
				// parent directory.
				if (!filePath.equals(rootPath)) {
					File temFile = new File(filePath);
					mutilFileChoiceAction(temFile.getParent(), rootPath,
							mDialog, fieldView, fieldName,changeScript);
				}
			}
		});
		// ---------------------------上一级目录处理 end ---------------------------
		File[] files = fileDir.listFiles();

		// listFiles returns null for an unreadable path or a non-directory, which leaves the list
		// empty.
		if (files != null) {

			for (int i = 0; i < files.length; i++) {
				File file = files[i];
				Map<String, Object> attach = new HashMap<String, Object>();
				attach.put("name", file.getName());
				attach.put("url", file.getPath());
				attach.put("label", file.getName());

				if (file.isDirectory()) {
					attach.put("isSelectAble", false);
				} else {
					attach.put("isSelectAble", true);
				}
				// Only names with no dot or an image suffix are listed. A folder named "DCIM"
				// appears, while a file "notes.txt" or a folder "a.b" does not.
				if (isImg(file.getName())) {
					fileList.add(attach);
				}
			}
		}
		fileIcon(fileList);
		mDialog.setSingleChoiceItems(fileList, true,
				new AdapterView.OnItemClickListener() {

					@SuppressWarnings("unchecked")
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Tapping a directory descends into it using the same dialog and
						// arguments.
						Map<String, Object> file = (Map<String, Object>) parent
								.getItemAtPosition(position);
						Log.i("TeFormFunction", "*file:" + file.toString());
						String s = (String) file.get("label");
						String mFilePath = (String) file.get("url");
						File mFile = new File(mFilePath);

						if (mFile.isDirectory()) {
							TeFormFunction.mutilFileChoiceAction(mFilePath,
									rootPath, mDialog, fieldView, fieldName,changeScript);

						} else if (mFile.isFile()) {
							// Toggles "selected" on the tapped entry, using the position as an
							// index into fileList. This relies on the adapter holding fileList in
							// the same order.
							Boolean b = (Boolean) fileList.get(position).get(
									"selected");
							boolean isSelected01 = b == null ? false : b;
							fileList.get(position).put("selected",
									!isSelected01);
							((MAdaptorSpinnerAdapter) parent.getAdapter())
									.notifyDataSetChanged();

							// Gathers every selected entry, prefixes its url with "local:", and
							// replaces the tag with a new map holding only these selections. It
							// then closes the dialog; the change script is not run on this path.
							List<Map<String, Object>> attachs = new ArrayList<Map<String, Object>>();
							for (Map<String, Object> mAttach : fileList) {
								Log.i("TeFormFunction",
										"selected:" + mAttach.get("selected"));
								boolean selected = mAttach.get("selected") == null ? false
										: (Boolean) mAttach.get("selected");
								if (selected) {

									mAttach.put(
											"url",
											"local:"
													+ (String) mAttach
															.get("url"));
									Log.i("TeFormFunction",
											"url:"
													+ (String) mAttach
															.get("url"));

									attachs.add(mAttach);
								}
							}
							Map<String, Object> map = new HashMap<String, Object>();
							map.put(fieldName, attachs);
							Log.i("TeFormFunction", "---map:" + map);
							fieldView.setTag(map);
							fieldView.setText(getValueFromAttachs(attachs));
							mDialog.dismiss();
						}

					}
				});

		mDialog.setPositiveButton("确定",
				new View.OnClickListener() {
					@SuppressWarnings("unchecked")
					@Override
					public void onClick(View v) {
						// The confirm button appends the selected entries to the list already in
						// the tag, rather than replacing it. A null tag starts a new list.
						Map<String, Object> fieldValue = (Map<String, Object>) fieldView
								.getTag();

						List<Map<String, Object>> attachs;
						if (fieldValue == null) {
							attachs = new ArrayList<Map<String, Object>>();
						} else {
							attachs = (List<Map<String, Object>>) fieldValue
									.get(fieldName);
						}
						for (Map<String, Object> mAttach : fileList) {
							Log.i("TeFormFunction",
									"selected:" + mAttach.get("selected"));
							boolean selected = mAttach.get("selected") == null ? false
									: (Boolean) mAttach.get("selected");
							if (selected) {

								mAttach.put("url",
										"local:" + (String) mAttach.get("url"));
								Log.i("TeFormFunction",
										"url:" + (String) mAttach.get("url"));

								attachs.add(mAttach);
							}
						}
						Map<String, Object> map = new HashMap<String, Object>();
						map.put(fieldName, attachs);
						Log.i("TeFormFunction", "---map:" + map);
						fieldView.setTag(map);
						fieldView.setText(getValueFromAttachs(attachs));
						((AbstractJSActivity) fieldView.getContext()).doScript(changeScript);
						mDialog.dismiss();
					}
				});

		// Cancel only closes the dialog, so the field's tag and text are unchanged.
		mDialog.setNegativeButton("取消",
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mDialog.dismiss();
					}
				});
	}

	/**
	 * Fills a dialog for picking a file when isFile is true, where every entry is listed with
	 * isSelectAble false for directories. When isFile is false, only directories are listed. The
	 * onClickListener is only carried through the recursive calls, and the caller must show the
	 * dialog.
	 */
	public static void singleFileChoiceAction(final Context context,
			final String filePath, final String rootPath,
			final MAlertDialog mAlertDialog, final boolean isFile,
			final View.OnClickListener onClickListener) {
		final List<Map<String, Object>> fileList = new ArrayList<Map<String, Object>>();
		File fileDir = new File(filePath);
		String title = isFile ? "选择上传文件" : "选择存储目录";
		// ---------------------------上一级目录处理 start --------------------------
		mAlertDialog.setleftButton(0, new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (!filePath.equals(rootPath)) {
					File temFile = new File(filePath);

					singleFileChoiceAction(context, temFile.getParent(),
							rootPath, mAlertDialog, isFile, onClickListener);
				}
			}
		});
		// ---------------------------上一级目录处理 end ---------------------------
		File[] files = fileDir.listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {

				File mFile = files[i];
				if (isFile) {
					Map<String, Object> attach = new HashMap<String, Object>();
					attach.put("label", mFile.getName());
					attach.put("url", mFile.getPath());
					if (mFile.isDirectory()) {
						attach.put("isSelectAble", false);
					} else {
						attach.put("isSelectAble", true);
					}
					fileList.add(attach);
				} else {
					if (mFile.isDirectory()) {
						Map<String, Object> attach = new HashMap<String, Object>();
						attach.put("label", mFile.getName());
						attach.put("url", mFile.getPath());
						fileList.add(attach);
					}
				}
			}
		}

		fileIcon(fileList);
		mAlertDialog.setTitle(title);
		mAlertDialog.setSingleChoiceItems(fileList, true,
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Reads the tapped entry by position directly from fileList. Directories
						// reload the dialog, and files become the sole selection.
						String mFilePath = (String) fileList.get(position).get(
								"url");
						File mFile = new File(mFilePath);

						if (mFile.isDirectory()) {
							TeFormFunction.singleFileChoiceAction(context,
									mFilePath, rootPath, mAlertDialog, isFile,
									onClickListener);
						} else if (mFile.isFile()) {
							TeFormFunction.singleChoice(fileList, mFilePath);
							Log.i("TeFormFunction", "mFile is file");
						}

					}
				});
		mAlertDialog.setPositiveButton("确定",
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});
		mAlertDialog.setNegativeButton("取消",
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mAlertDialog.dismiss();
					}
				});
	}

	@SuppressWarnings("unchecked")
	public static void mutiAttachDownload(final Context context,
			final TextView fieldView, final String fieldName) {
		// The tag is expected to map fieldName to the attachment list; a null tag is treated as no
		// attachments.
		final Map<String, Object> fieldValue = (Map<String, Object>) fieldView
				.getTag();
		final List<Map<String, Object>> attachs;

		if (fieldValue == null) {
			attachs = new ArrayList<Map<String, Object>>();
		} else {
			attachs = (List<Map<String, Object>>) fieldValue.get(fieldName);
		}
		// Icons and labels are filled before the list goes to the multi-choice dialog.
		fileIcon(attachs);

		final MAlertDialog mAlertDialog = new MAlertDialog(context);

		if (Function.isSDUseable()) {
			mAlertDialog.setTitle("选择下载文件");
			mAlertDialog.setMultiChoiceItems(attachs, null);
			final List<Map<String, Object>> list = attachs;
			mAlertDialog.setPositiveButton("确定",
					new View.OnClickListener() {

						@SuppressWarnings({ "rawtypes", "unchecked" })
						@Override
						public void onClick(View v) {
							// The selection is collected into downLoadAttachs, and that selection
							// goes into the "files" extra with the view id. The result comes back
							// to the activity under request code 101.
							List<Map<String, Object>> downLoadAttachs = new ArrayList<Map<String, Object>>();
							for (Map<String, Object> attach : list) {

								// The null check comes before unboxing, so entries never toggled
								// do not throw NullPointerException.
								if (attach.get("selected") != null) {
									if ((Boolean) attach.get("selected")) {
										downLoadAttachs.add(attach);
										Log.i("attach", "attach:" + attach);
									}
								}
							}

							String rootPath = Environment
									.getExternalStorageDirectory().toString();
							Intent mIntent = new Intent();
							// The context must be both an AbstractJSActivity and an Activity for
							// these casts and for startActivityForResult.
							int viewId = ((AbstractJSActivity) context)
									.getViewInstanceId();
							Bundle bundle = new Bundle();
							bundle.putInt("view_id", viewId);
							bundle.putSerializable("files", (ArrayList) downLoadAttachs);
							mIntent.putExtras(bundle);
							mIntent.setAction("FILE_CHOICE");
							((Activity) context).startActivityForResult(
									mIntent,
									101);
						}
					});

			mAlertDialog.setNegativeButton("取消",
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							mAlertDialog.dismiss();
						}
					});
			mAlertDialog.show();
		} else {
			mAlertDialog.setTitle("警告!");
			mAlertDialog.setMessage("SD卡不可用,请检查SD卡");
			mAlertDialog.setNegativeButton("确定",
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							mAlertDialog.dismiss();
						}
					});
			mAlertDialog.show();

		}

	}
	
	/**
	 * Marks each item selected exactly when its url equals url, and clears "selected" on all
	 * others. An item with no url counts as "". The url argument must be non-null.
	 */
	public static void singleChoice(List<Map<String, Object>> list, String url) {
		for (Map<String, Object> mItem : list) {

			Log.i("url", "url: " + url);
			String mUrl;
			if (mItem.get("url") == null) {
				mUrl = "";
			} else {
				mUrl = (String) mItem.get("url");
			}
			Log.i("url", "mUrl: " + mUrl);
			if (url.equals(mUrl)) {
				mItem.put("selected", true);
			} else {
				mItem.put("selected", false);
			}
		}
	}

	/**
	 * 多文件浏览
	 */
	@SuppressWarnings("unchecked")
	public static void mutiAttachPreview(final Context context,
			final TextView fieldView, final String fieldName) {
		// Reads the attachment list from the tag. An empty list shows no dialog at all.
		Map<String, Object> fieldValue = (Map<String, Object>) fieldView
				.getTag();

		final List<Map<String, Object>> attachs;

		if (fieldValue == null) {
			attachs = new ArrayList<Map<String, Object>>();
		} else {
			attachs = (List<Map<String, Object>>) fieldValue.get(fieldName);
		}

		Log.i("attachs-------------------", attachs.toString());
		if (attachs.size() > 0) {

			fileIcon(attachs);

			final MAlertDialog dialog = new MAlertDialog(context);
			dialog.setTitle("选择浏览文件");
			dialog.setSingleChoiceItems(attachs, new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					// The position indexes the same list given to the dialog, so taps map straight
					// to entries.
					Map<String, Object> attach = attachs.get(position);
					previewAttatchFile(context, attach);

				}
			});
			dialog.setNegativeButton("取消",
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
			dialog.show();
		}

	}

	/**
	 * Archives, matched on the url suffix, are ignored. Other files are accepted by the
	 * lower-cased name, so "Scan.JPG" opens in TeImageViewActivity with an empty jsFile. A ".jpeg"
	 * or ".gif" name falls to the unsupported-format dialog.
	 */
	private static void previewAttatchFile(Context context,
			Map<String, Object> attach) {
		String fileName = attach.get("name") == null ? "" : String
				.valueOf(attach.get("name"));
		String fileNamePath = attach.get("url") == null ? "" : String
				.valueOf(attach.get("url"));
		String jsFile = "";
		if (fileNamePath.endsWith(".rar") || fileNamePath.endsWith(".zip")) {

		} else {

			if (fileName.toLowerCase().endsWith(".doc")
					|| fileName.toLowerCase().endsWith(".docx")
					|| fileName.toLowerCase().endsWith(".pptx")
					|| fileName.toLowerCase().endsWith(".jpg")
					|| fileName.toLowerCase().endsWith(".png")
					|| fileName.toLowerCase().endsWith(".xls")
					|| fileName.toLowerCase().endsWith(".xlsx")
					|| fileName.toLowerCase().endsWith(".pdf")
					|| fileName.toLowerCase().endsWith(".ppt")) {

				Intent intent = new Intent(context, TeImageViewActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("jsFile", jsFile);
				bundle.putString("fileName", fileName);
				bundle.putString("fileNamePath", fileNamePath);
				intent.putExtras(bundle);
				context.startActivity(intent);
			} else {
				final MAlertDialog mAlertDialog = new MAlertDialog(context);
				mAlertDialog.setTitle("提示");
				mAlertDialog.setMessage("不支持格式");
				mAlertDialog.setNegativeButton("关闭",
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								mAlertDialog.dismiss();
							}
						});
				mAlertDialog.show();
			}
		}
	}

	/**
	 * 打开文件
	 */
	@SuppressWarnings("unchecked")
	public static void mutiAttachOpen(final Context context,
			final TextView fieldView, final String fieldName) {
		// Exactly one attachment opens at once. Any other count, including zero, shows a chooser,
		// which is empty for zero.
		Map<String, Object> fieldValue = (Map<String, Object>) fieldView
				.getTag();

		final List<Map<String, Object>> attachs;

		if (fieldValue == null) {
			attachs = new ArrayList<Map<String, Object>>();
		} else {
			attachs = (List<Map<String, Object>>) fieldValue.get(fieldName);
		}
		if (attachs.size() == 1) {

			openFile(context, attachs.get(0));
		} else {
			fileIcon(attachs);
			final MAlertDialog dialog = new MAlertDialog(context);
			dialog.setTitle("选择文件");
			dialog.setSingleChoiceItems(attachs, new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position,long id) {

					Map<String, Object> attach = attachs.get(position);
					openFile(context, attach);

				}
			});
			dialog.setNegativeButton("取消",
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
			dialog.show();
		}
	}

	/**
	 * Builds the save path as the fixed folder on external storage plus the attachment name. It
	 * shows a progress dialog and asks AttachManager to download the file for the current view id.
	 * The listener then opens the result with ACTION_VIEW or reports a failure.
	 */
	public static void openFile(final Context context, Map<String, Object> attach) {

		if (Function.isSDUseable()) {
			String fileName = attach.get("name") == null ? "" : String
					.valueOf(attach.get("name"));
			String fileNamePath = attach.get("url") == null ? "" : String
					.valueOf(attach.get("url"));

			String saveDir = Environment.getExternalStorageDirectory()
					.getPath() + "/dianyiMAdaptorV2/";
			String strSavePath = saveDir + fileName;
			// A name such as "../x" resolves outside the save folder, so the method reports a
			// failed download and returns before any request is made.
			if (!isInsideFolder(saveDir, strSavePath)) {
				MAMessage.ShowMessage(context,
						R.string.clew_msg,
						"文件下载失败");
				return;
			}
			MAdaptorProgressDialog.getInstance();
			MAdaptorProgressDialog.show(context, "数据获取中", null, true, null);

			int viewId = ((AbstractJSActivity) context).getViewInstanceId();

			ServiceSyncListener listener = new ServiceSyncListener() {

				@Override
				public void onSuccess(ActionResponse returnObject) {
					if (returnObject.getData() instanceof File) {
						try {
							Intent intent = new Intent();
							intent.setAction(android.content.Intent.ACTION_VIEW);
							String type = getMIMEType((File) returnObject
									.getData());
							Log.i("7799", "MIMEType:" + type);
							Log.i("", "99999999"
									+ ((File) returnObject.getData()).getPath());
							intent.setDataAndType(
									Uri.fromFile((File) returnObject.getData()),
									type);
							// Dismissing before startActivity means the progress dialog is already
							// gone if the catch below runs because no viewer is installed.
							MAdaptorProgressDialog.getInstance();
							MAdaptorProgressDialog.dismiss();
							context.startActivity(intent);
						} catch (ActivityNotFoundException e) {
							MAMessage.ShowMessage(context,
									R.string.clew_msg,
									"请安装相关插件");
						}
					} else {
						// Success without a File payload is reported the same way as a failed
						// download.
						MAdaptorProgressDialog.getInstance();
						MAdaptorProgressDialog.dismiss();
						MAMessage.ShowMessage(context,
								R.string.clew_msg,
								"文件下载失败");
					}
				}

				@Override
				public void onError(ActionResponse returnObject) {
					MAdaptorProgressDialog.getInstance();
					MAdaptorProgressDialog.dismiss();
					MAMessage.ShowMessage(context,
							R.string.clew_msg,
							returnObject.getMessage());
					super.onError(returnObject);
				}

			};
			AttachManager.getInstance(context).downLoadSingleAttach(viewId,
					fileName, fileNamePath, strSavePath, listener);
		} else {
			MAMessage.ShowMessage(context,
					R.string.clew_msg, "请检查SD卡");
		}

	}

	/**
	 * Canonical paths resolve ".." and symbolic links before comparing. Appending the separator
	 * keeps "/s/dX/a" from counting as inside "/s/d". For folder "/s/d/" and path "/s/d/../e.txt",
	 * the target becomes "/s/e.txt" and the result is false. The folder itself is not inside, and
	 * an IOException also gives false.
	 */
	private static boolean isInsideFolder(String folder, String path) {
		try {
			String base = new File(folder).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	// get MIMEType
	private static String getMIMEType(File f) {
		String type = "*/*";
		String fName = f.getName();
		// get extend name
		String end = fName.substring(fName.lastIndexOf(".") + 1,
				fName.length()).toLowerCase();
		if (end.equals("m4a") || end.equals("mp3") || end.equals("mid")
				|| end.equals("xmf") || end.equals("ogg") || end.equals("wav")) {
			type = "audio/*";
		} else if (end.equals("3gp") || end.equals("mp4")) {
			type = "video/*";
		} else if (end.equals("jpg") || end.equals("gif") || end.equals("png")
				|| end.equals("jpeg") || end.equals("bmp")) {
			type = "image/*";
		} else if (end.equals("doc") || end.equals("docx")) {
			type = "application/msword";
		} else if (end.equals("ppt") || end.equals("pot") || end.equals("pps")) {
			type = "application/vnd.ms-powerpoint";
		} else if (end.equals("xla") || end.equals("xlc") || end.equals("xlm")
				|| end.equals("xls") || end.equals("xlt") || end.equals("xlw")
				|| end.equalsIgnoreCase("xlsx")) {
			type = "application/vnd.ms-excel";
		} else if (end.equals("xll")) {
			type = "application/x-excel";
		} else if (end.equals("pdf")) {
			type = "application/pdf";
		} else if (end.equals("zip")) {
			type = "application/zip";
		} else if (end.equals("rar")) {
			type = "application/x-rar-compressed";
		} else if (end.equals("apk")) {
			type = "application/vnd.android.package-archive";
		}
		return type;
	}

	/**
	 * Offers a multi-choice list of the field's attachments. Confirming removes the chosen ones,
	 * rewrites the tag and text, and runs the change script. An empty list shows nothing.
	 */
	@SuppressWarnings("unchecked")
	public static void mutiAttachDelete(final Context context,
			final TextView fieldView, final String fieldName, final String changeScript) {

		Map<String, Object> fieldValue = (Map<String, Object>) fieldView
				.getTag();

		final List<Map<String, Object>> attachs;

		if (fieldValue == null) {
			attachs = new ArrayList<Map<String, Object>>();
		} else {
			attachs = (List<Map<String, Object>>) fieldValue.get(fieldName);
		}

		if (attachs.size() > 0) {

			fileIcon(attachs);

			final MAlertDialog dialog = new MAlertDialog(context);

			dialog.setTitle("选择要删除的文件");
			dialog.setMultiChoiceItems(attachs, null);
			dialog.setPositiveButton("确定",
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Removal goes through the iterator on the same list object the old
							// tag held, so it avoids ConcurrentModificationException.
							for (Iterator iterator = attachs.iterator(); iterator
									.hasNext();) {
								Map<String, Object> attach = (Map<String, Object>) iterator
										.next();
								// An entry never toggled has no "selected" key and is kept.
								boolean selected = attach.get("selected") == null ? false
										: (Boolean) attach.get("selected");
								if (selected) {
									iterator.remove();
								}
							}
							String fieldValue = getValueFromAttachs(attachs);

							for (Map<String, Object> map : attachs) {
								Log.i("n", "map:::" + map.toString());
							}

							// A new tag map wraps the shortened list, so the view always holds a
							// fieldName entry after a delete.
							Map<String, Object> map = new HashMap<String, Object>();
							map.put(fieldName, attachs);
							fieldView.setTag(map);
							fieldView.setText(fieldValue);
							((AbstractJSActivity)context).doScript(changeScript);
						}
					});
			dialog.setNegativeButton("取消",
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
			dialog.show();
		}
	}

	/*
	 * image file suffix swtich :true,false
	 */
	private static boolean isImg(String file) {
		// A name with no dot gives lastIndexOf -1 plus 1, which is 0, and so returns true.
		// Otherwise the lower-cased suffix is checked against the list. For example, "photo.JPG"
		// is true, "notes.txt" is false, and "a." has an empty suffix and is false.
		boolean isImgfile = true;
		String[] imgSuffixs = new String[] { "jpg", "png", "bmp", "pcx",
				"jpeg", "gif", "tiff" };
		if (file.lastIndexOf(".") + 1 != 0) {
			String suffix = (file.substring(file.lastIndexOf(".") + 1))
					.toLowerCase();
			isImgfile = false;
			for (int i = 0; i < imgSuffixs.length; i++) {
				if (suffix.equals(imgSuffixs[i])) {
					isImgfile = true;
					break;
				}
			}
		}
		return isImgfile;
	}

}
