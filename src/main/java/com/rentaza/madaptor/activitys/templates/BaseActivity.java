/*
 * Base activity that puts every screen into one shared layout with a title bar, a main area and a
 * bottom bar. It keeps references to those three containers and offers helpers that fill in and
 * reveal the title text, two title buttons, four bottom buttons and a back button. Each helper
 * sets the text, attaches the listener when one is given, shows the parent container if it is
 * hidden and then shows the button. The helpers return silently while the containers are null, so
 * a subclass must let onCreate run before calling them. The class also holds the action strings
 * that name the app's feature screens.
 */
package com.rentaza.madaptor.activitys.templates;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentaza.madaptor.R;
import com.rentaza.madaptor.activitys.AbstractJSActivity;

import java.io.File;

public abstract class BaseActivity extends AbstractJSActivity {

	public final static int ITEM_ID_LOGINACTIVITY_SETTING = 100;
	/**
	 * 当前网络状态
	 */
	public static int NET_WORK_STATE = 0;
	/**
	 * SD卡状态
	 */
	public static int SD_CARD_STATE = 0;

	// ---------------功能模块常量值start---------------------
	
	public static final String ACTIVITY_ACTION_INFO = "com.moa.info";// 资讯

	public static final String ACTIVITY_ACTION_NOTICE = "com.moa.notice";// 公文通知

	public static final String ACTIVITY_ACTION_TASK_CALENDAR = "com.moa.task.calendar";// 任务日历

	public static final String ACTIVITY_ACTION_NEWS = "com.moa.news";// 新闻管理

	public static final String ACTIVITY_ACTION_DIARY = "com.moa.diary";// 工作日志

	public static final String ACTIVITY_ACTION_DIARY_REVIEW = "com.moa.diary.review";// 工作点评

	public static final String ACTIVITY_ACTION_INFO_PRESIDENT_NEW = "com.moa.president.presidentactivity.new";// 事件最新

	public static final String ACTIVITY_ACTION_GPS_WORK = "com.rentaza.moa.gpswork.activity.GpsWorkActivity";// GPS探班

	public static final String ACTIVITY_ACTION_CONTACT = "com.moa.contact";// 联系人

	public static final String ACTIVITY_ACTION_TASK_LIST = "com.moa.task.list";// 任务查询列表
	/**
	 * 文件模块
	 */
	public static final String Activity_ACTION_FILE_LIST="com.moa.file_list";
	public static final int ACTIVITY_RESULT_CODE = 1;
	public static final String ACTIVITY_ACTION_NOTICE_LIST = "com.moa.notice.list";// 公文通知列表查询
	public static final String ACTIVITY_ACTION_NEWS_LIST = "com.moa.news.list";// 新闻管理列表查询
	public static final String ACTIVITY_ACTION_INFO_DETAIL = "com.moa.info.detail";// 资讯查询详情
	public static final String ACTIVITY_ACTION_NOTICE_INTRO = "com.moa.notice.intro";// 公文通知查询详情
	public static final String ACTIVITY_ACTION_NEWS_INTRO = "com.moa.news.news.intro";// 新闻管理查询详情
	public static final String ACTIVITY_ACTION_DIARY_REVIEW_LIST = "com.moa.diary.review.list";// 工作点评列表查询
	// 资讯回复
	public static final String ACTIVITY_ACTION_INFO_REPLY = "com.moa.info.reply";
	public static final String ACTIVITY_ACTION_TASK_MAP = "com.moa.task.map";

	public static final String ACTIVITY_ACTION_CONTACT_LIST_V3 = "com.moa.contact.list_v3";// 联系人
	public static final String ACTIVITY_ACTION_CONTACT_LIST = "com.moa.contact.list";// 联系人列表
	public static final String ACTIVITY_ACTION_TASK_LIST_INTRO = "com.moa.task.tasklistintroactivity";// 任务列表详情
	public static final String ACTIVITY_ACTION_TASK_WORK = "com.rentaza.moa.task.activity.taskactivity";// 任务执行列表
	public static final String ACTIVITY_ACTION_TASK_WORK_DISPOSE = "com.rentaza.moa.task.taskdisposeactivity";// 任务处置登记
	public static final String ACTIVITY_ACTION_TASK_WORK_CAMERA = "com.rentaza.moa.task.taskcameraactivity";// 调用相机

	public static final String ACTIVITY_ACTION_DIARY_DETAIL = "com.moa.diary.detail";// 工作日志
	public static final String ACTIVITY_ACTION_DIARY_REVIEW_DETAIL = "com.moa.diary.review.detail";// 工作点评
	public static final String ACTIVITY_ACTION_DIARY_WRITE = "com.moa.diary.write";// 工作日志
	public static final String ACTIVITY_ACTION_CONTACT_REPEAT = "com.moa.contact.repeat";// 联系人
	/**
	 * Filled in onCreate and null before it.
	 */
	protected Resources resource = null;

	/**
	 * The three containers stay null until onCreate has run; every helper checks its container
	 * first and does nothing while it is null.
	 */
	protected RelativeLayout titleView = null;
	protected RelativeLayout mainView = null;
	protected LinearLayout bottomView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.base_activity);
		resource = getResources();
		titleView = (RelativeLayout) findViewById(R.id.title);
		mainView = (RelativeLayout) findViewById(R.id.main_view);
		bottomView = (LinearLayout) findViewById(R.id.bottom);
		// The parent's onCreate runs only after the layout and all three containers are in place,
		// so anything that runs inside it can already use them.
		super.onCreate(savedInstanceState);

	}

	/**
	 * Title显示为文本
	 * 
	 * @param text
	 */
	protected void setTitleText(String text) {
		if (null == titleView)
			return;
		// Null or empty text leaves the title untouched and keeps any earlier text, so
		// setTitleText("") cannot clear a title.
		if (null != text && !"".equals(text)) {
			// The view is looked up across the whole activity on every call rather than cached.
			TextView button = (TextView) findViewById(R.id.title_TitleText);
			button.setText(text);

			// The container is shown before the button because a visible child inside a hidden
			// parent would still not appear.
			if (titleView.getVisibility() != View.VISIBLE) {
				titleView.setVisibility(View.VISIBLE);
			}
			button.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Title显示为文本，可指定点击事件
	 * 
	 * @param text
	 * @param onClickListener
	 */
	protected void setTitleText(String text,
			View.OnClickListener onClickListener) {
		if (null == titleView)
			return;
		if (null != text && !"".equals(text)) {
			TextView button = (TextView) findViewById(R.id.title_TitleText);
			// A null listener leaves whatever listener the view already had, so passing null never
			// removes an earlier click handler.
			if (onClickListener != null)
				button.setOnClickListener(onClickListener);
			button.setText(text);

			if (titleView.getVisibility() != View.VISIBLE) {
				titleView.setVisibility(View.VISIBLE);
			}
			button.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 设置左边按钮
	 * 
	 * @param leftButtonText
	 * @param onClickListener
	 */
	protected void setTitleLeftButton(String leftButtonText,
			View.OnClickListener onClickListener) {
		if (null == titleView)
			return;
		if (null != leftButtonText && !"".equals(leftButtonText)) {
			// Unlike the right button, this one gets a default listener that closes the screen
			// when none is given, so a bare back label is enough to make it work.
			Button button = (Button) findViewById(R.id.title_leftBtn);
			// 如果未指定点击事件，则指定默认的点击，即finish()
			if (onClickListener != null)
				button.setOnClickListener(onClickListener);
			else
				button.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						BaseActivity.this.finish();
					}
				});
			button.setText(leftButtonText);

			if (titleView.getVisibility() != View.VISIBLE) {
				titleView.setVisibility(View.VISIBLE);
			}
			button.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置右边按钮
	 * 
	 * @param rightButtonText
	 * @param onClickListener
	 */
	protected void setTitleRightButton(String rightButtonText,
			View.OnClickListener onClickListener) {
		if (null == titleView)
			return;
		if (null != rightButtonText && !"".equals(rightButtonText)) {
			Button button = (Button) findViewById(R.id.title_rightBtn);
			// With a null listener the button shows but keeps any earlier handler, or none at all.
			if (onClickListener != null)
				button.setOnClickListener(onClickListener);
			button.setText(rightButtonText);

			if (titleView.getVisibility() != View.VISIBLE) {
				titleView.setVisibility(View.VISIBLE);
			}
			button.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置底部按钮
	 * 
	 * @param buttonText
	 * @param onClickListener
	 */
	protected void setBottomButton1(String buttonText,
			View.OnClickListener onClickListener) {
		if (null == bottomView)
			return;
		if (null != buttonText && !"".equals(buttonText)) {
			// The four numbered bottom helpers are identical apart from the view id they look up;
			// each one acts only when its text is non-empty.
			Button button = (Button) findViewById(R.id.bottomButton1);
			if (onClickListener != null)
				button.setOnClickListener(onClickListener);
			button.setText(buttonText);

			if (bottomView.getVisibility() != View.VISIBLE) {
				bottomView.setVisibility(View.VISIBLE);
			}
			button.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置底部按钮
	 * 
	 * @param buttonText
	 * @param onClickListener
	 */
	protected void setBottomButton2(String buttonText,
			View.OnClickListener onClickListener) {
		if (null == bottomView)
			return;
		if (null != buttonText && !"".equals(buttonText)) {
			Button button = (Button) findViewById(R.id.bottomButton2);
			if (onClickListener != null)
				button.setOnClickListener(onClickListener);
			button.setText(buttonText);

			if (bottomView.getVisibility() != View.VISIBLE) {
				bottomView.setVisibility(View.VISIBLE);
			}
			button.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置底部按钮
	 * 
	 * @param buttonText
	 * @param onClickListener
	 */
	protected void setBottomButton3(String buttonText,
			View.OnClickListener onClickListener) {
		if (null == bottomView)
			return;
		if (null != buttonText && !"".equals(buttonText)) {
			Button button = (Button) findViewById(R.id.bottomButton3);
			if (onClickListener != null)
				button.setOnClickListener(onClickListener);
			button.setText(buttonText);

			if (bottomView.getVisibility() != View.VISIBLE) {
				bottomView.setVisibility(View.VISIBLE);
			}
			button.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置底部按钮
	 * 
	 * @param buttonText
	 * @param onClickListener
	 */
	protected void setBottomButton4(String buttonText,
			View.OnClickListener onClickListener) {
		if (null == bottomView)
			return;
		if (null != buttonText && !"".equals(buttonText)) {
			Button button = (Button) findViewById(R.id.bottomButton4);
			if (onClickListener != null)
				button.setOnClickListener(onClickListener);
			button.setText(buttonText);

			if (bottomView.getVisibility() != View.VISIBLE) {
				bottomView.setVisibility(View.VISIBLE);
			}
			button.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置底部右边返回按钮,未指定点击事件时直接finish()
	 * 
	 * @param buttonText
	 * @param onClickListener
	 */
	protected void setBottomBackButton(String buttonText,
			View.OnClickListener onClickListener) {
		if (null == bottomView)
			return;
		// Unlike the other helpers, this one always configures and shows the button, even with
		// null or empty text, in which case the layout's own label stays.
		Button button = (Button) findViewById(R.id.bottomButton5);
		if (onClickListener != null)
			button.setOnClickListener(onClickListener);
		else
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					BaseActivity.this.finish();
				}
			});
		if (null != buttonText && !"".equals(buttonText)) {
			button.setText(buttonText);
		}
		if (bottomView.getVisibility() != View.VISIBLE) {
			bottomView.setVisibility(View.VISIBLE);
		}
		button.setVisibility(View.VISIBLE);
	}

	/**
	 * 获取SDcard的目录路径功能
	 * 
	 * @return SD卡根目录，未挂载时为null
	 */
	public File getSDcard() {
		// Returns the external storage root only when its state is exactly MEDIA_MOUNTED; any
		// other state, read-only included, yields null, so callers must check before building
		// paths.
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();// 获取跟目录
		}
		return sdDir;
	}
}
