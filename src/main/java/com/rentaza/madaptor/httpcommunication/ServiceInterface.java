/*
 * Declares the server operations: preview, upload, download, config download, config timestamp and
 * named actions. Each one reports its outcome through a ServiceSyncListener callback rather than
 * through a return value.
 */
package com.rentaza.madaptor.httpcommunication;

import java.io.InputStream;
import java.io.OutputStream;

public interface ServiceInterface {
	public void previewFile(int viewInstance, String fileDownloadUrl, int page,ServiceSyncListener listener);
	public void uploadFile(final InputStream stream, final ServiceSyncListener listener);
	public void getConfigTimeStamp(final ServiceSyncListener listener);
	public void downloadFile(int viewInstance, final OutputStream stream, String fileDownloadUrl, final ServiceSyncListener listener);
	public void downloadConfigFile(final OutputStream stream, final String configFile, final ServiceSyncListener listener);
	public void doAction(final int viewInstance, final String actionName,final Object paramObject,final ServiceSyncListener listener);
}
