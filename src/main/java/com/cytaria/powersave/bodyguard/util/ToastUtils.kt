package com.cytaria.powersave.bodyguard.util

import android.widget.Toast
import com.cytaria.powersave.bodyguard.app.DCMyxApplication

object ToastUtils {

    fun showLong(text: String) {
        Toast.makeText(DCMyxApplication.CONTEXT, text, Toast.LENGTH_LONG).show()
    }
}
