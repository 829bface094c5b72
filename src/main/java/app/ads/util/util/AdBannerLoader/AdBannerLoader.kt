package app.ads.util.util.AdBannerLoader

import com.cytaria.powersave.bodyguard.R

/**
 * The app's theme, which BaseActivity applies before its views inflate.
 */
object AdBannerLoader {
    @JvmStatic
    fun getTheme(): Int = R.style.AppTheme
}
