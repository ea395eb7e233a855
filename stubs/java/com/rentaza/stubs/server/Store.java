/*
 * Stand-in for the M-server's storage (stubs/server): data files are read from
 * stubs/server/data/<name>; writes go to a temporary working copy (never into the repository)
 * that later reads prefer. Uploaded files are kept in the same temporary directory.
 */
package com.rentaza.stubs.server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class Store {
	private static File work;

	/** the data file's text: the working copy if one was written, else stubs/server/data/<name> */
	public static synchronized String read(String name) {
		File file = inside(new File(workDir(), "data"), name);
		if (file == null || !file.isFile()) {
			file = inside(new File(serverDir(), "data"), name);
		}
		if (file == null || !file.isFile()) {
			throw new IllegalArgumentException("no data file " + name);
		}
		try {
			return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** writes the working copy of a data file */
	public static synchronized void write(String name, String text) {
		File file = inside(new File(workDir(), "data"), name);
		if (file == null) {
			throw new IllegalArgumentException("bad data file name " + name);
		}
		file.getParentFile().mkdirs();
		try {
			Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** stubs/server, from system property stubs.dir or ./stubs */
	static File serverDir() {
		return new File(System.getProperty("stubs.dir", "stubs"), "server");
	}

	/** the temporary working directory (removed when the JVM ends) */
	static synchronized File workDir() {
		if (work == null) {
			try {
				work = Files.createTempDirectory("stub-server").toFile();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			final File dir = work;
			Runtime.getRuntime().addShutdownHook(new Thread() {
				@Override
				public void run() {
					delete(dir);
				}
			});
		}
		return work;
	}

	/** dir/path, or null if path leaves dir */
	static File inside(File dir, String path) {
		try {
			File base = dir.getCanonicalFile();
			File file = new File(base, path).getCanonicalFile();
			return file.getPath().startsWith(base.getPath() + File.separator) ? file : null;
		} catch (IOException e) {
			return null;
		}
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
