/*
 * Reads and writes strings and booleans in one private SharedPreferences file named "sp", reopened
 * on every call, so every instance sees the same stored values.
 */
package com.quanodor.liveanimecalltheme.helpers;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesHelper {
	Context context;
	public String[] qualityOptions= new String[]{"HD","Medium","Low"};

	
	public PreferencesHelper(Context context){
		this.context = context;
	}
	
	/**
	 * commit() writes synchronously and returns false if the write to storage fails; saveBoolean
	 * works the same way.
	 */
	public boolean saveString(String key, String value) {
	    SharedPreferences prefs = context.getSharedPreferences("sp", Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = prefs.edit();
	    editor.putString(key, value);
	    return editor.commit();
	}
	public boolean saveBoolean(String key, boolean value) {
	    SharedPreferences prefs = context.getSharedPreferences("sp", Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = prefs.edit();
	    editor.putBoolean(key, value);
	    return editor.commit();
	}
	
	/**
	 * Returns defaultValue when the key has never been saved.
	 */
	public String getString(String key, String defaultValue) {
	    SharedPreferences prefs = context.getSharedPreferences("sp", Context.MODE_PRIVATE);
	    return prefs.getString(key, defaultValue);
	}
	public boolean getBoolean(String key, boolean defaultValue) {
	    SharedPreferences prefs = context.getSharedPreferences("sp", Context.MODE_PRIVATE);
	    return prefs.getBoolean(key, defaultValue);
	}
}
