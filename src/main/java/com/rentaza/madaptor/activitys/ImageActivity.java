/*
 * Activity subclass adding no members, so it behaves exactly as a plain Activity.
 */
package com.rentaza.madaptor.activitys;

import android.app.Activity;

public class ImageActivity extends Activity {

}
