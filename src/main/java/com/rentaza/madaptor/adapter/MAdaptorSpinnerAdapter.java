/*
 * Adapter for selectable spinner rows. Each row shows an icon (a config file, or the bundled
 * image/def_icon.png), a label, and a picker mark whose visibility and image depend on the
 * multi-select flag and the row's "selected" and "isSelectAble" values. The row map is stored as
 * the label's tag, so code that receives the view can get back the item.
 */
package com.rentaza.madaptor.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentaza.madaptor.R;
import com.rentaza.madaptor.activitys.MAdaptorException;
import com.rentaza.madaptor.common.FileService;

import java.util.List;
import java.util.Map;

public class MAdaptorSpinnerAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Map<String,Object>> itemList;
	private Context context;
	/**
	 * Filled from the constructor argument isSelectable; it decides which picker rules getView
	 * uses.
	 */
	private boolean isMultiSelect;
	
	/**
	 * Leaves the list and inflater null, so this instance cannot be bound until both are supplied.
	 */
	public MAdaptorSpinnerAdapter(){
		
	}
	public MAdaptorSpinnerAdapter(Context context,List<Map<String,Object>> itemList,boolean isSelectable){
		this.context = context;
		this.itemList = itemList;
		this.isMultiSelect = isSelectable;
		inflater = LayoutInflater.from(context);
	}
	
	
	
	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		if(convertView==null){
			view = inflater.inflate(R.layout.view_spinner_item, null);
		}else{
			view = convertView;
		}
		
		Map<String,Object> menu = itemList.get(position);
		// For a null entry the view is returned untouched, so a recycled view keeps the content of
		// the row it last showed.
		if(menu!=null){
			
			ImageView imageView = (ImageView) view.findViewById(R.id.spinner_itemIcon);
			ImageView picker = (ImageView) view.findViewById(R.id.spinner_itemPicker);
			TextView labelTv = (TextView) view.findViewById(R.id.spinner_itemTv);
			
			
			Drawable d = null;
			try {
				// The "icon" value must be a String config file name; with no icon the bundled
				// default image is used.
				if(menu.get("icon")==null){
					d = Drawable.createFromStream(FileService.getAssetFile(context, "image/def_icon.png"), null);
					imageView.setImageDrawable(d);
				}else{
					d = Drawable.createFromStream(FileService.getConfigFile(context,
							(String) menu.get("icon")), null);
					imageView.setImageDrawable(d);
				}
				
			} catch (MAdaptorException e) {
				e.printStackTrace();
			}
			String label = "";
			if(menu.get("label")==null){
				label="";
			}else{
				label = menu.get("label").toString();
			}
			
			labelTv.setText(label);
			Log.e("MAdaptorSpinnerAdapter", "item:"+menu.toString());
			Log.i("MAdaptorSpinnerAdapter", "label:"+label);
			
			// The tag carries the live row map, so a listener can read or change "selected" on the
			// original entry.
			labelTv.setTag(menu);
			
			boolean isSelected = false;
			// A missing "selected" means unselected. If present, it must be a Boolean or the cast
			// throws.
			if(menu.get("selected")==null){
				isSelected = false;
			}else{
				isSelected = (Boolean) menu.get("selected");
			}
			
			// Multi-select: with no "isSelectAble" key the picker shows picker_checked or
			// picker_unchecked. With isSelectAble true it shows menu_item_checked or
			// menu_item_unchecked; with false it is hidden. For example, {selected:true} shows
			// picker_checked.
			if(isMultiSelect){
				if(!menu.containsKey("isSelectAble")){
					picker.setVisibility(View.VISIBLE);
					if(isSelected){
						picker.setImageResource(R.drawable.picker_checked);
					}else{
						picker.setImageResource(R.drawable.picker_unchecked);
					}
				}else{
					// If the key is present, its value must be a non-null Boolean, or unboxing
					// throws.
					boolean isSelecteAble = (Boolean) menu.get("isSelectAble");
					if(isSelecteAble){
						picker.setVisibility(View.VISIBLE);
						if(isSelected){
							picker.setImageResource(R.drawable.menu_item_checked);
						}else{
							picker.setImageResource(R.drawable.menu_item_unchecked);
						}
					}else{
						picker.setVisibility(View.GONE);
					}
					
				}
			}else{//单选
				
				// Single-select: the picker is visible only when isSelectAble is true, and its
				// image is not set here, so a recycled view keeps its last picker image.
				if(!menu.containsKey("isSelectAble")){
					picker.setVisibility(View.GONE);
				}else{
					boolean isSelecteAble = (Boolean) menu.get("isSelectAble");
					if(isSelecteAble){
						picker.setVisibility(View.VISIBLE);
					}else{
						picker.setVisibility(View.GONE);
					}
				}
				
				
			}
			
			
		}
		
		return view;
	}

	public List<Map<String, Object>> getItemList() {
		return itemList;
	}

	public boolean isMultiSelect() {
		return isMultiSelect;
	}

	public void setMultiSelect(boolean isMultiSelect) {
		this.isMultiSelect = isMultiSelect;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}
	


}
