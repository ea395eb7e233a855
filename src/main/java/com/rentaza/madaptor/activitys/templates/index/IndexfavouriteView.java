/*
 * Builds a four-column grid of eight app slots from curApps, where the first four entries are
 * fixed and the last four are editable placeholders. Tapping a slot either runs its script through
 * the hosting activity or, when the script is empty, opens a picker over apps whose choice is
 * copied into that slot. Long-pressing an editable slot resets it to the default icon with an
 * empty label and script. The grid adapter and both listeners share the caller's curApps list,
 * which this class changes in place.
 */
package com.rentaza.madaptor.activitys.templates.index;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rentaza.madaptor.R;
import com.rentaza.madaptor.activitys.AbstractJSActivity;
import com.rentaza.madaptor.activitys.MAdaptorException;
import com.rentaza.madaptor.adapter.GridViewAdaptor;
import com.rentaza.madaptor.common.FileService;
import com.rentaza.madaptor.common.MAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 
 * 主页(Index)显示 查询常用菜单
 * 
 */
public class IndexfavouriteView extends LinearLayout {
	private Context context;
	private LayoutInflater intlater;
	private GridView gridView;
	private List<Map<String, Object>> curApps = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> apps = new ArrayList<Map<String, Object>>();
	private GridViewAdaptor gridViewAdaptor;

	/**
	 * IndexfavouriteView
	 * 
	 * @param mcontext
	 */
	public IndexfavouriteView(Context mcontext, List<Map<String, Object>> mCurApps,
			List<Map<String, Object>> mApps) {
		super(mcontext);
		this.curApps = mCurApps;
		this.apps = mApps;
		this.context = mcontext;
		intlater = LayoutInflater.from(context);
		gridView = new GridView(context);
		gridView.setNumColumns(4);
		addView(gridView);

		Map<String, Object> curData = null;
		Map<String, Object> newApp = null;
		// For i from 0 to 3 the caller's entries are read, so curApps must hold at least four; for
		// i from 4 to 7 blank placeholders with index 4 to 7 are appended after whatever the list
		// already holds.
		for (int i = 0; i < 8; i++) {
			if (i < 4) {
				curData = curApps.get(i);
				// An existing "index" is kept, so a slot can carry a number other than its grid
				// position.
				if (!curData.containsKey("index")) {
					curData.put("index", i);
				}
			} else {
				newApp = new HashMap<String, Object>();
				newApp.put("index", i);
				newApp.put("label", "");
				newApp.put("icon", "wcity/app_default.png");
				newApp.put("script", "");
				curApps.add(newApp);
			}
		}
		gridViewAdaptor = new GridViewAdaptor(context, curApps);
		gridView.setAdapter(gridViewAdaptor);

		AdapterView.OnItemLongClickListener onItemLongClick = new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View temp, int position, long id) {
				ImageView icon = (ImageView) temp.findViewById(R.id.menu_iconImg);
				int index;
				Map<String, Object> curData = curApps.get(position);
				// A slot with no "index" is treated as -1, which lies outside the protected range
				// 0 to 3, so such a slot is reset.
				if (curData.get("index") == null) {
					index = -1;
				} else {
					index = Integer.parseInt(curData.get("index").toString());
				}
				Log.i("index", "delete:index:" + index);
				// Slots with index 0 to 3 ignore long presses.
				if (index <= 3 && index >= 0) {
					// 不可以改
				} else {
					try {
						curData.put("icon", "wcity/app_default.png");
						curData.put("label", "");
						curData.put("script", "");
						Drawable drawable = Drawable.createFromStream(FileService
								.getConfigFile(context, "wcity/app_default.png"), null);
						icon.setImageDrawable(drawable);
					} catch (MAdaptorException e) {
						e.printStackTrace();
					}
				}
				// Returning true consumes the long press, so the click listener does not also fire
				// for it.
				return true;
			}
		};

		AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View temp, int position, long id) {
				// 显示所有可以部署的程序，用于部署
				Log.i("index", "position:" + position);
				ImageView icon = (ImageView) temp.findViewById(R.id.menu_iconImg);
				int index;
				Map<String, Object> curData = curApps.get(position);
				if (curData.get("index") == null) {
					index = -1;
				} else {
					index = Integer.parseInt(curData.get("index").toString());
				}
				Log.i("index", "position:index:" + index);

				String script = "";
				if (curData.get("script") == null) {
				} else {
					script = curData.get("script").toString();
				}

				// A non-empty script is handed to the hosting activity, so the context must be an
				// AbstractJSActivity or the cast throws.
				if (!"".equals(script)) {
					((AbstractJSActivity) context).doScript(script);
				} else {
					final MAlertDialog malert = new MAlertDialog(context);
					malert.setTitle("查询列表");
					// finalIndex is the slot's stored index, not the tapped position, and it is
					// used below as a list position; a slot whose index is -1 would make remove
					// throw.
					final int finalIndex = index;
					malert.setSingleChoiceItems(apps, new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent, View temp, int position,
								long id) {
							Map<String, Object> curApp = apps.get(position);
							Log.i("index", "add:index:" + finalIndex);
							Map<String, Object> newApp = new HashMap<String, Object>();
							// Copies every key of the chosen app into a new map, so later edits to
							// the slot do not change the entry held in apps, though the values
							// themselves are shared.
							Set<String> keys = curApp.keySet();
							for (String key : keys) {
								newApp.put(key, curApp.get(key));
							}
							newApp.put("index", finalIndex);
							// Removing and then adding at the same position replaces the slot
							// while keeping the list at its previous length.
							curApps.remove(finalIndex);
							curApps.add(finalIndex, newApp);
							try {
								Drawable drawable = Drawable.createFromStream(FileService
										.getConfigFile(context, (String) curApp.get("icon")), null);
								// The new icon is set directly on the tapped cell's ImageView.
								icon.setImageDrawable(drawable);
							} catch (MAdaptorException e) {
								e.printStackTrace();
							}
							if (curApp.get("label") != null) {
								curApp.get("label").toString();
							}
						}
					});
					malert.setNegativeButton(R.string.cancel, new OnClickListener() {
						@Override
						public void onClick(View v) {

						}
					});
					malert.show();
				}
			}
		};
		gridView.setOnItemClickListener(onItemClick);
		gridView.setOnItemLongClickListener(onItemLongClick);

	}
}
