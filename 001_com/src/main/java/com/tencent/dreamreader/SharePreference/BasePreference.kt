/*
 * Backs a Kotlin delegated property with one SharedPreferences key. A read goes to disk once and
 * is then served from cachedValue, and a write reaches disk only when the value differs from the
 * cache. Subclasses choose the file through getPreferenceName, which the lazy mPreference calls on
 * first access. Only Long, String, Int, Boolean and Float are handled: reads dispatch on the type
 * of defaultValue, and writes dispatch on the type of the new value.
 */
package com.tencent.dreamreader.SharePreference

import android.content.Context
import com.tencent.dreamreader.system.Application
import kotlin.reflect.KProperty

/**
 * SharedPreferences 属性委托
 *
 * @param T Preference的类型
 * @property key 存储的key
 * @property defaultValue 默认值
 */
abstract class BasePreference<T>(
    private val key: String,
    private val defaultValue: T?
) {
    /**
     * 获取shareprefrence
     */
    val mPreference by lazy {
        // Because this is lazy, the Application instance and the file name are first needed on the
        // first read or write.
        Application.getInstance().getSharedPreferences(getPreferenceName(), Context.MODE_PRIVATE)
    }

    private var valueChanged = false
    private var valueLoaded = false
    private var cachedValue: T? = null

    open operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
        // A null cache counts as not yet loaded, so after a null is set the next get reads from
        // disk again.
        cachedValue = if (cachedValue == null) {
            valueLoaded = true
            readPreference(key, defaultValue)
        } else {
            cachedValue
        }
        return cachedValue!!
    }

    open operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) {
        cachedValue?.run {
            this == value
        }
        // With nothing cached yet, a non-null value is cached and written.
        if (cachedValue == null) {
            // When the cache is empty, a null value writes nothing and only clears the cache.
            if (value != null) writePreference(key, value)
            valueChanged = true
            valueLoaded = true
        } else if (cachedValue != value) {
            writePreference(key, value)
            valueChanged = true
            valueLoaded = true
        }
        cachedValue = value
    }

    @Suppress("UNCHECKED_CAST")
    private fun readPreference(key: String, defaultValue: T?): T? {
        // The branch follows the runtime type of defaultValue, so a default of 0L reads with
        // getLong. A null default falls to the else branch and throws.
        val res = when (defaultValue) {
            is Long -> mPreference.getLong(key, defaultValue)
            is String -> mPreference.getString(key, defaultValue)
            is Int -> mPreference.getInt(key, defaultValue)
            is Boolean -> mPreference.getBoolean(key, defaultValue)
            is Float -> mPreference.getFloat(key, defaultValue)
            else -> throw IllegalArgumentException("This type can be saved into Preferences")
        }
        // If a value of another type is stored under this key, the typed getter throws
        // ClassCastException before this unchecked cast is reached.
        return res as T
    }

    private fun writePreference(key: String, value: T?) {
        // The apply() chained after the when changes only this key and writes to disk
        // asynchronously.
        val editor = mPreference.edit()
        when (value) {
            is Long -> editor.putLong(key, value)
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Float -> editor.putFloat(key, value)
            else -> throw IllegalArgumentException("This type can be saved into Preferences")
        }.apply()
    }

    /**
     * 获取sp文件名
     */
    abstract fun getPreferenceName(): String
}
