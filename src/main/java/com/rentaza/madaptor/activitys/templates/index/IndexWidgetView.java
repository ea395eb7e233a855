/*
 * Displays HTML snippets, each in its own MWebView, inside one inner LinearLayout that fills this
 * view; every setValue call appends another web view, and setValues does so once per array
 * element.
 */
package com.rentaza.madaptor.activitys.templates.index;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentaza.madaptor.common.MWebView;

/**
 * This class is a Widget For WareCity.
 */
public class IndexWidgetView extends LinearLayout {
	private Context context;
	private LayoutInflater intlater;
	private LinearLayout webContainer, widgetView;
	private ImageView addIcon;
	private TextView titleText;

	/**
	 * 主页(Index)广告
	 * 
	 * @param context
	 */
	public IndexWidgetView(Context context) {
		super(context);
		this.context = context;
		intlater = LayoutInflater.from(context);
		// widgetView and webContainer are the same layout object, so adding to either one changes
		// what is shown.
		widgetView = webContainer = new LinearLayout(context);
		addView(widgetView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	}

	/**
	 * 设置主页(Index)广告一条数据
	 * 
	 * @param widgetData
	 *            广告数据
	 * @param encoding
	 */
	public void setValue(String widgetData, String encoding) {
		MWebView webWidget = new MWebView(context);
		// Colour 0 is fully transparent, so whatever lies behind this view shows through the page.
		webWidget.setBackgroundColor(0);
		webWidget.loadDataWithBaseURL(null, widgetData, "text/html", encoding, null);
		// Adds rather than replaces: calling setValue twice leaves two web views in the container.
		webContainer.addView(webWidget, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	}

	/**
	 * 设置主页(Index)广告多条数据
	 * 
	 * @param widgetData
	 *            广告数据String[]
	 * @param encoding
	 */
	public void setValues(String[] widgetData, String encoding) {
		// A null array throws here; an empty one adds nothing.
		for (int i = 0; i < widgetData.length; i++) {
			setValue(widgetData[i], encoding);
		}
	}
}
