// Stand-in for the User Messaging Platform (com.google.android.ump:user-messaging-platform), which the registry does not serve.
package com.google.android.ump;

import android.app.Activity;

/**
 * Declares fewer members than the library's interface, which also has getConsentStatus and reset.
 */
public interface ConsentInformation {
    interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                  OnConsentInfoUpdateSuccessListener onSuccess,
                                  OnConsentInfoUpdateFailureListener onFailure);

    boolean canRequestAds();
}
