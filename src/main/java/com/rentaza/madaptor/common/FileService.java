/*
 * Loads text and streams for templates, scripts, root pages and images from the app's assets, a
 * local cache, or the server. getConfigFile picks the source: the assets config/ folder unless the
 * shared attribute "m-adaptor-config-mode" is "server", and otherwise the cache, downloading
 * synchronously first when the cache lacks the file or the mode is "no-cache". getConifgContent,
 * getTemplateName, getJsContent and getTemplateMapping all read through that stream. getImage uses
 * the cache or an asynchronous download and reports its result through a ServiceSyncListener.
 */
package com.rentaza.madaptor.common;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.rentaza.madaptor.R;
import com.rentaza.madaptor.activitys.AbstractActivity;
import com.rentaza.madaptor.activitys.MAdaptorException;
import com.rentaza.madaptor.httpcommunication.ActionResponse;
import com.rentaza.madaptor.httpcommunication.ServerAdaptor;
import com.rentaza.madaptor.httpcommunication.ServiceSyncListener;
import com.rentaza.madaptor.jsadaptor.TeController;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.util.HashMap;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONObject;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 该类主要处理本地文件的加载和存储的
 * 
 */
public class FileService {

	
	/**
	 * 将指定内容写入指定输出流
	 * 
	 * @param outStream
	 * @param content
	 * @throws Exception
	 */
	public static void save(OutputStream outStream, String content)
			throws Exception {
		// getBytes() encodes with the platform default charset, and the stream is closed here, so
		// the caller cannot write to it afterwards.
		outStream.write(content.getBytes());
		outStream.close();
	}

	/**
	 * 从输入字节流转换到字符串
	 * 
	 * @param inStream
	 * @return
	 * @throws Exception
	 */
	public static String read(InputStream inStream) throws Exception {
		// Copies in 1024-byte chunks until read returns -1, closes both streams, and decodes the
		// bytes with the platform default charset.
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		byte[] data = outStream.toByteArray();
		outStream.close();
		inStream.close();
		return new String(data);
	}

	/**
	 * Decodes with an explicit charset in 8192-char chunks; closing the BufferedReader also closes
	 * inStream.
	 */
	public static String read(InputStream inStream, String charset)
			throws Exception {
		BufferedReader br = new BufferedReader(new InputStreamReader(inStream,
				charset));
		char[] cache = new char[8192];
		StringBuilder sb = new StringBuilder();
		int count;
		while ((count = br.read(cache)) != -1) {
			sb.append(cache, 0, count);
		}
		br.close();
		return sb.toString();
	}

	/**
	 * 从模板配置文件中获取模板抽象名称和模板实体名称
	 * 
	 * @param context
	 * @param xmlName
	 * @return
	 * @throws MAdaptorException
	 */
	public static HashMap<String, String> getTemplateMapping(Context context,
			String xmlName) throws MAdaptorException {
		// Maps each template's "name" attribute to its "view" attribute; a repeated name keeps the
		// last view, and a missing attribute stores null.
		final HashMap<String, String> map = new HashMap<String, String>();
		InputStream stream = getConfigFile(context, xmlName);
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// Namespace awareness makes the parser fill localName, which startElement compares
			// against "template".
			factory.setNamespaceAware(true);
			SAXParser saxParser = factory.newSAXParser();
			saxParser.parse(stream, new DefaultHandler() {
				// 不解析外部实体
				@Override
				public InputSource resolveEntity(String publicId,
						String systemId) throws IOException, SAXException {
					// Resolves every external entity to empty input, so the parser never opens the
					// referenced resource.
					return new InputSource(new StringReader(""));
				}

				@Override
				public void startElement(String uri, String localName,
						String qName, Attributes attributes) throws SAXException {
					// Matches <template> at any depth; for example, <template name="list"
					// view="list_v1"/> puts "list" -> "list_v1".
					if (localName.equals("template")) {
						String templateAbstract = attributes.getValue("name");
						String templateReal = attributes.getValue("view");
						map.put(templateAbstract, templateReal);
					}
				}
			});
			stream.close();
			return map;
		} catch (FactoryConfigurationError e) {
			e.printStackTrace();
			throw new MAdaptorException(xmlName + "，文件解析错误", e);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			throw new MAdaptorException(xmlName + "，文件解析错误", e);
		} catch (SAXException e) {
			e.printStackTrace();
			throw new MAdaptorException(xmlName + "，文件解析错误", e);
		} catch (IOException e) {
			e.printStackTrace();
			throw new MAdaptorException(xmlName + "，IO处理错误", e);
		}
	}

	public static void setViewBackground() {

	}

	/**
	 * 获取模版方法
	 * 
	 * @param context
	 * @param fileName
	 * @return
	 * @throws MAdaptorException
	 */
	public static String getTemplateName(Context context, String fileName)
			throws MAdaptorException {
		try {
			Log.d("js-config-file-------", fileName);
			InputStream stream = getConfigFile(context, fileName);
			BufferedReader br = new BufferedReader(new InputStreamReader(stream));
			String templateName = br.readLine();
			Log.d("d", "templateName:" + templateName);
			String startStr = "/*<template>";
			String endStr = "</template>*/";
			String[] parts = templateName.split("<template>");
			// A first line without "<template>" is turned into an IOException and reported as a
			// read failure.
			if (parts.length < 2) {
				br.close();
				throw new IOException("template marker not found");
			}
			String[] ss = parts[1]
					.split("</template>");
			templateName.indexOf(startStr);
			templateName.lastIndexOf(endStr);
			templateName = ss[0];
			Log.d("tempName--", templateName);
			stream.close();
			br.close();
			return templateName;
		} catch (NullPointerException e) {
			e.printStackTrace();
			// 模板名称为空，清除缓存文件
			FileCacheManager.delCacheFile(context, fileName);
			throw new MAdaptorException("模板名称为空", e);
		} catch (IOException e) {
			e.printStackTrace();
			throw new MAdaptorException(fileName + "，模板名称读取失败", e);
		}
	}

	/**
	 * 获取模板内的JS脚本文件
	 * 
	 * @param context
	 * @param fileName
	 * @return
	 * @throws MAdaptorException
	 */
	public static String getJsContent(Context context, String fileName)
			throws MAdaptorException {
		try {
			Log.d("js-config-file-------", fileName);
			String JsContent = getConifgContent(context, fileName);
			String jsonObject = "";
			String endStr = "</template>*/";
			int end = JsContent.lastIndexOf(endStr) + endStr.length();
			// Content no longer than the marker itself yields "".
			if (end != -1 && JsContent.length() > endStr.length()) {
				jsonObject = JsContent.substring(end);
			}
			Log.d("jsonObject--", jsonObject);
			return jsonObject;
		} catch (NullPointerException ex) {
			ex.printStackTrace();
			throw new MAdaptorException("读取JS内容出错", ex);
		}
	}

	
	/**
	 * 根据全路径文件名判断文件是否存在
	 * 
	 * @param path
	 * @return
	 */
	private static boolean getFileExists(String path) {
		File file = new File(path);
		return file.exists();
	}

	/**
	 * 判断名称是否为不含目录部分的单个文件名
	 * 
	 * @param name
	 * @return
	 */
	private static boolean isPlainFileName(String name) {
		// Accepts only a bare name: "a/b.png" fails because getName() returns "b.png", and null,
		// "." and ".." are rejected explicitly.
		return name != null && name.equals(new File(name).getName())
				&& !name.equals(".") && !name.equals("..");
	}

	/**
	 * 读取配置文件内容
	 * 
	 * @param context
	 * @param fileName
	 * @return
	 * @throws MAdaptorException
	 */
	public static String getConifgContent(Context context, String fileName)
			throws MAdaptorException {
		InputStream stream = getConfigFile(context, fileName);
		String content;
		try {
			content = read(stream, "UTF-8");
			stream.close();
		} catch (Exception e) {
			throw new MAdaptorException(fileName + "，文件读取失败", e);
		}
		return content;
	}

	/**
	 * 读取配置文件内容，异步方式
	 * 
	 * @param context
	 * @param fileName
	 */
	public static void getConifgContent(final Context context,
			final String fileName, final ServiceSyncListener listener) {
		// The listener is called on this background thread, not the caller's. Success returns code
		// 0 with the content, and any failure returns code 9.
		Thread thread = new Thread() {
			public void run() {
				InputStream stream;
				try {
					stream = getConfigFile(context, fileName);
					String content = read(stream, "UTF-8");
					stream.close();
					listener.onSuccess(new ActionResponse(
							0, "", content));
				} catch (Exception e) {
					listener.onError(new ActionResponse(
							9, fileName + "，文件读取失败"));
				}
			};
		};
		thread.start();
	}

	/**
	 * 获取根页面内容
	 * 
	 * @param context
	 * @param fileName
	 * @return
	 */
	public static String getRootContent(Context context, String fileName)
			throws MAdaptorException {
		// Reads from the assets root rather than config/, with no cache or server fallback.
		InputStream stream = getAssetFile(context, fileName);
		String content;
		try {
			content = read(stream, "UTF-8");
			stream.close();
		} catch (Exception e) {
			e.printStackTrace();
			throw new MAdaptorException(fileName + "，文件读取失败", e);
		}
		return content;
	}

	/**
	 * 从本地到WEB服务器获取配置文件 1、assets目录 做为默认文件 2、缓存目录 下载过的服务器文件
	 * 3、服务器端http请求，获取最新文件
	 * 
	 * @param context
	 * @return
	 * @throws MAdaptorException
	 */
	public static InputStream getConfigFile(Context context, String fileName)
			throws MAdaptorException {
		InputStream in = null;
		String configMode = "";
		// When the attribute is absent, the mode stays "", which takes the default path: assets
		// first, then the cache.
		if (TeController.getAttributeWithObject("m-adaptor-config-mode") != null) {
			configMode = TeController.getAttributeWithObject(
					"m-adaptor-config-mode").toString();
		}

		Log.i("FileService", "fileName:" + fileName);
		AssetManager assetManager = context.getAssets();
		try {
			// The "server" mode skips assets by throwing FileNotFoundException into the same
			// fallback a missing asset uses.
			if (!configMode.equals("server")) {
				Log.d("get file:", "config");
				Log.d("getconfigfile_config_file_name:", fileName);
				in = assetManager.open("config/" + fileName);
			} else {
				throw new FileNotFoundException();
			}
		} catch (FileNotFoundException ex) {
			// 找不到文件，说明应用包不存在此文件，去缓存文件中获取，如果缓存文件不存在，则去服务器获取
			if (configMode.equals("no-cache")) {
				Log.d("FileService:", "----------------" + fileName);
				Log.i("FileService", "downFileName:" + fileName);
				ServerAdaptor.getInstance(context).downloadConfigFileSync(
						fileName);
				in = FileCacheManager.readCacheFile(context, fileName);
			} else {
				Boolean cacheExists = FileCacheManager.getCacheFileExists(
						context, fileName);
				if (cacheExists) {
					Log.d("get file:", "cache");
					Log.d("getconfigfile_cache_file_name:", fileName);
					in = FileCacheManager.readCacheFile(context, fileName);
				} else {
					Log.d("FileService:", "----------------" + fileName);
					Log.i("FileService", "downFileName:" + fileName);
					ServerAdaptor.getInstance(context).downloadConfigFileSync(
							fileName);
					in = FileCacheManager.readCacheFile(context, fileName);
				}
			}
		} catch (IOException e) {
			// Other I/O errors from opening the asset are wrapped rather than falling back.
			throw new MAdaptorException("IO处理异常", e);
		}
		return in;
	}

	/**
	 * 获取应用包内的文件（主要用于根页面、图片等外部资源的读取和展示）
	 * 
	 * @param context
	 * @param fileName
	 * @return
	 * @throws MAdaptorException
	 */
	public static InputStream getAssetFile(Context context, String fileName)
			throws MAdaptorException {
		// fileName is relative to the assets root.
		AssetManager assetManager = context.getAssets();
		try {
			return assetManager.open(fileName);
		} catch (IOException e) {
			e.printStackTrace();
			throw new MAdaptorException("打开资源文件出错:" + fileName, e);
		}
	}

	/**
	 * 获取图片，成功后通过监听器返回文件输入流，mserver格式的地址需要在冒号后带JSON参数，其中name为文件名
	 * 
	 * @param context
	 * @param url
	 *            图片地址
	 * @param listener
	 *            结果回调
	 */
	public static void getImage(final Context context, String url,
			final ServiceSyncListener listener) {
		String name = "";
		// The JSON starts after the first colon, so "mserver:{\"name\":\"logo.png\"}" gives
		// "logo.png". A parse failure leaves name as "", which the check below rejects.
		if (url.startsWith("mserver:")) {
			int index = url.indexOf(":");
			try {
				JSONObject json = new JSONObject(url.substring(index + 1));
				name = json.getString("name");
				Log.i("nn", "name:" + name);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Other URLs use their last "/" segment, so "a/b/c.png" gives "c.png".
			String[] attrUrlSplitValues = url.split("/");
			name = attrUrlSplitValues[attrUrlSplitValues.length - 1];
		}
		// The name becomes the cache file name, so anything with directory parts is refused with
		// code 1.
		if (!isPlainFileName(name)) {
			listener.onError(new ActionResponse(1,
					"图片下载失败", ""));
			return;
		}
		final String fileName = name;
		// The context must be an AbstractActivity or this cast fails; its view instance id is
		// passed to the download.
		final int viewInstanceId = ((AbstractActivity) context)
				.getViewInstanceId();

		try {
			Boolean cacheExists = FileCacheManager.getCacheFileExists(context,
					fileName);
			// On a cache hit, the stream is delivered synchronously on the caller's thread, with
			// no dialog.
			if (cacheExists) {
				Log.d("get file:", "cache");
				Log.d("cache_file_name:", fileName);
				InputStream in = FileCacheManager.readCacheFile(context,
						fileName);

				listener.onSuccess(new ActionResponse(
						0, "", in));
			} else {
				// The progress dialog is shown only for downloads and is dismissed in the download
				// callback.
				MAdaptorProgressDialog.getInstance().show(context,
						context.getString(R.string.disposing), "", true, null);
				// The cache output stream is opened before the request so that downloadFile writes
				// into it; the callback then reads the same file back.
				final OutputStream outStream = FileCacheManager
						.wirteCacheFile(context, fileName);
				// 获取文件到缓存，建立下载参数信息
				ServerAdaptor.getInstance(context).downloadFile(viewInstanceId,
						outStream, url, new ServiceSyncListener() {
							@Override
							public void onSuccess(
									ActionResponse returnObject) {
								// 文件下载完成后，回调页面
								InputStream inStream;
								try {
									// The dialog is dismissed before the cache read, so it is
									// cleared even when that read fails.
									MAdaptorProgressDialog.getInstance()
											.dismiss();
									inStream = FileCacheManager.readCacheFile(
											context, fileName);
									listener.onSuccess(new ActionResponse(
											0, "",
											inStream));
								} catch (MAdaptorException e) {
									// A cache read failure after download is reported as -1,
									// unlike the 1 used for a bad name or a setup error.
									listener.onError(new ActionResponse(
											-1,
											"图片下载失败", ""));
								}
							}

						});
			}
		} catch (Exception ex) {
			listener.onError(new ActionResponse(1,
					"图片下载失败", ""));
		}
	}
}
