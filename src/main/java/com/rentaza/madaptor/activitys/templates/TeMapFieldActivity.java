package com.rentaza.madaptor.activitys.templates;

import android.app.Activity;

/**
 * 地图选点界面，由表单的地图字段打开
 */
public class TeMapFieldActivity extends Activity {
}
