/*
 * Feeds a list with tree rows, each a map holding a "node" map plus optional "tree_level",
 * "fatherId" and "id", drawn as an indented state icon, an HTML label and a checkbox. getView
 * stores the row map as the tag of the icon, label and checkbox, and each listener reads the node
 * back from that tag. Tapping the icon, or lifting a touch on the label, stores the node as JSON
 * in the TeView's "currentNode" attribute and runs its expand or collapse script; the label path
 * first offers the node's buttons. Checked nodes are kept by id in selectedIdList.
 */
package com.rentaza.madaptor.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rentaza.madaptor.R;
import com.rentaza.madaptor.activitys.AbstractJSActivity;
import com.rentaza.madaptor.activitys.MAdaptorException;
import com.rentaza.madaptor.common.FileService;
import com.rentaza.madaptor.common.Function;
import com.rentaza.madaptor.common.JsonUtil;
import com.rentaza.madaptor.common.MAlertDialog;
import com.rentaza.madaptor.jsadaptor.TeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@SuppressWarnings({ "deprecation", "rawtypes"})
public class MTreeViewAdapter extends BaseAdapter {
	@SuppressWarnings("unused")
	private Context context;
	private AbstractJSActivity activity;
	TeView teView;
	private List<Map<String, Object>> treeNodes;// 展现的树结构
	private LayoutInflater inflater;
	private Map style;
	private boolean msd = false;
	// Selected nodes keyed by their "id" as a string; nodes without an id all share the key "".
	// Entries come from checkbox clicks and from getView for nodes whose "slt" is true.
	private HashMap<String, Object> selectedIdList = new HashMap<String, Object>();
	// Loaded once in the constructor and set on every row's separator.
	private Drawable seperateLineDrawable = null;

	public MTreeViewAdapter() {
	}

	public MTreeViewAdapter(AbstractJSActivity activity,
			List<Map<String, Object>> treeNodes, boolean msd, TeView teView,
			Map styleMap, int height) {
		this.context = activity;
		this.activity = activity;
		this.teView = teView;
		this.treeNodes = treeNodes;
		this.msd = msd;
		this.style = styleMap;
		this.height = height;

		inflater = LayoutInflater.from(context);
		// A missing TeTree2_seperate_line style gives an empty path; a MAdaptorException while
		// loading is only logged and leaves the drawable null.
		String seperateImage = "";
		if (styleMap.get("TeTree2_seperate_line") == null) {
			seperateImage = "";
		} else {
			seperateImage = styleMap.get("TeTree2_seperate_line").toString();
		}
		try {
			seperateLineDrawable = Drawable.createFromStream(FileService.getConfigFile(context, seperateImage), null);
		} catch (MAdaptorException e) {
			e.printStackTrace();
		}
	}

	public void setRecordList(List<Map<String, Object>> treeNodes) {
		this.treeNodes = treeNodes;
	}

	public int getCount() {
		return treeNodes.size();
	}

	public Object getItem(int position) {
		return treeNodes.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	// Minimum row height in pixels, applied when a row view is first inflated.
	int height;

	View.OnLongClickListener nodeLongClickListener = new View.OnLongClickListener() {
		
		@Override
		public boolean onLongClick(View v) {
			// Same steps as a tap: offer the node's buttons, store it as currentNode, then run a
			// script; returning true consumes the long press.
			Log.d("node_click----onclick", "ok------------");
			Map<String, Object> treeNode = (Map<String, Object>) ((Map<String, Object>) v.getTag()).get("node");
			
			JSONObject tnJson = null;
			try {
				tnJson = (JSONObject) JsonUtil.object2Json(treeNode);
			} catch (MAdaptorException e1) {
				e1.printStackTrace();
			}
			doListItemOperation(treeNode);
			Log.d("node_click----onclick", Function.MergeObjToString(tnJson));
			teView.setAttribute("currentNode", Function.MergeObjToString(tnJson));
			// expand_script is checked first, so a node carrying both keys only runs its expand
			// script.
			if(treeNode.containsKey("expand_script")){
				activity.doScript(treeNode.get("expand_script").toString());
			}else if(treeNode.containsKey("collapse_script")){
				activity.doScript(treeNode.get("collapse_script").toString());
			}
			return true;
		}
	};
	
	View.OnTouchListener nodeTouchClickListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			Log.d("node_click----onTouch", "ok------------");
			// Acts only when the finger lifts; down and move events are still consumed, since
			// every event returns true.
			if(event.getAction() == MotionEvent.ACTION_UP){
				Map<String, Object> treeNode = (Map<String, Object>) ((Map<String, Object>) v.getTag()).get("node");
				
				JSONObject tnJson = null;
				try {
					tnJson = (JSONObject) JsonUtil.object2Json(treeNode);
				} catch (MAdaptorException e1) {
					e1.printStackTrace();
				}
				doListItemOperation(treeNode);
				Log.d("node_click----onclick", Function.MergeObjToString(tnJson));
				teView.setAttribute("currentNode", Function.MergeObjToString(tnJson));
				if(treeNode.containsKey("expand_script")){
					activity.doScript(treeNode.get("expand_script").toString());
				}else if(treeNode.containsKey("collapse_script")){
					activity.doScript(treeNode.get("collapse_script").toString());
				}
			}
			
			return true;
		}
	};
	
	View.OnClickListener nodeClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			Log.d("node_click----onclick", "ok------------");
			Map<String, Object> treeNode = (Map<String, Object>) ((Map<String, Object>) v.getTag()).get("node");
			
			JSONObject tnJson = null;
			try {
				tnJson = (JSONObject) JsonUtil.object2Json(treeNode);
			} catch (MAdaptorException e1) {
				e1.printStackTrace();
			}
			doListItemOperation(treeNode);
			Log.d("node_click----onclick", Function.MergeObjToString(tnJson));
			teView.setAttribute("currentNode", Function.MergeObjToString(tnJson));
			Log.d("node_click11111111111111", teView.getAttribute("currentNode")+"");
			if(treeNode.containsKey("expand_script")){
				activity.doScript(treeNode.get("expand_script").toString());
			}else if(treeNode.containsKey("collapse_script")){
				activity.doScript(treeNode.get("collapse_script").toString());
			}
		}
	};

	View.OnClickListener checkboxListener = new View.OnClickListener() {

		public void onClick(View v) {
			// The checkbox tag is the whole row map (set in getView); "id" and "slt" are read and
			// written on its inner "node" map, which getView reads.
			Map<String, Object> treeNode = (Map<String, Object>) ((Map<String, Object>) v.getTag()).get("node");
			String id = "";
			if (treeNode.containsKey("id")) {
				id = treeNode.get("id").toString();
			}
			CheckBox picker = (CheckBox) v;
			if (picker.isChecked()) {
				treeNode.put("slt", true);
				selectedIdList.put(id, treeNode);
			} else {
				if (selectedIdList.containsKey(id)) {
					selectedIdList.remove(id);
				}
				treeNode.put("slt", false);
			}
		}
	};

	View.OnClickListener expandedListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Icon tap: unlike the label, it skips the button menu and goes straight to storing
			// currentNode and running the expand or collapse script.
			Map<String, Object> treeNode = (Map<String, Object>) ((Map<String, Object>) v.getTag()).get("node");	
			
			JSONObject tnJson = null;
			try {
				tnJson = (JSONObject) JsonUtil.object2Json(treeNode);
			} catch (MAdaptorException e1) {
				e1.printStackTrace();
			}
			Log.d("treeNode----onclick", Function.MergeObjToString(tnJson));
			teView.setAttribute("currentNode", Function.MergeObjToString(tnJson));
			
			if(treeNode.containsKey("expand_script")){
				activity.doScript(treeNode.get("expand_script").toString());
			}else if(treeNode.containsKey("collapse_script")){
				activity.doScript(treeNode.get("collapse_script").toString());
			}
		}
	};

	public View getView(int position, View convertView, ViewGroup parent) {
		// The row map carries tree_level and becomes the view tags; the inner node map carries
		// scripts, label, id and selection.
		Map<String, Object> rowData = treeNodes.get(position);
		Map<String, Object> treeNode = (Map<String, Object>) treeNodes.get(position).get("node");
		
		String imgPath = "";
		TreeNodeViewHolder holder;
		// Holder pattern: a new view is inflated and its children cached in a TreeNodeViewHolder
		// tag; recycled views reuse that holder, so everything below is reset for each position.
		if (convertView == null) {
			holder = new TreeNodeViewHolder();

			convertView = inflater.inflate(R.layout.view_tree_node_item, null);
			convertView.setMinimumHeight(height);

			holder.treeItemFrame = convertView;
			holder.indicationImage = (ImageView) convertView.findViewById(R.id.indicationIcon);
			holder.labelText = (WebView) convertView.findViewById(R.id.node_lblTv);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.nodePick);
			holder.seperateLine = (LinearLayout) convertView.findViewById(R.id.seperateline);
			convertView.setTag(holder);
		} else {
			holder = (TreeNodeViewHolder) convertView.getTag();
		}
		
		holder.treeItemFrame.setBackgroundResource(R.drawable.def_list_item_selector);
		
		// Tags are replaced on every bind so listeners on a recycled view read the row now shown,
		// not the one the view was built for.
		holder.indicationImage.setTag(rowData);
		holder.checkBox.setTag(rowData);
		
		holder.seperateLine.setBackgroundDrawable(seperateLineDrawable);

		// collapse_script present means the node is open and gets the expanded icon; expand_script
		// alone means closed and gets the hide icon; neither means a leaf with the no-child icon.
		// A failed icon load is ignored and leaves whatever image the view already had.
		if (treeNode.get("collapse_script") != null) {
			imgPath = "";
			String imgPath_expaned = "";
			if (style.get("TeTree2_node_expanded_icon") == null) {
				imgPath_expaned = "";
			} else {
				imgPath_expaned = style.get("TeTree2_node_expanded_icon").toString();
			}
			try {
				imgPath = imgPath_expaned;
				holder.indicationImage.setImageDrawable(Drawable.createFromStream(FileService.getConfigFile(context, imgPath), null));
			} catch (MAdaptorException e) {
			}
			
			holder.indicationImage.setOnClickListener(expandedListener);
		} else if (treeNode.get("expand_script") != null) {
			imgPath = "";
			String imgPath_closed = "";
			if (style.get("TeTree2_node_hide_icon") == null) {
				imgPath_closed = "";
			} else {
				imgPath_closed = style.get("TeTree2_node_hide_icon").toString();
			}
			try {
				imgPath = imgPath_closed;
				holder.indicationImage.setImageDrawable(Drawable.createFromStream(FileService.getConfigFile(context, imgPath), null));
			} catch (MAdaptorException e) {
			}
			holder.indicationImage.setOnClickListener(expandedListener);
		} else {
			String s = (style.get("TeTree2_nochild_icon")==null)?"":style.get("TeTree2_nochild_icon").toString();
			try {
				holder.indicationImage.setImageDrawable(Drawable.createFromStream(FileService.getConfigFile(context, s), null));
			} catch (MAdaptorException e) {
			}
		}
		
		holder.indicationImage.setOnClickListener(expandedListener);
		int stage = 0;
		if (rowData.containsKey("tree_level")) {
			stage = (Integer) rowData.get("tree_level");
		}
		Log.d("tree_level---", stage+"");
		Log.d("i want look treeNode--", treeNode.toString());
		// Indentation grows with tree_level: dip2px(20) per level plus 10px, so with 20dp mapping
		// to 30px, level 2 gives 30 * 2 + 10 = 70px.
		holder.indicationImage.setPadding(Function.dip2px(context, 20) * stage + 10, 0, 0, 0);

		String label = "";
		if (treeNode.containsKey("node_html")) {
			label = (String) treeNode.get("node_html");
		}
		// node_html is loaded as an HTML document with no base URL; an absent key yields an empty
		// page.
		holder.labelText.loadDataWithBaseURL(null, label, "text/html", "UTF-8", null);
		holder.labelText.setOnLongClickListener(nodeLongClickListener);
		holder.checkBox.setOnClickListener(checkboxListener);
		
		holder.labelText.setOnTouchListener(nodeTouchClickListener);
		holder.labelText.setTag(rowData);
		if (treeNode.containsKey("nodes")) {
		}

		// 是否选中
		String id = "";
		if (treeNode.containsKey("id")) {
			id = treeNode.get("id").toString();
		}
		boolean slt = false;
		// A node flagged slt is added to selectedIdList, but an unflagged node is never removed
		// here, so the checkbox reflects the map rather than the flag alone.
		if (treeNode.containsKey("slt")) {
			slt = (Boolean) treeNode.get("slt");
		}
		if (slt) {
			selectedIdList.put(id, treeNode);
		}
		holder.checkBox.setChecked(selectedIdList.containsKey(id));

		return convertView;
	}

	public class TreeNodeViewHolder
	{

		public View treeItemFrame;
		public ImageView indicationImage;
		public WebView labelText;
		public CheckBox checkBox;
		public LinearLayout seperateLine;
	}

	/**
	 * 根据父节点递归删除子节点
	 * 
	 * @param positionId
	 */
	public void removeChildTreeNodes(String positionId) {
		// Finds rows whose fatherId equals positionId, removes each, then recurses with that row's
		// id so its descendants go too; the parent row itself stays. fatherId.equals(String) never
		// matches a fatherId stored as a non-String value.
		for (int i = 0; i < treeNodes.size(); i++) {
			if (treeNodes.get(i).containsKey("fatherId") && treeNodes.get(i).get("fatherId").equals(positionId)) {
				// 删除父节点的所有子节点
				String fatherId = String.valueOf(treeNodes.get(i).get("id"));
				treeNodes.remove(i);
				i--;// 必须要减一，因为删除后后面的Node都向上提一条
				removeChildTreeNodes(fatherId);
			}
		}
	}

	/**
	 * 刷新Node的position，保证其连续的顺序性
	 */
	public void refreshTreeNodeOrder() {
		// Rewrites each row's "position" to its current index, so after removals the values run 0,
		// 1, 2… without gaps.
		for (int i = 0; i < treeNodes.size(); i++) {
			Map<String, Object> tempTreeNode = treeNodes.get(i);
			tempTreeNode.put("position", i);
		}
	}

	// Returns the live map, not a copy, so a caller's changes affect what getView checks.
	public HashMap<String, Object> getSelectedIdList() {
		return selectedIdList;
	}

	@SuppressWarnings("unchecked")
	public void doListItemOperation(Map<String, Object> record) {
		// With no "buttons" key nothing happens. A single button runs at once; several show a
		// dialog of their labels and the chosen one runs. currentNode is set just before each
		// script runs, because the calling listeners only set it after this method returns.
		final ArrayList<Map<String, Object>> dataButtons = (ArrayList<Map<String, Object>>) record.get("buttons");
		JSONObject tnJson = null;
		try {
			tnJson = (JSONObject) JsonUtil.object2Json(record);
		} catch (MAdaptorException e1) {
			e1.printStackTrace();
		}
		// Final copy so the dialog's click handler, which runs later, can use it.
		final JSONObject curNode = tnJson;
		if (dataButtons != null) {
			int size = dataButtons.size();
			if (size < 0) {
				return;
			} else if (size == 1) {
				teView.setAttribute("currentNode", Function.MergeObjToString(curNode));
				Map<String, Object> button = dataButtons.get(0);
				buttonPressedAction(button);
			} else {
				CharSequence[] menus = new CharSequence[size];
				for (int i = 0; i < size; i++) {
					menus[i] = (CharSequence) dataButtons.get(i).get("label");
				}

				MAlertDialog alertDialog = new MAlertDialog(activity);
				alertDialog.setTitle(R.string.operation_items);
				alertDialog.setItems(menus, new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Function.notifyClicked(activity);
						Map<String, Object> button = dataButtons.get(position);
						teView.setAttribute("currentNode", Function.MergeObjToString(curNode));
						buttonPressedAction(button);
					}
				}).setPositiveButton(R.string.cancel, new View.OnClickListener() {

					public void onClick(View v) {
						Function.notifyClicked(activity);
					}
				});
				alertDialog.show();
			}
		}
	}

	private void buttonPressedAction(Map<String, Object> button) {
		// A button without "enable" always runs; one with it runs only if its text parses as true,
		// case-insensitively.
		if (!button.containsKey("enable") || Boolean.parseBoolean(button.get("enable").toString())) {
			activity.doScript(button.get("script").toString());
		}

	}

}
