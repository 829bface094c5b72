package app.yok.callback

import oaid.sdk.core.callback.ActivationReporter

/**
 * OAID 回调：以固定 key "0" 连同 oaid 交给 ReportHelper.sendOaid
 */
class OaidReporter : ActivationReporter {
    /**
     * Key is always "0" here; KeyedOaidReporter lets the caller choose it.
     */
    override fun onOaidReceived(oaid: String) {
        ReportHelper.sendOaid(ReportHelper.adData, "0", oaid)
    }
}
