package com.rentaza.madaptor.contacts.pojo;

/**
 * One entry of the contact type pop-up list: the name shown (callers pass "" as the id).
 */
public class PopWindowBean
{

	private String name = "";

	/**
	 * id is not stored; only name is kept.
	 */
	public PopWindowBean(String id, String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}
}
