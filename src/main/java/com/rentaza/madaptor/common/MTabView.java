/*
 * Shows a row of single-line text tabs in a horizontal scroll view, styles the selected tab,
 * reports selections to a listener and scrolls so the selected tab sits in the middle of three
 * visible slots. Tab views are built only when the view's size changes: onSizeChanged passes the
 * size to the inner TabContainer, whose generateTabView builds the tabs and selects tab 0. A click
 * goes to refreshTabViews and then posts to the handler, which does all the scrolling. Names,
 * styles and the listener must be set before the first size change for the first build to use
 * them.
 */
package com.rentaza.madaptor.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 类似TabHost的视图，但该类可以自定义标签的背景及其选中时候文字的样式，并提供标签切换监听接口。
 * 缺点:布局不灵活， tab标题必须单行的。最多显示3个，标签多于三个时点击会自动滚动。
 */

public class MTabView extends HorizontalScrollView {
	/**
	 * tab切换监听接口
	 *
	 */
	public interface TabSelectedListener {
		/**
		 * 监听回调
		 * @param tabView
		 * @param selectedView
		 * @param selectedPosition
		 */
		public void onTabSelected(MTabView tabView, View selectedView,int selectedPosition);
	}
	/**
	 * Message codes for tabSmoothHandler: move one step toward the selected tab, or go back to the
	 * start after a rebuild.
	 */
	private static final int MSG_SMOOTH_TAB = 0;
	private static final int MSG_FALLBACK_INITNAL = 1;
	private TabContainer tabContainer;
	private Context context;
	private TabSelectedListener tabSelectedListener;
	/**
	 * The no-argument Handler runs messages on the looper of the thread that creates this view.
	 */
	private Handler tabSmoothHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SMOOTH_TAB:// 滚动tab使选中的tab正好在第二项
				View tabView = tabContainer.findViewById(tabContainer.curSelected);
				int[] location = new int[2];
				tabView.getLocationOnScreen(location);
				// The tab's screen x is checked against slot widths: with tabWidth 200, a left
				// edge below 200 scrolls back one tab, one at 400 or more scrolls forward one tab,
				// and anything between does not move.
				if (location[0] < tabContainer.tabWidth) {// 选中项在前面
					MTabView.this.smoothScrollBy(-(tabView.getMeasuredWidth()), 0);// 往前滚动一格
				} else if (location[0] >= tabContainer.tabWidth * 2) {// 选中项在后面
					MTabView.this.smoothScrollBy((tabView.getMeasuredWidth()), 0);// 往后滚动一格
				}
				break;
			case MSG_FALLBACK_INITNAL:
				// Scrolling back by the whole content width covers the full scroll range, so the
				// row returns to its leftmost position.
				MTabView.this.smoothScrollBy((-tabContainer.totalWidth), 0);
				break;
			default:
				break;
			}
		};

	};

	private class TabContainer extends LinearLayout {
		// 选中和未选中的字体样式 [0]:字体颜色 [1]:阴影
		private int[] selectedTextColor = new int[] { Color.WHITE, Color.BLACK };
		private int[] unSelectedTextColor = new int[] { Color.BLACK,
				Color.WHITE };
		/**
		 * Index of the selected tab, which is also that tab's view id.
		 */
		public int curSelected = 0;// 目前选中的tab
		public int measuredWidth;
		public int measuredHight;
		public int tabWidth;
		public int totalWidth;
		public String[] tabNames;
		public Drawable selectedTabBackgroud;
		LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		private OnClickListener onClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ids equal positions, so the id is the clicked index; clicking the already
				// selected tab skips the restyle and listener call but still schedules a scroll
				// step 200 ms later.
				int curSelectedTmp = v.getId();
				if (curSelectedTmp != curSelected) {
					curSelected = curSelectedTmp;
					refreshTabViews();
				}
				tabSmoothHandler.sendEmptyMessageDelayed(MSG_SMOOTH_TAB, 200);
			}
		};

		private Context context;

		public TabContainer(Context context) {
			super(context);
			this.context = context;
			this.setOrientation(LinearLayout.HORIZONTAL);
		}

		public void generateTabView() {
			removeAllViews();
			// Each rebuild, including one caused by a resize, resets the selection to the first
			// tab; an empty names array leaves the container empty.
			curSelected = 0;
			if (tabNames.length > 0) {
				// At most three tabs share the width: with width 600, two names give 300 each and
				// five names give 200 each, with totalWidth 1000. Integer division drops the
				// remainder, so 640 / 3 gives 213.
				if (tabNames.length < 3) {
					tabWidth = measuredWidth / tabNames.length;
				} else {
					tabWidth = measuredWidth / 3;
				}
				totalWidth = tabNames.length * tabWidth;
				LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(
						tabWidth, measuredHight);
				for (int i = 0; i < tabNames.length; i++) {
					View tabView = getTabView(i, tabNames[i]);
					addView(tabView, tabParams);
				}
				refreshTabViews();
				tabSmoothHandler
						.sendEmptyMessageDelayed(MSG_FALLBACK_INITNAL, 1000);// 延时回到初始位置
			}
		}

		/**
		 * 获取tab上的View
		 * 
		 * @param id
		 *            tab的id，即其位置
		 * @param tabName
		 *            tab上的文字
		 * @return tab的View
		 */
		private View getTabView(int id, String tabName) {
			TextView textView = new TextView(context);
			textView.setGravity(Gravity.CENTER);
			textView.setSingleLine(true);
			textView.setPadding(0, 0, 0, 15);
			textView.setTextSize(17);
			textView.setBackgroundResource(0);
			// findViewById(curSelected) and the click listener rely on this id being the tab's
			// position.
			textView.setId(id);
			textView.setText(tabName);
			textView.setEllipsize(TextUtils.TruncateAt.END);
			textView.setOnClickListener(onClickListener);
			return textView;
		}

		private void changeUnSelectedTextStyle(TextView textView) {
			textView.setTextColor(unSelectedTextColor[0]);
			textView.setShadowLayer(2.5f, 0, 1, unSelectedTextColor[1]);
		}

		private void changeSelectedTextStyle(TextView textView) {
			textView.setTextColor(selectedTextColor[0]);
			textView.setShadowLayer(2.5f, 0, 1, selectedTextColor[1]);
		}

		/**
		 * 刷新tab
		 */
		private void refreshTabViews() {
			// Gives the selected tab its background and colours, clears the background and applies
			// unselected colours on every other tab, then calls the listener, which therefore also
			// fires on every rebuild.
			View selectedView = findViewById(curSelected);
			if (selectedView != null) {
				selectedView.setBackgroundDrawable(selectedTabBackgroud);
				changeSelectedTextStyle((TextView) selectedView);
			}

			for (int i = 0; i < getChildCount(); i++) {// 不是选中的View去掉背景
				View child = getChildAt(i);
				if (child.getId() != curSelected) {
					child.setBackgroundResource(0);
					changeUnSelectedTextStyle((TextView) child);
				}
			}
			if(tabSelectedListener != null){
				tabSelectedListener.onTabSelected(MTabView.this, selectedView, curSelected);
			}
		}

		/**
		 * 设置选中项字体样式
		 * 
		 * @param textColor
		 *            字体颜色
		 * @param shadowColor
		 *            阴影颜色
		 */
		public void setSelectedTextStyle(int textColor, int shadowColor) {
			// Only stored here; the new colours appear at the next refreshTabViews.
			selectedTextColor[0] = textColor;
			selectedTextColor[1] = shadowColor;
		}

		/**
		 * 设置非选中项字体样式
		 * 
		 * @param textColor
		 *            字体颜色
		 * @param shadowColor
		 *            阴影颜色
		 */
		public void setUnSelectedTextStyle(int textColor, int shadowColor) {
			unSelectedTextColor[0] = textColor;
			unSelectedTextColor[1] = shadowColor;
		}

		public void setSelectedTabBackground(int res) {
			selectedTabBackgroud = context.getResources().getDrawable(res);
		}

		public void setSelectedTabBackground(Drawable selectedTabBackgroud) {
			this.selectedTabBackgroud = selectedTabBackgroud;
		}
	}

	public MTabView(Context context) {
		this(context, null);
	}

	public MTabView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MTabView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		this.tabContainer = new TabContainer(context);
		this.addView(this.tabContainer,this.tabContainer.layoutParams);
	}

	/**
	 * Like the String overload, this only replaces the names; they take effect at the next size
	 * change.
	 */
	public void addAllTabs(int[] res) {
		tabContainer.tabNames = new String[res.length];
		for (int i = 0; i < res.length; i++) {
			tabContainer.tabNames[i] = context.getString(res[i]);
		}
	}

	public void addAllTabs(String[] tabNames) {
		tabContainer.tabNames = tabNames;
	}

	/**
	 * 设置选中tab的背景
	 * 
	 * @param res
	 *            背景资源id
	 */
	public void setSelectedTabBackground(int res) {
		tabContainer.setSelectedTabBackground(res);
	}

	/**
	 * 设置选中tab的背景
	 * 
	 * @param selectedTabBackgroud
	 *            背景图
	 */
	public void setSelectedTabBackground(Drawable selectedTabBackgroud) {
		tabContainer.setSelectedTabBackground(selectedTabBackgroud);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning false means dragging does not scroll the row; taps still reach the tab views
		// and only the handler scrolls.
		return false;
	}
	
	/**
	 * 设置tab 点击监听
	 * @param tabSelectedListener
	 */
	public void setOnTabSelectedListener(TabSelectedListener tabSelectedListener){
		this.tabSelectedListener = tabSelectedListener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		tabContainer.measuredWidth = w;
		tabContainer.measuredHight = h;
		tabContainer.generateTabView();
		// Measures again at the current size with exact specs, so the tabs added by
		// generateTabView are measured at their new sizes.
		this.onMeasure(MeasureSpec.makeMeasureSpec(this.getMeasuredWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(this.getMeasuredHeight(), MeasureSpec.EXACTLY));
	}
}
