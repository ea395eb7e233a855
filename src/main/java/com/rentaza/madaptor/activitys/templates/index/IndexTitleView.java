/*
 * Shows a title text beside a button; tapping the button opens a city picker built from the
 * supplied list of maps, and the chosen entry's "label" becomes the title text.
 */
package com.rentaza.madaptor.activitys.templates.index;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentaza.madaptor.common.MAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This class is title menu.
 */
public class IndexTitleView extends LinearLayout {
	private Context context;
	private LayoutInflater intlater;
	private LinearLayout favouriteView = null;
	private Button rightBtn;
	private TextView titleText;
	private List<Map<String, Object>> listCity = new ArrayList<Map<String, Object>>();

	/**
	 * IndexTitleView
	 * 
	 * @param context
	 * @param fView
	 * @param values
	 */
	public IndexTitleView(final Context context, LinearLayout fView, List<Map<String, Object>> values) {
		super(context);
		this.context = context;

		// Initialization title menu
		favouriteView = fView;
		// Kept by reference, so entries the caller adds to this list later appear the next time
		// the picker opens.
		this.listCity = values;
		intlater = LayoutInflater.from(context);
		titleText = new TextView(context);
		rightBtn = new Button(context);
		addView(titleText);
		addView(rightBtn);

		rightBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				// A new dialog is built on each tap, so nothing carries over from one opening to
				// the next.
				final MAlertDialog alertDialog = new MAlertDialog(context);

				alertDialog.setTitle("请选择城市");
				alertDialog.setSingleChoiceItems(listCity, new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
						// The row position indexes listCity directly, and "label" must hold a
						// String or the cast throws; picking the third row, for example, shows the
						// label of listCity.get(2).
						String cityName = (String) listCity.get(position).get("label");
						Log.d("IndexTitleView", "----------------" + cityName);
						titleText.setText(cityName);
					}
				});
				alertDialog.setNegativeButton("取消", new OnClickListener() {
					public void onClick(View v) {
						alertDialog.dismiss();
					}
				});
				alertDialog.show();
			}
		});
	}
}
