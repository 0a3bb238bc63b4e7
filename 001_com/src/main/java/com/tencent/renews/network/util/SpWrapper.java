/*
 * Wraps one private SharedPreferences file with typed reads that recover from type mismatches: a
 * value stored under another type is logged through NetLog, removed, and replaced by the caller's
 * default. Writes and removals go through commitEditor, which picks commit or apply by API level.
 * NetConfig keeps one instance for its settings.
 */
package com.tencent.renews.network.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.renews.network.NetSystem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SpWrapper {
    private SharedPreferences prefs;

    public SpWrapper(String spName) {
        if (TextUtils.isEmpty(spName)) {
            throw new NullPointerException("SharedPreferencesWrapper spName cannot be null!!!");
        }
        // Needs NetSystem.getContext() to be ready; the preferences are opened once here and
        // reused by every call.
        prefs = NetSystem.getContext().getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    /**
     * 字符串列表取值方法
     */
    public List<String> getStringList(String key, String defaultValue) {
        String resultStr = getString(key, null);
        if (!StringUtils.isEmpty(resultStr)) {
            // Example: "a;;b" gives [a, b], and "a;;" gives [a] because String.split drops
            // trailing empty strings.
            String[] results = resultStr.split(";;");
            List<String> resultList = new ArrayList<String>();
            Collections.addAll(resultList, results);
            return resultList;
        } else {
            // A missing or empty stored string gives null.
            return null;
        }
    }

    /**
     * 安全获取 整型
     */
    public int getInt(String key, int aDefaultValue) {
        try {
            return prefs.getInt(key, aDefaultValue);
        } catch (ClassCastException e) {
            // NetLog writes nothing until its writer is open, so this warning can be silent.
            NetLog.log(Log.WARN, "Sp", "auto remove bad key %s", key);
            removeKey(key);
            return aDefaultValue;
        }
    }


    /**
     * 安全删除key, 当出现key对应的value类型不一致导致问题时会自动删除
     */
    private void removeKey(String key) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        commitEditor(editor);
    }

    /**
     * 安全获取 Boolean
     */
    public boolean getBoolean(String key, boolean aDefaultValue) {
        try {
            return prefs.getBoolean(key, aDefaultValue);
        } catch (ClassCastException e) {
            NetLog.log(Log.WARN, "Sp", "auto remove bad key %s", key);
            removeKey(key);
            return aDefaultValue;
        }
    }

    /**
     * 安全获取 long
     */
    public long getLong(String key, long aDefaultValue) {
        try {
            return prefs.getLong(key, aDefaultValue);
        } catch (ClassCastException e) {
            NetLog.log(Log.WARN, "Sp", "auto remove bad key %s", key);
            removeKey(key);
            return aDefaultValue;
        }
    }

    /**
     * 安全设置String
     */
    public void putString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        // A null value removes the key, as SharedPreferences defines for putString.
        editor.putString(key, value);
        commitEditor(editor);
    }

    /**
     * 安全获取String
     */
    public String getString(String key, String defaultValue) {
        try {
            return prefs.getString(key, defaultValue);
        } catch (ClassCastException e) {
            NetLog.log(Log.WARN, "Sp", "auto remove bad key %s", key);
            removeKey(key);
            return defaultValue;
        }
    }

    /**
     * 提交Editor, 根据不同系统版本 调用不同方法
     */
    public void commitEditor(SharedPreferences.Editor editor) {
        // GINGERBREAD is API 9, where apply() first appeared; commit() writes synchronously and
        // its result is ignored, while apply() updates memory now and disk later.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            editor.commit();
        } else {
            editor.apply();
        }
    }
}
