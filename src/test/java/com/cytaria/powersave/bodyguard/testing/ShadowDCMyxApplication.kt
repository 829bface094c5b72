package com.cytaria.powersave.bodyguard.testing

import android.content.Context
import com.cytaria.powersave.bodyguard.app.DCMyxApplication
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowApplication

/**
 * The host's process identity: on the JVM /proc/self/cmdline is the java command line, so the
 * app reads the cmdline a device would give this process instead, through its own trim.
 */
@Implements(DCMyxApplication::class)
class ShadowDCMyxApplication : ShadowApplication() {
    @RealObject
    private lateinit var realApplication: DCMyxApplication

    @Implementation
    fun getProcessName(context: Context?): String? {
        val trim = DCMyxApplication::class.java.getDeclaredMethod("trim", String::class.java)
        trim.isAccessible = true
        return trim.invoke(realApplication, cmdline) as String
    }

    companion object {
        const val MAIN_CMDLINE = "com.cytaria.powersave.bodyguard\u0000\u0000\u0000\u0000"

        /** NUL-padded, as the kernel gives it; tests set another process's name. */
        var cmdline = MAIN_CMDLINE
    }
}
