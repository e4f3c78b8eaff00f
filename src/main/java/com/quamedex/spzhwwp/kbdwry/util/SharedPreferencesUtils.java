/*
 * Wraps one named SharedPreferences file, opened in MODE_PRIVATE, with get and put overloads
 * chosen by the value's Java type. Each call fetches the preferences from the stored context by
 * name instead of caching them. Every write uses a fresh editor committed with apply, so the
 * in-memory value changes at once while the disk write happens asynchronously.
 */
package com.quamedex.spzhwwp.kbdwry.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

/**
 * 持久化保存数据
 */
public class SharedPreferencesUtils {
	
	/**
	 * Both fields are fixed at construction, and every instance built with the same name reads and
	 * writes the same preferences file.
	 */
	private final Context mContext;
	private final String mName;
	
	public SharedPreferencesUtils(Context context, String name) {
		mContext = context;
		mName = name;
	}
	
	public void putValue(String key, String value) {
		getEditor().putString(key, value).apply();
	}
	
	public String getValue(String key, String defaultValue) {
		return getSharedPreferences().getString(key, defaultValue);
	}
	
	public void putValue(String key, int value) {
		getEditor().putInt(key, value).apply();
	}
	
	/**
	 * Reading a key with a getter for a different type than it was stored under throws
	 * ClassCastException, e.g. putValue(key, 5) followed by getValue(key, 5L).
	 */
	public int getValue(String key, int defaultValue) {
		return getSharedPreferences().getInt(key, defaultValue);
	}
	
	public void putValue(String key, boolean value) {
		getEditor().putBoolean(key, value).apply();
	}
	
	public boolean getValue(String key, boolean defaultValue) {
		return getSharedPreferences().getBoolean(key, defaultValue);
	}
	
	public void putValue(String key, float value) {
		getEditor().putFloat(key, value).apply();
	}
	
	public float getValue(String key, float defaultValue) {
		return getSharedPreferences().getFloat(key, defaultValue);
	}
	
	public long getValue(String key, long defaultValue) {
		return getSharedPreferences().getLong(key, defaultValue);
	}
	
	public void putValue(String key, long value) {
		SharedPreferences.Editor editor = getEditor();
		editor.putLong(key, value);
		editor.apply();
	}
	
	public void putValue(String key, Set<String> values) {
		SharedPreferences.Editor editor = getEditor();
		editor.putStringSet(key, values);
		editor.apply();
	}
	
	/**
	 * The returned set must not be modified in place. Store a changed copy through putValue
	 * instead.
	 */
	public Set<String> getValue(String key, Set<String> defaultValue) {
		return getSharedPreferences().getStringSet(key, defaultValue);
	}
	
	public void remove(String key) {
		getEditor().remove(key).apply();
	}
	
	public void clear() {
		// Removes every key in this named file only, leaving other preference files untouched.
		getEditor().clear().apply();
	}
	
	
	public boolean contains(String key) {
		return getSharedPreferences().contains(key);
	}
	
	public Map<String, ?> getAll() {
		return getSharedPreferences().getAll();
	}
	
	private SharedPreferences getSharedPreferences() {
		return mContext.getSharedPreferences(mName, Context.MODE_PRIVATE);
	}
	
	private SharedPreferences.Editor getEditor() {
		return getSharedPreferences().edit();
	}
	
}
