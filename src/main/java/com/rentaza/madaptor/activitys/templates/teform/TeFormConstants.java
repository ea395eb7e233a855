/*
 * Shared string constants for the form templates: the field type names, the kinds of link, and the
 * date and time modes a picker can offer. Code compares these values against the type and mode
 * strings found in form configuration maps.
 */
package com.rentaza.madaptor.activitys.templates.teform;

public class TeFormConstants {

	public static final String FIELD_TEXT = "text";
	public static final String FIELD_NUMERIC = "numeric";
	public static final String FIELD_CHECKBOX = "checkbox";
	
	public static final String FIELD_COMBO = "combo"; // 组合(Picker)
	public static final String FIELD_FILE = "file";
	/**
	 * Field types are listed here; link kinds and picker modes follow below.
	 */
	public static final String FIELD_DATETIMEPICKER = "datetimepicker";
	public static final String FIELD_LINK = "link";
	public static final String FIELD_HTML = "html";
	
	/*
	 * 链接的类型
	 */
	public static final String LINK_LOOKUP = "lookup";
	public static final String LINK_PHONE = "phone";
	public static final String LINK_EMAIL = "email";
	public static final String LINK_SUPER = "super";
	public static final String LINK_DEVICE = "device";
	
	/*
	 * Picker 选择的种类
	 */
	public static final String DATETIME_PICKER = "datetime";//时间日期
	public static final String DATE_PICKER = "date";//日期
	public static final String TIME_PICKER = "time";//时间
	
}
