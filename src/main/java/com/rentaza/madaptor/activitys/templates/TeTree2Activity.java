/*
 * Shows a nested JSON tree as a flat, indented list. create reads the base class's config and data
 * and sorts the configured buttons by style into title, menu and bottom slots. It then flattens
 * data's "nodes" depth-first into treeNodes, where each row holds its depth, its height and the
 * node itself, and passes that list to MTreeViewAdapter. The recursion uses tree_level and
 * _nodeIndexs as a shared path stack: it pushes before each child array and pops after it. A row
 * click stores the node as the view's "currentNode" attribute and runs the node's click_script. A
 * call with "refresh" or "refresh_child" rebuilds the rows from data and notifies the adapter.
 */
package com.rentaza.madaptor.activitys.templates;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.rentaza.madaptor.R;
import com.rentaza.madaptor.activitys.AbstractJSActivity;
import com.rentaza.madaptor.activitys.MAdaptorException;
import com.rentaza.madaptor.adapter.MTreeViewAdapter;
import com.rentaza.madaptor.common.FileService;
import com.rentaza.madaptor.common.Function;
import com.rentaza.madaptor.common.JsonUtil;
import com.rentaza.madaptor.common.MAMessage;
import com.rentaza.madaptor.common.MAdaptorProgressDialog;
import com.rentaza.madaptor.common.UICreator;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeTree2Activity extends AbstractJSActivity {
	private JSONObject treeData = null;
	private JSONObject treeConfig = null;
	/**
	 * Always false in this class; it is passed to the adapter and to the button group.
	 */
	private boolean msel = false;
	MTreeViewAdapter adapter = null;
	/**
	 * Holds one row map per node in depth-first order, with keys tree_level, height and node. The
	 * same list object is given to the adapter and to setRecordList.
	 */
	private ArrayList<Map<String, Object>> treeNodes = new ArrayList<Map<String, Object>>();
	/**
	 * Depth of the array LoadTreeData is currently walking; root nodes are at 0.
	 */
	int tree_level = 0;
	private RelativeLayout bgView = null;
	private int sid;
	RelativeLayout.LayoutParams params;
	int height;
	/**
	 * Indexes of the ancestors on the path to the array being walked; it is empty at the root.
	 */
	List<Integer> _nodeIndexs;
	LinearLayout buttonGroup;
	RelativeLayout frameMain;
	
	// 点击某一行的响应事件
	AdapterView.OnItemClickListener onItemClick=new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			// 通知点击行事件发生
			Function.notifyClicked(TeTree2Activity.this);
			
			// The clicked item is one of the treeNodes row maps, and its "node" entry is the node
			// map, which LoadTreeData extended with nodeIndexs.
			Map<String, Object> typeMap = (Map<String, Object>) parent.getItemAtPosition(position);
			Map<String, Object> treeNode = (Map<String, Object>) typeMap.get("node");
			JSONObject tnJson = null;
			try {
				tnJson = (JSONObject) JsonUtil.object2Json(treeNode);
			} catch (MAdaptorException e) {
				e.printStackTrace();
			}
			Log.d("treeNode----onclick", Function.MergeObjToString(tnJson));
			// currentNode holds the clicked node's JSON, including its path, for example
			// nodeIndexs [0,1] for the second child of the first root.
			jsParser.getTeView().setAttribute("currentNode", Function.MergeObjToString(tnJson));
			
			// Nodes without click_script only update currentNode.
			if (treeNode.containsKey("click_script")) {
				// 执行点击事件中的点击脚本
				doScript( treeNode.get("click_script").toString());
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 显示加载进度条
		MAdaptorProgressDialog.dismiss();
		MAdaptorProgressDialog.show(this, "数据获取中",
				"数据读取中，请稍等...", true, null);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tree);
		bgView = (RelativeLayout) findViewById(R.id.tree_bg);
		frameMain = (RelativeLayout) findViewById(R.id.tree_frame);
		// 底部按钮组
		buttonGroup = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.view_operation_button_template, null);
		// The bottom button group fills the width and is pinned to the parent's bottom with a 5dp
		// bottom margin.
		params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, // 宽度，这里表示宽度为填充整个屏幕宽度
		RelativeLayout.LayoutParams.WRAP_CONTENT); // 高度，这里表示高度为包裹内容
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		params.setMargins(0, 0, 0, Function.dip2px(this, 5));
		frameMain.addView(buttonGroup, params);
		// setStyle uses bgView, so it must run after the findViewById lookups above.
		this.setStyle();
	}

	@Override
	public void create(){
		if (config == null){
			this.showErrorMessage("提示信息", "没有配置数据");
			return;
		}
		if(!(config instanceof JSONObject)){
			this.showErrorMessage("提示信息", "config数据格式错误");
			return;
		}
		// data is cast to a JSON object and must hold the tree, with its roots under "nodes".
		treeConfig = (JSONObject) config;
		treeData = (JSONObject) this.data;
		try {
			String iconPath;
			if(treeConfig.isNull("image")){
				iconPath="";
			}else{
				iconPath = String.valueOf(treeConfig.get("image"));
			}
			InputStream is = FileService.getConfigFile(this, iconPath);
			Drawable lineDrawable = Drawable.createFromStream(is, null);
			this.bgView.setBackgroundDrawable(lineDrawable);
			// 获取标题title
			String title="";
			if(treeConfig.isNull("title")){
				title="";
			}else{
				title = treeConfig.getString("title").toString();
			}
			//设置单元格的高度
			height = treeConfig.isNull("height")?45:treeConfig.getInt("height");
			height = Function.getAutoHeight(this, height);
			Log.d("TeTree1Activity:", "----------------"+height);
			
			JSONArray buttonAry;
			List<Map<String, Object>> in_section_buttons = new ArrayList<Map<String, Object>>();
			List<Map<String, Object>> out_section_buttons = new ArrayList<Map<String, Object>>();
			List<Map<String, Object>> bottom_buttons = new ArrayList<Map<String, Object>>();
			Map<String, Object> map;
			
			if(treeConfig.isNull("buttons")){
				buttonAry = new JSONArray();
			}else{
				buttonAry = treeConfig.getJSONArray("buttons");
			}
			// Buttons are sorted by a case-insensitive style match, so "Bottom" goes to
			// bottom_buttons. A missing style becomes the string "null" and matches no slot, so
			// that button is dropped.
			for(int i=0;i<buttonAry.length();i++){
                map = JsonUtil.json2Map((JSONObject)buttonAry.get(i));
                // 通过button的style类型，赋值给不同位置的button
                if(String.valueOf(map.get("style")).toLowerCase().equals("in_section")){
                	in_section_buttons.add((HashMap)map);
                }else if(String.valueOf(map.get("style")).toLowerCase().equals("out_section")){
                	out_section_buttons.add((HashMap)map);
                }else if(String.valueOf(map.get("style")).toLowerCase().equals("bottom")){
                	bottom_buttons.add((HashMap)map);
                }
            }
			
			// 设置返回按钮
			this.setBottomViewBackButton(true);
			// 设置标题内容
			this.setTitleViewTitle(title);
			// 设置标题是否显示向左的箭头按钮
			this.setTitleViewBackButton(true);
			// 设置标题右边的按钮数据
			this.setTitleViewRightButton(out_section_buttons);
			// 设置menu按钮列表
			this.setOptionsMenu(in_section_buttons);
			// 设置第三部分的按钮数据
			this.setBottomViewLeftButton(bottom_buttons);
			
			// 判断 隐藏标题控制条的属性是否存在，如果存在，就进行业务处理
			boolean isHideTitle = treeConfig.isNull("hide_title")?false:(Boolean) treeConfig.getBoolean("hide_title");
			this.isHideTitle(isHideTitle);
			
			Map<String, Object> theMap = JsonUtil.json2Map(treeConfig);
			boolean leftButton = false;
			
			// 设置标题是否显示向左的箭头按钮
			if (theMap.containsKey("hidden_back_button")) {
				leftButton = Boolean.parseBoolean(theMap.get(
						"hidden_back_button").toString());
			}
			// This second call replaces the earlier true: the back arrow flag becomes the
			// hidden_back_button value, which is false when the key is absent.
			this.setTitleViewBackButton(leftButton);
			
			// This local group shadows the field added in onCreate; here only its id is used, as
			// the anchor for the list's ABOVE rule.
			LinearLayout buttonGroup  = UICreator.instance().createButtonGroup(this, bottom_buttons, msel,null);
			JSONArray array = treeData.isNull("nodes")?new JSONArray():treeData.getJSONArray("nodes");
			//根节点的level为0
			tree_level=0;
			_nodeIndexs = new ArrayList<Integer>();
			//装载树的数据,利用递归实现.
			this.LoadTreeData(array);
						
			View treeFrame = LayoutInflater.from(
					getApplicationContext()).inflate(R.layout.view_tree, null);
			ListView tree_view = (ListView) treeFrame.findViewById(R.id.list);
			
			// 表格的高,宽
			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			// The adapter receives the flat rows, the selection flag, the JS view, the style map
			// and the row height.
			adapter = new MTreeViewAdapter(this,treeNodes,msel,this.jsParser.getTeView(),this.styleMap,height);
			
			params.addRule(RelativeLayout.ABOVE, buttonGroup.getId());
			tree_view.setAdapter(adapter);
			tree_view.setOnItemClickListener(onItemClick);
			frameMain.addView(treeFrame, params);
			MAdaptorProgressDialog.dismiss();
		} catch (JSONException e) {
			MAdaptorProgressDialog.dismiss();
			MAMessage.ShowMessage(this, R.string.clew_msg,
					e.getMessage());
		} catch (MAdaptorException e) {
			MAdaptorProgressDialog.dismiss();
			MAMessage.ShowMessage(this, R.string.clew_msg,
					e.getMessage());
		}
	}
	
	/*
	 * 通过递归实现装载树的数据.
	 * 
	 */
	private void LoadTreeData(JSONArray nodes){
		try {
			// Example: nodes [A{nodes:[B,C]}, D] give the rows A (level 0, [0]), B (1, [0,0]), C
			// (1, [0,1]) and D (0, [1]).
			for(int i=0;i<nodes.length();i++){
				// A fresh copy gives each node its own path list, which does not change when
				// _nodeIndexs is pushed or popped later.
				List<Integer> nodeIndexs = new ArrayList<Integer>();
				nodeIndexs.addAll(_nodeIndexs);
				nodeIndexs.add(i);
				Map<String, Object> node = JsonUtil.json2Map((JSONObject)nodes.get(i));
				Map<String, Object> rowData =  new HashMap<String, Object>();
				rowData.put("tree_level", tree_level);
				node.put("nodeIndexs", new JSONArray(nodeIndexs));
				rowData.put("height",height);
				rowData.put("node", node);
				// The parent row is added before its children, which gives pre-order: each node is
				// listed directly above its subtree.
				treeNodes.add(rowData);
				//如果节点包含子节点.
				if(node.containsKey("nodes")){
					//层级加一
					tree_level++;
					_nodeIndexs.add(i);
					//递归
					this.LoadTreeData((JSONArray)JsonUtil.object2Json(node.get("nodes")));
					//层级减一
					tree_level--;
					_nodeIndexs.remove(_nodeIndexs.size()-1);
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (MAdaptorException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void refreshTeViewData(){
	}
	
	@Override
	public void call(String callId, String[] args)  {
		try {
			Log.d("tree call---------","==========");
			// Both ids trigger the same full rebuild; any other callId is ignored.
			if("refresh".equals(callId)||"refresh_child".equals(callId)){
				Log.d("callId---------",callId);
				// The shared list is cleared in place and refilled from the current data, then
				// handed to the adapter again.
				treeNodes.clear();
				treeData = (JSONObject) this.data;
				Log.d("call__data", this.data.toString());
				JSONArray array = treeData.isNull("nodes")?new JSONArray():treeData.getJSONArray("nodes");
				//根节点的level为0
				tree_level=0;
				_nodeIndexs = new ArrayList<Integer>();
				//装载树的数据,利用递归实现.
				this.LoadTreeData(array);
				Log.d("call__treeNodes", this.treeNodes.toString());
				adapter.setRecordList(treeNodes);
				adapter.notifyDataSetChanged();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 按钮点击响应
	 */
	private void buttonPressedAction(Map<String, Object> button) {
		Log.d("button_press", button.toString());
		// An "enable" value stops the script unless it reads "true" in any letter case; a button
		// without "enable" always runs its script.
		if (button.containsKey("enable")) {
			boolean benable = Boolean.parseBoolean(button.get("enable").toString());
			if (!benable) {
				return;
			}
		}
		doScript(button.get("script").toString());
	}

	@Override
	public void onReView() {

	}
	
	/**
	 * 设置皮肤样式
	 */
	private void setStyle(){
		// With no style map, the layout's own background stays.
		if(styleMap==null){
			return;
		}
		if(bgView != null) {
			// The background comes from the style map's TeTree2_bg entry.
			Function.setViewBg(this, bgView,styleMap.get("TeTree2_bg").toString());
		}
	}

}
