package app.yok.callback

import oaid.sdk.core.callback.ActivationReporter

/**
 * 带 key 的 OAID 回调
 * oaid 回调到达后连同 key 交给 ReportHelper.sendOaid
 */
class KeyedOaidReporter(private val key: String) : ActivationReporter {
    /**
     * The key is fixed at construction, so every oaid delivered reuses it.
     */
    override fun onOaidReceived(oaid: String) {
        ReportHelper.sendOaid(ReportHelper.adData, key, oaid)
    }
}
