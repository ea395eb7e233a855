/*
 * Resolves every file name through cacheFile, which keeps it inside the app's files directory, and
 * opens, tests, dates or deletes files there. The attribute methods read the whole properties file
 * on each call. saveAttribute then writes it back in full, tagging each value so decode can
 * rebuild it.
 */
package com.rentaza.madaptor.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import android.content.Context;

import com.rentaza.madaptor.activitys.MAdaptorException;
import com.rentaza.madaptor.httpcommunication.ServiceCache;

/**
 * Download cache and attribute store, both in the app's files directory. Cache names are config
 * paths such as "common/Temain.js"; attributes live in the file "att.property", each value in the
 * tagged form of Function.MergeObjToString ("l:" marks a Long).
 */
public class FileCacheManager {

	/**
	 * This file shares the cache namespace, so a cache entry with this name would be the attribute
	 * store.
	 */
	private static final String ATTRIBUTE_FILE = "att.property";

	/**
	 * Canonical paths resolve "..", so "common/Temain.js" passes while "../x" or the directory
	 * itself is rejected; the added separator stops a sibling such as "files2" from matching the
	 * prefix.
	 */
	private static File cacheFile(Context context, String name) throws IOException {
		File dir = context.getFilesDir();
		File file = new File(dir, name);
		if (!file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
			throw new IOException("invalid cache name: " + name);
		}
		return file;
	}

	/**
	 * A missing file becomes an MAdaptorException that names the file.
	 */
	public static InputStream readCacheFile(Context context, String name) throws MAdaptorException {
		try {
			return new FileInputStream(cacheFile(context, name));
		} catch (IOException e) {
			throw new MAdaptorException("缓存文件读取失败:" + name, e);
		}
	}

	/**
	 * Creates missing parent directories for nested names; the caller owns the returned stream and
	 * must close it.
	 */
	public static OutputStream wirteCacheFile(Context context, String name) throws IOException {
		File file = cacheFile(context, name);
		file.getParentFile().mkdirs();
		return new FileOutputStream(file);
	}

	/**
	 * Returns false for rejected names and for directories.
	 */
	public static boolean getCacheFileExists(Context context, String name) {
		try {
			return cacheFile(context, name).isFile();
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Null and rejected names are ignored; a directory name removes the whole subtree.
	 */
	public static void delCacheFile(Context context, String name) {
		if (name == null) {
			return;
		}
		try {
			deleteAllFiles(cacheFile(context, name));
		} catch (IOException e) {
			// nothing cached under that name
		}
	}

	/** Deletes a file, or a directory with all it holds. */
	public static void deleteAllFiles(File root) {
		ServiceCache.getInstance().deleteAllFiles(root);
	}

	/**
	 * Returns 0 when the file is missing, as File.lastModified does, and also for a rejected name.
	 */
	public static long getCacheFileModifiTime(Context context, String name) {
		try {
			return cacheFile(context, name).lastModified();
		} catch (IOException e) {
			return 0;
		}
	}

	/** Writes json.toString() to a private file, for debugging; errors are ignored. */
	public static void writeJson(Context context, String fileName, Object json) {
		try {
			FileService.save(wirteCacheFile(context, fileName), String.valueOf(json));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Read-modify-write of the whole file: a null value removes the key, 5L is stored as "l:5",
	 * and any other value goes through Function.MergeObjToString.
	 */
	public static void saveAttribute(Context context, String name, Object value) throws MAdaptorException {
		Properties properties = loadAttributes(context);
		if (value == null) {
			properties.remove(name);
		} else {
			properties.setProperty(name, value instanceof Long ? "l:" + value : Function.MergeObjToString(value));
		}
		try {
			OutputStream out = wirteCacheFile(context, ATTRIBUTE_FILE);
			try {
				properties.store(out, null);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			throw new MAdaptorException("属性保存失败", e);
		}
	}

	public static Object getAttribute(Context context, String name) throws MAdaptorException {
		String value = loadAttributes(context).getProperty(name);
		// A key that is not present gives null.
		return value == null ? null : decode(value);
	}

	public static Map<String, Object> getAttributeAll(Context context) throws MAdaptorException {
		Properties properties = loadAttributes(context);
		Map<String, Object> attributes = new HashMap<String, Object>();
		for (String name : properties.stringPropertyNames()) {
			attributes.put(name, decode(properties.getProperty(name)));
		}
		return attributes;
	}

	private static Object decode(String value) throws MAdaptorException {
		if (value.startsWith("l:")) {
			// For example, "l:42" gives Long 42; any other text goes to Function.SubStrToObj.
			return Long.valueOf(value.substring(2));
		}
		return Function.SubStrToObj(value);
	}

	private static Properties loadAttributes(Context context) throws MAdaptorException {
		Properties properties = new Properties();
		// Before the first save there is no file, and the result is empty properties rather than
		// an error.
		if (getCacheFileExists(context, ATTRIBUTE_FILE)) {
			InputStream in = readCacheFile(context, ATTRIBUTE_FILE);
			try {
				properties.load(in);
				in.close();
			} catch (IOException e) {
				throw new MAdaptorException("属性读取失败", e);
			}
		}
		return properties;
	}
}
