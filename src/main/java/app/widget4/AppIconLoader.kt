/*
 * Loads the image at uri into a target of size by size pixels and blocks until the result is
 * ready, then returns it. For android.resource URIs, the request is given the builder context's
 * theme and a value passed to t. That value combines the night-mode bits with a per-package
 * version key, cached in a shared map. File URIs get the extra calls g and u before the request is
 * started with E.
 */
package app.widget4

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.Log
import java.util.UUID

class AppIconLoader(
    private val context: Context,
    private val uri: Uri,
    private val size: Int,
) {

    fun load(): Any? {
        val iconTarget = com.bumptech.glide.b_2.d(context).c()
        var request = iconTarget.H(uri)
        if ("android.resource" == uri.scheme) {
            // Resource URIs get the theme and a key of app version and night mode
            val builderContext = iconTarget.r
            val themed = request.v(builderContext.theme)
            val packageName = builderContext.packageName
            val versionKeys = N4.b_2.a
            // Keys are cached by package name, so each package's version lookup normally runs once
            // and later loads reuse the stored key.
            var versionKey = versionKeys[packageName] as s4.g_2?
            if (versionKey == null) {
                // A package that cannot be resolved is logged and treated as having no package
                // info.
                val packageInfo = try {
                    builderContext.packageManager.getPackageInfo(builderContext.packageName, 0)
                } catch (e: PackageManager.NameNotFoundException) {
                    Log.e("AppVersionSignature", "Cannot resolve info for" + builderContext.packageName, e)
                    null
                }
                // For example, versionCode 57 becomes "57". With no package info, a fresh random
                // UUID string is used instead.
                val version =
                    if (packageInfo != null) packageInfo.versionCode.toString() else UUID.randomUUID().toString()
                val newKey = N4.d_2(version)
                // If another thread stored a key first, putIfAbsent returns that key and all
                // callers share it. A null result means newKey was stored and is used.
                versionKey = versionKeys.putIfAbsent(packageName, newKey) as s4.g_2?
                if (versionKey == null) {
                    versionKey = newKey
                }
            }
            // 0x30 is Configuration.UI_MODE_NIGHT_MASK, so only the night setting is kept. For
            // example, a uiMode of 0x21 gives 0x20.
            val nightMode = builderContext.resources.configuration.uiMode and 0x30
            request = themed.t(N4.a_2(nightMode, versionKey))
        }
        // This scheme check ignores case, so "FILE" also matches. The android.resource check above
        // is case-sensitive.
        if ("file".equals(
                uri.scheme,
                ignoreCase = true
            )
        ) {
            request = request.g(u4.j_2.c).u()
        }
        // The same width and height are used, and the target is passed as both target arguments of
        // E.
        val target = K4.e_2<Drawable>(size, size)
        request.E(
            target, target,
            request,
            O4.h_2.b
        )
        // Blocks the calling thread until the load completes.
        return target.get()
    }
}
