/*
 * Holds the static isGridMenu flag with static accessors; instance() lazily creates one shared
 * object under a lock.
 */
package com.rentaza.madaptor.common;

public class MASettings {
	private static MASettings instance = null;
	
	private static boolean isGridMenu = false;
	
	
	
	public static boolean isGridMenu() {
		return isGridMenu;
	}

	public static void setGridMenu(boolean isGridMenu) {
		MASettings.isGridMenu = isGridMenu;
	}

	public static synchronized MASettings instance(){
		if(instance == null){
			instance = new MASettings();
		}
		return instance;
	}
}
