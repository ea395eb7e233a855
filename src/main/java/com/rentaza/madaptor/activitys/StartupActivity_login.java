/*
 * Splash screen that waits two seconds, flips its two ViewFlippers, then opens TeLoginActivity and
 * closes itself. During onCreate it stores the device ID in Contants.strImei and copies any saved
 * non-empty "ip" preference into Contants.ip, so both are set before the login screen starts. The
 * delayed MSG_FLIP_ALL message on handler drives the move to login.
 */
package com.rentaza.madaptor.activitys;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.rentaza.madaptor.R;
import com.rentaza.madaptor.activitys.templates.TeList3Activity;
import com.rentaza.madaptor.activitys.templates.TeLoginActivity;
import com.rentaza.madaptor.common.Contants;
import com.rentaza.madaptor.common.FileCacheManager;
import com.rentaza.madaptor.httpcommunication.ActionResponse;
import com.rentaza.madaptor.httpcommunication.ServiceSyncListener;

/**
 * 启动界面
 */

public class StartupActivity_login extends AbstractActivity
{
    private ViewFlipper animationFlipper;
    private ViewFlipper testFlipper;

    /**
     * Only MSG_FLIP_ALL is posted in this class; the other codes are handled but not sent here.
     */
    private static final int MSG_FLIP_TEXT = 1000;
    private static final int DISPLAY_TEXT = 1;
    private static final int MSG_FLIP_ANIMATION = 1001;
    private static final int MSG_FLIP_ALL = 1002;
    private SharedPreferences sf ;
    private RelativeLayout mainView =null;
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage( Message msg )
        {
            switch ( msg.what )
            {
                case MSG_FLIP_TEXT:
                	testFlipper.showNext();
                    break;
                case MSG_FLIP_ANIMATION:
                    animationFlipper.setDisplayedChild( DISPLAY_TEXT );
                    break;
                case MSG_FLIP_ALL:
                    animationFlipper.setDisplayedChild( DISPLAY_TEXT );
                    testFlipper.showNext();
                    gotoLoginActivity();
                    break;
            }
        }
    };
    public static TeList3Activity.MHandler mhandler;
    
    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        requestWindowFeature( Window.FEATURE_NO_TITLE );
        setContentView( R.layout.activity_main);
        mainView = (RelativeLayout)findViewById(R.id.login_bg);
        mainView.setBackgroundResource(R.drawable.startup_bg);
        animationFlipper = (ViewFlipper) findViewById( R.id.animation_flipper );
        testFlipper = (ViewFlipper)findViewById(R.id.testFlipper);
        // Posts MSG_FLIP_ALL to handler after 2000 ms; this timer is what moves the user on to
        // login.
        handler.sendEmptyMessageDelayed( MSG_FLIP_ALL, 2000 );

        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		Contants.strImei = telephonyManager.getDeviceId();
        sf = this.getSharedPreferences("ip", Context.MODE_PRIVATE);
        // An empty preference leaves Contants.ip at whatever value it already held.
        String localip = sf.getString("ip", "");
        //如果ip不为空
        if(localip!=null && !"".equals(localip)){
        	Contants.ip = localip;
        }
        
  		// Both callbacks go to login. onSuccess first logs each line of the returned script text
  		// and reads the cache time of madaptor.js.
  		ServiceSyncListener loginLsl = new ServiceSyncListener() {
  			public void onError(ActionResponse returnObject) {
  				gotoLoginActivity();
  				
  				super.onError(returnObject);
  			}
  			public void onSuccess(ActionResponse returnObject) {
  				Object oJsContent = returnObject.getData();
  				if (oJsContent != null) {
  					String strJsContent = (String) oJsContent;
  					Log.i("StartupActivity", "strJsContent:"
  							+ strJsContent);
  					String linSep = System
  							.getProperty("line.separator");
  					Log.i("StartupActivity", "linSep:" + linSep);
  					// The text is split on the platform line separator, so each logged entry is
  					// one line of the response.
  					String[] strUpdateFiles = strJsContent.split(linSep);
  					for (String strUploadFile : strUpdateFiles) {
  						Log.i("StartupActivity", "uploadFile:"
  								+ strUploadFile);
  					}
  					FileCacheManager.getCacheFileModifiTime(
  							StartupActivity_login.this, "madaptor.js");
  				}
  				gotoLoginActivity();
  			}
  		};
        
    }
    private void gotoLoginActivity(){
    	//跳转到登录界面
  		Intent intent = new Intent(StartupActivity_login.this,
  				TeLoginActivity.class);
  		Bundle bundle = new Bundle();
  		bundle.putString("url", Contants.ip);
  		startActivity(intent);
  		
  		finish();
    }
}
