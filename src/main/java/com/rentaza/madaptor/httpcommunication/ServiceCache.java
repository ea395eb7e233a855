/*
 * Stores a per-app, per-user map of settings as one Java-serialized file and shares it through a
 * single process-wide instance. loadCacheFromStore must run first because it sets the directory
 * and file name that every later read and write uses. If the stored map is empty or unreadable, or
 * its lastDeployTime or url differs from the values passed in, it is replaced by a new map that
 * holds only those two entries. addConfig then reads the file again, adds one entry and writes the
 * whole map back.
 */
package com.rentaza.madaptor.httpcommunication;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class ServiceCache implements ServiceInterface {

	/**
	 * Created lazily, and only inside the synchronized getInstance, so concurrent first calls
	 * still get one object.
	 */
	private static ServiceCache instance = null;
	
	private String fileName;
	private File directory;
	/**
	 * Keys "lastDeployTime" and "url" come from loadCacheFromStore, and any other keys come from
	 * addConfig.
	 */
	private Map configs;

	public static synchronized ServiceCache getInstance() {
		if (instance == null)
			instance = new ServiceCache();
		return instance;
	}
	
	/**
	 * Tries to delete the directory directly first, which works only when it is empty. Otherwise
	 * it deletes plain files, recurses into subdirectories and then tries again. The last check
	 * also deletes dir when it is a plain file rather than a directory.
	 */
	public void deleteAllFiles(File dir){ 
        if(dir.exists() && dir.isDirectory()){ 
            if(!dir.delete()){ 
                File[] files = dir.listFiles(); 
                for (int i = 0; i < files.length; i++){ 
                    if(files[i].isDirectory()){ 
                    	deleteAllFiles(files[i]); 
                    }else{ 
                        files[i].delete(); 
                    } 
                } 
                dir.delete(); 
            } 
        } 
        if(dir.exists()){ 
            dir.delete(); 
        }
    } 
	
	public void loadCacheFromStore(File directory, String lastDeployTime, String url, String app_id, String user) {
		this.directory = directory;
		// Lowercasing makes "Demo" and "demo" resolve to the same file and compare equal with the
		// stored url.
		url = url.toLowerCase();
		app_id = app_id.toLowerCase();
		user = user.toLowerCase();
		// For example, app_id "Demo" and user "Bob" give "demo__bob.dat".
		this.fileName = app_id + "__" + user + ".dat";
		configs = readObject(fileName);
		// readObject returns an empty map for a missing or unreadable file, so a first run takes
		// this branch.
		if(configs == null || configs.size() == 0){
			Log.d("M-Client", "add:" + url + "__" +app_id + "__" + user + "__" + lastDeployTime);
			configs = new HashMap();
			configs.put("lastDeployTime", lastDeployTime);
			configs.put("url", url);
			writeObject(fileName, configs);
			return;
		}
		
		//如果地址或者更新时间不同，重置文件
		if (configs.get("lastDeployTime").equals(lastDeployTime) 
				&& configs.get("url").equals(url)) {
			Log.d("M-Client", "load:" + url + "__" +app_id + "__" + user + "__" + lastDeployTime);
		}else{
			Log.d("M-Client", "reset:" + url + "__" +app_id + "__" + user + "__" + lastDeployTime + "->lastStore:" + configs.get("lastDeployTime"));
			// This is the same path that writeObject later deletes and rewrites.
			File file = new File(directory, app_id + "__" + user + ".dat");
			if (file.exists()) {
				file.delete();
			}
			configs = new HashMap();
			configs.put("lastDeployTime", lastDeployTime);
			configs.put("url", url);
			writeObject(fileName, configs);
		}
	}

	public void addConfig(String key, Object object) {
		// Reloads from disk before adding, so the in-memory map is replaced by the file's
		// contents. directory and fileName must already be set by loadCacheFromStore.
		configs = readObject(fileName);
		configs.put(key, object);
		writeObject(fileName, configs);
	}

	/**
	 * Any exception, such as a missing file, a bad stream or a non-Map object, yields a new empty
	 * map, so callers always get a Map.
	 */
	private Map readObject(String fileName) {
		Map object = null;
		try {
			InputStream istream = new FileInputStream(new File(directory, fileName));
			ObjectInputStream ois = new ObjectInputStream(istream);
			object = (Map) ois.readObject();
		} catch (Exception e) {
			object = new HashMap();
		}
		return object;
	}

	/**
	 * Removes any old file before writing. I/O errors are only printed, so callers are not told
	 * that the write failed.
	 */
	private void writeObject(String fileName, Object object) {
		File file = new File(directory, fileName);
		if (file.exists()) {
			file.delete();
		}
		try {
			FileOutputStream ostream = new FileOutputStream(file);
			ObjectOutputStream oos = new ObjectOutputStream(ostream);
			oos.writeObject(object);
			oos.close();
			ostream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void previewFile(int viewInstance, String fileDownloadUrl,
			int page,ServiceSyncListener listener) {
		
	}

	@Override
	public void uploadFile(InputStream stream, ServiceSyncListener listener) {
		
	}

	@Override
	public void getConfigTimeStamp(ServiceSyncListener listener) {
		
	}

	@Override
	public void downloadFile(int viewInstance,OutputStream stream,
			String fileDownloadUrl, ServiceSyncListener listener) {
		
	}

	@Override
	public void downloadConfigFile(OutputStream stream, String configFile,
			ServiceSyncListener listener) {
		
	}

	@Override
	public void doAction(int viewInstance, String actionName, Object paramObject,
			ServiceSyncListener listener) {
		
	}
}
