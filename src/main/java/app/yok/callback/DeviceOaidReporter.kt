/*
 * Passes each OAID the SDK delivers, along with the constructor key and ReportHelper.adData, to
 * ReportHelper.sendDeviceOaid.
 */
package app.yok.callback

import oaid.sdk.core.callback.ActivationReporter

/**
 * OAID 回调：连同 key 交给 ReportHelper.sendDeviceOaid
 */
class DeviceOaidReporter(private val key: String) : ActivationReporter {
    override fun onOaidReceived(oaid: String) {
        ReportHelper.sendDeviceOaid(ReportHelper.adData, key, oaid)
    }
}
