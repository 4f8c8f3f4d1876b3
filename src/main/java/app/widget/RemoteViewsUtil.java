/*
 * Thin static wrappers over platform calls: RemoteViews layout size, margin and outline-radius
 * setters that either hard-code a view id or take one, a Display rounded-corner lookup, and
 * PackageManager.requestChecksums calls with fixed flags. Each setter passes
 * TypedValue.COMPLEX_UNIT_DIP, so callers give density-independent values and the host converts
 * them when it applies the RemoteViews. These RemoteViews setters, getRoundedCorner and
 * requestChecksums are Android 12 (API 31) platform APIs, so callers must guard older devices.
 */
package app.widget;

import android.content.pm.PackageManager;
import android.util.TypedValue;
import android.view.Display;
import android.view.RoundedCorner;
import android.widget.RemoteViews;

import com.google.android.gms.internal.ads.zzayc;

import java.security.cert.CertificateEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers wrapping {@link RemoteViews}, {@link Display} and
 * {@link PackageManager} calls:
 *
 * <ul>
 *   <li>{@link RemoteViews#setViewLayoutHeight}</li>
 *   <li>{@link RemoteViews#setViewLayoutWidth}</li>
 *   <li>{@link RemoteViews#setViewOutlinePreferredRadius}</li>
 *   <li>{@link RemoteViews#setViewLayoutMargin}</li>
 * </ul>
 *
 * Layout values are given in dp.
 */
public abstract class RemoteViewsUtil {

    // -----------------------------------------------------------------------
    // setViewLayoutHeight
    // -----------------------------------------------------------------------

    public static void setHeightOfView2131362532(RemoteViews remoteViews, float value) {
        // Only records the action in the RemoteViews; nothing changes on screen until the host
        // applies them, for example after AppWidgetManager.updateAppWidget.
        remoteViews.setViewLayoutHeight(2131362532, value, TypedValue.COMPLEX_UNIT_DIP);
    }

    /**
     * General form of the fixed-id height setters; viewId must name a view in the layout these
     * RemoteViews inflate.
     */
    public static void setLayoutHeightById(RemoteViews remoteViews, int viewId, float value) {
        // With value 48 on a screen of density 2.0 the view ends up 96 px tall.
        remoteViews.setViewLayoutHeight(viewId, value, TypedValue.COMPLEX_UNIT_DIP);
    }

    public static void setHeightOfView2131363304(RemoteViews remoteViews, float value) {
        remoteViews.setViewLayoutHeight(2131363304, value, TypedValue.COMPLEX_UNIT_DIP);
    }

    public static void setHeightOfView2131363302(RemoteViews remoteViews, float value) {
        remoteViews.setViewLayoutHeight(2131363302, value, TypedValue.COMPLEX_UNIT_DIP);
    }

    public static void setHeightOfView2131363303(RemoteViews remoteViews, float value) {
        remoteViews.setViewLayoutHeight(2131363303, value, TypedValue.COMPLEX_UNIT_DIP);
    }

    public static void setHeightOfView2131363301(RemoteViews remoteViews, float value) {
        remoteViews.setViewLayoutHeight(2131363301, value, TypedValue.COMPLEX_UNIT_DIP);
    }

    public static void setHeightOfView2131361963(RemoteViews remoteViews, float value) {
        remoteViews.setViewLayoutHeight(2131361963, value, TypedValue.COMPLEX_UNIT_DIP);
    }

    public static void setHeightOfView2131362065(RemoteViews remoteViews, float value) {
        remoteViews.setViewLayoutHeight(2131362065, value, TypedValue.COMPLEX_UNIT_DIP);
    }

    // -----------------------------------------------------------------------
    // setViewLayoutWidth
    // -----------------------------------------------------------------------

    public static void setWidthOfView2131361963(RemoteViews remoteViews, float value) {
        // Width counterpart of the height setters; views 2131361963 and 2131362065 also have
        // height setters above, so both their dimensions can be set.
        remoteViews.setViewLayoutWidth(2131361963, value, TypedValue.COMPLEX_UNIT_DIP);
    }

    public static void setLayoutWidthById(RemoteViews remoteViews, int viewId, float value) {
        remoteViews.setViewLayoutWidth(viewId, value, TypedValue.COMPLEX_UNIT_DIP);
    }

    public static void setWidthOfView2131362065(RemoteViews remoteViews, float value) {
        remoteViews.setViewLayoutWidth(2131362065, value, TypedValue.COMPLEX_UNIT_DIP);
    }

    public static void setWidthOfView2131362061(RemoteViews remoteViews, float value) {
        remoteViews.setViewLayoutWidth(2131362061, value, TypedValue.COMPLEX_UNIT_DIP);
    }

    // -----------------------------------------------------------------------
    // setViewOutlinePreferredRadius
    // -----------------------------------------------------------------------

    public static void setOutlineRadiusOfView2131363304(RemoteViews remoteViews, float value) {
        // Stores the preferred outline radius in dp for this view; like the other setters it takes
        // effect only when the RemoteViews are applied.
        remoteViews.setViewOutlinePreferredRadius(2131363304, value, TypedValue.COMPLEX_UNIT_DIP);
    }

    public static void setOutlineRadiusOfView2131363320(RemoteViews remoteViews, float value) {
        remoteViews.setViewOutlinePreferredRadius(2131363320, value, TypedValue.COMPLEX_UNIT_DIP);
    }

    public static void setOutlineRadiusOfView2131363285(RemoteViews remoteViews, float value) {
        remoteViews.setViewOutlinePreferredRadius(2131363285, value, TypedValue.COMPLEX_UNIT_DIP);
    }

    public static void setBottomMarginOfView2131363320(RemoteViews remoteViews, float value) {
        // MARGIN_BOTTOM selects the edge; the other margins of view 2131363320 are not touched.
        remoteViews.setViewLayoutMargin(2131363320, RemoteViews.MARGIN_BOTTOM, value, TypedValue.COMPLEX_UNIT_DIP);
    }

    // -----------------------------------------------------------------------
    // Display.getRoundedCorner
    // -----------------------------------------------------------------------

    /**
     * Returns the {@link RoundedCorner} descriptor for the given corner position.
     */
    public static RoundedCorner getRoundedCorner(int position, Display display) {
        // position is one of the RoundedCorner.POSITION_* constants; the display returns null when
        // it has no rounded corner there, so callers must check the result.
        return display.getRoundedCorner(position);
    }

    // -----------------------------------------------------------------------
    // PackageManager.requestChecksums — overloaded variants
    // -----------------------------------------------------------------------

    public static void requestChecksums(
            PackageManager pm,
            String packageName,
            ArrayList certificateHashes,
            PackageManager.OnChecksumsReadyListener listener)
            throws PackageManager.NameNotFoundException, CertificateEncodingException {
        // Passes false for includeSplits so split APKs are excluded, 8 as the required-types mask,
        // and certificateHashes as the trusted-installer list; results arrive later through the
        // listener, not on return, and NameNotFoundException is thrown if the package is not
        // installed.
        pm.requestChecksums(packageName, false, 8, certificateHashes, listener);
    }

    public static void requestChecksumsWithCallback(
            PackageManager pm,
            String packageName,
            ArrayList certificateHashes,
            zzayc asset)
            throws PackageManager.NameNotFoundException, CertificateEncodingException {
        // Same request, but the zzayc instance passed in serves as the listener, so it has to
        // implement OnChecksumsReadyListener.
        pm.requestChecksums(packageName, false, 8, certificateHashes, asset);
    }

    public static void requestChecksumsList(
            PackageManager pm,
            String packageName,
            List certificateHashes,
            PackageManager.OnChecksumsReadyListener listener)
            throws PackageManager.NameNotFoundException, CertificateEncodingException {
        // Accepts any List rather than only ArrayList; otherwise the same request as
        // requestChecksums.
        pm.requestChecksums(packageName, false, 8, certificateHashes, listener);
    }
}
