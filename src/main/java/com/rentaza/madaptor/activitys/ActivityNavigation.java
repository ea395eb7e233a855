/*
 * Collects the contracts that list and form screens implement: paging through pages, selecting
 * single records or all of them, and showing or hiding a progress dialog. It also holds two
 * list-mode style names and the result codes 107 and 108 for single and multiple selection.
 */
package com.rentaza.madaptor.activitys;

import java.util.List;
import java.util.Map;

public interface ActivityNavigation {
	/**
	 * 数据列表、Form 访问上一页下一页 获取 当前页码、总页数
	 */
	public static interface IMViewList {
		/**
		 * These two strings name the list display styles that callers can compare against.
		 */
		public static String ADLIST_MODE_SEMI_IMPLICIT = "semi_implicit_style";
		public static String ADLIST_MODE_NORMAL = "normal_style";

		/** 上一页 **/
		void goPreviousPage();

		/** 下一页 **/
		void goNextPage();

		/** 跳转到指定页 **/
		void goJumpPage();

		/** 直接跳转到某页 **/
		void goPage(int page);

	}

	/**
	 * 数据菜单上的记录被选处理 通过回调函数处理全选与取消全选
	 */
	public static interface ListRecordController {
		/** 全选开关 **/
		public void selectAllSwitch(boolean bSelect);

		/** 某一条记录的选择开关 **/
		public void selectOneSwitch(Map<String, Object> record, boolean isSel);

		/** 获得一个记录是否被选 **/
		public boolean isOneRecordSelected(Map<String, Object> record);

		/** 获得全部记录的选中状态 **/
		public boolean isAllRecordSelected();

		/** 获得选中的记录 **/
		public List<Map<String, Object>> getMselRecords();
	}

	public static interface DialogSwitcher {
		/**
		 * The boolean argument is passed through to the implementer, which decides what it means
		 * for the dialog.
		 */
		public void showProgressDialog(boolean oper);

		public void dismissProgressDialog();
	}

	/** 选择模式一-单选 **/
	static final int ACTIVITY_RESULT_SINGLE_SELECT = 107;
	/** 选择模式二-多选 **/
	static final int ACTIVITY_RESULT_MULTIPLE_SELECT = 108;

}
