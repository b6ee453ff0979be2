/*
 * Reads the app's display label from the package manager and lists the entry names in one assets
 * folder, both through the Context given at construction.
 */
package com.quanodor.liveanimecalltheme.helpers;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;

public class AppInfoHelper {
	Context context;
	public AppInfoHelper(Context context){
		this.context = context; 
	}
	
	/**
	 * Looks the package up by its own name; if that lookup throws NameNotFoundException, the label
	 * falls back to "Unknown".
	 */
	public String getAppLabel(){
		String appLabel = null;
		PackageManager packageManager = context.getPackageManager();
		ApplicationInfo applicationInformation = null;
	      try {
	    	  applicationInformation = packageManager.getApplicationInfo(context.getApplicationInfo().packageName, 0);   
	      } catch (final PackageManager.NameNotFoundException e) {
	    	  applicationInformation = null;
	      }
	    appLabel = (String) (applicationInformation != null ? packageManager.getApplicationLabel(applicationInformation) : "Unknown");
		return appLabel;
	}
	/**
	 * Returns an empty list when the folder has no entries or the assets lookup throws, since the
	 * exception is ignored.
	 */
	public ArrayList<String> listAssets(String f) {
		ArrayList<String> tempVideos = new ArrayList<String>();
		String[] files;
		try {
			files = context.getAssets().list(f);
	       	if(files.length > 0){
	       		for(String name: files){
	       			tempVideos.add(name);	
	       		}
	       	}
		} catch (Exception e) {}
		return tempVideos;
	}
}
