/*
 * Plain holder for one contact-book row, with every field defaulting to "" and no equals of its
 * own. primaryId and sortKey have setters but no getters. birthday, msn, qicq, remark, homePhone,
 * homeAddress, groupName, nickName, phone, detailAddress and customerName have getters but no
 * setters in this class.
 */
package com.rentaza.madaptor.contacts.pojo;

/**
 * 通讯录联系人（tb_contact_person）
 */
public class PersonContactBean
{

	/**
	 * Write-only here, like sortKey: it has a setter and no getter.
	 */
	private String primaryId = "";
	private String id = "";
	private String name = "";
	private String tel = "";
	private String icon = "";
	private String department = "";
	/**
	 * Through this class's own methods, this and the other getter-only fields stay "".
	 */
	private String birthday = "";
	private String mobile = "";
	private String msn = "";
	private String qicq = "";
	private String remark = "";
	private String homePhone = "";
	private String homeAddress = "";
	private String groupName = "";
	private String email = "";
	private String nickName = "";
	private String phone = "";
	private String detailAddress = "";
	private String customerName = "";
	private String sortKey = "";

	public void setPrimaryId(String primaryId)
	{
		this.primaryId = primaryId;
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getTel()
	{
		return tel;
	}

	public void setTel(String tel)
	{
		this.tel = tel;
	}

	public String getIcon()
	{
		return icon;
	}

	public void setIcon(String icon)
	{
		this.icon = icon;
	}

	public String getDepartment()
	{
		return department;
	}

	public void setDepartment(String department)
	{
		this.department = department;
	}

	public String getBirthday()
	{
		return birthday;
	}

	public String getMobile()
	{
		return mobile;
	}

	public void setMobile(String mobile)
	{
		this.mobile = mobile;
	}

	public String getMsn()
	{
		return msn;
	}

	public String getQicq()
	{
		return qicq;
	}

	public String getRemark()
	{
		return remark;
	}

	public String getHomePhone()
	{
		return homePhone;
	}

	public String getHomeAddress()
	{
		return homeAddress;
	}

	public String getGroupName()
	{
		return groupName;
	}

	public String getEmail()
	{
		return email;
	}

	public void setEmail(String email)
	{
		this.email = email;
	}

	public String getNickName()
	{
		return nickName;
	}

	public String getPhone()
	{
		return phone;
	}

	public String getDetailAddress()
	{
		return detailAddress;
	}

	public String getCustomerName()
	{
		return customerName;
	}

	public void setSortKey(String sortKey)
	{
		this.sortKey = sortKey;
	}
}
