/*
 * Tests DCUnRegistAccountDialog over a real DCManageSpaceActivity. It covers the step-1 wording
 * against another step, the red part of the content text, and what the confirm and cancel buttons
 * do. Each call to show builds its own activity, so the dialogs share no state.
 */
package com.cytaria.powersave.bodyguard.dlog

import android.graphics.Color
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import com.cytaria.powersave.bodyguard.R
import com.cytaria.powersave.bodyguard.testing.AppTestBase
import com.cytaria.powersave.bodyguard.ui.DCManageSpaceActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class DCUnRegistAccountDialogTest : AppTestBase() {

    /**
     * Builds a fresh DCManageSpaceActivity on each call and shows the dialog for the given step at
     * once.
     */
    private fun show(step: Int) = DCUnRegistAccountDialog(
        Robolectric.buildActivity(DCManageSpaceActivity::class.java).setup().get(), step
    ).apply { show() }

    private fun DCUnRegistAccountDialog.text(id: Int) = findViewById<TextView>(id).text

    /**
     * Requires exactly one ForegroundColorSpan in the text, checks that its colour is #FF3E3E, and
     * returns the characters it covers.
     */
    private fun redPart(text: CharSequence): String {
        val spanned = text as Spanned
        val span = spanned.getSpans(0, text.length, ForegroundColorSpan::class.java).single()
        assertEquals(Color.parseColor("#FF3E3E"), span.foregroundColor)
        return text.substring(spanned.getSpanStart(span), spanned.getSpanEnd(span))
    }

    @Test
    fun stepOneShowsTheFinalWording() {
        val dialog = show(1)
        // Step 1 replaces the layout's title and button text with fixed wording.
        assertEquals("确认注销", dialog.text(R.id.tv_title).toString())
        assertEquals("确认", dialog.text(R.id.tv_sure).toString())
        assertEquals("彻底删除你的相关信息，", redPart(dialog.text(R.id.tv_content)))
    }

    @Test
    fun otherStepsKeepTheLayoutTitleAndButton() {
        val dialog = show(2)
        // For step 2 the title and button come from the string resources, and a different part of
        // the content is red.
        assertEquals(dialog.context.getString(R.string.unregist_title), dialog.text(R.id.tv_title).toString())
        assertEquals(dialog.context.getString(R.string.unregist_sure), dialog.text(R.id.tv_sure).toString())
        assertEquals("不可恢复的操作，", redPart(dialog.text(R.id.tv_content)))
    }

    @Test
    fun confirmCallsTheListenerThenCloses() {
        var agreed = 0
        val dialog = show(1)
        dialog.setSureListen(object : DCUnRegistAccountDialog.OnClickListen {
            override fun onClickAgree() {
                // The listener runs before the dialog is dismissed, so it is still showing here.
                assertTrue(dialog.isShowing)
                agreed++
            }
        })
        dialog.findViewById<TextView>(R.id.tv_sure).performClick()
        assertEquals(1, agreed)
        assertFalse(dialog.isShowing)

        // With no listener set, confirm still closes the dialog without failing.
        val noListener = show(1)
        noListener.findViewById<TextView>(R.id.tv_sure).performClick()
        assertFalse(noListener.isShowing)
    }

    @Test
    fun cancelOnlyCloses() {
        var agreed = false
        val dialog = show(2)
        // Here the listener is set through the property, not setSureListen, and cancel must not
        // call it.
        dialog.onClickListen = object : DCUnRegistAccountDialog.OnClickListen {
            override fun onClickAgree() {
                agreed = true
            }
        }
        dialog.findViewById<TextView>(R.id.tv_cancel).performClick()
        assertFalse(dialog.isShowing)
        assertFalse(agreed)
    }
}
