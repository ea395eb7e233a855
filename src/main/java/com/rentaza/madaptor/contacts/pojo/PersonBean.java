/*
 * Serializable record of one person or organisation, as read from tb_person by PersonService.
 * Every field starts as "", and the setters accept any value. equals and hashCode look only at
 * name, mobile and email, so beans that differ in other fields still count as one in a HashSet or
 * in duplicate checks.
 */
package com.rentaza.madaptor.contacts.pojo;

import java.io.Serializable;

/**
 * 人员（tb_person）。字段名即服务端 JSON 的键；未给出的字段为 ""。
 * parentId 为 "" 的是联系人，否则是组织机构（groupId 为其编号）。
 */
public class PersonBean implements Serializable
{

	/**
	 * Kept fixed so a serialized bean still reads back after compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * savePerson stores a new 32-character dashless UUID here and does not keep the value the bean
	 * had.
	 */
	private String primaryId = "";
	private String parentId = "";
	private String groupId = "";
	private String name = "";
	private String nickName = "";
	private String birthday = "";
	private String mobile = "";
	private String homePhone = "";
	private String workPhone = "";
	private String workFax = "";
	private String skype = "";
	private String msn = "";
	private String qq = "";
	private String email = "";
	private String workEmail = "";
	private String mobileEmail = "";
	private String unitAddress = "";
	private String homeAddress = "";
	private String remark = "";
	/**
	 * The type passed to savePerson, stored as decimal text such as "2".
	 */
	private String personType = "";
	/**
	 * The upper-case pinyin of the name, for example "ZHANGSAN" for 张三, filled in by
	 * PersonService.
	 */
	private String sortKey = "";
	/**
	 * The lower-case first pinyin letter, or "#" when the name starts with anything else.
	 */
	private String sortIndex = "";

	public String getPrimaryId()
	{
		return primaryId;
	}

	public void setPrimaryId(String primaryId)
	{
		this.primaryId = primaryId;
	}

	public String getParentId()
	{
		return parentId;
	}

	public void setParentId(String parentId)
	{
		this.parentId = parentId;
	}

	public String getGroupId()
	{
		return groupId;
	}

	public void setGroupId(String groupId)
	{
		this.groupId = groupId;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getNickName()
	{
		return nickName;
	}

	public void setNickName(String nickName)
	{
		this.nickName = nickName;
	}

	public String getBirthday()
	{
		return birthday;
	}

	public void setBirthday(String birthday)
	{
		this.birthday = birthday;
	}

	public String getMobile()
	{
		return mobile;
	}

	public void setMobile(String mobile)
	{
		this.mobile = mobile;
	}

	public String getHomePhone()
	{
		return homePhone;
	}

	public void setHomePhone(String homePhone)
	{
		this.homePhone = homePhone;
	}

	public String getWorkPhone()
	{
		return workPhone;
	}

	public void setWorkPhone(String workPhone)
	{
		this.workPhone = workPhone;
	}

	public String getWorkFax()
	{
		return workFax;
	}

	public void setWorkFax(String workFax)
	{
		this.workFax = workFax;
	}

	public String getSkype()
	{
		return skype;
	}

	public void setSkype(String skype)
	{
		this.skype = skype;
	}

	public String getMsn()
	{
		return msn;
	}

	public void setMsn(String msn)
	{
		this.msn = msn;
	}

	public String getQq()
	{
		return qq;
	}

	public void setQq(String qq)
	{
		this.qq = qq;
	}

	public String getEmail()
	{
		return email;
	}

	public void setEmail(String email)
	{
		this.email = email;
	}

	public String getWorkEmail()
	{
		return workEmail;
	}

	public void setWorkEmail(String workEmail)
	{
		this.workEmail = workEmail;
	}

	public String getMobileEmail()
	{
		return mobileEmail;
	}

	public void setMobileEmail(String mobileEmail)
	{
		this.mobileEmail = mobileEmail;
	}

	public String getUnitAddress()
	{
		return unitAddress;
	}

	public void setUnitAddress(String unitAddress)
	{
		this.unitAddress = unitAddress;
	}

	public String getHomeAddress()
	{
		return homeAddress;
	}

	public void setHomeAddress(String homeAddress)
	{
		this.homeAddress = homeAddress;
	}

	public String getRemark()
	{
		return remark;
	}

	public void setRemark(String remark)
	{
		this.remark = remark;
	}

	public String getPersonType()
	{
		return personType;
	}

	public void setPersonType(String personType)
	{
		this.personType = personType;
	}

	public String getSortKey()
	{
		return sortKey;
	}

	public void setSortKey(String sortKey)
	{
		this.sortKey = sortKey;
	}

	public String getSortIndex()
	{
		return sortIndex;
	}

	public void setSortIndex(String sortIndex)
	{
		this.sortIndex = sortIndex;
	}

	/**
	 * 同名、同手机号、同邮箱即为同一人（去重用）
	 */
	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof PersonBean))
		{
			return false;
		}
		PersonBean p = (PersonBean)o;
		// String.valueOf turns a null field into "null", so comparing beans with null fields does
		// not throw.
		return String.valueOf(name).equals(String.valueOf(p.name)) && String.valueOf(mobile).equals(String.valueOf(p.mobile))
				&& String.valueOf(email).equals(String.valueOf(p.email));
	}

	@Override
	public int hashCode()
	{
		// Uses the same three fields as equals, for example "张三|138|" when email is "", so equal
		// beans get equal hashes.
		return (String.valueOf(name) + "|" + mobile + "|" + email).hashCode();
	}
}
