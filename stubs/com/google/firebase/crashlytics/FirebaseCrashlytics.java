// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics), which the registry does not serve.
package com.google.firebase.crashlytics;

import android.util.Log;

/** Reports nothing: the calls go to the device log. */
public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {}

    public static FirebaseCrashlytics getInstance() { return INSTANCE; }

    public void setUserId(String identifier) {
        Log.d("FirebaseCrashlytics", "user id " + identifier);
    }
}
