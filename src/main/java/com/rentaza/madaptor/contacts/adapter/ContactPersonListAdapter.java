/*
 * Feeds a person list to an adapter view as rows showing name, mobile, an optional checkbox and a
 * letter header, and maps header letters back to list positions for a SectionIndexer index bar.
 * The constructor sorts the caller's list in place with PinyinComparator. getView and
 * getPositionForSection both rely on that order, which keeps people with the same first letter
 * next to each other. Checkbox states live in the static isSelected map keyed by row position, so
 * creating a new adapter replaces the map for every instance.
 */
package com.rentaza.madaptor.contacts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.rentaza.madaptor.R;
import com.rentaza.madaptor.common.PingYinUtil;
import com.rentaza.madaptor.common.PinyinComparator;
import com.rentaza.madaptor.contacts.pojo.PersonContactBean;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 人员列表适配器
 * 
 */
public class ContactPersonListAdapter extends BaseAdapter implements SectionIndexer
{

  private List<PersonContactBean> _personList;
  private Context _context;
  /**
   * Only the value 1 makes getView show the row checkbox and restore its state.
   */
  private int flag;
  /**
   * Static and keyed by row position rather than by person; each constructor call replaces it with
   * a new map holding false for every index of the list.
   */
  public static Map<Integer, Boolean> isSelected;//用于存放checkbox的选择状态  默认位false   
  
  public ContactPersonListAdapter(Context context, List<PersonContactBean> personList,int flag)
  {
    _context = context;
    this._personList = personList;
    this.flag = flag;
    isSelected = new HashMap<Integer, Boolean>();  
    for (int i=0;i<personList.size();i++)
    {
    	isSelected.put(i, false);  
    }
    //将list按name的首字母编码递增排序
    Collections.sort(personList, new PinyinComparator());
  }

  public List<PersonContactBean> get_personList()
  {
    return _personList;
  }

  /**
   * Stores the list as given: it is not sorted and isSelected is not resized, so headers only
   * group correctly if the new list is already in pinyin order.
   */
  public void set_personList(List<PersonContactBean> personList)
  {
    this._personList = personList;
  }

  @Override
  public int getCount()
  {
    return _personList.size();
  }

  @Override
  public Object getItem(int position)
  {
    return _personList.get(position);
  }

  @Override
  public long getItemId(int position)
  {
    // The row position doubles as the id.
    return position;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent)
  {
    ViewHolder holder = null;
    String personName = _personList.get(position).getName();  
    // A row is inflated only when no recycled view is offered; a recycled row's holder comes from
    // its tag, so every field set below must be set again to overwrite the previous person's data.
    if (convertView == null)
    {
      convertView = LayoutInflater.from(_context).inflate(R.layout.contact_list_item, null);
      holder = new ViewHolder();
      holder.choosePersonCb = (CheckBox)convertView.findViewById(R.id.choosePersonCb);
      holder.tvName = (TextView)convertView.findViewById(R.id.txtView_constant);
      holder.tvCatalog = (TextView)convertView.findViewById(R.id.contactitem_catalog);
      holder.tvPhoneNum = (TextView)convertView.findViewById(R.id.phoneNumView);
      convertView.setTag(holder);
    }
    else
    {
      holder = (ViewHolder)convertView.getTag();
    }
    //如果为1则显示复选框
    if (flag == 1)
    {
    	holder.choosePersonCb.setVisibility(View.VISIBLE);
    	// Reads the saved state for this position, so a recycled checkbox shows this row's state
    	// and not the one it displayed last.
    	Boolean checkBoxStatus = isSelected.get(position);
    	holder.choosePersonCb.setChecked(checkBoxStatus);
    }
    
    //获取文字首个拼音
    String catalog = PingYinUtil.converterToFirstSpell(personName).substring(0,1);	
    //第一个人一定要显示
    if(position == 0)
    {
    	holder.tvCatalog.setVisibility(View.VISIBLE);
    	holder.tvCatalog.setText(catalog);
    }
    else
    {
    	//获取文字首个拼音	
    	String lastCatalog = PingYinUtil.converterToFirstSpell(_personList.get(position - 1).getName()).substring(0,1);	
    	//当前人的首字母和上一个人首字母一样时则隐藏
    	if (catalog.equals(lastCatalog))
    	{
    		// GONE removes the header's space as well; for sorted names An, Bai, Bo this gives
    		// header A over An, B over Bai and no header over Bo.
    		holder.tvCatalog.setVisibility(View.GONE);
    	}
    	else
    	{
    		holder.tvCatalog.setVisibility(View.VISIBLE);
    		holder.tvCatalog.setText(catalog);
    	}
    }
    holder.tvName.setText(_personList.get(position).getName());
    holder.tvPhoneNum.setText(_personList.get(position).getMobile());
    
    return convertView;
  }
  
  
  public static class ViewHolder
  {
	public CheckBox choosePersonCb;
	public TextView tvName;
    public TextView tvCatalog;
    public TextView tvPhoneNum;
  }
  
  /**
   * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
   */
	public int getPositionForSection(int section) {
		
		// 35 为 '#'
		if (section == 35)
		{
			// The '#' section jumps to the first row without scanning.
			return 0;
		}
		else
		{
			for (int i = 0; i < _personList.size(); i++) 
			{
				//获取文字首个拼音					
				String sortStr = PingYinUtil.converterToFirstSpell(_personList.get(i).getName()).substring(0, 1);	
				// The first pinyin letter is upper-cased and its char code is compared with
				// section, so section 66 ('B') matches a spelling starting with b; since the list
				// is sorted, the first match is the start of that letter's group.
				char firstChar = sortStr.toUpperCase().charAt(0);
				if (firstChar == section)
				{
					return i;
				}
			}
			// -1 tells the caller that no person starts with that letter.
			return -1;
		}
	}
	
	public int getSectionForPosition(int position) {
		// Every position reports section 0.
		return 0;
	}
	
	@Override
	public Object[] getSections() 
	{
		return null;
	}

}
