package com.cytaria.powersave.bodyguard

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.BatteryManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.viewModelScope
import com.cytaria.powersave.bodyguard.testing.AppTestBase
import com.cytaria.powersave.bodyguard.ui.MainActivity
import com.cytaria.powersave.bodyguard.ui.home.DCHomeFragment
import kotlinx.coroutines.Job
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The start command (see README): the host's part of a start. With the stand-in API server up,
 * Robolectric has made DCMyxApplication from the manifest; this starts MainActivity, delivers a
 * battery broadcast at -Dlevel (default 50), runs the main looper, prints the texts on screen and
 * of any dialog, and writes a screenshot to target/app-start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart : AppTestBase() {

    @Test
    fun start() {
        server
        val level = System.getProperty("level", "50").toInt()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.sendBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100))
        val home = activity.supportFragmentManager.fragments.filterIsInstance<DCHomeFragment>().single()
        idleUntil { home.mViewModel.viewModelScope.coroutineContext[Job]!!.children.none() }

        println("== Screen texts")
        printTexts(activity.window.decorView)
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let {
            println("== Dialog ${it.javaClass.simpleName}")
            printTexts(it.window!!.decorView)
        }
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/app-start.png").absoluteFile
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== Screenshot $file")
    }

    private fun printTexts(view: View) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotEmpty()) println(view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
