/*
 * Shows one page of records from the inherited data object as a list, laid out from the inherited
 * config object, with a search bar above it and a loading row below it that reports the page
 * state. onCreate only sets the layout and opens a progress dialog. create() reads the config,
 * sorts the buttons into the title, menu and bottom areas, fills queryFields for the search menu,
 * builds the list through addAdvancedListView and then sets tp and cp through refreshAdPageView.
 * Tapping a row sets currentRow and currentRecord on the script view and runs one of that record's
 * button scripts. Paging stores the target page and runs page_function(), and call("refresh")
 * reloads the records from data. The page numbers tp and cp, listData, queryFields and searchId
 * are shared by these paths.
 */
package com.rentaza.madaptor.activitys.templates;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rentaza.madaptor.R;
import com.rentaza.madaptor.activitys.AbstractJSActivity;
import com.rentaza.madaptor.activitys.ActivityNavigation;
import com.rentaza.madaptor.activitys.MAdaptorException;
import com.rentaza.madaptor.adapter.MAdvancedListAdapter;
import com.rentaza.madaptor.adapter.SingleColumnListAdapter;
import com.rentaza.madaptor.common.FieldUtil;
import com.rentaza.madaptor.common.FileService;
import com.rentaza.madaptor.common.Function;
import com.rentaza.madaptor.common.JsonUtil;
import com.rentaza.madaptor.common.MAMessage;
import com.rentaza.madaptor.common.MATabView;
import com.rentaza.madaptor.common.MAdaptorProgressDialog;
import com.rentaza.madaptor.common.MAlertDialog;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeList2Activity extends AbstractJSActivity implements
		ActivityNavigation.IMViewList {
	/**
	 * Page data taken from the inherited data object; records, total_page and current_page are
	 * read from it each time the list is built or refreshed.
	 */
	private JSONObject listData;
	/**
	 * Screen configuration taken from the inherited config; title, height, hide_title, buttons and
	 * query_fields are read from it in create().
	 */
	private JSONObject listConfig;
	RelativeLayout frameMain;

	private boolean alist = false;
	/**
	 * Row height handed to the adapter: the config height, or 45 when absent, scaled by
	 * Function.getAutoHeight.
	 */
	private int height;
	private MAdvancedListAdapter adListAdapter;
	private SingleColumnListAdapter singleColumnListAdapter;
	private String adListMode;
	private boolean msel;
	/**
	 * Footer row at the end of the list; its text shows the paging state, and click handlers
	 * recognise it by comparing the row view itself rather than its position.
	 */
	private View moreLoadingView;
	private View turnPageView;
	private Button prevBtn;
	private Button nextBtn;
	private Button jumpBtn;
	private EditText cpEdit;
	private TextView tpText;
	private TextView showMoreText;
	private ProgressBar loadingProgress;
	private View searchView;
	private EditText searchText;
	private Context context;
	private ImageView searchBtn;
	private ImageView pullDownBtn;
	/**
	 * Index into queryFields of the chosen search field; it starts at 0, so the first field is
	 * used until another is picked, and a search expects at least one configured query field.
	 */
	public int searchId;
	private LayoutInflater inflater;
	private RelativeLayout.LayoutParams params;
	private View bgView = null;
	/**
	 * Total and current page numbers set by refreshAdPageView, 0 when listData lacks the keys; all
	 * paging checks compare against these two values.
	 */
	private int tp;
	private int cp;

	private ListView listView;
	/**
	 * One map per query_fields entry in config order, each expected to carry label and tip and
	 * optionally jsfunc; the menu position and searchId both index this list.
	 */
	ArrayList<Map<String, Object>> queryFields = new ArrayList<Map<String, Object>>();
	/**
	 * Opens a dialog listing the label of every query field; picking one stores its index in
	 * searchId and shows that field's tip as the search box hint.
	 */
	View.OnClickListener pullDownOnclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			CharSequence[] menus = new CharSequence[queryFields.size()];
			for(int i=0;i<queryFields.size();i++){
				Map<String, Object> map = new HashMap<String, Object>();
				map=queryFields.get(i);
				CharSequence label = (CharSequence) map.get("label");
				menus[i]=label;
				
			}
			
			final MAlertDialog alertDialog = new MAlertDialog(
					TeList2Activity.this);
			alertDialog.setTitle(R.string.operation_items);
			alertDialog.setItems(menus,
					new android.widget.AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// The dialog position is a valid queryFields index because the menu
							// labels were built from the list in the same order.
							searchId=position;
							Map<String, Object> map = new HashMap<String, Object>();
							map=queryFields.get(position);
							map.get("label");
							String hint = (String) map.get("tip");
							searchText.setHint(hint);

						}

					});
			alertDialog.setNegativeButton("取消",
					new android.view.View.OnClickListener() {

						@Override
						public void onClick(View v) {
							alertDialog.dismiss();
						}
					});
			alertDialog.show();
		}
	};
	/**
	 * Writes the search box text under query_data into the shared data object, then runs the
	 * selected field's jsfunc script if it has one, so the script can read the query.
	 */
	View.OnClickListener SearchOnclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				((JSONObject)data).put("query_data", searchText.getText());
				Map<String, Object> map = new HashMap<String, Object>();
				map=queryFields.get(searchId);
				if(map.get("jsfunc")!=null){
				 doScript(map.get("jsfunc").toString());
				}
				Log.d("TeList1Activity:", "query_data===" + ((JSONObject)data).put("query_data", searchText.getText()));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * A tap on the loading row moves to the next page; a tap on a record row hands that record to
	 * doListItemOperation.
	 */
	AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View v, final int position,
				long arg3) {
			Log.d("click----", "onItemClick");
			Function.notifyClicked(TeList2Activity.this);
			if (v == moreLoadingView) {
				goNextPage();
			} else {
				@SuppressWarnings("unchecked")
				Map<String, Object> record = (Map<String, Object>) arg0
						.getItemAtPosition(position);
				// Footers added with addFooterView(View) carry no data, so a tap on the spacer
				// footer yields null and is ignored here.
				if (record != null) {
					doListItemOperation(record, position);
				}
			}
		}
	};
	AdapterView.OnItemLongClickListener onItemLongClick = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> arg0, View v, int position,
				long arg3) {
			// Returning true here consumes the long press on the loading row, so no click follows.
			// Other rows also return true after running their button action.
			if (v == moreLoadingView) {
				return true;
			} else {
				// A long press on a record row runs the same button handling as a short tap.
				Function.notifyClicked(TeList2Activity.this);
				@SuppressWarnings("unchecked")
				Map<String, Object> record = (Map<String, Object>) arg0
						.getItemAtPosition(position);
				if (record != null) {
					doListItemOperation(record, position);
				}
			return true;}
		}
	};

	/**
	 * One handler for the previous, jump and next page buttons, chosen by view id; any other id
	 * does nothing.
	 */
	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.pre_pageBtn:
				goPreviousPage();
				break;
			case R.id.jump_pageBtn:
				goJumpPage();
				break;
			case R.id.next_pageBtn:
				goNextPage();
				break;
			}
		}
	};

	/**
	 * The list is not built here; create() builds it and closes the progress dialog on success and
	 * on the errors it catches.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		setContentView(R.layout.view_list_main);

		// Clears any progress dialog still open before showing the loading dialog.
		MAdaptorProgressDialog.dismiss();
		MAdaptorProgressDialog.show(this, "数据获取中","", true, null);
		context = this;
		inflater = LayoutInflater.from(context);
		frameMain = (RelativeLayout) findViewById(R.id.list_frame);
		bgView = findViewById(R.id.list_background);
		adListMode = "normal_style";
		msel = false;
		alist = true;

	}

	/**
	 * Turns each record into a map, adds the footers, and installs the adapter and both click
	 * listeners only when at least one record exists; otherwise the list is hidden and the message
	 * view shown. Returns the inflated frame for create() to place.
	 */
	private View addAdvancedListView() {
		listData = (JSONObject) data;

		View adListFrame = inflater.inflate(R.layout.view_list_advanced, null);
		moreLoadingView = inflater.inflate(R.layout.view_more_item, null);
		showMoreText = (TextView) moreLoadingView
				.findViewById(R.id.loading_moreTv);
		loadingProgress = (ProgressBar) moreLoadingView
				.findViewById(R.id.loadProgress);
		listView = (ListView) adListFrame.findViewById(R.id.list);

		ArrayList<Map<String, Object>> recordList = new ArrayList<Map<String, Object>>();
		ArrayList<Map<String, Object>> listFields = new ArrayList<Map<String, Object>>();
		JSONArray records;
		try {
			if (listData != null) {
				if (listData.isNull("records")) {
					records = new JSONArray();
				} else {
					records = listData.getJSONArray("records");
				}
				if (records != null) {
					for (int i = 0; i < records.length(); i++) {
						Map<String, Object> map = JsonUtil
								.json2Map(records.getJSONObject(i));
						recordList.add((HashMap<String, Object>) map);
						Log.d("map---", map.toString());
						// The same map goes into both lists, so the adapter gets identical objects
						// as records and as field definitions.
						listFields.add((HashMap<String, Object>) map);
					}
					// pad short lists with an empty footer
					if(records.length()<8){
						TextView tv=new TextView(context);
						// Example: 3 records give (8 - 3) * 120 = 600, passed through
						// Function.px2dip as the spacer height.
						tv.setHeight(Function.px2dip(context, (8-records.length())*120));
						listView.addFooterView(tv);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The loading row goes in after the spacer so it stays last, and both are added before
		// setAdapter, which older Android versions require for footers.
		listView.addFooterView(moreLoadingView);
		TextView txtMsg = (TextView) adListFrame.findViewById(R.id.txtMsg);

		if ((recordList != null) && (recordList.size() > 0)) {

			listView.setVisibility(View.VISIBLE);
			txtMsg.setVisibility(View.GONE);

			HashMap<String, Object> defStyle = new HashMap<String, Object>();
			adListAdapter = new MAdvancedListAdapter(context, recordList,
					listFields, msel, styleMap, height);
			adListAdapter.setDefaultStyle(defStyle);

			adListAdapter.setAdListMode(adListMode);
			adListAdapter.setMsel(msel);
			listView.setAdapter(adListAdapter);
			listView.setOnItemClickListener(onItemClick);
			listView.setOnItemLongClickListener(onItemLongClick);
		} else {
			listView.setVisibility(View.GONE);
			txtMsg.setVisibility(View.VISIBLE);
		}
		return adListFrame;
	}

	/**
	 * Builds the whole screen from config, which must be a JSONObject; a null or other config
	 * shows an error message instead. JSON and MAdaptorException failures close the progress
	 * dialog and show their message.
	 */
	@Override
	public void create() {
		try {
			if (config == null) {
				MAdaptorProgressDialog.dismiss();
				showErrorMessage("提示信息", "没有配置数据");
			} else {
				if (config instanceof JSONObject) {
					listConfig = (JSONObject) config;
					listData = (JSONObject) data;

					if (listData != null)
						Log.i("TeList2Activity", "11111listData:"+ listData.toString());
					if (listConfig != null)
						Log.i("TeList2Activity", "111111ListConfig:"+ listConfig.toString());

					String title = listConfig.isNull("title") ? "" : listConfig
							.get("title").toString();

					// Example: with no height key the value starts at 45 and getAutoHeight scales
					// it for the device before it reaches the adapter.
					height = listConfig.isNull("height") ? 45 : listConfig
							.getInt("height");
					height = Function.getAutoHeight(context, height);
					boolean isHideTitle = listConfig.isNull("hide_title") ? false
							: listConfig.getBoolean("hide_title");
					isHideTitle(isHideTitle);
					List<Map<String, Object>> in_section_buttons = new ArrayList<Map<String, Object>>();
					List<Map<String, Object>> out_section_buttons = new ArrayList<Map<String, Object>>();
					List<Map<String, Object>> bottom_buttons = new ArrayList<Map<String, Object>>();
					// Each button goes to one area by its style: out_section to the title bar,
					// in_section to the options menu, bottom to the bottom bar.
					JSONArray buttonAry = listConfig.isNull("buttons") ? new JSONArray()
							: listConfig.getJSONArray("buttons");
					for (int i = 0; i < buttonAry.length(); i++) {
						@SuppressWarnings("unchecked")
						Map<String, Object> map = JsonUtil
								.json2Map((JSONObject) buttonAry.get(i));
						// A missing style or one other than the three known ones is silently
						// dropped. Matching ignores case.
						if (String.valueOf(map.get("style")).toLowerCase()
								.equals("in_section")) {
							in_section_buttons
									.add((HashMap<String, Object>) map);
						} else if (String.valueOf(map.get("style")).toLowerCase()
								.equals("out_section")) {
							out_section_buttons
									.add((HashMap<String, Object>) map);
						} else if (String.valueOf(map.get("style")).toLowerCase()
								.equals("bottom")) {
							bottom_buttons.add((HashMap<String, Object>) map);
						}
					}
					setTitleViewTitle(title);
					setTitleViewRightButton(out_section_buttons);
					setOptionsMenu(in_section_buttons);
					setBottomViewBackButton(true);
					setBottomViewLeftButton(bottom_buttons);
					Map<String, Object> leftButtonMap = JsonUtil
							.json2Map(listConfig);
					if (leftButtonMap.containsKey("hidden_back_button")) {
						Boolean.parseBoolean(leftButtonMap.get(
										"hidden_back_button").toString());
					}

					JSONArray queryfields;
					if (listConfig != null) {
						queryfields = listConfig.isNull("query_fields") ? new JSONArray()
								: listConfig.getJSONArray("query_fields");
						if (queryfields != null) {
							// Entries are appended in config order, which fixes the order of the
							// pull-down menu and the meaning of searchId.
							for (int i = 0; i < queryfields.length(); i++) {
								Map<String, Object> map = JsonUtil
										.json2Map(queryfields.getJSONObject(i));
								queryFields.add(map);

							}
						}

					}

					searchView = findViewById(R.id.search_title);
					searchText = (EditText) searchView
							.findViewById(R.id.search_edit);
					pullDownBtn = (ImageView) searchView
							.findViewById(R.id.pull_down_btn);
					searchBtn = (ImageView) searchView
							.findViewById(R.id.search_btn);
					pullDownBtn.setOnClickListener(pullDownOnclick);
					searchBtn.setOnClickListener(SearchOnclick);

					// Each TeList2_query_* key must be present in styleMap, since toString is
					// called straight on the lookup result.
					Function.setViewBg(this, searchView,
							styleMap.get("TeList2_query_bg").toString());
					Function.setViewBg(this, pullDownBtn,
							styleMap.get("TeList2_query_select").toString(),
							styleMap.get("TeList2_query_select_pressed")
									.toString());
					Function.setViewBg(
							this,
							searchBtn,
							styleMap.get("TeList2_query_search_bg").toString(),
							styleMap.get("TeList2_query_search_bg_pressed")
									.toString());
					int image_search = Function.dip2px(context, 35);
					searchBtn.setMinimumWidth(image_search);
					searchBtn.setMinimumHeight(image_search);
					int image_pullDown = Function.dip2px(context, 35);
					pullDownBtn.setMinimumHeight(image_pullDown);
					pullDownBtn.setMinimumWidth(image_pullDown);
					// The search bar is made visible only when the config has a query_fields key.
					if (!listConfig.isNull("query_fields"))
						searchView.setVisibility(View.VISIBLE);

					// A rounded background layout fills frameMain from the top, and the list frame
					// then fills that layout.
					params = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.FILL_PARENT,
							RelativeLayout.LayoutParams.FILL_PARENT);
					params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
					

					RelativeLayout relativeLayout = new RelativeLayout(this);
					relativeLayout
							.setBackgroundResource(R.drawable.main_view_bg_yuan);
					frameMain.setPadding(3, 3, 3, 3);
					frameMain.addView(relativeLayout, params);

					params = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.FILL_PARENT,
							RelativeLayout.LayoutParams.FILL_PARENT);

					relativeLayout.addView(addAdvancedListView(), params);

					// Must run after addAdvancedListView, because it writes into showMoreText,
					// which that method inflates.
					refreshAdPageView();

					setStyle();
					MAdaptorProgressDialog.dismiss();
				} else {
					MAdaptorProgressDialog.dismiss();
					showErrorMessage("提示信息", "config数据格式错误");
				}
			}
		}catch (JSONException e) {
			MAdaptorProgressDialog.dismiss();
			e.printStackTrace();
			MAMessage.ShowMessage(this,R.string.clew_msg,e.getMessage());
		}catch (MAdaptorException ex) {
			MAdaptorProgressDialog.dismiss();
			ex.printStackTrace();
			MAMessage.ShowMessage(this,R.string.clew_msg,ex.getMessage());
		}
	}

	/**
	 * Acts on the record's own buttons list: no list or an empty one does nothing, one button runs
	 * at once, and several open a chooser dialog. Before a script runs, currentRow and
	 * currentRecord are set on the script view so the script knows which row it acts on.
	 */
	@SuppressWarnings("unchecked")
	public void doListItemOperation(final Map<String, Object> record,
			final int row) {
		// The buttons value must be an ArrayList of maps, as the cast requires.
		final ArrayList<Map<String, Object>> dataButtons = (ArrayList<Map<String, Object>>) record
				.get("buttons");
		int size = 0;
		if (dataButtons != null) {
			size = dataButtons.size();
			if (size > 0) {
				if (size != 1) {
					CharSequence[] menus = new CharSequence[size];

					for (int i = 0; i < size; i++) {
						Map<String, Object> dataButton = dataButtons.get(i);
						CharSequence label = (CharSequence) dataButton.get("label");
						menus[i] = label;
					}
					Log.d("click----", "more button");
					final MAlertDialog alertDialog = new MAlertDialog(this);
					alertDialog.setTitle(R.string.operation_items);
					alertDialog.setItems(menus,
							new android.widget.AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									Function.notifyClicked(TeList2Activity.this);
									Map<String, Object> button = dataButtons
											.get(position);

									// The attributes are set when a choice is made, using the row
									// and record captured when the dialog was built.
									jsParser.getTeView().setAttribute(
											"currentRow", row + "");
									jsParser.getTeView().setAttribute(
											"currentRecord",
											Function.MergeObjToString(record));
									buttonPressedAction(button);
								}

							}).setPositiveButton(R.string.cancel,
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Function.notifyClicked(TeList2Activity.this);
								}
							});
					alertDialog.show();
				} else {
					jsParser.getTeView().setAttribute("currentRow", row + "");
					jsParser.getTeView().setAttribute("currentRecord",
							Function.MergeObjToString(record));
					Map<String, Object> button = dataButtons.get(0);
					buttonPressedAction(button);
					Log.d("click----", "one button");
				}
			}
		}
	}

	/**
	 * refresh and refresh_current_row are handled the same way: records are reread from data,
	 * given to the existing adapter, and the page text is recomputed. Other call ids are ignored.
	 */
	@Override
	public void call(String callId, String[] args) {
		if ("refresh".equals(callId) || "refresh_current_row".equals(callId)) {
			listData = (JSONObject) data;
			ArrayList<Map<String, Object>> recordList = new ArrayList<Map<String, Object>>();
			JSONArray records;
			try {
				// Requires listData to be non-null; this path does not check it.
				if (listData.isNull("records")) {
					records = new JSONArray();
				} else {
					records = listData.getJSONArray("records");
				}
				for (int i = 0; i < records.length(); i++) {
					Map<String, Object> map = JsonUtil
							.json2Map(records.getJSONObject(i));
					recordList.add((HashMap<String, Object>) map);
				}
				if(records.length()<8){
					TextView tv=new TextView(context);
					tv.setHeight(Function.px2dip(context, (8-records.length())*120));
					listView.addFooterView(tv);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// adListAdapter is only created when the first load had records. If the list opened
			// empty, there is no adapter to update.
			if (adListAdapter != null) {
				adListAdapter.setRecordList(recordList);
				adListAdapter.notifyDataSetChanged();
			}
			refreshAdPageView();

		}
	}

	/**
	 * Runs the button's script unless enable is present and parses as false; Boolean.parseBoolean
	 * returns true only for the text true in any case, so enable "yes" also disables the button.
	 * The script key is required.
	 */
	private void buttonPressedAction(Map<String, Object> button) {
		boolean enable = true;
		if (button.containsKey("enable")) {
			enable = Boolean.parseBoolean(button.get("enable").toString());
		}
		if (enable) {
			doScript(button.get("script").toString());
		}
	}

	@Override
	public void refreshTeViewData() {
	}

	/**
	 * Sets tp and cp from listData, 0 for a missing key, then picks the loading row text: no pages
	 * when tp is below 1, last page when tp equals cp, otherwise the current/total format.
	 * Example: total_page 5 and current_page 2 fill curr_turn_page with 2 and 5.
	 */
	private void refreshAdPageView() {
		try {
			if (listData != null) {
				tp = listData.isNull("total_page") ? 0 : Integer
						.valueOf(listData.getInt("total_page"));
				cp = listData.isNull("current_page") ? 0 : Integer
						.valueOf(listData.getInt("current_page"));
			}
			if (tp < 1) {
				String pageStr = this.getResources().getString(R.string.no_current_page);
				showMoreText.setText(pageStr);
			} else if (tp == cp) {
				String pageStr = this.getResources().getString(R.string.last_page);
				showMoreText.setText(pageStr);
			} else {
				String pageStr = this.getResources().getString(R.string.curr_turn_page);
				pageStr = String.format(pageStr, cp, tp);
				showMoreText.setText(pageStr);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Refuses with a toast at page 1 or below, otherwise requests cp - 1; cp itself changes only
	 * when refreshAdPageView runs again.
	 */
	@Override
	public void goPreviousPage() {
		if (cp <= 1) {
			Toast toast = Toast.makeText(getApplicationContext(),
					R.string.turn_prev_page_error, Toast.LENGTH_LONG);
			toast.show();
		} else {
			goPage(cp - 1);
		}
	}

	/**
	 * Example: cp 3 with tp 3 shows the error toast, cp 2 with tp 3 requests page 3; with both
	 * keys missing tp is 0, so every request is refused.
	 */
	@Override
	public void goNextPage() {
		if (cp >= tp) {
			Toast toast = Toast.makeText(getApplicationContext(),
					R.string.turn_next_page_error, Toast.LENGTH_LONG);
			toast.show();
		} else {
			goPage(cp + 1);
		}
	}

	/**
	 * Empty input falls back to the current page; any non-digit, including a minus sign, is
	 * rejected, and the page must lie between 1 and tp. A digit string too large for an int makes
	 * parseInt throw NumberFormatException, which is not caught here.
	 */
	@Override
	public void goJumpPage() {
		// This list has no page footer, so cpEdit is never assigned and a jump reads an empty entry.
		String jumpPageText = cpEdit == null ? "" : cpEdit.getText().toString().trim();
		if (jumpPageText.equals("") || jumpPageText == null) {
			jumpPageText = String.valueOf(cp);
		}
		for (int i = 0; i < jumpPageText.length(); i++) {
			if (!Character.isDigit(jumpPageText.charAt(i))) {
				Toast toast = Toast.makeText(getApplicationContext(),
						R.string.page_format_error, Toast.LENGTH_LONG);
				toast.show();
				return;
			}
		}
		int jumpPage = Integer.parseInt(jumpPageText);
		if (jumpPage > tp || jumpPage < 1) {
			Toast toast = Toast.makeText(getApplicationContext(),
					R.string.page_not_exist, Toast.LENGTH_LONG);
			toast.show();
		} else {
			goPage(jumpPage);
		}
	}

	private void refreshPageView() {
		try {
			if (listData != null) {
				tp = listData.isNull("total_page") ? 1 : Integer
						.valueOf(listData.getInt("total_page"));
				cp = listData.isNull("current_page") ? 1 : Integer
						.valueOf(listData.getInt("current_page"));
			}
			cpEdit.setText(String.valueOf(cp));
			tpText.setText("/" + (tp == 0 ? 1 : tp));
			if (tp <= 1) {
				turnPageView.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Paging is left to the script: the target page is stored as the gotoPage attribute with an i:
	 * prefix before page_function() runs, and neither the list nor cp is changed here.
	 */
	@Override
	public void goPage(int page) {
		jsParser.getTeView().setAttribute("gotoPage", "i:" + page);
		doScript("page_function()");
	}

	@Override
	public void onReView() {
	}

	/**
	 * Passes the selected tab position to singleColumnListAdapter as its current column.
	 */
	MATabView.TabSelectedListener tabSelectedListener = new MATabView.TabSelectedListener() {

		@Override
		public void onTabSelected(MATabView parent, View tabView, int position) {
			singleColumnListAdapter.setCurrColumnIndex(position);

		}
	};

	/**
	 * Reads TeList2_item_seperate_line only when styleMap and listView both exist; a .png or .jpg
	 * value is loaded from the config files as an image, and any other non-empty value is parsed
	 * as a color.
	 */
	private void setStyle() {
		if (styleMap == null || listView == null) {

		}
		else{
		String seperateLine = styleMap.get("TeList2_item_seperate_line")
				.toString();
		Log.i("222", "seperateLine:" + seperateLine);
		if (seperateLine == null || seperateLine.equals("")) {
		} else {
			if (seperateLine.endsWith(".png") || seperateLine.endsWith(".jpg")) {
				InputStream is;
				try {
					is = FileService.getConfigFile(this, seperateLine);
					Drawable drawable = Drawable.createFromStream(is, null);
				} catch (MAdaptorException e) {
					e.printStackTrace();
				}
			} else {
				Drawable drawable = new ColorDrawable(FieldUtil.instance()
						.getFormatColor(seperateLine));
			}
		}
		}
	}
}
