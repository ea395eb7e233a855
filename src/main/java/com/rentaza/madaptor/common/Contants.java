/*
 * Holds shared constants and process-wide mutable settings. These include template placeholder
 * markers, the charset name, numeric constants, default font values, config folder names, server
 * and session fields, and relative paths of chart pages. The final fields are compile-time
 * constants. The non-final static fields act as global state that any class can read or reassign.
 * The class is abstract, so it cannot be instantiated with new.
 */
package com.rentaza.madaptor.common;

import android.graphics.Color;
import android.graphics.Typeface;

public abstract class Contants {
	/**
	 * Literal marker strings that are matched as plain text, so their exact characters matter.
	 */
	public static final String INJECTION_HTML_JS_CONFIG = "$[config]";
	public static final String INJECTION_HTML_JS_DATA = "$[data]";
	public static final String INJECTION_HTML_JS_VAR = "$[my_js]";
	public static final String CHARSET = "UTF-8";
	public static final int ZERO = 0;
	public static final int ONE = 1;
	public static final int TWO = 2;
	public static final int THREE = 3;
	public static final int FOUR = 4;
	public static final int FIVE = 5;
	public static final int SIX = 6;
	public static final String DES_KEY = "CHANGEME";
	public static final String SUB_TEMPLATE_NAME_START = "/*<template>";
	public static final String SUB_TEMPLATE_NAME_END = "</template>*/";
	/**
	 * Default font colour, size and style, each in the type its Android setter takes.
	 */
	public static final int DEF_FONT_COLR = Color.BLACK;
	public static final float DEF_FONT_SIZE = 22F;
	public static final int DEF_FONT_STYLE = Typeface.NORMAL;//默认值是没有样式
	public static final int SYS_DEBUG_ID = 33369;
	public static final String SYS_ENTRY_JS = "main.js";
	public static final String SYS_TEMPLATE_HTML = "javascriptTemplate.html";//渲染js的HTML模板文件
	public static final String SYS_TEMPLATE_MAPING_XML = "system_template.xml";//系统的模板和控件的映射文件名称
	/***配置文件路径**/
	public static int SEP_TIME = 15;
	/**
	 * Both folder names end with "/", so they join directly: CONFIG_DIR + CONFIG_IMAGE + "a.png"
	 * gives "config/image/a.png".
	 */
	public static final String CONFIG_DIR = "config/";//配置文件根目录
	public static final String CONFIG_IMAGE = "image/";//配置文件中图片文件夹名称
	public static String APP_VERSION_SXRK = "201303110000";
	/**
	 * The session fields below are mutable statics shared across the process; they start empty or
	 * at placeholder values and are reassigned at run time.
	 */
	public static String userName = "";
	public static String token = "";
	public static String url = "";
	public static String ip = "203.0.113.10:8080/app";
	public static String JURISDICTION_IP = "203.0.113.11:8080";
	public static String APP_ID = "YOUR_APP_ID";
	public static float HEIGHT = 9.0f;
	public static String FILENANE_PHOTO = "";
	public static String FILENANE_PHOTO_NAME = "";
	public static String strImei = "";
	public static int ISREPEAT = 0;
	
	/**
	 * Relative paths of chart pages, all under report/demo/.
	 */
	public static final String TeCircleRingCharts = "report/demo/TeCircleRingCharts.htm";
	public static final String TePieCharts = "report/demo/TePieCharts.htm";
	public static final String TeCustomLegendPieCharts = "report/demo/TeCustomLegendPieCharts.htm";
	public static final String TeFunnelCharts = "report/demo/TeFunnelCharts.htm";
	public static final String TeDialCharts = "report/demo/TeDialCharts.htm";
	public static final String TeAnimateReplotCharts = "report/demo/TeAnimateReplotCharts.htm";
	public static final String TeMultiAreaCharts = "report/demo/TeMultiAreaCharts.htm";
	public static final String TeBandsLineCharts = "report/demo/TeBandsLineCharts.htm";
	public static final String TeZoomProxyCharts = "report/demo/TeZoomProxyCharts.htm";
	public static final String TeCurveCharts = "report/demo/TeCurveCharts.htm";
	public static final String TeDottedLineCharts = "report/demo/TeDottedLineCharts.htm";
	public static final String TeDateKLineCharts = "report/demo/TeDateKLineCharts.htm";
	public static final String TeCandlestickCharts = "report/demo/TeCandlestickCharts.htm";
	public static final String TeWavesLineCharts = "report/demo/TeWavesLineCharts.htm";
	public static final String TeSingleAreaCharts = "report/demo/TeSingleAreaCharts.htm";
	public static final String TeColumnarCharts = "report/demo/TeColumnarCharts.htm";
	public static final String TeSimpleColumnarCharts = "report/demo/TeSimpleColumnarCharts.htm";
	public static final String TePointLineCharts = "report/demo/TePointLineCharts.htm";
	
}
