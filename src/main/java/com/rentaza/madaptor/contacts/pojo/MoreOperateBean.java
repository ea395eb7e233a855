/*
 * A Serializable pair of an operation's display name and an int icon value; OperateAdapterV3 shows
 * the name in its rows.
 */
package com.rentaza.madaptor.contacts.pojo;

import java.io.Serializable;

public class MoreOperateBean implements Serializable
{

  private static final long serialVersionUID = 1L;

  /**
   * Empty by default, though the only constructor always sets it from its argument.
   */
  private String methodName = "";

  private int methodIcon;

  public MoreOperateBean(String methodName, int methodIcon)
  {
    this.methodName = methodName;
    this.methodIcon = methodIcon;
  }

  public String getMethodName()
  {
    return methodName;
  }

  public void setMethodName(String methodName)
  {
    this.methodName = methodName;
  }

  public int getMethodIcon()
  {
    return methodIcon;
  }

  public void setMethodIcon(int methodIcon)
  {
    this.methodIcon = methodIcon;
  }
}
