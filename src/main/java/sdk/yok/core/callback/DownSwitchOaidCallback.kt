/*
 * When the OAID arrives, passes it with the stored map and the shared adData to
 * ReportHelper.setDownSwitchWithMap.
 */
package sdk.yok.core.callback

import app.device.id.oaid.OaidCallback

class DownSwitchOaidCallback(private val map: Map<*, *>) : OaidCallback {
	override fun onOaid(oaid: String) {
		ReportHelper.setDownSwitchWithMap(ReportHelper.adData, map, oaid)
	}

}
