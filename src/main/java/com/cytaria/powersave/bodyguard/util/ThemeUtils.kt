package com.cytaria.powersave.bodyguard.util

import com.cytaria.powersave.bodyguard.R

/**
 * The app's theme, which BaseActivity applies before its views inflate.
 */
object ThemeUtils {
    @JvmStatic
    fun getTheme(): Int = R.style.AppTheme
}
