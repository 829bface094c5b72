/*
 * Logs each download event. On failure it hands back to ReportHelper.setLoadOnRulesWithBack, and
 * on completion it passes back the dst path given at construction.
 */
package sdk.yok.core.callback

import android.util.Log
import app.net.download.listener.DownloadListener
import com.talrevo.base.yok.YOkCallBack

class DownloadResultListener(private val dst: String,private val back:YOkCallBack) : DownloadListener() {

	override fun onStart() {
		Log.e("dst:","Download onStart" )
	}

	override fun onCancel() {
		Log.e("dst:","Download cancle " )
	}

	override fun onFail(msg: String?) {
		Log.e("dst:","Download onFail $msg")
		ReportHelper.setLoadOnRulesWithBack(ReportHelper.adData, back)
	}

	override fun onProgress(read: Long, total: Long, current: Boolean) {
		Log.e("dst:","Download onProgress $read--$total" )
	}

	override fun onComplete(location: String?) {
		Log.e("dst:","Download onComplete=$dst" )
		// Passes dst rather than the location argument, so back gets the path the caller chose.
		back.complate(dst)
	}

}
