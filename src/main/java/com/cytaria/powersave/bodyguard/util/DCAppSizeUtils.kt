package com.cytaria.powersave.bodyguard.util

object DCAppSizeUtils {

    /**
     * True only when the remote version is newer than the local one. Versions are compared part
     * by part as numbers ("1.10.0" is newer than "1.9.9"); a missing part counts as 0, and a part
     * that is no number as 0.
     */
    fun isUpdata(localVersion: String, remoteVersion: String): Boolean {
        val local = localVersion.trim().split(".")
        val remote = remoteVersion.trim().split(".")
        for (i in 0 until maxOf(local.size, remote.size)) {
            val l = local.getOrNull(i)?.toIntOrNull() ?: 0
            val r = remote.getOrNull(i)?.toIntOrNull() ?: 0
            if (r != l) {
                return r > l
            }
        }
        return false
    }
}
