/*
 * Wraps one named SharedPreferences file, opened in private mode. Nothing is cached between calls:
 * each call looks the file up again through the stored context and name. Writes go through an
 * editor committed with apply. Overloads of putValue and getValue are picked by the Java type of
 * the value or default. For example, getValue("k", 0) reads an int while getValue("k", 0L) reads a
 * long.
 */
package com.zendarel.media.picker.permissions;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

public class SharedPreferencesUtils {

    private final Context mContext;
    private final String mName;

    public SharedPreferencesUtils(Context context, String name) {
        // The same name must be passed each time to reach the same stored data.
        this.mContext = context;
        this.mName = name;
    }

    /**
     * 存储String数据
     */
    public void putValue(String key, String value) {
        getEditor().putString(key, value).apply();
    }

    /**
     * 获取String.
     *
     * @param key Key
     * @return String
     */
    public String getValue(String key, String defValue) {
        return getSharedPreferences().getString(key, defValue);
    }

    /**
     * 存储int数据
     */
    public void putValue(String key, int value) {
        getEditor().putInt(key, value).apply();
    }

    /**
     * 获取int.
     *
     * @param key Key
     * @return int
     */
    public int getValue(String key, int defValue) {
        // If the key holds a value stored under another type, SharedPreferences throws
        // ClassCastException instead of returning the default.
        return getSharedPreferences().getInt(key, defValue);
    }

    /**
     * 存储Boolean.
     */
    public void putValue(String key, boolean value) {
        getEditor().putBoolean(key, value).apply();
    }

    /**
     * 获取Boolean.
     *
     * @param key Key
     * @return boolean
     */
    public boolean getValue(String key, boolean defValue) {
        return getSharedPreferences().getBoolean(key, defValue);
    }

    /**
     * 存储float.
     */
    public void putValue(String key, float value) {
        getEditor().putFloat(key, value).apply();
    }

    /**
     * 获取float.
     *
     * @param key Key
     * @return float
     */
    public float getValue(String key, float defValue) {
        return getSharedPreferences().getFloat(key, defValue);
    }

    /**
     * 获取long
     */
    public long getValue(String key, long defValue) {
        // Only a long default selects this overload. An int literal default resolves to the int
        // getter instead.
        return getSharedPreferences().getLong(key, defValue);
    }

    /**
     * 存储long
     */
    public void putValue(String key, long value){
        SharedPreferences.Editor editor=getEditor();
        editor.putLong(key,value);
        editor.apply();
    }

    /**
     * 存储Set<String>
     */
    public void putValue(String key, Set<String> value){
        SharedPreferences.Editor editor=getEditor();
        // A null set removes the key, following the SharedPreferences.Editor rules.
        editor.putStringSet(key, value);
        editor.apply();
    }

    /**
     * 获取Set<String>
     */
    public Set<String> getValue(String key,Set<String> defValue){
        return getSharedPreferences().getStringSet(key, defValue);
    }

    /**
     * 移除某个key值已经对应的值
     */
    public void remove(String key) {
        getEditor().remove(key).apply();
    }

    /**
     * 清除所有数据
     */
    public void clear() {
        // Removes every key in this named file only; other preference files are untouched.
        getEditor().clear().apply();
    }

    /**
     * 查询某个key是否存在
     */
    public boolean contains(String key) {
        return getSharedPreferences().contains(key);
    }

    /**
     * 获取全部
     */
    public Map<String, ?> getAll() {
        return getSharedPreferences().getAll();
    }

    /**
     * 得到SharedPreferences
     */
    private SharedPreferences getSharedPreferences() {
        // MODE_PRIVATE limits the file to this app. Repeated calls with the same name return the
        // same SharedPreferences instance within a process.
        return mContext.getSharedPreferences(mName, Context.MODE_PRIVATE);
    }

    /**
     * 得到Editor.
     *
     * @return Editor
     */
    private SharedPreferences.Editor getEditor() {
        // A fresh editor is made per write, so separate putValue calls are applied one by one
        // rather than batched.
        return getSharedPreferences().edit();
    }
}
