// Stand-in for an AppLovin SDK internal (a click handler of its debugger screens), which the registry does not serve.
package com.applovin.impl

import android.app.Activity
import android.view.View
import com.applovin.impl.sdk.k

/** Without the SDK there is no screen to open, so a click does nothing. */
class u1_2 {
    companion object {
        @JvmStatic
        fun X(item: u1_2, activity: Activity, sdk: k, view: View) {
        }
    }
}
