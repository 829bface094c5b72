package com.cytaria.powersave.bodyguard.util

import com.tencent.mmkv.MMKV

/**
 * 本地存储, over the default MMKV instance. MMKV.initialize must have run first.
 */
object DCMmkvUtil {

    fun set(key: String, value: String) {
        MMKV.defaultMMKV().encode(key, value)
    }

    fun set(key: String, value: Int) {
        MMKV.defaultMMKV().encode(key, value)
    }

    fun set(key: String, value: Boolean) {
        MMKV.defaultMMKV().encode(key, value)
    }

    /** 0 when the key was never set. */
    fun getInt(key: String): Int = MMKV.defaultMMKV().decodeInt(key, 0)

    /** false when the key was never set. */
    fun getBoolean(key: String): Boolean = MMKV.defaultMMKV().decodeBool(key, false)
}
