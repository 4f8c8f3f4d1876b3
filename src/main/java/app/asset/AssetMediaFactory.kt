/*
 * Supplies data sources and MediaCodec adapters from one kept context. createFactory wraps the
 * data source that a DataSpec resolves for the Integer and AssetFileDescriptor types in an
 * AssetLoader with that context. createAdapter picks an asynchronous or a synchronous adapter from
 * the SDK level and the device features. readAsset reads a whole asset as text through the same
 * context.
 */
package app.asset

import android.content.Context
import android.content.res.AssetFileDescriptor

import app.binding.ItemBinding
import app.codec.MediaAdapterFactory
import app.codec.MediaCodecAdapter
import app.compat.AdConsentState
import app.loader.AssetLoader
import app.loader.DataSource
import app.loader.DataSourceFactory
import app.loader.DataSpec
import app.media.MediaTypes
import app.media.TrackFormat
import app.dispatch6.MultiTaskHandler
import app.text.TextCharsets
import app.util.BuildVersion
import app.util.Log2

import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader

class AssetMediaFactory : MediaAdapterFactory, DataSourceFactory {

    val context: Context?

    constructor(context: Context, tag: Char) {
        this.context = context
    }

    // Variants 2 and 3 keep the given context; any other variant keeps its application context.
    constructor(context: Context, variant: Int) {
        this.context = when (variant) {
            2, 3 -> context
            else -> context.applicationContext
        }
    }

    override fun createFactory(key: DataSpec): DataSource {
        val context: Context? = this.context
        val loader: DataSource = key.resolve(Int::class.javaObjectType, AssetFileDescriptor::class.java)
        return AssetLoader(context, loader)
    }

    override fun createAdapter(binding: ItemBinding): MediaCodecAdapter {
        var useAsync: Boolean
        val sdkInt: Int = BuildVersion.sdkInt
        // From API 31 every device gets the asynchronous adapter, and below API 23 no device does.
        if (sdkInt >= 23) {
            if (sdkInt >= 31) {
                useAsync = true
            } else {
                // Below API 31 the asynchronous adapter is only used on Amazon TV devices from API 28.
                useAsync = this.context != null && sdkInt >= 28
                        && this.context.packageManager.hasSystemFeature("com.amazon.hardware.tv_screen")
            }
        } else {
            useAsync = false
        }
        if (useAsync != false) {
            // The binding's format must be a TrackFormat, or this cast throws ClassCastException
            // before any adapter is built.
            val trackType: Int = MediaTypes.trackTypeOf((binding.format as TrackFormat).mimeType)
            Log2.info("DMCodecAdapterFactory", "Creating an asynchronous MediaCodec adapter for track type " + BuildVersion.trackTypeName(trackType))
            return MultiTaskHandler(trackType, 17).createAdapter(binding)
        } else {
            return AdConsentState(3).createAdapter(binding)
        }
    }

    fun readAsset(fileName: String): String {
        // Needs a context. Closing the reader through use also closes the asset stream, even when
        // reading throws.
        val stream: InputStream = this.context!!.assets.open(fileName)
        return BufferedReader(InputStreamReader(stream, TextCharsets.charset), 8192).use { com.bumptech.glide.c_2.readAll(it) }
    }
}
