/*
 * Stand-in for the app's "M-server" (the address in prefs "ip" / Contants.ip that
 * com.rentaza.madaptor.httpcommunication.ServerAdaptor talks to): an in-process HTTP server on
 * 127.0.0.1 (any free port) under the context /app. It serves the config files of
 * stubs/server/config/, the config timestamp, actions (com.rentaza.stubs.server.actions.<Class>.<method>),
 * file upload/download/preview, the update check with its package file, and JSON validation.
 * JSON replies are the envelope {"ok":bool,"code":int,"message":str,"data":any}.
 */
package com.rentaza.stubs.server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class StubServer {
	private static final String CONTEXT = "/app";
	private static HttpServer server;
	private static final ThreadLocal<Headers> REQUEST_HEADERS = new ThreadLocal<Headers>();

	/** starts the server once; returns the "ip" value 127.0.0.1:PORT/app */
	public static synchronized String start() {
		if (server == null) {
			try {
				HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
				s.createContext(CONTEXT + "/", new Handler());
				s.createContext("/authorize", new AuthorizeHandler());
				s.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
					@Override
					public Thread newThread(Runnable r) {
						Thread t = new Thread(r, "StubServer");
						t.setDaemon(true);
						return t;
					}
				}));
				// the dispatcher thread inherits daemon status from the thread that starts it,
				// so the server never keeps the JVM alive
				final HttpServer started = s;
				Thread starter = new Thread() {
					@Override
					public void run() {
						started.start();
					}
				};
				starter.setDaemon(true);
				starter.start();
				starter.join();
				server = s;
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		return "127.0.0.1:" + server.getAddress().getPort() + CONTEXT;
	}

	/**
	 * A header of the request an action is answering (URL-decoded), e.g. "X-User", "X-Token";
	 * null outside an action or when absent.
	 */
	public static String header(String name) {
		Headers headers = REQUEST_HEADERS.get();
		String value = headers == null ? null : headers.getFirst(name);
		try {
			return value == null ? null : URLDecoder.decode(value, "UTF-8");
		} catch (IOException e) {
			return value;
		}
	}

	private static class Handler implements HttpHandler {
		@Override
		public void handle(HttpExchange ex) throws IOException {
			try {
				String path = ex.getRequestURI().getRawPath().substring(CONTEXT.length());
				boolean post = "POST".equals(ex.getRequestMethod());
				if (path.startsWith("/config/")) {
					file(ex, Store.inside(new File(Store.serverDir(), "config"), URLDecoder.decode(path.substring(8), "UTF-8")));
				} else if (path.equals("/config-timestamp")) {
					json(ex, 200, Reply.ok(new JSONObject().put("config_timestamp", newest(new File(Store.serverDir(), "config")))));
				} else if (path.equals("/action") && post) {
					action(ex);
				} else if (path.equals("/file/upload") && post) {
					upload(ex);
				} else if (path.equals("/file/download") && post) {
					download(ex);
				} else if (path.equals("/file/preview") && post) {
					preview(ex);
				} else if (path.equals("/update/check") && post) {
					updateCheck(ex);
				} else if (path.startsWith("/update/")) {
					file(ex, Store.inside(new File(Store.serverDir(), "update"), URLDecoder.decode(path.substring(8), "UTF-8")));
				} else if (path.equals("/validate") && post) {
					validate(ex);
				} else {
					json(ex, 404, Reply.error(404, "未知的请求: " + path));
				}
			} catch (Exception e) {
				e.printStackTrace();
				json(ex, 500, Reply.error(10000, "系统错误: " + e));
			} finally {
				ex.close();
			}
		}
	}

	private static long newest(File file) {
		long time = file.lastModified();
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				time = Math.max(time, newest(child));
			}
		}
		return time;
	}

	/** actionName "pkg.ClassName$method" -> actions.ClassName.method(JSONObject) */
	private static void action(HttpExchange ex) throws Exception {
		JSONObject req = new JSONObject(body(ex));
		String name = req.optString("action");
		int dollar = name.lastIndexOf('$');
		Reply reply;
		Method method = null;
		if (dollar > 0) {
			String cls = name.substring(name.lastIndexOf('.', dollar) + 1, dollar);
			try {
				method = Class.forName("com.rentaza.stubs.server.actions." + cls).getMethod(name.substring(dollar + 1), JSONObject.class);
			} catch (ClassNotFoundException e) {
				// unknown action
			} catch (NoSuchMethodException e) {
				// unknown action
			}
		}
		if (method == null) {
			reply = Reply.error(10000, "未知的操作: " + name);
		} else {
			Object params = req.opt("params");
			if (!(params instanceof JSONObject)) {
				params = params == null || params == JSONObject.NULL ? new JSONObject() : new JSONObject().put("value", params);
			}
			REQUEST_HEADERS.set(ex.getRequestHeaders());
			try {
				reply = (Reply) method.invoke(null, params);
			} catch (InvocationTargetException e) {
				e.getCause().printStackTrace();
				reply = Reply.error(10000, "系统错误: " + e.getCause());
			} finally {
				REQUEST_HEADERS.remove();
			}
		}
		json(ex, 200, reply);
	}

	/** stored as <uuid>.<ext> in the working directory; the file name is the id */
	private static void upload(HttpExchange ex) throws IOException {
		String query = ex.getRequestURI().getRawQuery();
		String ext = "";
		if (query != null && query.startsWith("ext=")) {
			ext = URLDecoder.decode(query.substring(4), "UTF-8").replaceAll("[^A-Za-z0-9]", "");
		}
		String id = UUID.randomUUID().toString() + (ext.length() > 0 ? "." + ext : "");
		File dir = new File(Store.workDir(), "files");
		dir.mkdirs();
		Files.copy(ex.getRequestBody(), new File(dir, id).toPath());
		json(ex, 200, Reply.ok(id));
	}

	/** {"id":...} an uploaded file, {"name":...} an image of config/image/ */
	private static File stored(JSONObject req) {
		String id = req.optString("id");
		if (id.startsWith("remote:")) {
			id = id.substring(7).trim();
		}
		if (id.length() > 0) {
			return Store.inside(new File(Store.workDir(), "files"), id);
		}
		return Store.inside(new File(Store.serverDir(), "config/image"), req.optString("name"));
	}

	private static void download(HttpExchange ex) throws Exception {
		file(ex, stored(new JSONObject(body(ex))));
	}

	/**
	 * a page of the stored file: an image is cut from the top into portrait pages (A4 proportion), sent
	 * as PNG (an image of one page as it is); any other file is the plain config/image/placeholder.png
	 */
	private static void preview(HttpExchange ex) throws Exception {
		JSONObject req = new JSONObject(body(ex));
		String url = req.optString("url");
		JSONObject which = url.startsWith("mserver:") ? new JSONObject(url.substring(8)) : new JSONObject().put("id", url);
		File file = stored(which);
		if (file == null || !file.isFile()) {
			json(ex, 404, Reply.error(404, "文件不存在"));
			return;
		}
		String lower = file.getName().toLowerCase();
		if (!lower.endsWith(".jpg") && !lower.endsWith(".jpeg") && !lower.endsWith(".png") && !lower.endsWith(".gif")) {
			file = new File(Store.serverDir(), "config/image/placeholder.png");
		}
		byte[] bytes = Files.readAllBytes(file.toPath());
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
		int pageHeight = image == null ? 1 : Math.max(1, image.getWidth() * 297 / 210);
		int total = image == null ? 1 : (image.getHeight() + pageHeight - 1) / pageHeight;
		int page = req.optInt("page", 1);
		if (page < 1 || page > total) {
			json(ex, 404, Reply.error(404, "页码超出范围"));
			return;
		}
		String type = "image/jpeg";
		if (total > 1) {
			int top = (page - 1) * pageHeight;
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(image.getSubimage(0, top, image.getWidth(), Math.min(pageHeight, image.getHeight() - top)), "png", out);
			bytes = out.toByteArray();
			type = "image/png";
		}
		ex.getResponseHeaders().set("X-Total-Page", String.valueOf(total));
		ex.getResponseHeaders().set("X-Page", String.valueOf(page));
		send(ex, 200, type, bytes);
	}

	/** compares the client's version with the one of data/update.json */
	private static void updateCheck(HttpExchange ex) throws Exception {
		JSONObject data = update();
		boolean newer = older(new JSONObject(body(ex)).optString("version"), data.getString("version"));
		data.put("update", newer ? "0" : "1");
		data.put("codeupdate", newer ? "1" : "0");
		json(ex, 200, Reply.ok(data));
	}

	/** data/update.json {"version","package"} as the client reads it: version, url of the package */
	public static JSONObject update() throws JSONException {
		JSONObject update = new JSONObject(Store.read("update.json"));
		return new JSONObject().put("version", update.getString("version")).put("url", "update/" + update.getString("package"));
	}

	/** client versions are numbers (yyyyMMddHHmm); one that is not counts as older */
	public static boolean older(String version, String than) {
		try {
			return Long.parseLong(version) < Long.parseLong(than);
		} catch (NumberFormatException e) {
			return true;
		}
	}

	/** parses the json text of a template's config or data */
	private static void validate(HttpExchange ex) throws Exception {
		JSONObject req = new JSONObject(body(ex));
		String what = req.optString("type") + " (" + req.optString("template") + ")";
		Reply reply;
		try {
			JSONTokener tokener = new JSONTokener(req.optString("json"));
			Object value = tokener.nextValue();
			if (!(value instanceof JSONObject) && !(value instanceof JSONArray)) {
				reply = Reply.error(1, what + " JSON格式错误: 不是对象或数组");
			} else if (tokener.nextClean() != 0) {
				reply = Reply.error(1, what + " JSON格式错误: 结尾有多余内容");
			} else {
				reply = Reply.ok(0, what + " JSON格式正确", "");
			}
		} catch (org.json.JSONException e) {
			reply = Reply.error(1, what + " JSON格式错误: " + e.getMessage());
		}
		json(ex, 200, reply);
	}

	private static void file(HttpExchange ex, File file) throws IOException {
		if (file == null || !file.isFile()) {
			json(ex, 404, Reply.error(404, "文件不存在"));
			return;
		}
		send(ex, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
	}

	static String body(HttpExchange ex) throws IOException {
		return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
	}

	static void json(HttpExchange ex, int status, Reply reply) throws IOException {
		send(ex, status, "application/json; charset=UTF-8", reply.toJson().getBytes("UTF-8"));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
