/*
 * Tests BaseActivity behaviour through real screens. It checks the manage-space screen's title,
 * theme colour, portrait orientation, and its entry in YIActivityUtil while it lives. It also
 * checks the set-up of a fragment added hidden, and the progress dialog fragment.
 * showProgressDialog is called by reflection with access forced.
 */
package com.cytaria.powersave.bodyguard.ui

import android.content.pm.ActivityInfo
import android.os.Looper
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.cytaria.powersave.bodyguard.R
import com.cytaria.powersave.bodyguard.testing.AppTestBase
import com.cytaria.powersave.bodyguard.ui.base.BaseActivity
import com.cytaria.powersave.bodyguard.ui.home.DCHomeFragment
import com.talrevo.base.yuts.YIActivityUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class BaseActivityTest : AppTestBase() {

    @Test
    fun manageSpaceScreenOpensThroughBaseActivityAndLeavesTheRegistryOnDestroy() {
        val controller = Robolectric.buildActivity(DCManageSpaceActivity::class.java).setup()
        val activity = controller.get()

        // The first child of the content view is the layout root, and the root's first child is
        // the title text.
        val root = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        assertEquals(activity.getString(R.string.manage_space_title), (root.getChildAt(0) as TextView).text.toString())
        val colorPrimary = TypedValue()
        // colorPrimary is resolved through the activity's theme, so this checks the theme the
        // activity applies and not only a colour resource.
        activity.theme.resolveAttribute(androidx.appcompat.R.attr.colorPrimary, colorPrimary, true)
        assertEquals(activity.getColor(R.color.color_main), colorPrimary.data)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)
        assertSame(activity, YIActivityUtil.getInstance().getActivity(DCManageSpaceActivity::class.java))

        // After a full teardown, the registry must no longer return this instance.
        controller.pause().stop().destroy()
        assertNotSame(activity, YIActivityUtil.getInstance().getActivity(DCManageSpaceActivity::class.java))
    }

    @Test
    fun fragmentAddedHiddenIsInitialisedWhenShown() {
        // Touching server starts the lazy API server before DCHomeFragment can make requests.
        server
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val home = DCHomeFragment()
        // commitNow adds and hides the fragment in one step, so its views exist but have no click
        // listeners yet.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, home).hide(home).commitNow()
        assertFalse(activity.findViewById<View>(R.id.ll_main1).hasOnClickListeners())

        // Showing the fragment runs its set-up, which attaches the listeners.
        activity.supportFragmentManager.beginTransaction().show(home).commitNow()
        assertTrue(activity.findViewById<View>(R.id.ll_main1).hasOnClickListeners())
    }

    @Test
    fun progressDialogIsShownOnceAndDismissed() {
        val activity = Robolectric.buildActivity(DCManageSpaceActivity::class.java).setup().get()
        val show = BaseActivity::class.java.getDeclaredMethod("showProgressDialog", Int::class.javaPrimitiveType)
            .apply { isAccessible = true }

        // The second call, made while the dialog is already showing, must not add another
        // fragment. Idling the looper between the calls lets the first commit land.
        show.invoke(activity, R.string.loading)
        shadowOf(Looper.getMainLooper()).idle()
        show.invoke(activity, R.string.loading)
        shadowOf(Looper.getMainLooper()).idle()

        val dialogs = activity.supportFragmentManager.fragments.filterIsInstance<DCProgressDialogFragment>()
        assertEquals(1, dialogs.size)
        assertTrue(dialogs[0].isVisible)
        assertEquals(
            activity.getString(R.string.loading),
            dialogs[0].requireView().findViewById<TextView>(R.id.tv_progress_title).text.toString()
        )

        // Dismissal removes the fragment, so once the looper runs it is no longer added.
        activity.dismissProgressDialog()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialogs[0].isAdded)
    }
}
