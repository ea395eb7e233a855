/*
 * A JS debugging screen. It loads a script's content and template name through FileService and
 * shows them with the intent's attribute, config and data strings as eight scrollable text pages.
 * An MTabView selects the page in a ViewFlipper. On tabs 6 and 7 the title gains a "验证" button
 * that sends the config or data string to ServerAdaptor.validateJson and shows the reply on that
 * tab's page.
 */
package com.rentaza.madaptor.activitys;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.rentaza.madaptor.R;
import com.rentaza.madaptor.common.FileService;
import com.rentaza.madaptor.common.MAMessage;
import com.rentaza.madaptor.common.MTabView;
import com.rentaza.madaptor.common.UICreator;
import com.rentaza.madaptor.httpcommunication.ServerAdaptor;

public class CheckJsActivity extends AbstractActivity {
	private ViewFlipper stnFlipper;
	private MTabView tabView;
	private ViewGroup viewFrame;
	/**
	 * Set to the position of the selected tab on each tab change.
	 */
	private int showIndex = 0;

	/**
	 * Used as the title's back action on every tab, and it closes the screen.
	 */
	View.OnClickListener	leftClickListener	= new View.OnClickListener() {
		public void onClick(View view) {
			finish();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_js);

		stnFlipper = (ViewFlipper) findViewById(R.id.activity_flipper);
		tabView = (MTabView) this.findViewById(R.id.tabView);
		viewFrame = (ViewGroup) this.findViewById(R.id.viewFrame);
		viewFrame.setBackgroundResource(R.drawable.def_windows_bg);

		UICreator.instance().setTitleView(this, "JS调试", getString(R.string.back),Menu.NONE, leftClickListener, null, null);

		String[] resTabs = new String[] { "JavaScript", "传入参数", "TeCtl属性", "TeView属性", "Config", "Data", "校验Config", "校验Data" };

		Bundle bundle = this.getIntent().getExtras();
		String jsFile = bundle.getString("jsFile");

		String jsContent = "";
		String t_name = "";
		String arguments = "";
		// A loading failure is only printed. jsContent and t_name then stay empty, so validation
		// would send an empty template name.
		try {
			jsContent = FileService.getConifgContent(this, jsFile);
			t_name = FileService.getTemplateName(this, jsFile);
		} catch (MAdaptorException e) {
			e.printStackTrace();
		}
		final String temp_name = t_name;
		String teCtlAttributes = bundle.getString("teCtlAttributes");
		String config = bundle.getString("config");
		String data = bundle.getString("data");
		String attributes = bundle.getString("attributes");

		// The order of the entries matches resTabs, with index 4 for config and 5 for data. Pages
		// 1, 6 and 7 start empty, and 6 and 7 are filled by validation.
		final String resValues[] = new String[resTabs.length];
		resValues[0] = jsContent;
		resValues[1] = arguments;
		resValues[2] = teCtlAttributes;
		resValues[3] = attributes;
		resValues[4] = config;
		resValues[5] = data;
		resValues[6] =  "";
		resValues[7] =  "";

		for (int i = 0; i < resValues.length; i++) {
			ScrollView sView = new ScrollView(CheckJsActivity.this);
			sView.setBackgroundResource(0);
			TextView txtView = new TextView(CheckJsActivity.this);
			txtView.setTextColor(Color.BLACK);
			txtView.setBackgroundResource(0);
			txtView.setText(resValues[i]);
			// Giving each text view its page index as its id lets the validate handlers find pages
			// 6 and 7 with findViewById.
			txtView.setId(i);
			sView.addView(txtView);
			// Pages are added in tab order, so the flipper's child index equals the tab position
			// passed to setDisplayedChild.
			stnFlipper.addView(sView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}

		tabView.addAllTabs(resTabs);
		tabView.setOnTabSelectedListener(new MTabView.TabSelectedListener() {
			@Override
			public void onTabSelected(MTabView parent, View tabView, int position) {
				stnFlipper.setDisplayedChild(position);
				showIndex = position;
				// The title is rebuilt on every switch. Tab 6 validates the config string
				// (resValues[4]) under the loaded template name.
				if (position == 6) {
					UICreator.instance().setTitleView(CheckJsActivity.this, "JS调试", getString(R.string.back), Menu.NONE, leftClickListener, "验证", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								String recv = ServerAdaptor.getInstance(CheckJsActivity.this).validateJson("config", temp_name, resValues[4]);
								TextView txtView2 = (TextView) stnFlipper.findViewById(6);
								txtView2.setText(recv);
							} catch (MAdaptorException e) {
								e.printStackTrace();
								// A server error is shown in a message dialog, and the result page
								// keeps its previous text.
								MAMessage.ShowMessage(CheckJsActivity.this, R.string.clew_msg, e.getMessage());
							}
						}
					});
				} else if (position == 7) {
					// Tab 7 does the same for the data string (resValues[5]) and writes the reply
					// to page 7.
					UICreator.instance().setTitleView(CheckJsActivity.this, "JS调试", getString(R.string.back), Menu.NONE, leftClickListener, "验证", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								String recv = ServerAdaptor.getInstance(CheckJsActivity.this).validateJson("data", temp_name, resValues[5]);
								TextView txtView2 = (TextView) stnFlipper.findViewById(7);
								txtView2.setText(recv);
							} catch (MAdaptorException e) {
								e.printStackTrace();
								MAMessage.ShowMessage(CheckJsActivity.this, R.string.clew_msg, e.getMessage());
							}
						}
					});
				} else {
					// Any other tab rebuilds the title without the validate button.
					UICreator.instance().setTitleView(CheckJsActivity.this, "JS调试", getString(R.string.back), Menu.NONE, leftClickListener, null, null);
				}
			}
		});

	}

}
