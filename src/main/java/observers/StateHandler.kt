package observers

import billing2.BillingCallbacks
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import logging.AppLog

/**
 * The billing listener of the settings screen (kind 25): purchase updates arriving there are only
 * logged; the screen's restore row asks for the purchases itself.
 */
class StateHandler(private val kind: Int, private val flag: Boolean) : BillingCallbacks {
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        AppLog.d("[SettingFragment][BillingViewModel][onPurchasesUpdated] $purchases")
    }
}
