/*
 * Handles the consent form closing. When a FormError is reported, it calls the logger's
 * relaySecond with no arguments. In every case it then passes the stored activity to
 * applyConsentSettings on the owning ConsentManager2.
 */
package app.widget4;

import android.app.Activity;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

import app.logging.LogProvider;
import app.logging2.Logger2;

public final class ConsentDismissListener implements ConsentForm.OnConsentFormDismissedListener {

    public final ConsentManager2 owner;
    public final Activity activity;

    public ConsentDismissListener(final ConsentManager2 owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public final void onConsentFormDismissed(final FormError formError) {
        if (formError != null) {
            Logger2 logger = LogProvider.instance;
            formError.toString();
            Object[] argArray = new Object[0];
            logger.relaySecond(argArray);
        }
        // Runs even after an error, so settings are applied on every dismissal.
        this.owner.applyConsentSettings(this.activity);
    }
}
