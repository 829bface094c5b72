/*
 * On finish, reports the app source for the shared adData when checkFlag and the install
 * preference both hold, then finishes the wrapped callback.
 */
package sdk.yok.core.callback

import app.prefs.AppPrefs
import com.talrevo.base.yok.YOkCallBack

class AppSourceReportCallback(private val checkFlag: Boolean,private val back: YOkCallBack) :
    YOkCallBack() {
    override fun finish() {
        if(checkFlag&& AppPrefs.getInstance().isInstAllowed()) {
            ReportHelper.reportAppSource(ReportHelper.adData)
        }
        back.finish()
    }

}
