package com.cytaria.powersave.bodyguard.dlog

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.cytaria.powersave.bodyguard.R

/**
 * 新版本: shows the version and what is new. Update opens the download address; a forced update
 * can't be closed.
 */
class DCNewVersionDialog(
    context: Context,
    private val versionId: String?,
    private val versionBody: String?,
    private val downloadUrl: String?,
    private val mustUpdate: Boolean
) : DCBaseDialog(context) {

    override fun getContentViewId(): Int = R.layout.dialog_new_version

    override fun init() {
        setCancelable(!mustUpdate)
        setCanceledOnTouchOutside(!mustUpdate)
        findViewById<TextView>(R.id.tv_version).text = context.getString(R.string.new_version_title, versionId)
        findViewById<TextView>(R.id.tv_content).text = versionBody
        findViewById<TextView>(R.id.tv_cancel).visibility = if (mustUpdate) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            if (!downloadUrl.isNullOrEmpty()) {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
            if (!mustUpdate) {
                dismiss()
            }
        }
    }
}
