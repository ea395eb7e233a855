/*
 * Builds a WebView with JavaScript enabled and registers four adaptor objects as __teController,
 * __teServer, __teView and __teDataBase. A background thread then reads the root template
 * javascriptTemplate.html and the configured script file and puts the script into the template. A
 * Handler message with what 1 passes the result back to the constructing thread, which loads the
 * page and installs JSWebViewClient. When the page finishes loading, that client calls the
 * script's init(). doScript later runs script text in the same page through javascript: URLs, and
 * getStyle and the getters expose the adaptors to Java code.
 */
package com.rentaza.madaptor.parser;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rentaza.madaptor.activitys.AbstractJSActivity;
import com.rentaza.madaptor.activitys.MAdaptorException;
import com.rentaza.madaptor.common.FileService;
import com.rentaza.madaptor.jsadaptor.TeController;
import com.rentaza.madaptor.jsadaptor.TeDataBase;
import com.rentaza.madaptor.jsadaptor.TeServer;
import com.rentaza.madaptor.jsadaptor.TeView;

import org.json.JSONObject;

/**
 * javascript 解析器。
 */
public class JSParser {
	
	private TeController	 teController;
	private TeDataBase	  teDataBase;
	private TeServer 	   teServer;
	private TeView 	 teView;

	private Activity activity=null;
	
	
	private WebView webView=null;
	
	/**
	 * 用于指定要解析的js文件名。
	 * 例如：sub/sub/test1.js
	 */
	private String           jsFile = null;
	/**
	 * The loader thread writes this and the handler reads it; it stays null until loading
	 * succeeds, and if loading fails the page is never loaded.
	 */
	private String           jsContent = null;
	
	private Handler handler = null; 
	
	/**
	 * 基于当前activity来创建一个对Javascript的解析器。
	 * 
	 * @param activity
	 * @param jsFile 例如sub/sub/teststyle.js
	 * @throws MAdaptorException
	 */
	public JSParser(Activity activity, String jsFile) throws MAdaptorException {
		
		// The activity must be an AbstractJSActivity because initParm casts it to that type for
		// every adaptor.
		if(activity==null) throw new MAdaptorException("activity is null");
		
		if(!(activity instanceof AbstractJSActivity)) throw new MAdaptorException("activity type is not AbstractJSActivity");
		
		if(jsFile==null || "".equals(jsFile)) throw new MAdaptorException("jsFile is null or empty string");
		
		this.activity = activity;
		this.jsFile = jsFile;
		
		initParm();
	}

	/**
	 * 执行指定的js脚本
	 * 
	 * @param script
	 */
	public void doScript(String script) {
		// Null or empty script is ignored rather than loading a bare "javascript:" URL.
		if(script==null || "".equals(script)) return;
		this.webView.loadUrl("javascript:" + script);
	}

	
	/**
	 * 初始化解析器使用的参数
	 */
	private void initParm() {
		this.teController =new TeController((AbstractJSActivity)this.activity);
		this.teView =new TeView((AbstractJSActivity)this.activity);
		this.teServer = new TeServer((AbstractJSActivity)this.activity);
		this.teDataBase = new TeDataBase((AbstractJSActivity)this.activity);
		
		this.webView = new WebView(this.activity);
		this.webView.getSettings().setJavaScriptEnabled(true); 
		this.webView.getSettings().setPluginsEnabled(true);
		this.webView.getSettings().setAllowFileAccess(true);
	    this.webView.addJavascriptInterface(this.teController, "__teController");
		this.webView.addJavascriptInterface(this.teServer, "__teServer");
		
		this.webView.addJavascriptInterface(this.teView, "__teView");
		this.webView.addJavascriptInterface(this.teDataBase, "__teDataBase");
		
		// Created on the constructor's thread, so handleMessage and the WebView calls it makes run
		// there.
		this.handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				// The loader thread sends only what 1, and it sends it only after jsContent has
				// been set.
				if(msg.what==1 && JSParser.this.jsContent!=null){
					JSParser.this.webView.loadDataWithBaseURL(null, jsContent, "text/html", "UTF-8", null);
					JSParser.this.webView.setWebViewClient(new JSWebViewClient());
				}
				super.handleMessage(msg);
			}
			
		};
		
		// File reading runs off the constructing thread; a MAdaptorException is only printed, and
		// no message is then sent.
		new Thread(){
			public void run() {
				try{
					String htmlTemplate = FileService.getRootContent(JSParser.this.activity, "javascriptTemplate.html");
					String jsFileContent = FileService.getConifgContent(JSParser.this.activity, jsFile);
					// String.replace swaps every "$[my_js]" in the template for the script file's
					// text.
					JSParser.this.jsContent = htmlTemplate.replace("$[my_js]",jsFileContent );
					Log.d("JSHtmlContent----", jsContent);
					Message m = JSParser.this.handler.obtainMessage();
					m.what = 1;
					JSParser.this.handler.sendMessage(m);
				}catch (MAdaptorException e){
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	
	/**
	 * 获取js中的样式对象
	 * 
	 * @return
	 */
	public JSONObject getStyle(){
		if(this.teController==null) return null;
		return (JSONObject)this.teController.getCurrentStyle();
	}

	/**
	 * 获取Javascript适配器TeController
	 * 
	 * @return
	 */
	public TeController getTeController() {
		return teController;
	}

	/**
	 * 获取Javascript适配器TeView
	 * 
	 * @return
	 */
	public TeView getTeView() {
		return teView;
	}

	/**
	 * 获取Javascript适配器TeServer
	 * @return
	 */
	public TeServer getTeServer() {
		return teServer;
	}

	/**
	 * 获取Javascript适配器TeDataBase
	 * @return
	 */
	public TeDataBase getTeDataBase() {
		return teDataBase;
	}
		
	class JSWebViewClient extends WebViewClient {  
	
		/** 
		* 当页面加载完成后
		*/
	
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// The guard stops javascript: URLs, including the init call below, from calling init()
			// again.
			if(url.startsWith("javascript:")) return;
			// The loaded script or template must define a global init function for this call to do
			// anything.
			JSParser.this.webView.loadUrl("javascript:init();");
			Log.d("print----", "execute init function");
		}
	}
}
