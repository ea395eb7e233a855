/*
 * A ListView adapter over a list of record maps. Each row is an MListItemView that is reused
 * through a ViewHolder tag. Selection is stored inside each record under the key "slt", so the
 * select-one, select-all, query and collect methods all read and write that same entry, and the
 * data-changing methods refresh the list. Records that selectAllSwitch, isAllRecordSelected or
 * getMselRecords iterate over must be HashMap instances, because they are cast to HashMap.
 */
package com.rentaza.madaptor.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.rentaza.madaptor.activitys.ActivityNavigation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MListAdapter extends BaseAdapter implements ActivityNavigation.ListRecordController {
    private Context context;
    private String TAG="MListAdapter";
    /**
     * The adapter keeps this list by reference. Selection flags written into its maps are visible
     * to whoever supplied the list.
     */
    private List<Map<String, Object>> recordList = new ArrayList<Map<String, Object>>();// 数据集合
    private List<Map<String, Object>> listFields = new ArrayList<Map<String, Object>>();// 获取列表域的相关属性
    /**
     * Passed to an item view only when getView creates it. Reused views were built with the value
     * current at that time.
     */
    private boolean msel = false;
    private Map<String,Object> style =null;
    private JSONObject listConfig;
    public MListAdapter(){
    	
    }
    public MListAdapter(Context context,List<Map<String, Object>> list,
            List<Map<String, Object>> listField, boolean msel,JSONObject configs, Map style) {
        super();
        this.context = context;
        this.recordList = list;
        this.listFields = listField;
        this.msel = msel;
        this.listConfig=configs;
        this.style=style;
    }
    
    @Override
    public int getCount() {
        return recordList.size();
    }
    /**
     * Affects rows from their next getView, where the style is passed to setDatas. No refresh is
     * triggered here.
     */
    public void setStyle(Map style){
    	this.style=style;
    }
    @Override
    public Object getItem(int position) {
        return recordList.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
   
   
    /**
     * 列表格式
     */
    static class ViewHolder{
        MListItemView listItemView;
        public MListItemView getListItemView() {
            return listItemView;
        }
        public void setListItemView(MListItemView listItemView) {
            this.listItemView = listItemView;
        }
    }
    @Override
    public int getViewTypeCount() {
        return 2;
    }
    
    @Override
    public int getItemViewType(int position) {
        return 0;
    }
   
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }
    
    public boolean areAllItemsSelectable() {
        return false;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        long start=System.nanoTime();
        ViewHolder holder = null;
        
        // convertView为空时新建视图
        if (convertView == null) {
        	  // 初始化ListItemView
              holder = new ViewHolder();
            // 加载视图
            MListItemView listItemView=null;
            if(position>-1){
                	listItemView = new MListItemView(context, this, recordList.get(position), listFields, msel, listConfig,style);
            }else{
            		listItemView = new MListItemView(context, this, null, listFields, msel, listConfig,style);
            }
            holder.setListItemView(listItemView);
            convertView = listItemView;
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
            
        }
        MListItemView listItemView = holder.getListItemView();
        if(position>-1){
            // Binding happens on every call, whether the view is new or reused, so recycled rows
            // show the current record and style.
            listItemView.setDatas(recordList.get(position), position,style);
           }else{
               listItemView.setDatas(null, position,style);
       }
     long end=System.nanoTime();
      // Elapsed time in microseconds: 2,500,000 ns gives 2500.
      long c= (end-start)/1000;
      Log.e(TAG,"Position:"+position+":"+c+convertView);
        return listItemView;
    }

     /**
     * 判断指定项是否已选中
     * 
     * @param record
     * @return
     */
    public boolean getListRecordSelected(Map<String, Object> record) {
        boolean selected = false;
        // A null record, or one with no "slt" entry, counts as not selected. A present value must
        // be a Boolean.
        if (record != null && record.containsKey("slt")) {
            selected = (Boolean) record.get("slt");
            Log.d("MListAdapter --- ", "--------------" + selected);
        }
        return selected;
    }
    
    
    /**
     * 设置列表全选
     * 
     * @param slt
     */
    @Override
    public void selectAllSwitch(boolean slt) {
        if (recordList != null) {
            for (int i = 0; i < recordList.size(); i++) {
                HashMap<String, Object> record = (HashMap<String, Object>) recordList
                        .get(i);
                // Writes the flag into every record and then refreshes once, after the loop.
                record.put("slt", slt);
            }
            notifyDataSetChanged();
        }
    }
    
    /**
     * 设置指定项是否选中
     * 
     * @param record
     *            指定数据项
     * @param slt
     *            true则选中，false则取消选中
     */
    @Override
    public void selectOneSwitch(Map<String, Object> record, boolean slt) {
        if (record != null) {
            // A null record changes nothing, but the list is still refreshed.
            record.put("slt", slt);
        }
        notifyDataSetChanged();
    }
    /**
     * 判断列表数据是否全选
     * 
     * @return
     */
    @Override
    public boolean isAllRecordSelected() {
        boolean ret = true;
        // An empty list counts as all selected. The loop stops at the first unselected record.
        for (int i = 0; i < recordList.size(); i++) {
            HashMap<String, Object> record = (HashMap<String, Object>) recordList
                    .get(i);
            boolean slt = getListRecordSelected(record);
            if (!slt) {
                ret = false;
                 break;
            }
        }
        return ret;
    }
    
    /**
     * 判断指定项是否选中
     * 
     * @param record
     *            指定数据项
     * @return true则选中
     */
    @Override
    public boolean isOneRecordSelected(Map<String, Object> record) {
        boolean ret = getListRecordSelected(record);
        return ret;
    }
    /**
     * 获取全部选中的数据
     * 
     * @return
     */
    @Override
    public List<Map<String, Object>> getMselRecords() {
        // Collects the selected records in list order. They are the same map objects held in
        // recordList, not copies.
        ArrayList<Map<String, Object>> ret = new ArrayList<Map<String, Object>>();
        Log.d("MListAdapter --- ", "--------------" + ret);
        for (int i = 0; i < recordList.size(); i++) {
            HashMap<String, Object> record = (HashMap<String, Object>) recordList
                    .get(i);
            Log.d("MListAdapter --- ", "--------------" + record);
            boolean slt = getListRecordSelected(record);
            if (slt) {
                ret.add(record);
            }
        }
        return ret;
    }
    public void setRecordList(List<Map<String, Object>> recordList) {
        // Replaces the list without calling notifyDataSetChanged, so the caller must refresh the
        // view.
        this.recordList = recordList;
    }
    public List<Map<String, Object>> getRecordList() {
        return recordList;
    }
    public List<Map<String, Object>> getListFields() {
        return listFields;
    }
    public void setListFields(List<Map<String, Object>> listFields) {
        this.listFields = listFields;
    }
    public Context getContext() {
        return context;
    }
    public void setContext(Context context) {
        this.context = context;
    }
    public boolean isMsel() {
        return msel;
    }
    public void setMsel(boolean msel) {
        this.msel = msel;
    }
}
