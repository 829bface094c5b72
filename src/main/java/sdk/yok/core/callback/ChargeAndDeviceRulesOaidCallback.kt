/*
 * Once the OAID arrives, loads charge rules and then device data for the shared adData. It may
 * then report the app source before finishing back. Each step starts only from the previous step's
 * finish.
 */
package sdk.yok.core.callback

import app.prefs.AppPrefs
import app.device.id.oaid.OaidCallback
import com.talrevo.base.yok.YOkCallBack

class ChargeAndDeviceRulesOaidCallback(private val checkFlag: Boolean, private val back: YOkCallBack) : OaidCallback {
	override fun onOaid(oaid: String) {
		ReportHelper.loadChargeRules(ReportHelper.adData, object: YOkCallBack() {
			override fun finish() {
				ReportHelper.loadDeviceInter(ReportHelper.adData, object : YOkCallBack() {
					override fun finish() {
						// This uses the same gate as AppSourceReportCallback: both the flag and
						// the install preference must hold.
						if(checkFlag&&AppPrefs.getInstance().isInstAllowed()){
							ReportHelper.reportAppSource(ReportHelper.adData)
						}
						back.finish()
					}
				})
			}

			// An error stops the chain here and is passed on to back.
			override fun error() {
				back.error()
			}
		}, oaid)
	}

}
