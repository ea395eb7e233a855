/*
 * Callback base whose three hooks do nothing by default, so subclasses override only what they
 * need.
 */
package com.rentaza.madaptor.httpcommunication;

public abstract class ServiceSyncListener {
	public ServiceSyncListener() {
		super();
	}

	public void onSuccess(ActionResponse serviceResRef) {
	}

	public void onError(ActionResponse serviceResRef) {
	}
	
	public void setProgressMessage(String message) {
	}
	
}
