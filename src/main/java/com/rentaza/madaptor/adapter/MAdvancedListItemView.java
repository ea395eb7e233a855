/*
 * Builds one row of a list as a RelativeLayout: a multi-select check box on the left, an arrow
 * image on the right, and between them a table whose single row holds a WebView that renders the
 * record's HTML. The constructor builds the layout once. setDatas then binds a record to the
 * reused view and must be called before a check-box click can report a record to the adapter.
 * Selection state is kept by the MAdvancedListAdapter, which this view queries and updates. Child
 * views are found again by fixed ids: 999 for the check box, 1000 for the arrow and 10001 for the
 * WebView.
 */
package com.rentaza.madaptor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.rentaza.madaptor.R;
import com.rentaza.madaptor.common.Function;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MAdvancedListItemView extends RelativeLayout {
	/**
	 * Rows at an index of PRE_SHOWLINE or higher are hidden by hideButtomhalf, so only row 0 stays
	 * visible.
	 */
	private static final int PRE_SHOWLINE = 1;// 预先显示的行
	private List<Map<String, Object>> listFields;// 获取列表域的相关属性 
	private TableLayout tableLayout;
	/**
	 * Set only by setDatas. The click listener reads it, so it is null until the first bind.
	 */
	private Map<String, Object> record;
	private boolean msel = false;//是否多选
	private Map style = new HashMap();
	// 专业查询列表显示
	private int row = 1;
	private float fontSize;
	private String fontStyle;
	private int fontColor;
	private int fontAlign;
	private MAdvancedListAdapter adapter;
	Context context;
	private int scaleWidth;
	private Map<String,Object> defStyle;
	private int height;

	/**
	 * The style map must contain the key "TeList2_item_right_tag", because its toString() is
	 * called below. _height becomes the height of the WebView cell.
	 */
	public MAdvancedListItemView(Context context,MAdvancedListAdapter adapter,Map<String, Object> record,List<Map<String, Object>> listFields,Map<String,Object> defStyle, boolean msel,Map style,int _height) {
		super(context);	
		this.style=style;
		this.context = context;
		this.defStyle=defStyle;
		this.msel=msel;
		this.adapter=adapter;
		this.height = _height;
		this.setBackgroundResource(R.drawable.def_dialog_item_selector);

		// 添加check
		CheckBox checkBox = new CheckBox(context);
		checkBox.setFocusable(false);
		checkBox.setButtonDrawable(R.drawable.def_list_picker_selector);
		checkBox.setId(999);
		// onClickListener is an instance field initializer, so it is already assigned when the
		// constructor body runs after super(context).
		checkBox.setOnClickListener(onClickListener);
		//如果没开启多选，则不显示多选按钮
		if (msel) {
			checkBox.setVisibility(View.VISIBLE);		
		} else {
			checkBox.setVisibility(View.GONE);
		}
		LayoutParams checkBoxParam = new LayoutParams(android.widget.AbsListView.LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		checkBoxParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		checkBoxParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		this.addView(checkBox, checkBoxParam);

		this.listFields = listFields;
		tableLayout = new TableLayout(context);
		// Duplicating the parent's state lets the pressed state of the item selector reach the
		// table, the row and the WebView.
		tableLayout.setDuplicateParentStateEnabled(true);
		TableRow.LayoutParams tableParams = new TableRow.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		tableLayout.setLayoutParams(tableParams);

		Map map = (Map)record.get("data");
		int rowCount = 0;
		int column = 0;
		LinearLayout rowLayout =null;
		// scaleWidth is set to -1 just before the check, so the first branch runs: column 0 and a
		// full-width cell. In the other branches, a 1125-pixel screen with scaleWidth 40 would
		// give (1125-45)*0.4 = 432 pixels.
		scaleWidth=-1;
		int width=-1;
		//根据展示的列数计算出显示的宽度
		if(scaleWidth==-1){
			column = 0;
			width=LayoutParams.FILL_PARENT;  
		}else if(scaleWidth+rowCount>100){
			column=1;
			width=(int)((float)((Function.getWidthPixels(context)-45))*((float)scaleWidth/100f));
		}else{
			column++;
			rowCount+=scaleWidth;
			width=(int)((float)((Function.getWidthPixels(context)-45))*((float)scaleWidth/100f));
		}

		// 一行显示一个域
		if(column ==0 || column ==1){	
			rowLayout = new LinearLayout(context); 
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams (LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT); 
			rowLayout.setOrientation(LinearLayout.HORIZONTAL); 
			rowLayout.setDuplicateParentStateEnabled(true);
			rowLayout.setLayoutParams(params); 
			rowLayout.setId(1);
			tableLayout.addView(rowLayout);
			// Padding depends on the number of fields. Two or more give 5 pixels on each side, one
			// field gives 15 pixels above and below, and an empty field list leaves the default
			// padding.
			if( listFields.size()> 2){
				if(1==1){
					rowLayout.setPadding(5, 5, 5, 5);
				}else{
					rowLayout.setPadding(5, 0, 5, 5);
				}
			}else if(listFields.size() ==  2){
				if(1==1){
					rowLayout.setPadding(5, 5, 5, 5);
				}else{
					rowLayout.setPadding(5, 0, 5, 5);
				}
			}else if(listFields.size() ==  1){
				rowLayout.setPadding(5, 15, 5, 15);
			}
		}
		//将视图添加到Table中
		WebView valueText = getAdFieldView(context, 1, fontSize, fontStyle, fontColor, fontAlign, row);
		valueText.setDuplicateParentStateEnabled(true);
		// This replaces the id 1000 that getAdFieldView set, so the WebView does not share its id
		// with the arrow image.
		valueText.setId(10001);
		// row is 1, so the cell keeps the height passed to the constructor. Any value other than
		// -1 or 1 would make it wrap its content instead.
		if(this.row != -1 && this.row != 1){
			this.height = LayoutParams.WRAP_CONTENT;
		}
		LinearLayout.LayoutParams rowParam  = new LinearLayout.LayoutParams(width, this.height);
		rowLayout.addView(valueText, rowParam);

		ImageView msg = new ImageView(context);//加扩展按钮--箭头
		msg.setId(1000);
		LayoutParams msgParam  = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		msgParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		msgParam.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);	
		msgParam.rightMargin = 8;
		msgParam.topMargin = 12;
		Function.setViewBg(context, msg, style.get("TeList2_item_right_tag").toString());
		this.addView(msg, msgParam);
		LayoutParams msgParam1  = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The table is anchored between the check box (999) and the arrow (1000), which is why
		// both are added to this layout before it.
		msgParam1.addRule(RelativeLayout.RIGHT_OF, 999);
		msgParam1.addRule(RelativeLayout.LEFT_OF, 1000);
		msgParam1.topMargin = 5;
		msgParam1.leftMargin = 3;
		this.addView(tableLayout, msgParam1);
	}

	OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			CheckBox checkBox = CheckBox.class.cast(v);
			// Reports the new checked state for the record last bound by setDatas.
			adapter.selectOneSwitch(record,checkBox.isChecked());
		}
	};

	//图片获取的方法    
   Html.ImageGetter imgGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			 Drawable drawable = null;    
	         try {    
	                // createFromPath yields null when the file can't be decoded. setBounds then
	                // throws, and the catch returns null.
	                drawable = Drawable.createFromPath(source);  //直接从外部获取drawable文件    
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());    
	              }catch (Exception e) {    
	                drawable = null;
	              }
	         return drawable;
		}
   } ;

   //焦点获取的方法
    OnFocusChangeListener onFocusChangeListener = new OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {                
		      // The view must be a TextView. The text turns white while it has focus and black
		      // when focus leaves.
		      TextView tv = (TextView)v;
		      if(hasFocus)
		    	  tv.setTextColor(Color.WHITE);                    
		      else
		    	  tv.setTextColor(Color.BLACK);
		}
	};

	// ========================功能方法==================================//

	/**
	 * 获取view并绑定数据
	 * 
	 * @param record
	 */
	public void setDatas(Map<String, Object> record, int position) {
		// The record is stored first so that later check-box clicks refer to the row's current
		// data.
		this.record = record;
		//显示视图
		setRecordData(record, position);
		//设置是否选中
		setOptionSelected(record, position);
	}

	/**
	 * 显示视图
	 * @param record
	 */
	private void setRecordData(Map<String, Object> record, int position) {
		int columMax =1;
		Map dataList = record;
		String fieldValue = "";
		// columMax is 1, so only table child 0, the row built in the constructor, is visited. Each
		// child of that row is cast to WebView.
		for (int i = 0; i < columMax; i++) {
			//通过子元素的index获取子view
			LinearLayout row = (LinearLayout) tableLayout.getChildAt(i);
			for (int j = 0; j < row.getChildCount(); j++) {
				View view = row.getChildAt(j);
				// A record without "html_text" loads an empty page, which clears content left over
				// from a previous record in the reused view.
				fieldValue = dataList.containsKey("html_text")?dataList.get("html_text").toString():"";

				((WebView)view).loadDataWithBaseURL(null, fieldValue, "text/html" , "UTF-8" ,null);   

			}
		}
	}

	//判断是否已选中 true则将checkBox的值设置为true
	private void setOptionSelected(Map<String, Object> record, int position) {
		// Without multi-select the check box is GONE and its state is left as it is.
		if(msel){
			CheckBox optionCheckbox = (CheckBox) findViewById(999);
			optionCheckbox.setChecked(adapter.isOneRecordSelected(record));
		}	
	}

	public void expandButtomhalf(){
		int rowCount = tableLayout.getChildCount();
		for (int i = 0; i < rowCount; i++) {
			// Makes every table row visible again, undoing hideButtomhalf.
			tableLayout.getChildAt(i).setVisibility(View.VISIBLE);
		}
		ImageView msg = (ImageView)findViewById(1000);
	}
	
	public void hideButtomhalf(){
		int rowCount = tableLayout.getChildCount();
		for (int i = 0; i < rowCount; i++) {
			// The constructor adds a single row at index 0, so there is nothing beyond it to hide.
			if(PRE_SHOWLINE <= i ){
				tableLayout.getChildAt(i).setVisibility(View.GONE);
			}
		}
		ImageView msg = (ImageView)findViewById(1000);
	}

/**
 * 设置每个单元格的样式
 * @param context
 * @param windex
 * @param fontSize
 * @param fontStyleStr
 * @param fontColor
 * @param fontAlign
 * @param row
 * @return
 */
	private WebView getAdFieldView(Context context, int windex, float fontSize,String fontStyleStr, int fontColor, int fontAlign, int row) {
   		// The root of R.layout.view_adlist_text must be a WebView for this cast to succeed. It is
   		// inflated with no parent, and the constructor supplies its layout params.
   		WebView valueText = (WebView) LayoutInflater.from(context).inflate(R.layout.view_adlist_text, null);
		valueText.setHorizontalFadingEdgeEnabled(true);
		valueText.setVerticalFadingEdgeEnabled(true);
		// A non-focusable WebView leaves touches and focus to the list item, so the item's
		// selector and click handling still work.
		valueText.setFocusable(false);
		valueText.setId(1000);

   		return valueText;

   }
}
