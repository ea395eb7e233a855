/*
 * Builds UI pieces for activities through a single lazily created instance: a bottom button group,
 * a custom title bar, list-page buttons and a server IP dialog. Each bottom button is a map with
 * "label", "script" and optional "enable". A click runs the script through the activity's
 * doScript, so the activity must be an AbstractJSActivity.
 */
package com.rentaza.madaptor.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentaza.madaptor.R;
import com.rentaza.madaptor.activitys.AbstractJSActivity;
import com.rentaza.madaptor.jsadaptor.TeController;

import java.util.List;
import java.util.Map;

public class UICreator {
	private static UICreator instance;
	private static final int RIGHT_BUTTON_FLAG = 1;
	private static final int LEFT_BUTTON_FLAG = 2;
	private static final int LOGIN_BUTTON_FLAG = 3;
	private static final int PAGE_TURING_BUTTON_FLAG = 4;
	private static final int LIST_PAGE_BUTTON_FLAG = 5;

	/**
	 * Created on the first call and reused afterwards.
	 */
	public static UICreator instance() {
		if (instance == null) {
			instance = new UICreator();
		}
		return instance;
	}

	/**
	 * The layout depends on the number of buttons: none hides the group, one shows only the
	 * positive button, and two fill both buttons. With three or more, the positive button runs the
	 * first script and the negative button opens a menu listing every button, the first included.
	 * For example, four buttons give a menu of four items.
	 */
	public LinearLayout createButtonGroup(final Activity activity, final List<Map<String,Object>> bottom_buttons, boolean msel, Map style) {
		LinearLayout buttonGroup = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.view_operation_button_template, null);
		Button posButton = (Button) buttonGroup.findViewById(R.id.opt_positiveBtn);
		Button nagButton = (Button) buttonGroup.findViewById(R.id.opt_negativeBtn);
		// A non-null style must contain both background keys, since toString is called on each
		// value.
		if(style != null) {
			Function.setViewBg(activity, posButton, style.get("bottom_button_bg").toString(), style.get("bottom_button_bg_pressed").toString());
			Function.setViewBg(activity, nagButton, style.get("bottom_button_bg").toString(), style.get("bottom_button_bg_pressed").toString());
		}
		if(bottom_buttons.size()==0) {
			if(!msel) {
				buttonGroup.setVisibility(View.GONE);
			}else{
				buttonGroup.setVisibility(View.GONE);
			}
		}else if(bottom_buttons.size()==1) {
			final Map<String, Object> button = bottom_buttons.get(0);
			posButton.setVisibility(View.VISIBLE);
			nagButton.setVisibility(View.GONE);
			posButton.setText((String) button.get("label"));
			posButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					buttonPressedAction(activity, button);
				}
			});
		}else if(bottom_buttons.size()==2){
			final Map<String, Object> button1 = bottom_buttons.get(0);
			final Map<String, Object> button2 = bottom_buttons.get(1);
			posButton.setVisibility(View.VISIBLE);
			nagButton.setVisibility(View.VISIBLE);
			posButton.setText((String) button1.get("label"));
			nagButton.setText((String) button2.get("label"));
			posButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					buttonPressedAction(activity, button1);
				}
			});
			nagButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					buttonPressedAction(activity, button2);
				}
			});
		}else {
			final Map<String, Object> button1 = bottom_buttons.get(0);
			posButton.setVisibility(View.VISIBLE);
			nagButton.setVisibility(View.VISIBLE);
			posButton.setText((String) button1.get("label"));
			nagButton.setText(R.string.operation);
			posButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					buttonPressedAction(activity, button1);
				}
			});
			// Menu positions match list indexes, so onItemClick can pass
			// bottom_buttons.get(position) straight through.
			final CharSequence[] menus = new CharSequence[bottom_buttons.size()];
			for(int j=0; j<bottom_buttons.size(); j++) {
				menus[j] = (CharSequence) bottom_buttons.get(j).get("label");
			}
			nagButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MAlertDialog alertDialog = new MAlertDialog((Context) activity);
					alertDialog.setTitle(R.string.operation_items);
					alertDialog.setItems(menus, new AdapterView.OnItemClickListener() {
								   @Override
								   public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
									   buttonPressedAction(activity, bottom_buttons.get(position));
								   }
							   })
							   .setPositiveButton(R.string.cancel, new View.OnClickListener() {
								   @Override
								   public void onClick(View v) {
									   Function.notifyClicked(activity);
								   }
							   });
					alertDialog.show();
				}
			});
		}
		return buttonGroup;
	}

	private void buttonPressedAction(Activity activity, Map<String, Object> button) {
		// The script runs when "enable" is absent or its text parses as true, ignoring case; a
		// value such as "yes" or "1" disables the button.
		if(!button.containsKey("enable") || Boolean.parseBoolean(button.get("enable").toString())) {
			((AbstractJSActivity)activity).doScript(button.get("script").toString());
		}
	}

	public void setTitleView(Activity activity, String titleText,
			String btnLText, int height, View.OnClickListener lBtnListener,
			String btnRText, View.OnClickListener rBtnListener) {
		// Setting a custom title only works if the activity requested FEATURE_CUSTOM_TITLE before
		// setting its content; the helper calls that follow find their views inside view_title.
		activity.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.view_title);
		setTitleAttr(activity, titleText);
		setLeftButtonAttr(activity, btnLText, lBtnListener);
		setRightButtonAttr(activity, btnRText, rBtnListener);
	}

	public void setTitleAttr(Activity activity, String titleText) {
		TextView titleTextView = (TextView) activity.findViewById(R.id.title_TitleText);
		titleTextView.setText(titleText);
	}

	public void setLeftButtonAttr(final Activity activity, String buttonText, View.OnClickListener listener) {
		Button lButon = (Button) activity.findViewById(R.id.leftBtn);
		// A null text hides the button with INVISIBLE, so it keeps its space. Otherwise a null
		// listener is replaced by one that notifies the click and finishes the activity.
		if (buttonText == null) {
			lButon.setVisibility(View.INVISIBLE);
		} else {
			lButon.setVisibility(View.VISIBLE);
			lButon.setText(null);
			lButon.setOnClickListener(
			listener == null?new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Function.notifyClicked(activity);
					activity.finish();
				}
			}:listener);
		}
	}

	public void setRightButtonAttr(Activity activity, String buttonText, View.OnClickListener listener) {
		Button rButon = (Button) activity.findViewById(R.id.rightBtn);
		// Unlike the left button, a null listener here leaves the button with no click action.
		if (buttonText == null) {
			rButon.setVisibility(View.INVISIBLE);
		} else {
			rButon.setVisibility(View.VISIBLE);
			rButon.setText(buttonText);
			rButon.setOnClickListener(listener);
		}
	}

	public Button createListPageButton(final Activity activity, final Map<String, Object> btnField, String text, int id) {
		Button button = new Button(activity);
		button.setId(id);
		// The tag marks this button as a list-page button; no click listener is attached here.
		button.setTag(LIST_PAGE_BUTTON_FLAG);
		button.setText(text);
		button.setGravity(Gravity.CENTER);
		button.setPadding(3, 0, 3, 0);
		return button;
	}

	public void IpSettingDialog(Context context) {
		MAlertDialog dialog = new MAlertDialog(context);
		dialog.setTitle("高级设置");
		LinearLayout view = new LinearLayout(context);
		TextView textView = new TextView(context);
		textView.setText("IP设置：");
		textView.setTextColor(Color.BLACK);
		textView.setPadding(5, 5, 0, 5);
		EditText editText = new EditText(context);
		// Fills the field with the stored "m-adaptor-server" attribute, or with an empty string
		// when none is stored.
		editText.setText(TeController.getAttributeWithObject("m-adaptor-server") == null ? "" : TeController.getAttributeWithObject("m-adaptor-server").toString());
		editText.setSingleLine(true);
		editText.setBackgroundResource(0);
		editText.setHint("点击输入");
		view.addView(textView);
		view.addView(editText);
		dialog.setView(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		dialog.setPositiveButton("保存", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		dialog.setNegativeButton("取消", null);
		dialog.show();
	}
}
