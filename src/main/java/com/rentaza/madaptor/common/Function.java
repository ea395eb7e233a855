/*
 * Mostly static helpers used across the app: dp/px and screen-percentage conversion, a prefixed
 * text format for passing JSON objects, arrays, strings, ints and booleans as strings, colour and
 * date parsing, MIME classification by file extension, and view background setup. SubStrToObj and
 * MergeObjToString are paired, since the prefix one writes ("o:", "a:", "s:", "i:", "b:") is the
 * one the other reads back. The setViewBg overloads build on each other: the path-based one
 * decodes an image from a config file on a worker thread and applies it through a Handler, and the
 * two-path one calls it again on touch to swap in a pressed image. The only shared state is the
 * two extension lists and vibrateTime.
 */
package com.rentaza.madaptor.common;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentaza.madaptor.activitys.MAdaptorException;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Function {
	/**
	 * Lowercase extension tables read by getMIMEType; they are filled once in the static block
	 * below and never changed afterwards.
	 */
	private static List<String> audioType= new ArrayList<String>();
	private static List<String> imageType = new ArrayList<String>();
	
	/**
	 * Vibration length in milliseconds used by notifyClicked. It is static and package-visible, so
	 * one value applies everywhere, and it stays 0 unless other code in this package assigns it.
	 */
	static int vibrateTime = 0;
	
	static{
		
		audioType.add("mp3");
		audioType.add("aac");
		audioType.add("amr");
		audioType.add("mpeg");
		audioType.add("mp4");
		
		imageType.add("jpg");
		imageType.add("gif");
		imageType.add("png");
		imageType.add("jpeg");
	}
	
	/**
	 * 根据资源id获取字符串，空字符串返回null
	 * @param contextWrapper
	 * @param resId
	 * @return
	 */
	public String getStrResById(ContextWrapper contextWrapper,int resId){
		// Unlike the other helpers this is an instance method, so callers need a Function object;
		// an unknown resId makes getString throw instead of returning null.
		String str = contextWrapper.getResources().getString(resId);
        if("".equals(str)){
        	str = null;
        }
		return str;
	}
	
	/**
	 * 消息点击后的震动效果
	 * @param activity
	 */
	public static void notifyClicked(Activity activity){
		// Vibrates for vibrateTime milliseconds through the application's vibrator service; with
		// the default of 0 the call is made but lasts no time.
		Vibrator mVibrator01 = (Vibrator) activity.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
	    mVibrator01.vibrate(vibrateTime);
	}
	
	/**
	 * 根据手机的分辨率从 px转成dp 
	 */
	public static int px2dip(Context context, float pxValue) {
	        final float scale = context.getResources().getDisplayMetrics().density;
	        // Adding 0.5 before the int cast rounds to nearest, e.g. 45px at density 2.0 gives
	        // 22.5 + 0.5 = 23dp rather than 22.
	        return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 dp 的单位转成为 px(像素)
	 */
	public static int dip2px(Context context, float dipValue) {
	        final float scale = context.getResources().getDisplayMetrics().density;
	        // Same rounding in the other direction, e.g. 10dp at density 1.5 gives 15 + 0.5 =
	        // 15.5, cast to 15px.
	        return (int) (dipValue * scale + 0.5f);
	}
	

	
	/**
	 * 以key为标签输出对象的json日志
	 * @param key Object对象名称
	 * @param object
	 */
	public static void JsonLog(String key,Object object) throws MAdaptorException{
		// The key is used as the log tag; a conversion failure in JsonUtil propagates to the
		// caller as MAdaptorException instead of being logged.
		Log.d(key,JsonUtil.object2Json(object).toString());
	}
	
	/**
	 * 原样返回传入的字符串
	 * @param str
	 * @return
	 */
	public static String decodeUnicode(String str){
		return str;
	}
	
	/**
	 * 根据一定格式的字符串转换成对象
	 * @param paramSelfDefined
	 * @return
	 */
	public static Object SubStrToObj(String paramSelfDefined) throws MAdaptorException{
		// Input whose first letter matches none of the branches is returned as the same String,
		// unchanged.
		Object obj = paramSelfDefined;
		try {
			// Only the first letter picks the branch, and replaceFirst then strips the first "x:"
			// match, e.g. "o:{\"a\":1}" becomes a JSONObject and "i:42" becomes Integer 42. Only
			// JSON errors are wrapped in MAdaptorException.
			if(paramSelfDefined.startsWith("o")){
				paramSelfDefined = paramSelfDefined.replaceFirst("o:", "");
				obj = new JSONObject(paramSelfDefined);
			}else if(paramSelfDefined.startsWith("a")){
				paramSelfDefined = paramSelfDefined.replaceFirst("a:", "");
				obj =  new JSONArray(paramSelfDefined);
			}else if(paramSelfDefined.startsWith("s")){
				paramSelfDefined = paramSelfDefined.replaceFirst("s:", "");
				obj = paramSelfDefined;
			}else if(paramSelfDefined.startsWith("i")){
				paramSelfDefined = paramSelfDefined.replaceFirst("i:", "");
				// A non-numeric value throws NumberFormatException, which is not caught here and
				// reaches the caller unwrapped.
				obj = Integer.parseInt(paramSelfDefined);
			}else if(paramSelfDefined.startsWith("b")){
				paramSelfDefined = paramSelfDefined.replaceFirst("b:", "");
				// Boolean.parseBoolean returns true only for "true" in any letter case; any other
				// text, "b:1" included, yields false.
				obj = Boolean.parseBoolean(paramSelfDefined);
			}
		} catch (JSONException e) {
			throw new MAdaptorException("json转换异常",e);
		}
		
		return obj;
	}
	
	/**
	 * 将对象组装成带标识头的字符串
	 * @param obj
	 * @return
	 */
	public static String MergeObjToString(Object obj){
		String str = "";
		// Null encodes to the empty string, which SubStrToObj decodes back to "" rather than to
		// null.
		if(obj == null) {
			
		}else if(obj instanceof JSONObject){
			str = "o:" + ((JSONObject)obj).toString();
		}else if(obj instanceof JSONArray){
			str = "a:" +((JSONArray)obj).toString();
		}else if(obj instanceof String){
			str = "s:" + obj.toString(); 
		}else if(obj instanceof Integer){
			str = "i:" + obj.toString(); 
		}else if(obj instanceof Boolean){
			str = "b:" + obj.toString(); 
		}else if(obj instanceof Map){
			// Maps are encoded as JSON objects; if JsonUtil fails, the exception is swallowed and
			// the result stays "o:null".
			str = "o:" +"null";
			try {
				str = "o:" + JsonUtil.object2Json(obj);
			} catch (MAdaptorException e) {
			}
		}else{
			// Other types get no prefix, so SubStrToObj reads them back as a plain String or by
			// whichever prefix their text happens to start with.
			str = obj.toString();
		}
		return str;
	}
	
	/**
	 * 获取当前设备的屏幕分辨率
	 * @return
	 */
	public static int getWidthPixels(Context context){
		// The context must be an Activity, because the cast is needed to reach its window manager;
		// any other Context throws ClassCastException.
		DisplayMetrics dm = new DisplayMetrics();  
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);  
		return dm.widthPixels;  
	}
	
	public static int getHeightPixels(Context context){
		// Same Activity requirement as getWidthPixels; returns the current display height in
		// pixels.
		DisplayMetrics dm = new DisplayMetrics();  
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);  
		return dm.heightPixels;
	}
	
	/**
	 * 根据比例自动设置宽度
	 * @param width 宽度比例
	 * @return
	 */
	public static int getAutoWidth(Context context, int width){
		// Treats width as a percentage of screen width, multiplying before dividing so integer
		// division loses less, e.g. 1080px at 50 gives 540. Zero or negative percentages give 0.
		return width > 0 ? getWidthPixels(context) * width / 100 : 0;
	}
	
	/**
	 * 根据比例自动设置高度
	 * @param height 高度比例
	 * @return
	 */
	public static int getAutoHeight(Context context, int height){
		return height > 0 ? getHeightPixels(context) * height / 100 : 0;
	}
	
	/**
	 * 根据比例自动设置高度
	 * @param height 高度比例
	 * @return
	 */
	public static int getAutoHeight(Context context, float height){
		// Fractional percentage, truncated toward zero, e.g. 1920px at 12.5 gives 240.
		return height > 0 ? (int)(getHeightPixels(context) * height / 100) : 0;
	}
	
	/**
	 * 根据比例自动设置宽度
	 * @param width 宽度比例
	 * @return
	 */
	public static int getAutoWidth(Context context, float width){
		// Goes through a String and back, but the result matches a direct cast, e.g. 1080px at
		// 33.3 gives 359.64, truncated to 359.
		return width > 0 ? (int) Float.parseFloat(String.valueOf(getWidthPixels(context) * width / 100)) : 0;
	}
	
	/**
	 * 获取颜色
	 * @param color
	 * @return
	 */
	public static int getColor(String color){
		int col = Color.WHITE;
		if(color == null || "".equals(color)){
			col = Color.WHITE;
		}else{
			try{
				// The hex digits are added to an opaque alpha, e.g. "ff0000" gives 0xffff0000
				// (opaque red). Text that is not hex, such as "#ff0000", fails parsing, the stack
				// trace is printed, and the colour stays white.
				col = (int) (0xff000000 + Long.parseLong(color, 16));
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		return col;
	}
	
	/**
	 * 根据传入的时间字符串格式化成日期
	 * @param dateValue
	 * @param sdf
	 * @return
	 */
	public static Calendar getFormatCalendar(String dateValue, SimpleDateFormat sdf){
		Calendar c = Calendar.getInstance();
		Date date = new Date();
		// Null or empty input returns a Calendar set to the current time.
		if(dateValue != null && !dateValue.equals("")){
			try {
				// If parsing fails, date keeps the new Date() from above, so the Calendar still
				// holds the current time.
				date = sdf.parse(String.valueOf(dateValue));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			c.setTime(date);
		}
		
		return c;
	}
	
	/**
	 * 根据保存的formattype设置时间样式
	 * @param formatType
	 * @return
	 */
	public static SimpleDateFormat getFormatPatternByType(String formatType){
		SimpleDateFormat sdf = new SimpleDateFormat();
		// "time" and "date" select their patterns; any other value, null included, falls back to
		// date plus hours and minutes.
		if("time".equals(formatType)){
			sdf.applyPattern("HH:mm:ss");
		}else if("date".equals(formatType)){
			sdf.applyPattern("yyyy-MM-dd");
		}else{
			sdf.applyPattern("yyyy-MM-dd HH:mm");
		}
		return sdf;
	}
	
	/**
	 * 获取style属性相同的按钮
	 * @param buttons
	 * @param buttonType
	 * @return
	 */
	public static List<Map<String, Object>> getButtonByType(List<Map<String, Object>> buttons,String buttonType){
		List<Map<String, Object>> buttonsByType = new ArrayList<Map<String,Object>>();
		
		if(buttons != null){
			for(Map<String, Object> button : buttons){
				String type = (String) button.get("style");
				// A button with no "style" counts as style "", so passing "" selects those
				// buttons; a null buttonType matches none, and a null list yields an empty one.
				if(type == null) type = "";
				if(type.equals(buttonType)){
					buttonsByType.add(button);
				}
			}
		}
		return buttonsByType;
	}
	
	/**
	 * 根据后缀名称设置对应的mime类型
	 * @param aFile
	 * @return
	 */
	public static String getMIMEType(File aFile) {
		String subfix = aFile.getName().substring(aFile.getName().lastIndexOf(".")+1, aFile.getName().length()).toLowerCase();
		String type = "*";
		if(audioType.contains(subfix)){
			type = "audio";
		}else if(imageType.contains(subfix)){
			type = "image";
		}
	 	return type + "/*";
	}
	
	/**
	 * 判断SDCard是否存在
	 * @return
	 */
	public static boolean isSDUseable() {
		// True only for MEDIA_MOUNTED; storage mounted read-only or absent returns false.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	/**
	 * 根据控件的显示状态设置背景图片
	 * @param context
	 * @param view
	 * @param imgPath
	 * @param pressedImgPath
	 */
	public static void setViewBg(final Context context,final View view,final String imgPath,final String pressedImgPath){
		Log.i("2222", "imgpath:"+imgPath+";pressedimgPath:"+pressedImgPath);
		// With no normal image there is nothing to swap, so text views (EditText is itself a
		// TextView) get a transparent background and no touch listener is set.
		if(imgPath == null || imgPath.equals("")){
			if(view instanceof EditText)
				view.setBackgroundColor(0);
			if(view instanceof TextView)
				view.setBackgroundColor(0);
			
			return;
		}
		
		// The normal image is loaded first; the pressed image is only loaded on touch.
		setViewBg(context, view, imgPath);
		
		if(pressedImgPath == null || "".equals(pressedImgPath)) return;
		
		// Each touch state reloads its image from file on a new thread. A Button is also a
		// TextView, so the listener set further down replaces this one, with the same behaviour.
		if(view instanceof Button){
			final Button buttonView = (Button)view;
			buttonView.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
						final int action = event.getAction();
	                    Log.i("22", "-----action:" + action);
	                    switch (action) {
	                    case MotionEvent.ACTION_DOWN:
	                            Log.i("22", "-----ACTION_DOWN:");
	                            setViewBg(context, view, pressedImgPath);
	                            break;
	                    case MotionEvent.ACTION_UP:
	                            Log.i("22", "-----ACTION_UP:");
	                            setViewBg(context, view, imgPath);
	                    	break;
	                    case MotionEvent.ACTION_MOVE:
	                    	break;
	                    case MotionEvent.ACTION_OUTSIDE:
	                    	Log.i("22", "-----ACTION_UP:");
	                    	setViewBg(context, view, imgPath);
	                    	break;
	                    case MotionEvent.ACTION_CANCEL:
	                    	Log.i("22", "-----ACTION_UP:");
	                    	setViewBg(context, view, imgPath);
	                    	break;
	                    default:
	                            break;
	    				}
						// Returning false lets the view still handle the event itself, so clicks
						// and focus keep working after the image swap.
						return false;
				
				}
			});
		}
		
		if(view instanceof ImageView){
			
			final ImageView imageView = (ImageView)view;
		    imageView.setOnTouchListener(new View.OnTouchListener() {
					
			        @Override
			        public boolean onTouch(View v, MotionEvent event) {
			                final int action = event.getAction();
			                Log.i("22", "-----"
			                                + "action:" + action);
			                switch (action) {
			                case MotionEvent.ACTION_DOWN:
			                        Log.i("22", "-----ACTION_DOWN:");
			                        setViewBg(context, view, pressedImgPath);
			                        break;
			                case MotionEvent.ACTION_UP:
			                        Log.i("22", "-----ACTION_UP:");
			                        setViewBg(context, view, imgPath);
			                	break;
			                case MotionEvent.ACTION_MOVE:
			                	break;
			                case MotionEvent.ACTION_OUTSIDE:
			                	Log.i("22", "-----ACTION_UP:");
			                	setViewBg(context, view, imgPath);
			                	break;
			                case MotionEvent.ACTION_CANCEL:
			                	Log.i("22", "-----ACTION_UP:");
			                	setViewBg(context, view, imgPath);
			                	break;
			                default:
			                        break;
							}
			                return false;
			        }

			});
		}
		
		// For text views, including Buttons, this listener is the one left installed, because
		// setOnTouchListener keeps only the last listener.
		if(view instanceof EditText||view instanceof TextView){
			view.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
							final int action = event.getAction();
			                Log.i("22", "-----action:" + action);
			                switch (action) {
			                case MotionEvent.ACTION_DOWN:
			                        Log.i("22", "-----ACTION_DOWN:");
			                        setViewBg(context, view, pressedImgPath);
			                        break;
			                case MotionEvent.ACTION_UP:
			                        Log.i("22", "-----ACTION_UP:");
			                        setViewBg(context, view, imgPath);
			                	break;
			                case MotionEvent.ACTION_MOVE:
			                	break;
			                case MotionEvent.ACTION_OUTSIDE:
			                	Log.i("22", "-----ACTION_UP:");
			                	setViewBg(context, view, imgPath);
			                	break;
			                case MotionEvent.ACTION_CANCEL:
			                	Log.i("22", "-----ACTION_UP:");
			                	setViewBg(context, view, imgPath);
			                	break;
			                default:
			                        break;
							}
							return false;
					
					}
				});
			}
		}

	/**
	 * 根据路径设置view的图片背景
	 * @param context
	 * @param view
	 * @param imgPath
	 */
	public static void setViewBg(final Context context,final View view,final String imgPath){
		// A null view or empty path does nothing, so the view keeps whatever it showed before.
		if(view == null || imgPath == null || "".equals(imgPath)) return;
				
		// The Handler binds to the calling thread's Looper, so this method must be called from a
		// thread that has one, normally the UI thread; the decoded image is then applied there,
		// not on the worker.
		final Handler mHandler = new Handler(new Handler.Callback() {
					
			@Override
			public boolean handleMessage(Message msg) {
				if( msg.obj != null){
							if(view instanceof ImageView){
								((ImageView)view).setImageDrawable((Drawable)msg.obj);
							}else{
								// ImageViews get the image as their content; every other view gets
								// it as its background. A null drawable (failed decode) is
								// ignored.
								view.setBackgroundDrawable((Drawable)msg.obj);
							}
				}
					return false;
				}
		});

		// 在子线程中加载图片，再交给主线程设置
		new Thread(new Runnable() {
					
			@Override
			public void run() {
				try {
					// Decoding from the config file runs off the calling thread; a
					// MAdaptorException from FileService only prints a stack trace, so the view
					// keeps its current image.
					Drawable drawable = Drawable.createFromStream(
									FileService.getConfigFile(context, imgPath)
									, null);
					Message msg = mHandler.obtainMessage(-1, drawable);
					mHandler.sendMessage(msg);
				} catch (MAdaptorException e) {
					e.printStackTrace();
				}
			}
		}).start();
		
	}
	
	/**
	 * 根据控件的显示状态设置背景图片
	 * @param view
	 * @param drawable
	 * @param pressed
	 */
	public static void setViewBg(final View view,final Drawable drawable,final Drawable pressed) {
		// Uses already-built drawables, so unlike the path overloads nothing is loaded and no
		// thread is started.
		if (view != null) {
			if (drawable != null) {
				view.setBackgroundDrawable(drawable);
			}
			if (pressed != null) {
				// Only Buttons and RelativeLayouts get a pressed-state listener; other views just
				// keep the normal drawable. For a Button, the pressed image is shown only when a
				// normal drawable also exists.
				if (view instanceof Button) {
					((Button)view).setOnTouchListener(new View.OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							final int action = event.getAction();
							switch (action) {
                           
							case MotionEvent.ACTION_UP:
								Log.i("22", "ACTION_UP");
								if (drawable != null) {
									view.setBackgroundDrawable(drawable);
								}
								
									break;
							case MotionEvent.ACTION_DOWN:
								Log.i("22", "ACTION_DOWN");
								if (drawable != null) {
									view.setBackgroundDrawable(pressed);
								}
								
								break;
							}
							return false;

						}
					});
				}
				
				// Unlike the Button case, the pressed image is always shown on DOWN, and OUTSIDE
				// and CANCEL also restore the normal drawable.
				if (view instanceof RelativeLayout) {
					((RelativeLayout)view).setOnTouchListener(new View.OnTouchListener() {

				        @Override
				        public boolean onTouch(View v, MotionEvent event) {
				                final int action = event.getAction();
				                switch (action) {
				                case MotionEvent.ACTION_DOWN:
				                        Log.i("22", "ACTION_DOWN");
				                        view.setBackgroundDrawable(pressed);
				                        break;
				                case MotionEvent.ACTION_UP:
				                        Log.i("22", "ACTION_UP");
				                    if (drawable != null) {
									view.setBackgroundDrawable(drawable);
								} else {
									// With no normal drawable, release clears the background so
									// the pressed image does not remain.
									view.setBackgroundDrawable(null);
								}
				                	break;
				                case MotionEvent.ACTION_MOVE:
				                	break;
				                case MotionEvent.ACTION_OUTSIDE:
				                	Log.i("22", "ACTION_UP");
				                	if (drawable != null) {
										view.setBackgroundDrawable(drawable);
									}
				                	break;
				                case MotionEvent.ACTION_CANCEL:
				                	Log.i("22", "ACTION_UP");
				                	if (drawable != null) {
										view.setBackgroundDrawable(drawable);
									}
				                	break;
				                default:
				                        break;
								}
				                return false;
				        }

					});
				}
			}
		}
	}
	/**
	 * 获取设备的Imei码
	 * @param context
	 * @return
	 */
	public static String getDeviceImei(final Context context) {
		// Returns the telephony device id; this needs the phone-state permission, and the result
		// can be null on devices without telephony.
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}
}
