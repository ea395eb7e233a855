/*
 * Builds a custom dialog from the alert_dialog layout, whose title, message, list, custom-view and
 * button panels become visible only when the matching setter is called. Item setters store rows as
 * maps in datas and bind them to the ListView, using either a SimpleAdapter or an
 * MAdaptorSpinnerAdapter in single or multi mode, with isMulti recording which. Row clicks first
 * pass through onItemClick here, which updates the maps' "selected" flags or dismisses, and only
 * then reach the caller's listener. Both buttons route through onClick, which dismisses before
 * calling the stored positive or negative listener. Most setters return this, so calls can be
 * chained.
 */
package com.rentaza.madaptor.common;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.rentaza.madaptor.R;
import com.rentaza.madaptor.adapter.MAdaptorSpinnerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MAlertDialog extends Dialog implements AdapterView.OnItemClickListener, android.view.View.OnClickListener{

	/**
	 * Map key under which every row's label is stored; SimpleAdapter binds it to the dialog_itemTv
	 * text view.
	 */
	private static final String LABEL_INDEX = "label";
	private Context context;
	private ListView itemsList;
	private TextView titleText;
	private TextView messageText;
	private ImageButton leftButton;
	private Button posButton;
	private Button negButton;
	private LinearLayout topPanel;
	private LinearLayout contentPanel;
	private LinearLayout buttonPanel;
	private LinearLayout itemsPanel;
	private View neutralLine;
	/**
	 * Each MAlertDialog holds its own list, and the latest setItems or set*ChoiceItems
	 * call on it replaces it.
	 */
	private List<Map<String, Object>> datas;
	private AdapterView.OnItemClickListener itemClickListener;
	/**
	 * Read only by onItemClick when isMulti is false. When it is true the dialog stays open and
	 * other rows' selection is cleared; when it is false any click dismisses. Only the overloads
	 * that take it set it, so it otherwise keeps its last value.
	 */
	private boolean isDismiss = false;
	private boolean isMulti;

	private View.OnClickListener posClickListener;
	private View.OnClickListener negClickListener;
	
	
	public MAlertDialog(Context context){
		super(context, R.style.Custom_Dialog1);
		this.context = context;
		
		this.setCancelable(true);
		// The layout must be set before the findViewById calls below, which all search it.
		this.setContentView(R.layout.alert_dialog);

		titleText = (TextView) findViewById(R.id.dialog_title);
		messageText = (TextView) findViewById(R.id.message);
		itemsList = (ListView) findViewById(R.id.dialog_list);
		posButton = (Button) findViewById(R.id.positiveBtn);
		negButton = (Button) findViewById(R.id.negativeBtn);
		topPanel = (LinearLayout) findViewById(R.id.topPanel);
		itemsPanel = (LinearLayout) findViewById(R.id.itemsPanel);
		contentPanel = (LinearLayout) findViewById(R.id.contentPanel);
		buttonPanel = (LinearLayout) findViewById(R.id.buttonPanel);
		neutralLine = findViewById(R.id.neutralDivider);
		
		leftButton = (ImageButton) findViewById(R.id.dialog_left_button);
	}
	
	public void setView(View view){
		itemsPanel.setVisibility(View.VISIBLE);
		// Adds to whatever itemsPanel already holds and hides the list, so only the custom views
		// show.
		itemsPanel.addView(view);
		itemsList.setVisibility(View.GONE);
	}
	
	public void setView(View view , int index){
		itemsPanel.setVisibility(View.VISIBLE);
		itemsPanel.addView(view, index);
		itemsList.setVisibility(View.GONE);
	}
	
	public void setView(View view , int width , int height){
		itemsPanel.setVisibility(View.VISIBLE);
		itemsPanel.addView(view, width , height);
		itemsList.setVisibility(View.GONE);
	}
	
	public void setItems(ArrayList<String> items, AdapterView.OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
		// Builds a fresh list with one single-key map per string, so these rows are never shared
		// with the caller.
		this.datas = new ArrayList<Map<String, Object>>();
		int size = items.size();
		for (int i = 0; i < size; i++) {
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put(LABEL_INDEX, items.get(i));
			this.datas.add(data);
		}
		bindAdapter();
	}

	public MAlertDialog setItems(CharSequence[] items, AdapterView.OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
		this.datas = new ArrayList<Map<String, Object>>();
		int size = items.length;
		for (int i = 0; i < size; i++) {
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put(LABEL_INDEX, items[i]);
			this.datas.add(data);
		}
		bindAdapter();
		return this;
	}
	
	public MAlertDialog setItems(CharSequence[] items,boolean isDismiss, AdapterView.OnItemClickListener itemClickListener) {
		this.isDismiss= isDismiss;
		this.itemClickListener = itemClickListener;
		this.datas = new ArrayList<Map<String, Object>>();
		int size = items.length;
		for (int i = 0; i < size; i++) {
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put(LABEL_INDEX, items[i]);
			this.datas.add(data);
		}
		bindAdapter();
		return this;
	}

	public MAlertDialog setMultiChoiceItems(List<Map<String, Object>> items, AdapterView.OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
		// The caller's list is kept as is, so the "selected" flags written by onItemClick land in
		// the caller's own maps and can be read back after the dialog closes.
		this.datas = items;
		bindMultiAdapter();
		return this;
	}
	
	public MAlertDialog setSingleChoiceItems(List<Map<String, Object>> items, AdapterView.OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
		this.datas = items;
		bindSingleAdapter();
		return this;
	}
	
	/**
	 * Same as the two-argument overload, but passing isDismiss true keeps the dialog open on a
	 * click; see onItemClick.
	 */
	public MAlertDialog setSingleChoiceItems(List<Map<String, Object>> items,boolean isDismiss, AdapterView.OnItemClickListener itemClickListener) {
		this.isDismiss=isDismiss;
		this.itemClickListener = itemClickListener;
		this.datas = items;
		bindSingleAdapter();
		return this;
	}

	@Override
	public void setTitle(CharSequence title) {
		topPanel.setVisibility(View.VISIBLE);
		titleText.setText(title);
	}
	
	@Override
	public void setTitle(int resId) {
		topPanel.setVisibility(View.VISIBLE);
		titleText.setText(resId);
	}

	/**
	 * this method is set the left button;
	 * @param imagResoureId	// 图片资源Id
	 * @param onClickListener
	 */
	public void setleftButton(int imagResoureId, View.OnClickListener onClickListener){
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(onClickListener);
		// A resource id of 0 keeps the button's current image and only wires up the click
		// listener.
		if ( imagResoureId != 0){
			leftButton.setImageResource(imagResoureId);
		}
	}

	public MAlertDialog setPositiveButton(int resId, View.OnClickListener clickListener) {
		posClickListener=clickListener;
		buttonPanel.setVisibility(View.VISIBLE);
		posButton.setVisibility(View.VISIBLE);
		posButton.setText(resId);
		// The dialog itself is the click target, so onClick dismisses before the stored listener
		// runs.
		posButton.setOnClickListener(this);
		showNeutralLine();
		return this;
	}
	
	public MAlertDialog setPositiveButton(String text, View.OnClickListener clickListener) {
		posClickListener=clickListener;
		buttonPanel.setVisibility(View.VISIBLE);
		posButton.setVisibility(View.VISIBLE);
		posButton.setText(text);
		posButton.setOnClickListener(this);
		showNeutralLine();
		return this;
	}

	public MAlertDialog setNegativeButton(int resId,View.OnClickListener clickListener) {
		negClickListener=clickListener;
		buttonPanel.setVisibility(View.VISIBLE);
		negButton.setVisibility(View.VISIBLE);
		negButton.setText(resId);
		negButton.setOnClickListener(this);
		showNeutralLine();
		return this;
	}
	
	public MAlertDialog setNegativeButton(String text,View.OnClickListener clickListener) {
		negClickListener=clickListener;
		buttonPanel.setVisibility(View.VISIBLE);
		negButton.setVisibility(View.VISIBLE);
		negButton.setText(text);
		negButton.setOnClickListener(this);
		showNeutralLine();
		return this;
	}
	
	public MAlertDialog setMessage(String message) {
		contentPanel.setVisibility(View.VISIBLE);
		messageText.setText(message);
		return this;
	}
	
	public MAlertDialog setMessage(int resId) {
		contentPanel.setVisibility(View.VISIBLE);
		messageText.setText(resId);
		return this;
	}

	private void bindAdapter() {
		isMulti = false;
		itemsPanel.setVisibility(View.VISIBLE);
		// Copies each map's "label" value into R.id.dialog_itemTv of a dialog_item row.
		SimpleAdapter simpleAdapter = new SimpleAdapter(context,datas, R.layout.dialog_item, new String[] { LABEL_INDEX },
					new int[] { R.id.dialog_itemTv });
		Log.i("MAlertDialog","simpledatas:"+datas.toString());
		itemsList.setAdapter(simpleAdapter);
		itemsList.setOnItemClickListener(this);
	}
	
	private void bindSingleAdapter() {
		isMulti = false;
		itemsPanel.setVisibility(View.VISIBLE);
		// isMulti was just set to false, so the adapter is built in single-choice mode.
		MAdaptorSpinnerAdapter adapter = new MAdaptorSpinnerAdapter(context, datas, isMulti);
		Log.i("MAlertDialog","SSSSSdatas:"+datas.toString());
		itemsList.setAdapter(adapter);
		itemsList.setOnItemClickListener(this);
	}

	private void bindMultiAdapter() {
		isMulti = true;
		itemsPanel.setVisibility(View.VISIBLE);
		MAdaptorSpinnerAdapter adapter = new MAdaptorSpinnerAdapter(context, datas, isMulti);
		Log.i("MAlertDialog","MMMdatas:"+datas.toString());
		itemsList.setAdapter(adapter);
		itemsList.setOnItemClickListener(this);
		// Only this bind sets a choice mode on the list.
		itemsList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
	}
	
	private void showNeutralLine(){
		// Shows the divider between the two buttons only when both are visible; each button setter
		// calls this after making its own button visible.
		if (negButton.getVisibility() == View.VISIBLE
				&& posButton.getVisibility() == View.VISIBLE) {
			neutralLine.setVisibility(View.VISIBLE);
		}else{
			neutralLine.setVisibility(View.GONE);
		}
		
	}

	@Override
	public void show() {
		super.show();
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	 // Single and plain lists: with isDismiss false any click closes the dialog; with isDismiss
	 // true the dialog stays open and selection is kept to one url.
	 if (isMulti==false) {
		if (isDismiss==true) {
			if (view instanceof TextView) {
				TextView v = (TextView) view;
				// The clicked row's tag is read as its data map, whose "url" identifies the row; a
				// missing url counts as the empty string.
				Map<String, Object> mItem = (Map<String, Object>) v.getTag();
				String url;
				if(mItem.get("url")==null){
					 url= "";
				}else{
					 url =(String) mItem.get("url");
				}
				// Clears "selected" on every map whose url differs from the clicked one. The
				// clicked row's own flag is not changed here, and maps without a "url" key are
				// left alone.
				for (Map<String, Object> data : datas) {
					if (data.containsKey("url")) {
						String mUrl = (String) data.get("url");
						if (!url.equals(mUrl)) {
							data.put("selected", false);
						}
					}
				}
				// notice the data has been changed
				  MAdaptorSpinnerAdapter adapter = (MAdaptorSpinnerAdapter) parent.getAdapter();
				    adapter.notifyDataSetChanged();
			}
		}else{
			 dismiss();
		}	
		
	}else{
		 // Multi lists: a row toggles its "selected" flag unless it carries an isSelectAble set to
		 // false. A missing flag reads as unselected, so the first click selects the row.
		 if(datas.get(position).get("isSelectAble")==null){
			 Object obj =datas.get(position).get("selected");
			 boolean isSelected = obj==null?false:(Boolean) obj;
			 datas.get(position).put("selected", !isSelected);
			// notice the data has been changed
			 MAdaptorSpinnerAdapter adapter = (MAdaptorSpinnerAdapter) parent.getAdapter();
			    adapter.notifyDataSetChanged();
		 }else{
			 // When isSelectAble is present it must be a Boolean, or this cast throws.
			 boolean isSelecteAble = (Boolean) datas.get(position).get("isSelectAble");
			 if (isSelecteAble) {
				 Object obj =datas.get(position).get("selected");
				 boolean isSelected = obj==null?false:(Boolean) obj;
				 datas.get(position).put("selected", !isSelected);
				 // notice the data has been changed
				 MAdaptorSpinnerAdapter adapter = (MAdaptorSpinnerAdapter) parent.getAdapter();
					    adapter.notifyDataSetChanged();
			}
		 }
	}
		
	Log.i("MAlertDialog", "------------------------------------");
	// The caller's listener runs after the internal update in every mode, so it sees the new
	// "selected" values; on a dismissing click it runs after dismiss.
	if (itemClickListener != null) {
		Log.i("MAlertDialog", "============================");
		itemClickListener.onItemClick(parent, view, position, id);
	}
	}

	@Override
	public void onClick(View v) {
		// Dismisses before dispatching, so the dialog is already closed when either listener runs;
		// clicks from any other view id only dismiss.
		dismiss();
		switch (v.getId()) {
		case R.id.positiveBtn:
			if (posClickListener!=null) {
				posClickListener.onClick(v);
			}
			break;
		case R.id.negativeBtn:
			if (negClickListener!=null) {
				negClickListener.onClick(v);
			}
			break;
		default:
			break;
		}
		
	}
	
}
