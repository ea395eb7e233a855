/*
 * A WebView whose client sends "m-adaptor:" URLs to the host activity's doScript with the prefix
 * removed, and loads every other URL in this same view.
 */
package com.rentaza.madaptor.common;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rentaza.madaptor.activitys.AbstractJSActivity;

public class MWebView extends WebView {

	public MWebView(Context context) {
		super(context);
		LoadMAdaptorMode(context);
	}

	public MWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LoadMAdaptorMode(context);
	}

	public MWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LoadMAdaptorMode(context);
	}

	private void LoadMAdaptorMode(final Context context) {
		this.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// If the context is not an AbstractJSActivity, even "m-adaptor:" URLs fall through
				// to loadUrl.
				if((context instanceof AbstractJSActivity ) && url.startsWith("m-adaptor:")) {
					Log.d("url--script--", url);
					Log.i("MWebView", "shouldOverrideUrlLoading:" + url);
					// The prefix "m-adaptor:" is 10 characters long, so "m-adaptor:foo()" yields
					// "foo()".
					String script = url.substring(10);//去掉m-adaptor标识
					((AbstractJSActivity) context).doScript(script);
				}else {
					view.loadUrl(url);
				}
				// Both branches handle the URL themselves, so the WebView is always told not to
				// load it.
				return true;
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				Log.i("MWebView", "onLoadResource:" + url);
			}
		});
	}
	
}
