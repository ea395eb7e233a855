/*
 * Stand-in for the device's WebView JavaScript engine: Robolectric's WebView runs no script, so this
 * shadow runs the page's <script> bodies and javascript: URLs with Rhino and exposes the objects
 * given to addJavascriptInterface. As on a device with the app's target SDK (16), javascript: URLs
 * run as they are, without percent-decoding. Page loads are posted to the main looper, as a real WebView
 * loads asynchronously (the app sets its WebViewClient after the load call).
 */
package com.rentaza.stubs;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.WrapFactory;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

@Implements(WebView.class)
public class RhinoWebViewShadow extends ShadowWebView {
	private static final Pattern SCRIPT =
			Pattern.compile("<script\\b([^>]*)>(.*?)</script\\s*>", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);

	private final ContextFactory factory = new ContextFactory() {
		@Override
		protected Context makeContext() {
			Context cx = super.makeContext();
			cx.setOptimizationLevel(-1);
			cx.setLanguageVersion(Context.VERSION_ES6);
			WrapFactory wf = new WrapFactory();
			wf.setJavaPrimitiveWrap(false);
			cx.setWrapFactory(wf);
			return cx;
		}
	};

	@RealObject private WebView realView;
	private final Map<String, Object> bound = new LinkedHashMap<>();
	private ScriptableObject scope;

	@Implementation
	@Override
	protected void addJavascriptInterface(Object obj, String name) {
		super.addJavascriptInterface(obj, name);
		bound.put(name, obj);
	}

	@Implementation
	@Override
	protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
		super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
		String url = baseUrl == null || baseUrl.isEmpty() ? "about:blank" : baseUrl;
		new Handler(Looper.getMainLooper()).post(() -> loadPage(url, data));
	}

	@Implementation
	@Override
	protected void loadUrl(String url) {
		super.loadUrl(url);
		// Other URLs load no page here and fire no WebViewClient callbacks.
		if (url != null && url.startsWith("javascript:")) {
			eval(url.substring("javascript:".length()), "javascript:");
		}
	}

	private void loadPage(String url, String html) {
		WebViewClient client = getWebViewClient();
		if (client != null) {
			client.onPageStarted(realView, url, null);
		}
		scope = null;
		Matcher m = SCRIPT.matcher(html == null ? "" : html);
		while (m.find()) {
			// External scripts are skipped, where a device would fetch and run them.
			if (!m.group(1).toLowerCase().contains("src=")) {
				eval(m.group(2), url);
			}
		}
		client = getWebViewClient();
		if (client != null) {
			client.onPageFinished(realView, url);
		}
	}

	/** Runs a script in the page's global scope; errors are printed like a console error. */
	public Object eval(String source, String sourceName) {
		return factory.call(cx -> {
			if (scope == null) {
				// The page gets no window or document, only standard objects and the bound
				// interfaces.
				scope = cx.initSafeStandardObjects();
				for (Map.Entry<String, Object> e : bound.entrySet()) {
					if (e.getValue() != null) {
						ScriptableObject.putProperty(scope, e.getKey(), Context.javaToJS(e.getValue(), scope));
					}
				}
			}
			try {
				return cx.evaluateString(scope, source, sourceName, 1, null);
			} catch (RuntimeException e) {
				System.err.println("[RhinoWebView] JS error in " + sourceName + ": " + e.getMessage());
				return null;
			}
		});
	}
}
