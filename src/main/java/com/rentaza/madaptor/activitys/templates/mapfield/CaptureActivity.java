package com.rentaza.madaptor.activitys.templates.mapfield;

import android.app.Activity;

/**
 * 条码扫描界面，由表单的扫描字段打开
 */
public class CaptureActivity extends Activity {
}
