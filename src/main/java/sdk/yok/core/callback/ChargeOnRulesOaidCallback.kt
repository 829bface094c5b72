/*
 * Hands the received OAID, the shared adData and back to ReportHelper.setChargeOnRulesWithOaid.
 */
package sdk.yok.core.callback

import app.device.id.oaid.OaidCallback
import com.talrevo.base.yok.YOkCallBack

class ChargeOnRulesOaidCallback(private val back: YOkCallBack) : OaidCallback {
	override fun onOaid(oaid: String) {
		ReportHelper.setChargeOnRulesWithOaid(ReportHelper.adData, back, oaid)
	}

}
