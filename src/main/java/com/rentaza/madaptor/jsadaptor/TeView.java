/*
 * Bridges JavaScript and an AbstractJSActivity, letting script read and write the activity's
 * attributes, config, main data and arguments, trigger its create step and call style methods by
 * name. Incoming strings pass through Function.decodeUnicode and then Function.SubStrToObj before
 * they are stored, and outgoing values go through Function.MergeObjToString. Getters and
 * setAttribute act at once on the calling thread. setConfig, setData, create and call are posted
 * to a Handler, so they run later on the thread that built this object, in the order they were
 * posted.
 */
package com.rentaza.madaptor.jsadaptor;

import android.os.Handler;
import android.util.Log;

import com.rentaza.madaptor.R;
import com.rentaza.madaptor.activitys.AbstractJSActivity;
import com.rentaza.madaptor.activitys.MAdaptorException;
import com.rentaza.madaptor.common.Function;
import com.rentaza.madaptor.common.MAMessage;
import com.rentaza.madaptor.common.MAdaptorProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 通用视图js适配器
 */
public class TeView {

	/**
	 * A Handler built with no Looper binds to the looper of the thread running the constructor,
	 * and every posted Runnable below runs on that thread.
	 */
	Handler handler = new Handler();

	private AbstractJSActivity activity = null;

	public TeView(AbstractJSActivity activity) {
		this.activity = activity;
	}

	/**
	 * 获取中间件属性
	 * 
	 * @param name
	 * @return
	 */
	public String getAttribute(String name) {
		Log.d("TeView-getAttribute-name", name);
		Object attribute = activity.getAttributes().get(name);
		// This fixed string is returned both when the key is absent and when it is stored with a
		// null value.
		String result = "o:null";
		if (attribute != null) {
			Log.d("TeView-getAttribute", Function.MergeObjToString(attribute));
			result = Function.MergeObjToString(attribute);
		}
		return result;
	}

	/**
	 * 设置中间件属性
	 * 
	 * @param name
	 * @param attribute
	 */
	public void setAttribute(String name, String attribute) {
		attribute = Function.decodeUnicode(attribute);
		// If conversion fails, the failure is only printed and the attribute keeps its previous
		// value, because put is never reached.
		try {
			Object newAttribute = Function.SubStrToObj(attribute);
			Log.d("TeView-setAttribute",name+" | "+newAttribute);
			activity.getAttributes().put(name, newAttribute);
		} catch (MAdaptorException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置中间件配置
	 * 
	 * @param config
	 */
	public void setConfig(final String config) {
		// The method returns before the config is applied, so a getConfig call made right after it
		// can still see the old value.
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					String tmp = Function.decodeUnicode(config);
					Object obj = Function.SubStrToObj(tmp);
					activity.setConfig(obj);
					Log.d("setconfig", obj.toString());
				} catch (MAdaptorException e) {
					// Conversion errors are not thrown back to the script; they are shown to the
					// user through MAMessage with the exception text.
					MAMessage.ShowMessage(activity, R.string.clew_msg,
							e.getMessage());
				}
			}
		});
	}

	/**
	 * 获取中间件配置
	 */
	public String getConfig() {
		return Function.MergeObjToString(activity.getConfig());
	}

	/**
	 * 设置中间件主数据
	 */
	public void setData(final String data) {
		// This is queued on the handler like setConfig, so a setData followed by create runs in
		// that same order.
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					String tmp = Function.decodeUnicode(data);
					Object obj = Function.SubStrToObj(tmp);
					Log.d("setdata", obj.toString());
					activity.setData(obj);
				} catch (MAdaptorException e) {
					MAMessage.ShowMessage(activity, R.string.clew_msg,
							e.getMessage());
				}
			}
		});
	}

	/**
	 * 获取中间件主数据
	 */
	public String getData() {
		return Function.MergeObjToString(activity.getData());
	}

	/**
	 * 调用配置对应样式的create方法
	 */
	public void create() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				activity.create();

				Log.d("create----", "view create success!");
			}
		});
	}

	/**
	 * 本方法是供js调用的方法，用于js调用java中配置样式中的方法。
	 * 
	 * @param args
	 *            第一个元素为方法名，全部元素一并传给该方法
	 */
	public void call(final String[] args) {
		// When args is null the posted task does nothing.
		handler.post(new Runnable() {
			@Override
			public void run() {
				List<String> arg_list = new ArrayList<String>();
				if (args != null) {
					Log.d("call---length", args.length + "");
					for (int i = 0; i < args.length; i++) {
						Log.d("call------", args[i].toString());
						arg_list.add(args[i]);
					}
					try {
						String[] ary = new String[args.length];
						for (int i = 0; i < args.length; i++) {
							ary[i] = args[i].toString();
						}

						// The method name is args[0] after it passes through SubStrToObj, but the
						// array passed on still holds every element unconverted, args[0] included.
						activity.call(
								Function.SubStrToObj(args[0].toString())
										.toString(), ary);

					} catch (MAdaptorException e) {
						e.printStackTrace();
					}

				}

			}
		});

	}

	/**
	 * 获取中间件参数
	 * 
	 * @return
	 */
	public String getArguments() {
		// When the activity has no arguments this yields an empty JSON array and never null.
		String[] arguments = activity.getArguments();
		List<String> arrs = new ArrayList<String>();
		if (arguments != null) {
			for (int i = 0; i < arguments.length; i++) {
				arrs.add(arguments[i]);
			}
		}
		return Function.MergeObjToString(new JSONArray(arrs));
	}
	
	/**
	 * 弹出JSAdaptor等待界面,防止插件重复提交
	 * @param title
	 * @param message
	 */
	public void alertProgressDialog(CharSequence title, String message){
		// Unlike the setters, this is not posted through the handler and runs on the thread that
		// calls it.
		MAdaptorProgressDialog.show(activity, title, message, true, null);
	}

}
