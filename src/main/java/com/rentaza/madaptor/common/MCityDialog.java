/*
 * Shows a cancelable dialog built in code, with a fixed title, an image button and a grid of
 * cities stacked vertically. CityDialogGrid must be called to fill the grid, and tapping a city or
 * the image button dismisses the dialog. The grid adapter and the item click handler share one
 * list, so a tapped position indexes the same list the grid shows.
 */
package com.rentaza.madaptor.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentaza.madaptor.R;
import com.rentaza.madaptor.adapter.GridCityAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MCityDialog extends Dialog implements AdapterView.OnItemClickListener,
		View.OnClickListener {

	private Context context;
	private GridView cityGridView;
	private GridCityAdapter gridCityAdapter;
	private TextView titleText;

	private ImageView rightBtn;
	private List<Map<String, Object>> cityList = new ArrayList<Map<String, Object>>();

	public MCityDialog(Activity context, int theme) {
		super(context, R.style.Dialog_Activity);
		this.context = context;

		this.setCancelable(true);
		// Children are added as title, button and then grid, so the button sits on its own line
		// below the title.
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		titleText = new TextView(context);
		rightBtn = new ImageView(context);
		cityGridView = new GridView(context);
		layout.addView(titleText);
		layout.addView(rightBtn);
		layout.addView(cityGridView);
		setContentView(layout);

		// A cache color hint of 0 makes the grid's scroll cache transparent.
		cityGridView.setCacheColorHint(0);
		rightBtn.setVisibility(View.VISIBLE);

		titleText.setGravity(Gravity.LEFT);
		titleText.setTextSize(22);
		titleText.setText("城市切换");
		rightBtn.setImageResource(R.drawable.def_city_dialog_title_selector);
		rightBtn.setOnClickListener(getOnClickListner());

	}

	@Override
	public void setTitle(CharSequence title) {
		titleText.setText(title);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	public void CityDialogGrid(Context context,
			List<Map<String, Object>> cityList) {
		// Builds a new adapter on each call and stores the same list, so calling this again
		// replaces the grid contents.
		gridCityAdapter = new GridCityAdapter(context, cityList);
		cityGridView.setAdapter(gridCityAdapter);
		cityGridView.setOnItemClickListener(getOnItemClickListener());
		this.cityList = cityList;
	}

	private AdapterView.OnItemClickListener getOnItemClickListener() {
		AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				// Reads the tapped city's "label" from the shared list and then closes the dialog;
				// no other code is notified of the choice.
				String selecity = (String) cityList.get(position).get("label");
				MCityDialog.this.dismiss();
				
			}
		};

		return listener;
	};

	private View.OnClickListener getOnClickListner() {
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MCityDialog.this.dismiss();
			}
		};

		return listener;
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

}
