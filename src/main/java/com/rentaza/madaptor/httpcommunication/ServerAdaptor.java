/*
 * Sends actions, config downloads, uploads, file downloads, update checks and previews to the
 * M-server. Each request passes through open, which adds the app, user, token and IMEI headers.
 * JSON replies are unpacked by toResponse into ActionResponse. Async work runs on one shared
 * cached pool and posts its listener callback to the main looper, while sync blocks the caller
 * until a pooled task returns. The login state that open reads lives in static Contants fields,
 * which doAction sets after a login.
 */
package com.rentaza.madaptor.httpcommunication;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.rentaza.madaptor.activitys.MAdaptorException;
import com.rentaza.madaptor.common.Contants;
import com.rentaza.madaptor.common.FileCacheManager;
import com.rentaza.madaptor.common.FileService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * M-server的HTTP客户端（单例），服务器地址为 "http://" + Contants.ip，每次请求时读取。
 * 异步方法在后台线程做网络操作，并在主线程回调监听器（只回调一次）。
 * 应答格式：{"ok":bool,"code":int,"message":str,"data":any}
 */
public class ServerAdaptor {
	private static final String TAG = "ServerAdaptor";
	private static final String NET_ERROR = "网络未连接或网络配置错误";
	/**
	 * This timeout applies to both connect and read on every connection, and sync waits twice as
	 * long, 60 seconds.
	 */
	private static final int TIMEOUT = 30000;
	private static final String APK_NAME = "/MAdaptor_V2.apk";

	private static ServerAdaptor instance = null;

	/**
	 * It is replaced on each getInstance call, so cache files follow the last caller's application
	 * context.
	 */
	private Context context;
	private final ExecutorService executor;

	private ServerAdaptor() {
		// Daemon threads do not hold the process open, and idle threads are reused across
		// requests.
		executor = Executors.newCachedThreadPool(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "ServerAdaptor");
				t.setDaemon(true);
				return t;
			}
		});
	}

	public static synchronized ServerAdaptor getInstance(Context ctx) {
		if (instance == null) {
			instance = new ServerAdaptor();
		}
		// 每次取最新的Application上下文（缓存文件写在它的files目录）
		Context app = ctx.getApplicationContext();
		instance.context = app != null ? app : ctx;
		return instance;
	}

	/**
	 * 调用服务器操作，actionName形如"LoginAction$login"
	 */
	public void doAction(final int viewInstanceId, final String actionName,
			final Object param, final ServiceSyncListener listener) throws MAdaptorException {
		final JSONObject body = new JSONObject();
		try {
			body.put("action", actionName);
			body.put("viewId", viewInstanceId);
			// A null param is sent as JSON null, and other values are converted by
			// JSONObject.wrap.
			body.put("params", param == null ? JSONObject.NULL : JSONObject.wrap(param));
		} catch (Exception e) {
			throw new MAdaptorException("参数格式错误", e);
		}
		async(listener, new Callable<ActionResponse>() {
			@Override
			public ActionResponse call() throws Exception {
				JSONObject reply = postJson("/action", body);
				ActionResponse res = toResponse(reply);
				// This runs on the worker thread before the callback is posted, so the listener
				// already sees the new Contants.token. toResponse throws when ok is false, so only
				// accepted logins are recorded.
				if (actionName.endsWith("LoginAction$login") && body.opt("params") instanceof JSONObject
						&& res.getData() instanceof JSONObject) {
					// 登录成功后记住用户和令牌，之后的请求都带上
					Contants.userName = body.getJSONObject("params").optString("username");
					Contants.token = ((JSONObject) res.getData()).optString("token");
				}
				return res;
			}
		});
	}

	/**
	 * 同步下载配置文件到缓存（可在主线程调用），失败时不留下缓存文件
	 */
	public void downloadConfigFileSync(final String fileName) throws MAdaptorException {
		byte[] content;
		try {
			content = sync(new Callable<byte[]>() {
				@Override
				public byte[] call() throws Exception {
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					// The whole file is buffered in memory before the cache file is opened, so a
					// network failure never touches the cache.
					save(open(configUrl(fileName), null, null), bytes);
					return bytes.toByteArray();
				}
			});
		} catch (Exception e) {
			throw new MAdaptorException("配置文件下载失败:" + fileName, e);
		}
		OutputStream out = null;
		try {
			out = FileCacheManager.wirteCacheFile(context, fileName);
			out.write(content);
			out.close();
		} catch (Exception e) {
			closeQuietly(out);
			FileCacheManager.delCacheFile(context, fileName);
			throw new MAdaptorException("配置文件保存失败:" + fileName, e);
		}
	}

	/**
	 * 服务器校验JSON（kind为"config"或"data"），返回校验结果文字
	 */
	public String validateJson(String kind, String templateName, String json) throws MAdaptorException {
		final JSONObject body = new JSONObject();
		try {
			body.put("type", kind);
			body.put("template", templateName);
			body.put("json", json);
			JSONObject reply = sync(new Callable<JSONObject>() {
				@Override
				public JSONObject call() throws Exception {
					return postJson("/validate", body);
				}
			});
			return reply.optString("message");
		} catch (Exception e) {
			// Every failure, including a reply with ok false, surfaces as NET_ERROR with the cause
			// attached.
			throw new MAdaptorException(NET_ERROR, e);
		}
	}

	/**
	 * 下载文件写入out（完成后关闭out再回调）。url：http(s)://...、remote:id、mserver:{json}
	 */
	public void downloadFile(int viewInstanceId, final OutputStream out, final String url,
			final ServiceSyncListener listener) {
		async(listener, new Callable<ActionResponse>() {
			@Override
			public ActionResponse call() throws Exception {
				try {
					HttpURLConnection conn;
					if (url.startsWith("http://") || url.startsWith("https://")) {
						conn = open(url, null, null);
					} else if (url.startsWith("remote:")) {
						JSONObject body = new JSONObject();
						// "remote:" is 7 characters, so "remote: 42" sends id "42".
						body.put("id", url.substring(7).trim());
						conn = post("/file/download", body);
					} else if (url.startsWith("mserver:")) {
						// The text after "mserver:" (8 characters) must itself be a JSON object.
						conn = post("/file/download", new JSONObject(url.substring(8)));
					} else {
						// async passes an ErrorReply's response through, so this reaches onError
						// with code 1.
						throw new ErrorReply(new ActionResponse(1, "文件路径格式错误" + url, ""));
					}
					save(conn, out);
				} finally {
					// out is closed on every path, and before the callback, since the callback is
					// posted only after call returns.
					closeQuietly(out);
				}
				return new ActionResponse(0, "", "");
			}
		});
	}

	/**
	 * 上传文件，成功时data为服务器上的文件id（String）
	 */
	public void uploadFile(final String ext, final InputStream in, final ServiceSyncListener listener) {
		async(listener, new Callable<ActionResponse>() {
			@Override
			public ActionResponse call() throws Exception {
				// A null ext is sent as an empty parameter. The input stream is posted in chunks
				// as the raw body.
				String url = base() + "/file/upload?ext=" + URLEncoder.encode(ext == null ? "" : ext, "UTF-8");
				return toResponse(readJson(open(url, "application/octet-stream", in)));
			}
		});
	}

	/**
	 * 取服务器配置时间戳，data为HashMap，"config_timestamp"为Long；回调后保存到本地属性（本地还没有时则回调前先保存）
	 */
	public void getConfigTimeStamp(final ServiceSyncListener listener) {
		// Wraps the caller's listener so the timestamp is stored around its onSuccess. Errors pass
		// straight through and store nothing.
		async(new ServiceSyncListener() {
			@Override
			public void onSuccess(ActionResponse returnObject) {
				Object stamp = ((Map<?, ?>) returnObject.getData()).get("config_timestamp");
				try {
					// 第一次同步时本地还没有时间戳可比：先存下服务器的，缓存视为最新
					if (FileCacheManager.getAttribute(context, "config_timestamp") == null) {
						FileCacheManager.saveAttribute(context, "config_timestamp", stamp);
					}
				} catch (MAdaptorException e) {
					Log.e(TAG, "read config_timestamp", e);
				}
				try {
					listener.onSuccess(returnObject);
				} finally {
					try {
						// Because this is in a finally, the stamp is saved even when the listener
						// throws.
						FileCacheManager.saveAttribute(context, "config_timestamp", stamp);
					} catch (MAdaptorException e) {
						Log.e(TAG, "save config_timestamp", e);
					}
				}
			}

			@Override
			public void onError(ActionResponse returnObject) {
				listener.onError(returnObject);
			}
		}, new Callable<ActionResponse>() {
			@Override
			public ActionResponse call() throws Exception {
				JSONObject reply = readJson(open(base() + "/config-timestamp", null, null));
				ActionResponse res = toResponse(reply);
				HashMap<String, Object> data = new HashMap<String, Object>();
				// A reply without data.config_timestamp throws here and reaches the listener as a
				// NET_ERROR onError.
				data.put("config_timestamp", Long.valueOf(reply.getJSONObject("data").getLong("config_timestamp")));
				res.setData(data);
				return res;
			}
		});
	}

	/**
	 * 检查新版本，data为Map（version、url、update、codeupdate，均为String）
	 */
	public void checkUpdateAsync(String currentVersion, final ServiceSyncListener listener) {
		final JSONObject body = new JSONObject();
		try {
			body.put("version", currentVersion);
		} catch (Exception e) {
			// a String value cannot fail
		}
		async(listener, new Callable<ActionResponse>() {
			@Override
			public ActionResponse call() throws Exception {
				ActionResponse res = toResponse(postJson("/update/check", body));
				Map<String, Object> map = new HashMap<String, Object>();
				// Data that is not a JSON object yields an empty map, and optString turns every
				// value into a string.
				if (res.getData() instanceof JSONObject) {
					JSONObject data = (JSONObject) res.getData();
					Iterator<String> keys = data.keys();
					while (keys.hasNext()) {
						String key = keys.next();
						map.put(key, data.optString(key));
					}
				}
				res.setData(map);
				return res;
			}
		});
	}

	/**
	 * 下载安装包到外部存储的MAdaptor_V2.apk
	 */
	public void downloadApk(final String url, final ServiceSyncListener listener) {
		async(listener, new Callable<ActionResponse>() {
			@Override
			public ActionResponse call() throws Exception {
				// Example: "apk/a.apk" and "/apk/a.apk" both become base() + "/apk/a.apk".
				String full = url.startsWith("http://") || url.startsWith("https://") ? url
						: base() + (url.startsWith("/") ? "" : "/") + url;
				File file = new File(Environment.getExternalStorageDirectory() + APK_NAME);
				HttpURLConnection conn = open(full, null, null);
				OutputStream out = null;
				try {
					out = new FileOutputStream(file);
					copy(conn.getInputStream(), out);
					out.close();
				} catch (IOException e) {
					closeQuietly(out);
					// A partly written file is deleted, so a failed download leaves no APK behind.
					file.delete();
					throw e;
				} finally {
					conn.disconnect();
				}
				return new ActionResponse(0, "", "");
			}
		});
	}

	/**
	 * 预览文件的一页（body：viewId、url、page），图片写入out，data为{total_page,page}
	 */
	public void previewFile(Map<String, Object> body, final OutputStream out, final ServiceSyncListener listener) {
		final JSONObject request = new JSONObject(body);
		async(listener, new Callable<ActionResponse>() {
			@Override
			public ActionResponse call() throws Exception {
				JSONObject data = new JSONObject();
				try {
					HttpURLConnection conn = post("/file/preview", request);
					try {
						// A missing X-Total-Page or X-Page header makes parseInt throw, which
						// reaches the listener as a NET_ERROR onError.
						data.put("total_page", Integer.parseInt(conn.getHeaderField("X-Total-Page")));
						data.put("page", Integer.parseInt(conn.getHeaderField("X-Page")));
						copy(conn.getInputStream(), out);
					} finally {
						conn.disconnect();
					}
				} finally {
					closeQuietly(out);
				}
				return new ActionResponse(0, "", data);
			}
		});
	}

	// ---------------------------------------------------------------------

	/** 服务器应答ok为false，或HTTP错误时服务器给出的应答 */
	private static class ErrorReply extends Exception {
		final ActionResponse response;

		ErrorReply(ActionResponse response) {
			super(response.getMessage());
			this.response = response;
		}
	}

	/**
	 * ok turns true only once call returns. An ErrorReply hands the server's response to onError,
	 * and any other exception becomes code -1 with NET_ERROR.
	 */
	private void async(final ServiceSyncListener listener, final Callable<ActionResponse> call) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				ActionResponse res;
				boolean ok = false;
				try {
					res = call.call();
					ok = true;
				} catch (ErrorReply e) {
					res = e.response;
				} catch (Exception e) {
					Log.e(TAG, "request failed", e);
					res = new ActionResponse(-1, NET_ERROR, "");
				}
				final boolean success = ok;
				final ActionResponse response = res;
				// The Handler on the main looper lets listeners touch views, and the result is
				// passed over in final copies.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (success) {
							listener.onSuccess(response);
						} else {
							listener.onError(response);
						}
					}
				});
			}
		});
	}

	/** 在后台线程执行并等待结果（主线程不能直接访问网络） */
	private <T> T sync(Callable<T> call) throws Exception {
		Future<T> future = executor.submit(call);
		try {
			// A wait longer than 60 seconds throws TimeoutException to the caller.
			return future.get(TIMEOUT * 2, TimeUnit.MILLISECONDS);
		} catch (java.util.concurrent.ExecutionException e) {
			Throwable cause = e.getCause();
			// Unwraps the task's own exception so callers see the real cause.
			throw cause instanceof Exception ? (Exception) cause : e;
		} finally {
			// Interrupts the task if it is still running after a timeout, and does nothing if it
			// has already finished.
			future.cancel(true);
		}
	}

	private static String base() {
		return "http://" + Contants.ip;
	}

	private static String configUrl(String fileName) throws IOException {
		StringBuilder url = new StringBuilder(base()).append("/config");
		// Example: " forms/my file.json" gives base() + "/config/forms/my%20file.json". Empty
		// segments from doubled or trailing slashes are dropped, and URLEncoder's "+" for a space
		// becomes %20.
		for (String part : fileName.trim().split("/")) {
			if (part.length() > 0) {
				url.append('/').append(URLEncoder.encode(part, "UTF-8").replace("+", "%20"));
			}
		}
		return url.toString();
	}

	/** 打开连接；body为null时GET，否则POST。HTTP状态不是200时抛出ErrorReply或IOException */
	private static HttpURLConnection open(String url, String contentType, InputStream body) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		// Values are URL-encoded so non-ASCII text fits in a header, and null is sent as "".
		conn.setRequestProperty("X-App-Id", header(Contants.APP_ID));
		conn.setRequestProperty("X-User", header(Contants.userName));
		conn.setRequestProperty("X-Token", header(Contants.token));
		conn.setRequestProperty("X-Imei", header(Contants.strImei));
		if (body != null) {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			// Chunk length 0 asks for the default chunk size, so the body streams without a known
			// length.
			conn.setChunkedStreamingMode(0);
			conn.setRequestProperty("Content-Type", contentType);
			OutputStream os = conn.getOutputStream();
			copy(body, os);
			os.close();
		}
		// This call sends the request. Any status but 200, even another 2xx, is treated as a
		// failure.
		int status = conn.getResponseCode();
		if (status != HttpURLConnection.HTTP_OK) {
			ActionResponse res = null;
			try {
				InputStream err = conn.getErrorStream();
				if (err != null) {
					// An error body with ok true becomes the thrown response, and one with ok
					// false arrives through the ErrorReply catch. A body that is not JSON leaves
					// res null.
					res = toResponse(new JSONObject(FileService.read(err, "UTF-8")));
				}
			} catch (ErrorReply e) {
				res = e.response;
			} catch (Exception e) {
				// not an envelope
			}
			conn.disconnect();
			if (res != null) {
				throw new ErrorReply(res);
			}
			// With no usable error body, a plain IOException is thrown, which async reports as
			// NET_ERROR.
			throw new IOException("HTTP " + status + " " + url);
		}
		return conn;
	}

	private static HttpURLConnection post(String path, JSONObject body) throws Exception {
		return open(base() + path, "application/json; charset=UTF-8",
				new ByteArrayInputStream(body.toString().getBytes("UTF-8")));
	}

	private static JSONObject postJson(String path, JSONObject body) throws Exception {
		return readJson(post(path, body));
	}

	private static JSONObject readJson(HttpURLConnection conn) throws Exception {
		try {
			return new JSONObject(FileService.read(conn.getInputStream(), "UTF-8"));
		} finally {
			conn.disconnect();
		}
	}

	/** 应答内容写入out（不关闭out），然后断开连接 */
	private static void save(HttpURLConnection conn, OutputStream out) throws IOException {
		try {
			copy(conn.getInputStream(), out);
		} finally {
			conn.disconnect();
		}
	}

	/** 应答转为ActionResponse；ok为false时抛出ErrorReply。data只会是JSONObject、JSONArray或String */
	private static ActionResponse toResponse(JSONObject reply) throws ErrorReply {
		Object data = reply.opt("data");
		if (data == null || data == JSONObject.NULL) {
			// Example: missing or null data gives "", 5 gives "5", and true gives "true".
			data = "";
		} else if (!(data instanceof JSONObject) && !(data instanceof JSONArray) && !(data instanceof String)) {
			data = String.valueOf(data);
		}
		ActionResponse res = new ActionResponse(reply.optInt("code"), reply.optString("message"), data);
		// A reply without ok is treated as ok false, so the ErrorReply still carries its code and
		// message.
		if (!reply.optBoolean("ok")) {
			throw new ErrorReply(res);
		}
		return res;
	}

	private static String header(String value) throws IOException {
		return value == null ? "" : URLEncoder.encode(value, "UTF-8");
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		// Flushes but leaves out open, so callers must close it.
		out.flush();
	}

	private static void closeQuietly(OutputStream out) {
		if (out != null) {
			try {
				out.close();
			} catch (IOException e) {
				// ignore
			}
		}
	}
}
