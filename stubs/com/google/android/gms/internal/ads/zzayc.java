// Stand-in for a Google Mobile Ads SDK internal (play-services-ads), which the registry does not serve here.
package com.google.android.gms.internal.ads;

import android.content.pm.ApkChecksum;
import android.content.pm.PackageManager;

import java.util.List;

/** The ads SDK's listener for an app's APK checksums; no ad ever fills here, so the result is not kept. */
public class zzayc implements PackageManager.OnChecksumsReadyListener {
    @Override
    public void onChecksumsReady(List<ApkChecksum> checksums) {
    }
}
