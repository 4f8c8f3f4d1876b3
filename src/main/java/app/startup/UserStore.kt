package app.startup

import app.prefs.PrefsUtils

/** The signed-in user's purchase facts kept in the "widgetclubapp" preferences. */
object UserStore {
    /** The product id of the last purchase, under "productId" (read when the purchase is recorded). */
    var purchasedProductId: String
        get() = PrefsUtils.readStringPref("productId")
        set(value) = PrefsUtils.writeStringPref(value, "productId")
}
