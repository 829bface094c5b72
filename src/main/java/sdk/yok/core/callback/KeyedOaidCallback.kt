/*
 * Stores the received OAID through ReportHelper under the key fixed at construction, using the
 * shared adData.
 */
package sdk.yok.core.callback

import app.device.id.oaid.OaidCallback

class KeyedOaidCallback(private val key: String) : OaidCallback {
	override fun onOaid(oaid: String) {
		ReportHelper.setOaidWithKey(ReportHelper.adData, key, oaid)
	}

}
