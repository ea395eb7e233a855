/*
 * Builds a paged list screen from the JSON config, data and style maps held by the base activity,
 * and routes user actions back into page scripts. onCreate sets the layout and shows a progress
 * dialog. create() reads the config to set up the search bar, title and button lists, then
 * addCommonListView turns the records into an adapter, header row and paging widgets, and the
 * dialog is dismissed. Row taps and page moves store values on jsParser's TeView and run scripts
 * through doScript. call("refresh") rebuilds the records from data and refreshes the adapter.
 * page_type picks the paging style: "1" a page bar with jump box, "2" a bottom bar plus vertical
 * fling gestures, "3" a tappable "more" footer row.
 */
package com.rentaza.madaptor.activitys.templates;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rentaza.madaptor.R;
import com.rentaza.madaptor.activitys.AbstractJSActivity;
import com.rentaza.madaptor.activitys.MAdaptorException;
import com.rentaza.madaptor.adapter.MListAdapter;
import com.rentaza.madaptor.common.FieldUtil;
import com.rentaza.madaptor.common.FileCacheManager;
import com.rentaza.madaptor.common.Function;
import com.rentaza.madaptor.common.JsonUtil;
import com.rentaza.madaptor.common.MAMessage;
import com.rentaza.madaptor.common.MAdaptorProgressDialog;
import com.rentaza.madaptor.common.MAlertDialog;
import com.rentaza.madaptor.common.UICreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeList1Activity extends AbstractJSActivity {
	/**
	 * Selection flag handed to the adapter and to the bottom button group; the shown code only
	 * ever sets it to false.
	 */
	private boolean msel = false;
	private View searchView = null;
	private View bgView = null;
	private View listFrame;
	private ListView listView;
	TextView tv;
	private int lastDataIndex = 0;
	private int firstDataIndex = 0;
	RelativeLayout queryMain;
	LinearLayout ll;
	RelativeLayout frameMain;
	private LinearLayout buttonGroup;
	private View turnPageView;    //翻页控件
	/**
	 * Paging mode read from page_type: "1", "2" or "3"; every branch below compares against these
	 * strings.
	 */
	private String pagePattern;   //翻页模式
	private TextView tpText;
	private EditText cpEdit;
	private Button nextBtn;
	private Button prevBtn;
	private Button jumpBtn;
	private EditText searchText;
	private ImageView searchBtn;
	private ImageView pullDownBtn;
	private JSONObject listConfig;    //列表模板单配置信息(JSONObject)
	private JSONObject listData;	//列表信息实体集(Data)(JSONObject)
	/**
	 * Each kept record map gets an "index" key holding its position, numbered from 0.
	 */
	ArrayList<Map<String, Object>> recordList = new ArrayList<Map<String, Object>>();	//列表展示数据集(Array)
	ArrayList<Map<String, Object>> listFields = new ArrayList<Map<String, Object>>();   //列表展示字段Map集合
	ArrayList<Map<String, Object>> queryFields = new ArrayList<Map<String, Object>>();   //列表查询字段Map集合
	/**
	 * Filled in create() from the config's "buttons" by style; null until then, so
	 * addCommonListView, which reads bottom_buttons.size(), must run after create() has built
	 * them.
	 */
	List<Map<String,Object>> in_section_buttons = null;
	List<Map<String, Object>> out_section_buttons = null;
	List<Map<String, Object>> bottom_buttons = null;
	private LayoutInflater inflater;
	private Context context;
	private GestureDetector mGestureDetector;
	private View moreLoadingView;
	/**
	 * Current page and total page count, set from listData by refreshPageView (default 1) or
	 * refreshAdPageView (default 0).
	 */
	private int cp;
	private int tp;
	private TextView showMoreText;
	/**
	 * Position in queryFields picked in the pull-down menu; starts at 0, so a search before any
	 * pick uses the first query field.
	 */
	public int searchId;
	private MListAdapter listAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);    
		this.setContentView(R.layout.view_list_main);
		// Dismissing first ensures only one progress dialog is showing; create() dismisses this
		// one when setup ends or fails.
		MAdaptorProgressDialog.dismiss();
		MAdaptorProgressDialog.show(this, "数据获取中", "数据读取中，请稍等...", true, null);	
		context = this;
		inflater = LayoutInflater.from(context);
		frameMain = (RelativeLayout) findViewById(R.id.list_frame);
		bgView = findViewById(R.id.list_background);
		msel = false;
		// setStyle needs bgView, so it must come after the findViewById above.
		setStyle();

	}
		
	private RelativeLayout addCommonListView() {

		listConfig = (JSONObject) config;
		listData = (JSONObject) data;

		try {

			if(listConfig != null) {
				
				//翻页显示设置*****************
				if(listConfig.isNull("page_type") || listConfig.get("page_type").toString() == null || listConfig.get("page_type").toString().equals("")) {
					// An empty page_type falls back to mode "1". A missing or null page_type
					// falls back to mode "1" as well.
					pagePattern = "1";
				} else {
					// The cast needs page_type to be a JSON string; a numeric page_type would
					// throw ClassCastException here.
					pagePattern = (String) listConfig.get("page_type");
				}
				
				//页面字段配置信息******************
				JSONArray fields;
				if(listConfig.isNull("fields"))
					fields = new JSONArray();
				else
					fields = listConfig.getJSONArray("fields");

				if(fields != null){
					listFields = new ArrayList<Map<String, Object>>();
					for(int i=0; i<fields.length(); i++) {

						// The order of listFields fixes the column order used by drawTitle and the
						// adapter.
						Map<String, Object> map = JsonUtil.json2Map(fields.getJSONObject(i));
						Log.i("map-----------------",map.get("label")+"");
						listFields.add(map);
					}
				}

			}

			//页面显示内容信息
			if(listData != null){
				recordList = new ArrayList<Map<String, Object>>();
				JSONArray record;
				if(listData.isNull("records"))
					record = new JSONArray();
				else
					record = listData.getJSONArray("records");
				Log.d("Telist1Activity---", "list_record===" + record);
				if(record != null){
					for(int i=0; i<record.length(); i++) {

						Map<String, Object> map = JsonUtil.json2Map(record.getJSONObject(i));
						// Each record's "fields" map holds the cell values keyed by field name.
						Map<String, Object> field = (Map<String, Object>) map.get("fields");
						
						if(field != null && !field.equals("")) {
							
							for(String key: field.keySet()) {
								for(Map<String, Object> labelField : listFields) {
									if(labelField.get("name") != null) {
										if(labelField.get("name").equals(key)) {
											// Checkbox cells become booleans through
											// Boolean.parseBoolean: "true" (any case) gives true,
											// while "1", "yes" or a null value (read as "") give
											// false.
											if(labelField.get("type").equals("checkbox")) {
												String s = field.get(labelField.get("name").toString()) == null ? "": field
														.get(labelField.get("name").toString()).toString();						
												field.put(labelField.get("name").toString(), Boolean.parseBoolean(s));
											}	
										}
									}
								}
								
							}
							// Only records with a non-null "fields" map are kept; others are
							// dropped from the list.
							recordList.add(map);
						}
					}
				}
			}
			
		} catch (JSONException e1) {
			// A JSON error stops parsing at that point; fields and records read before it are kept
			// and the view is still built.
			e1.printStackTrace();
		}

		// Indexes are assigned after all parsing, so they follow recordList order: 0, 1, 2 and so
		// on.
		int index = 0;
		for (Map<String, Object> record : recordList) {
			record.put("index", index++);
		}
		//添加主页面
		RelativeLayout relativeLayout = new RelativeLayout(this);
		
		//添加ListView
		listFrame = inflater.inflate(R.layout.view_common_list, null);

		listView = (ListView) listFrame.findViewById(R.id.list);
		ll=(LinearLayout) listFrame.findViewById(R.id.list_title);
		//添加listView
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		// Mode "2" anchors the list above the scroll bar; every other mode anchors it above the
		// page-turn frame.
		if("2".equals(pagePattern)){
			params.addRule(RelativeLayout.ABOVE, R.id.turnScrollLayout);
		}else{
			params.addRule(RelativeLayout.ABOVE, R.id.turn_pageFrame);
		}
		frameMain.removeView(listFrame);
		frameMain.addView(listFrame,params);
		listAdapter = new MListAdapter(context, recordList, listFields, msel, listConfig, styleMap);
		//添加列表头
		drawTitle();
		listAdapter.setContext(context);
		listAdapter.setRecordList(recordList);
		listAdapter.setListFields(listFields);
		listAdapter.setMsel(msel);

		// The detector is only fed events in dispatchTouchEvent when the mode is "2".
		mGestureDetector=new GestureDetector(new GestureListener());
		if("1".equals(pagePattern)) {
			turnPageView = inflater.inflate(R.layout.view_turn_page, null);

			turnPageView.setVisibility(View.VISIBLE);
			
			tpText = (TextView) turnPageView.findViewById(R.id.total_pageTv);
			cpEdit = (EditText) turnPageView.findViewById(R.id.curr_pageEdit);
			cpEdit.setFocusable(true);

			nextBtn = (Button) turnPageView.findViewById(R.id.next_pageBtn);
			prevBtn = (Button) turnPageView.findViewById(R.id.pre_pageBtn);
			jumpBtn = (Button) turnPageView.findViewById(R.id.jump_pageBtn);	
			
			Function.setViewBg(this, nextBtn, styleMap.get("TeList1_page_button_bg").toString(), styleMap.get("TeList1_page_button_bg_pressed").toString());
			Function.setViewBg(this, prevBtn, styleMap.get("TeList1_page_button_bg").toString(), styleMap.get("TeList1_page_button_bg_pressed").toString());
			Function.setViewBg(this, jumpBtn, styleMap.get("TeList1_page_button_bg").toString(), styleMap.get("TeList1_page_button_bg_pressed").toString());

			nextBtn.setOnClickListener(onClick);
			prevBtn.setOnClickListener(onClick);
			jumpBtn.setOnClickListener(onClick);

			// With bottom buttons the page bar sits above operation_btn_tmp; with none it is
			// pinned to the bottom of the frame.
			if(bottom_buttons.size() > 0) {

				RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				params1.addRule(RelativeLayout.ABOVE, R.id.operation_btn_tmp);
				frameMain.addView(turnPageView, params1);
			}else {
				RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
				frameMain.addView(turnPageView, params1);
			}
		} else if("2".equals(pagePattern)) {

			turnPageView = inflater.inflate(R.layout.view_scroll_page, null);
			
			// showMoreText is later written by refreshAdPageView for modes "2" and "3".
			showMoreText = (TextView) turnPageView.findViewById(R.id.pageNumTv);
			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

			params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

			frameMain.addView(turnPageView, params1);

		} else if("3".equals(pagePattern)) {
			moreLoadingView = inflater.inflate(R.layout.view_more_item, null);	
			showMoreText = (TextView) moreLoadingView.findViewById(R.id.loading_moreTv);
			// The footer is added before setAdapter below, as ListView requires on older Android
			// releases; onItemClick spots it by identity and loads the next page.
			listView.addFooterView(moreLoadingView);
		}
		
		//添加列表内容数据
		listView.setAdapter(listAdapter);
		//为列表添加单击事件监听
		listView.setOnItemClickListener(onItemClick);
		listView.setOnItemLongClickListener(onItemLongClick);
		// The caller ignores this layout; the visible work is the views added to frameMain and
		// listView.
		return relativeLayout;
	}
	
	/**
	 * 列表项设置
	 */
	@Override
	public void create() {
		// Runs the whole setup in order: search bar, title and buttons, query fields, bottom
		// button group, list view, then the page display. listData.toString() below needs data to
		// be non-null.
		Log.i("test","TeList1Activity--->");
		
		listConfig = (JSONObject) config;
		listData = (JSONObject) data;
		Log.i("Telist1Activity","listData11:"+listData.toString());
		// Both the config and the data are written to cache files under fixed names before they
		// are used.
		FileCacheManager.writeJson(this, "TeList1Activity.config.log", listConfig);
		FileCacheManager.writeJson(this, "TeList1Activity.data.log", listData);
				
		//查询标题设置
		if (!listConfig.isNull("query_fields")) {
			Log.i("TeList1Activity","query_fields===");
			searchView = findViewById(R.id.search_title);
			searchView.setVisibility(View.VISIBLE);
			
			searchText = (EditText) searchView.findViewById(R.id.search_edit);
			pullDownBtn = (ImageView) searchView.findViewById(R.id.pull_down_btn);
			searchBtn = (ImageView) searchView.findViewById(R.id.search_btn);

			pullDownBtn.setOnClickListener(pullDownOnclick);
			searchBtn.setOnClickListener(SearchOnclick);
			
			Function.setViewBg(this, searchView, styleMap.get("TeList1_query_bg").toString());
			Function.setViewBg(this, pullDownBtn, styleMap.get("TeList1_query_select").toString(), styleMap.get("TeList1_query_select_pressed").toString());
			Function.setViewBg(this, searchBtn, styleMap.get("TeList1_query_search_bg").toString(), styleMap.get("TeList1_query_search_bg_pressed").toString());
			
			// Both search icons get a 35dp minimum size, converted to pixels for this screen.
			int image_search = Function.dip2px(context, 35);
			searchBtn.setMinimumWidth(image_search);
			searchBtn.setMinimumHeight(image_search);
			
			int image_pullDown = Function.dip2px(context, 35);
			pullDownBtn.setMinimumHeight(image_pullDown);
			pullDownBtn.setMinimumWidth(image_pullDown);	
			
		} else {
			if (searchView != null)
				searchView.setVisibility(View.GONE);
		}

		String title;
		try {

			if(listConfig.isNull("title")) title = "";
			else title = listConfig.get("title").toString();

			int height;
			// Row height defaults to 45 when row_height is absent.
			if(listConfig.isNull("row_height")) height = 45;
			else height = listConfig.getInt("row_height");
			Function.getAutoHeight(context, height);
			JSONArray buttonAry;
			//添加操作按钮
			if(listConfig.isNull("buttons")){
				buttonAry = new JSONArray();
			}else{
				buttonAry = listConfig.getJSONArray("buttons");
			}
			
			// The three button lists are recreated on each call, so buttons from an earlier config
			// do not carry over.
			in_section_buttons = new ArrayList<Map<String,Object>>();
			out_section_buttons = new ArrayList<Map<String,Object>>();
			bottom_buttons = new ArrayList<Map<String,Object>>();
			
			for(int i=0; i<buttonAry.length(); i++) {
				Map<String, Object> map = JsonUtil.json2Map((JSONObject) buttonAry.get(i));

				// Buttons without a "style", or with styles other than in_section, out_section
				// and bottom, are ignored, and case does not matter.
				if(String.valueOf(map.get("style")).toLowerCase().equals("in_section")) {
					// The cast needs JsonUtil.json2Map to return a HashMap.
					in_section_buttons.add((HashMap<String, Object>) map);
				} else if(String.valueOf(map.get("style")).toLowerCase().equals("out_section")) {
					out_section_buttons.add((HashMap<String, Object>) map);
				} else if(String.valueOf(map.get("style")).toLowerCase().equals("bottom")) {
					bottom_buttons.add((HashMap<String, Object>) map);
				}
			}

			// The two setTitleViewBackButton calls leave the final state to the later call, which
			// passes hidden_back_button parsed as a boolean, and false when that key is absent.
			setTitleViewTitle(title);
			setBottomViewBackButton(true);
			setTitleViewBackButton(true);
			setTitleViewRightButton(out_section_buttons);
			setOptionsMenu(in_section_buttons);
			setBottomViewLeftButton(bottom_buttons);
			
			Map<String, Object> leftButtonMap = JsonUtil.json2Map(listConfig);
			boolean leftButton = false;
			if (leftButtonMap.containsKey("hidden_back_button")) {
				leftButton = Boolean.parseBoolean(leftButtonMap.get("hidden_back_button").toString());
			}
			
			setTitleViewBackButton(leftButton);

			if(listConfig != null){
				
				JSONArray queryfields;
				// queryFields keeps the config order, so a position in the pull-down menu is a
				// valid index here.
				if(listConfig.isNull("query_fields"))
					queryfields = new JSONArray();
				else
					queryfields = listConfig.getJSONArray("query_fields");

				if(queryfields != null){
					for(int i=0; i<queryfields.length(); i++) {
						Map<String, Object> map = JsonUtil.json2Map(queryfields.getJSONObject(i));
						queryFields.add(map);
						Log.d("TeList1Activity-----","queryFields====="+map.toString());
					}
				}
			}

			// This local buttonGroup hides the field of the same name; the group is pinned to the
			// bottom with a 5dp bottom margin.
			LinearLayout buttonGroup = UICreator.instance().createButtonGroup(TeList1Activity.this, bottom_buttons, msel, styleMap);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			params.setMargins(0, 0, 0, Function.dip2px(this, 5));

			frameMain.addView(buttonGroup, params);

			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			params1.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			params1.addRule(RelativeLayout.ABOVE, buttonGroup.getId());

            // Must follow the button setup above, because addCommonListView places the page bar by
            // checking bottom_buttons.
            addCommonListView();

			// Modes "2" and "3" show a text summary of the page; mode "1" updates the page bar.
			if("3".equals(pagePattern) || "2".equals(pagePattern)) {
				refreshAdPageView();
			}else if("1".equals(pagePattern)) {
				refreshPageView();
			}

			MAdaptorProgressDialog.dismiss();
		} catch (JSONException e) {
			MAdaptorProgressDialog.dismiss();
			MAMessage.ShowMessage(TeList1Activity.this, R.string.clew_msg, e.getMessage());
		} catch (MAdaptorException e) {
			MAdaptorProgressDialog.dismiss();
			MAMessage.ShowMessage(TeList1Activity.this, R.string.clew_msg, e.getMessage());
		}
	}

	AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

			Function.notifyClicked(TeList1Activity.this);
			
			// A tap on the "more" footer loads the next page instead of acting on a record.
			if(v == moreLoadingView) {
				goNextPage();
			} else {
				// The cast assumes the adapter returns the record map for a row position.
				Map<String, Object> record = (Map<String, Object>) parent.getItemAtPosition(position);
				Log.i("TeListActivity", "record:"+record.toString());
				doListItemOperation(record, position);
			}
		}
	};

	AdapterView.OnItemLongClickListener onItemLongClick = new AdapterView.OnItemLongClickListener(){

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View v,
				int position, long id) {
			// A long press on the footer is consumed with no action.
			if(v == moreLoadingView) {
				return true;
			}
			Function.notifyClicked(TeList1Activity.this);
			Map<String, Object> record = (Map<String, Object>) parent.getItemAtPosition(position);
			doListItemOperation(record, position); 

			// Returning true consumes the long press, so the normal item click does not follow.
			return true;
		}

	};
	
	/**
	 * 单击ListView的Item所执行的操作
	 */
	public void doListItemOperation(final Map<String, Object> record, final int row) {
		// Acts on the record's own "buttons" list. A single button runs at once; otherwise a
		// dialog lists the button labels and the chosen one runs. Before a button runs, the row
		// position and the merged record are stored as currentRow and currentRecord on the TeView
		// so the script can read them. The records are then written back into listData, including
		// the added index keys and boolean checkboxes; when a dialog is shown, this write-back
		// runs right away, not after a choice.
		final ArrayList<Map<String, Object>> dataButtons =(ArrayList<Map<String, Object>>) record.get("buttons");
		if(dataButtons != null) {
			int size = dataButtons.size();
			if(size >= 0){
				if(size != 1) {
					CharSequence[] menus = new CharSequence[size];
					for(int i=0; i<size; i++){
						// Each label must be a string, since it is cast to CharSequence for the
						// menu.
						menus[i] = (CharSequence) dataButtons.get(i).get("label");
					}
					final MAlertDialog alertDialog = new MAlertDialog(this);
					alertDialog.setTitle(R.string.operation_items);
					alertDialog.setItems(menus, new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							//单击事件通知
							Function.notifyClicked(TeList1Activity.this);
							// The dialog position maps one-to-one onto dataButtons because the
							// menu was built in that order.
							Map<String, Object> button = dataButtons.get(position);
							//设置选择的列表记录的序号
							jsParser.getTeView().setAttribute("currentRow", String.valueOf(row));
							jsParser.getTeView().setAttribute("currentRecord", Function.MergeObjToString(record));
							Log.i("TeListActivity", "record====:"+Function.MergeObjToString(record));
							//执行按钮动作
							buttonPressedAction(button);

						}
					}).setPositiveButton(R.string.cancel, new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Function.notifyClicked(TeList1Activity.this);
						}
					});
					alertDialog.show();

				} else {
					jsParser.getTeView().setAttribute("currentRow", String.valueOf(row));
					jsParser.getTeView().setAttribute("currentRecord", Function.MergeObjToString(record));
					Map<String, Object> button = dataButtons.get(0);
					buttonPressedAction(button);
				}
				try {
					// put returns listData itself, so setData receives the whole data object with
					// the new records.
					setData(listData.put("records", JsonUtil.object2Json(recordList)));
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (MAdaptorException e) {
					e.printStackTrace();
				}

			}

		}
	}

	/**
	 * Only "refresh" and "refresh_current_row" are handled, and both rebuild the whole list from
	 * data; other call ids do nothing here. listFields is not re-read, so the columns from the
	 * first build still apply.
	 */
	@Override
	public void call(final String callId, final String[] args) {
		Log.d("list1_", "callId:" + callId);
		if ("refresh".equals(callId) || "refresh_current_row".equals(callId)) {
			//行刷新
			listData = (JSONObject) data;
			recordList = new ArrayList<Map<String, Object>>();
			try {
				if(listData != null){
					JSONArray records;
					if(listData.isNull("records"))
						records = new JSONArray();
					else
						records = listData.getJSONArray("records");
					for(int i=0; i<records.length(); i++) {

						Map<String, Object> map = JsonUtil.json2Map(records.getJSONObject(i));
						Map<String, Object> field = (Map<String, Object>) map.get("fields");
						// Records without a "fields" map are skipped, as in the first build.
						if(field == null) continue;
						for(Map<String, Object> labelField : listFields) {
							Object name = labelField.get("name");
							// Converts only keys that exist in the record and belong to a checkbox
							// column; String.valueOf(null) gives "null", which parses to false.
							if(name != null && field.containsKey(name.toString()) && "checkbox".equals(labelField.get("type"))) {
								field.put(name.toString(), Boolean.parseBoolean(String.valueOf(field.get(name.toString()))));
							}
						}
						// Using the current size keeps indexes contiguous when records are
						// skipped: records A, B (no fields), C get indexes 0 and 1.
						map.put("index", recordList.size());
						recordList.add((HashMap<String, Object>) map);
						Log.d("list1_------------",callId + map.toString());

					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if("3".equals(pagePattern) || "2".equals(pagePattern)) {
				refreshAdPageView();
			}else if("1".equals(pagePattern)) {
				refreshPageView();	
			}
			// The adapter is handed the new list before it is notified, since recordList now
			// points to a new object.
			listAdapter.setRecordList(recordList);
			listAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onReView() {


	}

	@Override
	public void refreshTeViewData() {

	}
	/**
	 * Adds one header cell per list field, with ids 1 to n, each followed by a 1px grey divider.
	 * Font size, style and color come from the field, and each one returned as -1 falls back to
	 * the TeList1_head_* style values. The last cell is widened to fill the screen: with widths
	 * 100, 150, 200 on a 720px screen, the total is 450, so the last width becomes 720 - (450 -
	 * 200) = 470.
	 */
	public void drawTitle(){
		int i = 1;
		int totalLength=0;
		for(Map<String, Object> listField : listFields) {
			tv = new TextView(this);
			tv.setId(i);
			int width = FieldUtil.instance().getListWidth(context, listField);
			float fontSize = FieldUtil.instance().getFontSize(listField);
			int fontStyle = FieldUtil.instance().getFontStyle(listField);
			int fontColor = FieldUtil.instance().getFieldColor(listField);
			if(fontSize == -1) {
				try {
					fontSize = FieldUtil.instance().getFontSizeFormStyle(style.get("TeList1_head_font_size").toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if(fontStyle == -1) {
				try {
					fontStyle = FieldUtil.instance()
						.getFontStyleFormStyle(style.get("TeList1_head_font_style").toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			if(fontColor == -1) {
				try {
					fontColor = FieldUtil.instance()
						.getFontColorFormStyle(style.get("TeList1_head_font_color").toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			int align = FieldUtil.instance().getFontAlign(listField);
			tv.setGravity(align);
			tv.setTypeface(null, fontStyle);
			tv.setTextColor(fontColor);
			tv.setTextSize(fontSize);
			tv.setWidth(width);
			try {
				Function.setViewBg(this, tv, style.get("TeList1_head_bg").toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			int visible = FieldUtil.instance().getVisible(listField);
			if(visible != View.GONE){
				// Only visible columns count toward the total used to widen the last cell.
				totalLength += width;
			}
			if(i == listFields.size() && totalLength < Function.getWidthPixels(context)){
				width = Function.getWidthPixels(context) - (totalLength - width);
			}
			String labelStr;
			if(listField.get("label") == null){
				labelStr = "";
			}else{
				labelStr = listField.get("label").toString();
			}
			tv.setText(labelStr);
			if(tv instanceof TextView){
				tv.setWidth(width);
			}else{

			tv.setLayoutParams(new LinearLayout.LayoutParams(width, Function.dip2px(context, 45)));
			}
			// Width is WRAP_CONTENT here because the cell width was already set through setWidth.
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					Function.dip2px(context, 45));

			params1.gravity=Gravity.CENTER;

			ll.addView(tv,params1);

			// The divider is added for every field, and stays visible even when its header cell is
			// hidden below.
			TextView tv1 = new TextView(context);
			tv1.setBackgroundColor(Color.rgb(194, 194, 194));
			tv.setVisibility(visible);
			LinearLayout.LayoutParams params11 = new LinearLayout.LayoutParams(1,Function.dip2px(context, 45));

			ll.addView(tv1,params11);	
			i++;
		}
	}
	private void buttonPressedAction(Map<String, Object> button) {
		// Runs the button's "script" unless "enable" is present and does not parse as true: a
		// missing "enable" runs, while "false" skips.
		if(!button.containsKey("enable") || Boolean.parseBoolean(button.get("enable").toString())) {
			doScript(button.get("script").toString());
		}
	}
	
	/**
	 * 列表前一页按钮执行动作
	 */
	public void goPreviousPage() {
		// Page 1 or lower shows an error toast instead of moving.
		if(cp <= 1) {
			Toast toast = Toast.makeText(getApplicationContext(), R.string.turn_prev_page_error, Toast.LENGTH_LONG);
			toast.show();
		} else {
			
			goPage(cp - 1);
		}
	}
    
	/**
	 * 列表页面刷新动作
	 */
	private void refreshPageView() {
		try {
			if (listData != null) {
				tp = listData.isNull("total_page") ? 1 : Integer.valueOf(listData.getInt("total_page"));
				cp = listData.isNull("current_page") ? 1 : Integer.valueOf(listData.getInt("current_page"));
			}

			// Looks the bar's views up again when they were not captured during setup.
			if(turnPageView != null) {
				if(cpEdit != null) {
					cpEdit.setText(String.valueOf(cp));
				} else {
					cpEdit = (EditText) turnPageView.findViewById(R.id.curr_pageEdit);
					cpEdit.setText(String.valueOf(cp));
				}

				if (tpText != null) {
					tpText.setText("/" + ((tp == 0) ? 1 : tp));
				} else {
					tpText = (TextView) turnPageView.findViewById(R.id.total_pageTv);
					tpText.setText("/" + ((tp == 0) ? 1 : tp));
				}

				if (tp <= 1) {
					turnPageView.setVisibility(View.GONE);
				} else {
					turnPageView.setVisibility(View.VISIBLE);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 列表下一页按钮执行动作
	 */
	public void goNextPage() {
		// In modes "2" and "3" an absent total_page leaves tp at 0, so this check blocks every
		// next-page request.
		if(cp >=tp ) {
			Toast toast = Toast.makeText(getApplicationContext(), R.string.turn_next_page_error, Toast.LENGTH_LONG);
			toast.show();
		} else {
			goPage(cp + 1);
		}

	}

	/**
	 * 列表跳转按钮执行动作
	 */public void goJumpPage() {
		 // An empty box means the current page, and any non-digit character is rejected. The page
		 // must be between 1 and tp: with tp=5, "3" jumps to page 3, "3a" gives a format error,
		 // and "7" gives a page-not-found toast.
		 String jumpPageText = cpEdit.getText().toString().trim();
		 
		 if(jumpPageText.equals("") || jumpPageText == null) jumpPageText = String.valueOf(cp);
		 
		 for(int i=0; i<jumpPageText.length(); i++){
			 if(!Character.isDigit(jumpPageText.charAt(i))){
				 Toast toast = Toast.makeText(getApplicationContext(), R.string.page_format_error, Toast.LENGTH_LONG);
				 toast.show();
				 
				 return;
			 }  
		    }
		 
		 int jumpPage = Integer.parseInt(jumpPageText);
		 
		 if(jumpPage > tp || jumpPage < 1) {
			 Toast toast = Toast.makeText(getApplicationContext(), R.string.page_not_exist, Toast.LENGTH_LONG);
			 
			 toast.show();
		 } else {
			 goPage(jumpPage);
		 }
	}
	 
	 /**
	  * 列表翻页方法
	  */
	public void goPage(int page) {
		// The target page is passed to the page script as the gotoPage attribute. The refresh
		// below then reads cp and tp from listData as it stands when the script returns; mode "3"
		// gets no refresh here.
		jsParser.getTeView().setAttribute("gotoPage", ""+page);//要跳转的列表页传回
		//执行函数方法，展示列表
		doScript("gotoPage()");

		//执行加载动作
		if("1".equals(pagePattern)) {
			refreshPageView();
		} else if("2".equals(pagePattern)) {
			refreshAdPageView();
		}
	}
   
	 private void setStyle() {
		// Does nothing without a style map or a background view.
		if(styleMap == null || bgView == null) return;

		Function.setViewBg(context, bgView, styleMap.get("TeList1_bg").toString());
	}
	 View.OnClickListener onClick = new View.OnClickListener() {
		 @Override
		 public void onClick(View v){

			 // One listener serves all three page-bar buttons, dispatched by view id.
			 switch(v.getId()){
			 case R.id.pre_pageBtn :

				 goPreviousPage();

				 break;

			 case R.id.jump_pageBtn :

				 goJumpPage();

				 break;

			 case R.id.next_pageBtn :

				 goNextPage();

				 break;
			 }
		 }
	 };
	 
	 View.OnClickListener pullDownOnclick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The menu lists query field labels in queryFields order. Choosing one sets
				// searchId and uses the field's "tip" as the search box hint.
				CharSequence[] menus = new CharSequence[queryFields.size()];

				for(int i=0; i<queryFields.size(); i++){

					menus[i] = (CharSequence) queryFields.get(i).get("label");

				}

				final MAlertDialog alertDialog = new MAlertDialog(TeList1Activity.this);
				alertDialog.setTitle(R.string.operation_items);
				alertDialog.setItems(menus, new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						searchId = position;
						Map<String, Object> queryMap = queryFields.get(position);
						queryMap.get("label");
						String hint = (String) queryMap.get("tip");
						searchText.setHint(hint);
					}
				});

				alertDialog.setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
					}

				});
				alertDialog.show();

			}
		};

		View.OnClickListener SearchOnclick = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
					
						((JSONObject) data).put("query_data", searchText.getText());
						Map<String, Object> queryMap = queryFields.get(searchId);
						
						if(queryMap.get("js_func") != null) {
							doScript(queryMap.get("js_func").toString());
						} 
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			};
			
			/**
			 * Reads total_page and current_page from listData, each defaulting to 0, and sets the
			 * footer or bar text. A total below 1 shows the no-page text, equal values show the
			 * last-page text, and otherwise cp and tp fill the format: cp=2, tp=5 gives
			 * curr_turn_page formatted with 2 and 5. showMoreText exists only in modes "2" and
			 * "3".
			 */
			private void refreshAdPageView() {

				try {
					if (listData != null) {
						tp = listData.isNull("total_page") ? 0 : Integer.valueOf(listData.getInt("total_page"));
						cp = listData.isNull("current_page") ? 0 : Integer.valueOf(listData.getInt("current_page"));
					}
					
					if(tp < 1) {
						String pageStr = getResources().getString(R.string.no_current_page);
						showMoreText.setText(pageStr);
					} else if(tp == cp) {
						String pageStr = getResources().getString(R.string.last_page);
						showMoreText.setText(pageStr);
					}else {
						String pageStr = getResources().getString(R.string.curr_turn_page);
						pageStr = String.format(pageStr, cp, tp);
						showMoreText.setText(pageStr);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// In mode "2" each touch is also fed to the gesture detector before normal dispatch, so
		// flings can turn pages on any part of the screen.
		if("2".equals(pagePattern)) {
			mGestureDetector.onTouchEvent(ev);
		}
		// The list frame also receives every touch directly, as well as through normal dispatch.
		if(listFrame != null) {
			listFrame.onTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}
	/**
	 * Turns vertical flings into page moves for mode "2". onDown returns true so the detector
	 * keeps tracking the gesture and can report the fling.
	 */
	class GestureListener extends GestureDetector.SimpleOnGestureListener{
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			return super.onDoubleTap(e);
		}
		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}
		/**
		 * A move counts when it covers more than 100px and its speed on that axis is over 200px/s.
		 * Horizontal cases are tested first and do nothing, so a swipe with enough sideways motion
		 * never turns a page. A downward swipe goes back a page and an upward one goes forward:
		 * from y=800 to y=600 at velocityY -1500 with 20px of sideways motion, the next page is
		 * requested.
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			// 水平滑动不翻页，仅竖直滑动翻页
			if((e1.getX()-e2.getX()>100)&&(Math.abs(velocityX)>200)){
				
			}else if((e2.getX()-e1.getX()>100)&&(Math.abs(velocityX)>200)){
				
			}else if((e2.getY()- e1.getY() > 100) && (Math.abs(velocityY) > 200)) {
				goPreviousPage();
			}else if((e1.getY() - e2.getY() > 100) && (Math.abs(velocityY) > 200)) {
				goNextPage();
			}
			return super.onFling(e1, e2, velocityX, velocityY);
		}
		@Override
		public void onLongPress(MotionEvent e) {
			super.onLongPress(e);
		}
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return super.onScroll(e1, e2, distanceX, distanceY);
		}
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return super.onSingleTapUp(e);
		}	
		
		
	}

}
