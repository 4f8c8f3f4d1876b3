package functions.internal

import android.content.Intent
import com.google.android.gms.security.ProviderInstaller
import logging.Logger

/** Hears how the background install of the security provider ended; the outcome is only logged. */
class ProviderInstallCallback : ProviderInstaller.ProviderInstallListener {
    override fun onProviderInstalled() {
        Logger.debug("security provider installed")
    }

    override fun onProviderInstallFailed(errorCode: Int, recoveryIntent: Intent?) {
        Logger.debug("security provider install failed: $errorCode")
    }
}
