/*
 * Lists persons grouped by name and puts a merge button on the first row of each run of equal
 * names. Tapping it sets Contants.ISREPEAT to 1 and calls removeRepeatPerson. That method loads
 * the persons of that name and type through PersonService, deletes entries equal to an earlier
 * one, and folds the remaining records' mobiles and emails into the first. It then replaces them
 * all with that single record. The adapter then reloads its list from the service and calls
 * notifyDataSetChanged, so the rows are rebuilt from the database.
 */
package com.rentaza.madaptor.contacts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.rentaza.madaptor.R;
import com.rentaza.madaptor.common.Contants;
import com.rentaza.madaptor.contacts.pojo.PersonBean;
import com.rentaza.madaptor.contacts.service.PersonService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RepeatPersonAdapter extends BaseAdapter
{

  private Context context;
  private List<PersonBean> personList;
  /**
   * Created in each constructor; it queries same-name persons and deletes, saves and reloads them.
   */
  private PersonService service;

  public List<PersonBean> getPersonList()
  {
    return personList;
  }

  public void setPersonList(List<PersonBean> personList)
  {
    this.personList = personList;
  }

  public RepeatPersonAdapter(Context context, List<PersonBean> personList)
  {
    this.context = context;
    this.personList = personList;
    this.service = new PersonService(context);

  }

  public RepeatPersonAdapter(Context context, List<PersonBean> personList, String tag)
  {
    this.context = context;
    this.personList = personList;
    this.service = new PersonService(context);
  }

  @Override
  public int getCount()
  {
    return this.personList.size();
  }

  @Override
  public Object getItem(int position)
  {
    return this.personList.get(position);
  }

  @Override
  public long getItemId(int position)
  {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    ViewHolder holder = null;
    if (convertView == null)
    {
      convertView = LayoutInflater.from(context).inflate(R.layout.contact_repeat_item, null);
      holder = new RepeatPersonAdapter.ViewHolder();
      holder.personNameTv = (TextView)convertView.findViewById(R.id.personNameTv);
      holder.personMobileTv = (TextView)convertView.findViewById(R.id.personMobileTv);
      holder.unitePersonBtn = (Button)convertView.findViewById(R.id.unitePersonBtn);
      convertView.setTag(holder);
    }
    else
    {
      holder = (ViewHolder)convertView.getTag();
    }

    final PersonBean bean = personList.get(position);
    //同名人员只在第一条显示合并按钮
    if (position == 0)
    {
      holder.unitePersonBtn.setVisibility(View.VISIBLE);
    }
    else
    {
      // Compares with the previous row's name, so the button appears once per name only when rows
      // with the same name are adjacent.
      String lastCatalog = personList.get(position - 1).getName();
      if (bean.getName().equals(lastCatalog))
      {
        holder.unitePersonBtn.setVisibility(View.GONE);
      }
      else
      {
        holder.unitePersonBtn.setVisibility(View.VISIBLE);
      }
    }
    // The listener is attached only to visible buttons; bean is final so the anonymous listener
    // captures this row's person.
    if (holder.unitePersonBtn.getVisibility() == View.VISIBLE)
    {
      holder.unitePersonBtn.setOnClickListener(new View.OnClickListener()
      {

        @Override
        public void onClick(View v)
        {
          Contants.ISREPEAT = 1;
          removeRepeatPerson(bean);
        }
      });
    }
    
    holder.personNameTv.setText(bean.getName());
    holder.personMobileTv.setText(bean.getMobile());

    return convertView;
  }

  private void removeRepeatPerson(PersonBean bean)
  {
    //根据人名字查重复

    //删除重复项，并进行合并更新  
    List<PersonBean> sameNamePersonList = service.queryPersonByType(Integer.valueOf(bean.getPersonType()), 0, bean.getName(), 6);
    // Collects primary ids for deletion and is reused by both phases below.
    List<String> ids = new ArrayList<String>();
    for (int i = 0; i < sameNamePersonList.size(); i++)
    {
      PersonBean person = sameNamePersonList.get(i);
      for (int j = i + 1; j < sameNamePersonList.size(); j++)
      {
        // Entries are compared with PersonBean.equals; a later entry equal to person is dropped
        // from the list and its row deleted through a one-element id list.
        if (sameNamePersonList.get(j).equals(person))
        {
          ids.add(sameNamePersonList.get(j).getPrimaryId());
          sameNamePersonList.remove(j);
          service.deletePersonById(ids);
        }
        // Clearing after each inner step keeps every delete call to one id and leaves ids empty
        // for the merge phase.
        ids.clear();
      }
    }

    // With one record or none left there is nothing to merge.
    if (sameNamePersonList.size() > 1)
    {
      //将电话号码集中到一个人身上进行合并操作
      PersonBean singularPerson = sameNamePersonList.get(0);
      for (int i = 1; i < sameNamePersonList.size(); i++)
      {
        PersonBean tempPerson = sameNamePersonList.get(i);
        //判断集中的人电话号码是否和保留的这个电话号码相等
        if (!tempPerson.getMobile().equals("") && !Arrays.asList(singularPerson.getMobile().split(",")).contains(tempPerson.getMobile()))
        {
          // Appends only a non-empty mobile not already among the comma-separated ones; kept 111
          // with others 222 and 111 gives 111,222.
          singularPerson.setMobile(singularPerson.getMobile() + "," + tempPerson.getMobile());
        }
        if (!tempPerson.getEmail().equals("") && !Arrays.asList(singularPerson.getEmail().split(",")).contains(tempPerson.getEmail()))
        {
          singularPerson.setEmail(singularPerson.getEmail() + "," + tempPerson.getEmail());
        }

        ids.add(tempPerson.getPrimaryId());
      }
      // The kept record's own id is deleted too; savePerson below writes it back with the merged
      // mobiles and emails, so the merged values replace its old row.
      ids.add(singularPerson.getPrimaryId());
      service.deletePersonById(ids);
      sameNamePersonList.clear();
      sameNamePersonList.add(singularPerson);
      service.savePerson(sameNamePersonList, Integer.valueOf(singularPerson.getPersonType()), false);
    }

    //查询一下全部人员获取下一个页面
    List<PersonBean> anewPersonList = service.queryPersonByType(0, 0, "", 5);
    // The list is replaced with a new query result and the rows are redrawn.
    setPersonList(anewPersonList);
    notifyDataSetChanged();
  }

  public static class ViewHolder
  {
    public TextView personNameTv, personMobileTv;
    public Button unitePersonBtn;
  }
}
