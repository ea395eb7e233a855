package com.rentaza.madaptor.contacts.pojo;

/**
 * One entry of the contact type pop-up list: an id (or icon) and the name shown.
 */
public class PopWindowBean
{

  private String id = "";

  private String name = "";

  public PopWindowBean(String id, String name)
  {
    this.id = id;
    this.name = name;
  }

  public String getName()
  {
    return name;
  }
}
