/*
 * Loads charge rules for the shared adData once the OAID arrives, passing back along for the
 * result.
 */
package sdk.yok.core.callback

import app.device.id.oaid.OaidCallback
import com.talrevo.base.yok.YOkCallBack

class ChargeRulesOaidCallback(private val back: YOkCallBack) : OaidCallback {
	override fun onOaid(oaid: String) {
		ReportHelper.loadChargeRules(ReportHelper.adData, back, oaid)
	}

}
