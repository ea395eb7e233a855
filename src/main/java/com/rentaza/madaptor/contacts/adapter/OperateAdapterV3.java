/*
 * Shows a list of MoreOperateBean entries as rows of the operate_list_item_v3 layout, writing each
 * bean's method name into the row's text view. Rows are recycled through a ViewHolder kept in each
 * view's tag, so findViewById runs only when a row is first inflated.
 */
package com.rentaza.madaptor.contacts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentaza.madaptor.R;
import com.rentaza.madaptor.contacts.pojo.MoreOperateBean;

import java.util.List;

public class OperateAdapterV3 extends BaseAdapter
{

  private List<MoreOperateBean> operateList;
  private Context context;

  public OperateAdapterV3(Context context, List<MoreOperateBean> operateList)
  {
    this.context = context;
    this.operateList = operateList;
  }

  @Override
  public int getCount()
  {
    return operateList.size();
  }

  @Override
  public Object getItem(int position)
  {
    return operateList.get(position);
  }

  @Override
  public long getItemId(int position)
  {
    // The row position is used as the id.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    ViewHolder holder = null;
    MoreOperateBean bean = operateList.get(position);
    // A null convertView means no row can be reused, so one is inflated and its child views are
    // cached in a new holder.
    if (convertView == null)
    {
      convertView = LayoutInflater.from(context).inflate(R.layout.operate_list_item_v3, null);
      holder = new ViewHolder();
      holder.operateIconIv = (ImageView)convertView.findViewById(R.id.operateIconIv);
      holder.operateIconNameTv = (TextView)convertView.findViewById(R.id.operateIconNameTv);
      convertView.setTag(holder);
    }
    else
    {
      holder = (ViewHolder)convertView.getTag();

    }

    // Set on every call, because a recycled row still shows the text of the bean it held before.
    holder.operateIconNameTv.setText(bean.getMethodName());
    
    return convertView;
  }

  public static class ViewHolder
  {
    ImageView operateIconIv;
    TextView operateIconNameTv;
  }
  
}
