/*
 * Saves attachments into a local directory through ServerAdaptor and reports each result to a
 * ServiceSyncListener. Only URLs starting with "remote:" are downloaded; a file that already
 * exists is reported as a success without downloading it again. The target path is checked to stay
 * inside savePath. downLoadMutilAttach calls downLoadSingleAttach for each attachment with the
 * same listener, so that listener hears once per attachment rather than once per batch.
 */
package com.rentaza.madaptor.common;

import android.content.Context;
import android.util.Log;

import com.rentaza.madaptor.httpcommunication.ActionResponse;
import com.rentaza.madaptor.httpcommunication.ServerAdaptor;
import com.rentaza.madaptor.httpcommunication.ServiceSyncListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

/**
 * Process-wide singleton; the most recent caller's Context is kept and used for dialogs.
 */
public class AttachManager {
	private static AttachManager instance = null;
	private Context context;
	public static AttachManager getInstance(Context context) {
		if(instance == null) {
			instance = new AttachManager();
		}
		instance.context = context;
		return instance;
	}


	public void previewAttach() {
		
	}
	
	public void downLoadSingleAttach(final int viewId,String fileName,String fileUrl,String savePath,final ServiceSyncListener listener) {
		Log.i("7799", "fileUrl:"+fileUrl);
		// The target path joins savePath and fileName with the platform separator.
		final String saveFile = savePath + File.separator + fileName;
		if(fileUrl.startsWith("remote:")) {
			// substring(7) drops the seven-character "remote:" prefix.
			String strDownLoadUrl = fileUrl.substring(7).trim();
			Log.i("7799", "fileUrl:"+strDownLoadUrl);
			try {
				final File file = new File(saveFile);
				// A name such as "../x" resolves outside savePath and is rejected with an error
				// response of code 1 before anything is written.
				if(!isInsideDir(new File(savePath + File.separator), file)) {
					listener.onError(new ActionResponse(1, "文件路径格式错误"+fileName));
					return;
				}
				// An existing file is handed back as the response data at once, with code 0.
				if(!file.exists()) {
					// Creates the parent directories and an empty file so the output stream can
					// open.
					file.getParentFile().mkdirs();
					file.createNewFile();
					OutputStream outStream = new FileOutputStream(file);
					ServerAdaptor.getInstance(context).downloadFile(viewId, outStream, fileUrl, new ServiceSyncListener() {
						
						@Override
						public void onSuccess(ActionResponse returnObject) {
							returnObject.setData(file);
							listener.onSuccess(returnObject);
						}
						
						@Override
						public void onError(ActionResponse returnObject) {
							Log.i("7799", "66666666666666");
							// Removes the partial file so a later call does not mistake it for a
							// finished download.
							file.delete();
							listener.onError(returnObject);
						}
					});
				} else {
					listener.onSuccess(new ActionResponse(0, "", file));
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				MAlertDialog dialog = new MAlertDialog(context);
				dialog.setTitle("提示信息");
				dialog.setMessage("文件不存在");
				dialog.show();
			} catch (IOException e) {
				e.printStackTrace();
				listener.onError(new ActionResponse(1, "文件路径格式错误"+fileName));
			}
		} else if(fileUrl.startsWith("local")) {
			// local files are not downloaded
			
		} else {
			listener.onError(new ActionResponse(1, "文件路径格式错误"+fileUrl));
		}

	}
	
	/**
	 * A separator is appended so that "/data/a" does not match a file under "/data/ab"; canonical
	 * paths resolve ".." and symbolic links before the comparison.
	 */
	private static boolean isInsideDir(File dir, File file) throws IOException {
		String dirPath = dir.getCanonicalPath();
		if(!dirPath.endsWith(File.separator)) {
			dirPath = dirPath + File.separator;
		}
		return file.getCanonicalPath().startsWith(dirPath);
	}
	
	@SuppressWarnings("rawtypes")
	public void downLoadMutilAttach(final int viewId,List<Map<String,Object>> attachs,String savePath,final ServiceSyncListener listener) {
		for(Map<String,Object> attach:attachs) {
			if(attach.containsKey("url") && attach.get("url") != null) {
				String filePath = attach.get("url").toString();
				String fileName ;
				if(attach.containsKey("name") && attach.get("name") != null) {
					fileName = attach.get("name").toString();
				} else {
					// Without a "name", the last "/" segment is used, e.g. ".../files/report.pdf"
					// gives "report.pdf".
					String[] arrValues = filePath.split("/");
					fileName = arrValues[arrValues.length-1];
				}
				Log.i("AttachManager", "viewId:"+viewId+",fileName:"+fileName+",filePath:"+filePath+",savePath");
				downLoadSingleAttach(viewId,fileName, filePath, savePath,listener);
			}
		}
	}	
}
