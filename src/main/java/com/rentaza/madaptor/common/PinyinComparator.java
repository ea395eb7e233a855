/*
 * Sorts PersonContactBean objects by the pinyin of their names; the casts mean any other object
 * type throws ClassCastException.
 */
package com.rentaza.madaptor.common;

import com.rentaza.madaptor.contacts.pojo.PersonContactBean;

import java.util.Comparator;

public class PinyinComparator implements Comparator<Object> {
	@Override
	public int compare(Object obj0, Object obj1) {
		PersonContactBean o0 = (PersonContactBean)obj0;
		PersonContactBean o1 = (PersonContactBean)obj1;
		String str0 = PingYinUtil.changeToPingYin(o0.getName(),false);
		String str1 = PingYinUtil.changeToPingYin(o1.getName(),false);
		return str0.compareTo(str1);
	}
}
