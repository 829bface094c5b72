package com.cytaria.powersave.bodyguard.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.cytaria.powersave.bodyguard.R

/**
 * 加载中对话框: a progress indicator with a title.
 */
class DCProgressDialogFragment : DialogFragment() {

    companion object {
        private const val KEY_TITLE = "title_id"

        fun newInstance(): DCProgressDialogFragment = DCProgressDialogFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_progress, container, false)
        view.findViewById<TextView>(R.id.tv_progress_title).setText(requireArguments().getInt(KEY_TITLE))
        return view
    }

    /**
     * Shows the dialog with the given title; cancelable decides whether back or an outside tap
     * closes it.
     */
    fun show(fragmentManager: FragmentManager, @StringRes titleId: Int, cancelable: Boolean) {
        arguments = Bundle().apply { putInt(KEY_TITLE, titleId) }
        isCancelable = cancelable
        show(fragmentManager, "DCProgressDialogFragment")
    }
}
