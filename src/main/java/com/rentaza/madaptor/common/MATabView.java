/*
 * Shows a horizontal row of text tabs inside a HorizontalScrollView that ignores the user's touch
 * scrolling and instead scrolls itself after a tab is clicked. addAllTabs builds one TextView per
 * name into a single LinearLayout child, sizes each tab to half or a third of the screen width,
 * and highlights tab 0. A click stores the tab's view id as the selected index, restyles every tab
 * through refreshTabViews and notifies the TabSelectedListener. It then posts a delayed message
 * whose handler scrolls by one tab width when the selected tab sits in the left or right third of
 * the screen. Each tab's index doubles as its TextView id, and both the click path and the handler
 * rely on that.
 */
package com.rentaza.madaptor.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MATabView extends HorizontalScrollView {
	/**
	 * The only message ever posted to tabSmoothHandler; handleMessage does not look at msg.what.
	 */
	private static final int MSG_SMOOTH_TAB = 0;
	// 存放标签的容器
	private LinearLayout tabContainer;
	// 高亮背景
	private Drawable selectedTabBackgroud;
	// 当前选中的标签索引
	private int curSelected = 0;
	// 标签的个数
	private int tabCount;
	// 每个标签的宽度
	private int tabWidth;
	//屏幕宽度，用于计算标签宽度
	int screenWidth;
	// 选中字体的前景色和阴影色
	private int[] selectedTextColor = new int[] { 0XFFFFFFFF, 0XFF000000 };
	// 未选中字体的前景色和阴影色
	private int[] unSelectedTextColor = new int[] { 0XFF000000, 0XFFFFFFFF };
	// context
	private Context context;
	// 标签选中监听器
	private TabSelectedListener tabSelectedListener;

	/**
	 * 选择标签之后的回调函数
	 */
	public interface TabSelectedListener {
		/**
		 * Called with the selected TextView and its index, which equals its view id. It fires both
		 * when addAllTabs highlights tab 0 and when a different tab is clicked.
		 */
		public void onTabSelected(MATabView tabView, View view, int tabCounter);
	}

	public MATabView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		this.setSmoothScrollingEnabled(true);
		initTabContainer();

		// The context must be an Activity or this cast throws ClassCastException; the width read
		// here is the base for every tab width.
		WindowManager windowManager = ((Activity) context).getWindowManager();
		screenWidth = windowManager.getDefaultDisplay().getWidth();
	}

	public MATabView(Context context) {
		this(context, null);
	}

	public MATabView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning false drops every touch on the strip, so it cannot be dragged and only moves
		// through the smoothScrollBy calls in tabSmoothHandler.
		return false;
	}

	@Override
	public boolean arrowScroll(int direction) {
		return super.arrowScroll(direction);
	}

	/**
	 * 设置高亮背景
	 * 
	 * @param res
	 */
	public void setSelectedTabBackground(int res) {
		// The drawable is only stored here and applied on the next refreshTabViews, so it must be
		// set before addAllTabs for tab 0 to show it.
		this.selectedTabBackgroud = context.getResources().getDrawable(res);
	}

	public void setSelectedTabBackground(Drawable selectedTabBackgroud) {
		this.selectedTabBackgroud = selectedTabBackgroud;
	}

	/**
	 * 设置选中标签的回调函数
	 * 
	 * @param tabSelectedListener
	 */
	public void setOnTabSelectedListener(TabSelectedListener tabSelectedListener) {
		this.tabSelectedListener = tabSelectedListener;
	}

	/**
	 * 设置选中标签文字的style，用于高亮显示
	 * 
	 * @param textColor
	 *            前景色
	 * @param shadowColor
	 *            阴影背景色
	 */
	public void setSelectedTextStyle(int textColor, int shadowColor) {
		// Writes into the array that changeSelectedTextStyle reads, so only tabs restyled
		// afterwards pick up the new colors.
		selectedTextColor[0] = textColor;
		selectedTextColor[1] = shadowColor;
	}

	/**
	 * 设置未选中标签文字的style
	 * 
	 * @param textColor
	 *            前景色
	 * @param shadowColor
	 *            阴影背景色
	 */
	public void setUnSelectedTextStyle(int textColor, int shadowColor) {
		unSelectedTextColor[0] = textColor;
		unSelectedTextColor[1] = shadowColor;
	}

	public int getTabCount() {
		return this.tabCount;
	}

	private void initTabContainer() {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		tabContainer = new LinearLayout(context);
		addView(tabContainer, layoutParams);
	}

	/**
	 * 添加全部标签
	 * 
	 * @param res
	 */
	public void addAllTabs(int[] res) {
		// Resolves each string resource id in order, so entry i of res becomes tab i.
		String[] tabNames = new String[res.length];
		for (int i = 0; i < res.length; i++) {
			tabNames[i] = context.getString(res[i]);
		}
		addAllTabs(tabNames);
	}

	/**
	 * 添加全部标签
	 * 
	 * @param tabNames
	 */
	public void addAllTabs(String[] tabNames) {
		//判断标签的数量
		tabCount = tabNames.length;
		/**
		 * 如果是一个标签,或者没有标签的情况下, 隐藏标签
		 */
		if (tabCount <= 1) {
			//隐藏标签
			setVisibility(View.GONE);
		} else if (tabCount == 2) {
			//显示标签，但是设置每个标签的宽都占整个屏幕的一半
			setVisibility(View.VISIBLE);
			// Example: on a 1080-pixel screen, two tabs get 540 each, while three or more get 360
			// each; only three fit, and the rest are reached by scrolling.
			tabWidth = screenWidth/2;
		} else {
			//显示标签，但是设置每个标签的宽都占整个屏幕的三分之一
			setVisibility(View.VISIBLE);
			tabWidth = screenWidth/3;
		}
		
		// With zero or one names the strip is hidden, but the tabs are still built and tabWidth
		// keeps its previous value, which is 0 before any call.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				tabWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		// Clearing the container and resetting curSelected lets addAllTabs replace earlier tabs.
		// The reset must come before tab 0's refreshTabViews so that tab's id matches curSelected.
		tabContainer.removeAllViews();
		curSelected = 0;

		TextView textView;
		for (int i = 0; i < tabNames.length; i++) {
			textView = new TextView(context);

			textView.setGravity(Gravity.CENTER);
			textView.setPadding(0, 0, 0, 15);
			textView.setTextSize(20);
			textView.setBackgroundResource(0);
			// The id equals the index; onClickListener, refreshTabViews and tabSmoothHandler all
			// use it to find and compare tabs.
			textView.setId(i);
			textView.setText(tabNames[i]);
			textView.setOnClickListener(onClickListener);
			// 未选中状态
			changeUnSelectedTextStyle(textView);
			tabContainer.addView(textView, layoutParams);
			// Tab 0 is highlighted right after it is added, while it is still the only child,
			// which also fires the listener with index 0.
			if (i == 0) {
				// 高亮显示第一个标签
				refreshTabViews(textView);
			}
		}
		
	}

	/**
	 * 高亮显示所选标签
	 * 
	 * @param textView
	 *            TextView
	 */
	private void changeSelectedTextStyle(TextView textView) {
		textView.setTextColor(selectedTextColor[0]);
		// Shadow of radius 2.5 offset 1 pixel down.
		textView.setShadowLayer(2.5f, 0, 1, selectedTextColor[1]);
	}

	/**
	 * 低亮显示未选择的标签
	 * 
	 * @param textView
	 *            要设置的标签
	 */
	private void changeUnSelectedTextStyle(TextView textView) {
		textView.setTextColor(unSelectedTextColor[0]);
		textView.setShadowLayer(2.5f, 0, 1, unSelectedTextColor[1]);
	}

	/**
	 * 刷新标签状态
	 * @param selectedView
	 */
	private void refreshTabViews(View selectedView) {
		//1 设置所选标签的背景高亮，字体高亮
		selectedView.setBackgroundDrawable(selectedTabBackgroud);
		// The cast relies on every tab being a TextView, which addAllTabs ensures.
		changeSelectedTextStyle((TextView) selectedView);
		//2 如果不是当前所选，设置字体为无高亮
		for (int i = 0; i < tabContainer.getChildCount(); i++) {
			View child = tabContainer.getChildAt(i);
			// Skips the tab whose id equals curSelected, so callers must update curSelected before
			// calling this.
			if (child.getId() != curSelected) {
				child.setBackgroundResource(0);
				changeUnSelectedTextStyle((TextView) child);
			}
		}
		//3 若回调函数不为空，调用回调函数做相应处理
		if (tabSelectedListener != null) {
			tabSelectedListener.onTabSelected(MATabView.this, selectedView, curSelected);
		}
	}

	/**
	 * 于标签的点击事件监听，切换标签所作的处理，重点在于调用smoothScrollBy方法来滚动标签
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 如果当前选中的和点击的标签不一致，刷新标签状态
			int curSelectedTmp = v.getId();
			// Clicking the tab that is already selected neither restyles nor notifies, but it
			// still schedules a scroll.
			if (curSelectedTmp != curSelected) {
				curSelected = curSelectedTmp;
				refreshTabViews(v);
			}
			// The scroll runs 200 ms later on tabSmoothHandler rather than inside the click.
			tabSmoothHandler.sendEmptyMessageDelayed(MSG_SMOOTH_TAB, 200);
		}
	};

	/**
	 * 切换标签时，滚动标签
	 */
	private Handler tabSmoothHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Looks the tab up by curSelected as it stands when the message is handled, so a
			// second click within the delay decides which tab is measured.
			View tabView = MATabView.this.tabContainer.findViewById(curSelected);
			int[] location = new int[2];
			// 获取屏幕位置
			tabView.getLocationOnScreen(location);
			// Example with tabWidth 360: a tab whose left edge is at x=100 scrolls the strip left
			// by its measured width, one at x=720 or beyond scrolls it right, and one in between
			// causes no scroll.
			if (location[0] < tabWidth) {
				//点击的是左边界的左侧标签，向左滚动标签
				smoothScrollBy(-tabView.getMeasuredWidth(), 0);
			} else if (location[0] >= tabWidth * 2) {
				//点击的是右边界的右侧标签，向右滚动标签
				smoothScrollBy(tabView.getMeasuredWidth(), 0);
			}
		}
	};

	public int getScreenWidth() {
		return screenWidth;
	}

	/**
	 * Only tab widths computed by later addAllTabs calls use the new value.
	 */
	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}
	
	
}
