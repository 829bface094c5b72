package app.ads.util.util.AdBannerLoader

import android.view.View

/**
 * Click helper for the app's views.
 */
object EventTracker {

    /** Runs the action on every click of the view. */
    @JvmStatic
    fun setClickListener(view: View, action: () -> Unit) {
        view.setOnClickListener { action() }
    }
}
