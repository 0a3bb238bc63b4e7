package com.tencent.dreamreader.SharePreference

/**
 * Names under which the callers use the common preference delegate: each stores in the
 * same file as CommonPreferences, so one key read under two names gives one value.
 */
typealias BooleanPreference<T> = CommonPreferences<T>
typealias SharePreferenceDelegate<T> = CommonPreferences<T>
typealias PreferenceProperty<T> = CommonPreferences<T>
typealias PreferenceDelegate<T> = CommonPreferences<T>

/**
 * The user-info preference file, used where its keys are cleared together.
 */
typealias KeyedPreference<T> = UserInfoPreferences<T>
