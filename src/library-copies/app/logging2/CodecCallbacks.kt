// Moved from src/main/java/app/logging2/CodecCallbacks.kt: the kinds and members of that class whose code copies outside
// libraries' internals. No code of this app constructs them, and they need those libraries'
// internals to compile, so they are not built. Each block keeps its first-commit lines.
package app.logging2

// first commit lines 3-41
import android.content.res.AssetFileDescriptor
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.os.Parcel
import android.os.ParcelFileDescriptor
import android.util.Log
import android.view.View
import app.anim.AnimMath
import app.codec.CodecAdapter
import app.codec.CodecAdapterFactory
import app.codec.CodecConfiguration
import app.collections.FrozenList
import app.core.SessionCallback
import app.display.DisplayUtils
import app.encode.EncodeOptions
import app.encode.FileEncoder
import app.events.EventCallback
import app.gif.GifFrameSource
import app.gif.GifImage
import app.io.BufferUtils
import app.json.MultiCallback
import app.lifecycle.LifecycleAware
import app.lifecycle.ListenerRegistry
import app.lifecycle.StartListener
import app.loader.Bytes
import app.loader.FrameLoaderTask
import app.log.LoggerHolder
import app.log.api.LogSink
import app.log.api.LogSinkFactory
import app.log.silent.SilentLogSink
import app.media.MediaSourceInitializer
import app.paths.PathSeparators
import app.playback.DirectCodecAdapter
import app.resource.ResourceHolder
import app.results.ResultCallback

// first commit lines 43-45
import app.tabs.TabItemView
import app.text.StringUtils2
import app.trace.Tracing

// first commit lines 47-55
import billing2.BillingCallbacks
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.material.tabs.TabLayout
import java.io.File
import java.io.IOException

// first commit lines 60-94
open class CodecCallbacks(@JvmField val kind: Int) : SessionCallback, MediaSourceInitializer, FileEncoder,
    LifecycleAware, ListenerRegistry, CodecAdapterFactory, SuccessContinuation<Void, Boolean>, EventCallback,
    ResultCallback, BillingCallbacks, LogSinkFactory {

    open fun isWrapper(): Boolean = this is DialogTheme

    /**
     * Only the end point is used; the line always ends at (length, 0).
     */
    open fun applyOffset(length: Float, center: Float, fraction: Float, target: BitmapConfigSwitchMap) {
        target.lineTo(length, 0f)
    }

    /**
     * Only the horizontal edges follow the tabs; top and bottom keep the drawable's current
     * values.
     */
    open fun updateIndicatorBounds(layout: TabLayout, startView: View?, endView: View?, fraction: Float, drawable: Drawable) {
        val bounds = computeTabBounds(layout, startView)
        val tabBounds = computeTabBounds(layout, endView)
        drawable.setBounds(
            AnimMath.lerp(fraction, bounds.left.toInt(), tabBounds.left.toInt()),
            drawable.bounds.top,
            AnimMath.lerp(fraction, bounds.right.toInt(), tabBounds.right.toInt()),
            drawable.bounds.bottom
        )
    }

    override fun onStop() {}

    override fun onConnectionStateChanged(state: Int) {}

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {}

    override fun onPurchaseConsumed(billingResult: BillingResult, purchaseToken: String) {}

// first commit lines 97-106

        @JvmStatic
        @Throws(IOException::class)
        fun createCodec(configuration: CodecConfiguration): MediaCodec {
            // The codec is created by exact name, not by MIME type, so the configuration's chosen
            // codec is the one used.
            val codecName = configuration.codecInfo.name
            Tracing.begin("createCodec:$codecName")
            return MediaCodec.createByCodecName(codecName).also { Tracing.end() }
        }

// first commit lines 141-206
        // True unless the last path segment ends with ".class".
        @JvmStatic
        fun isNotClassFile(task: FrameLoaderTask): Boolean {
            var bytes = task.bytes
            var lastSeparator = Bytes.lastIndexOf(bytes, PathSeparators.SEPARATOR)
            // The alternate separator is only searched when the primary one is absent.
            if (lastSeparator == -1) {
                lastSeparator = Bytes.lastIndexOf(task.bytes, PathSeparators.ALT_SEPARATOR)
            }
            if (lastSeparator != -1) {
                bytes = Bytes.substring(bytes, lastSeparator + 1, 0, 2)
            } else if (task.driveLetter() != null && bytes.size() == 2) {
                bytes = Bytes.EMPTY
            }
            return !StringUtils2.endsWith(bytes.utf8(), ".class", true)
        }

        @JvmStatic
        fun computeTabBounds(layout: TabLayout, view: View?): RectF =
            if (view == null) {
                // A null view gives an empty rect at the origin.
                RectF()
            } else if (!layout.D && view is TabItemView) {
                val tabView = view
                val w = tabView.contentWidth
                val h = tabView.contentHeight
                // The width is at least 24dp and centered on the view's midpoint, using integer
                // division. With left 0, right 200 and a 60px minimum, offsetX is 100 and the rect
                // runs from 70 to 130.
                val defaultW = DisplayUtils.dpToPx(24, tabView.context).toInt()
                val adjustedW = if (w < defaultW) defaultW else w
                val offsetX = (tabView.right + tabView.left) / 2
                val offsetY = (tabView.bottom + tabView.top) / 2
                RectF(
                    (offsetX - adjustedW / 2).toFloat(),
                    (offsetY - h / 2).toFloat(),
                    (adjustedW / 2 + offsetX).toFloat(),
                    (offsetX / 2 + offsetY).toFloat()
                )
            } else {
                RectF(view.left.toFloat(), view.top.toFloat(), view.right.toFloat(), view.bottom.toFloat())
            }

        // Converts each item to a Bundle and marshals them, with the time, into a parcel byte array.
        @JvmStatic
        fun marshalItems(items: FrozenList<*>, time: Long): ByteArray {
            val converter = MultiCallback(8)
            val list = ArrayList<Bundle>(items.size)
            val iterator = items.iterator()
            while (iterator.hasNext()) {
                // Each converted item must be a Bundle, or the cast throws ClassCastException.
                list.add(converter.apply(iterator.next()) as Bundle)
            }
            val bundle = Bundle()
            // The keys "c" and "d" define the layout of the returned bytes.
            bundle.putParcelableArrayList("c", list)
            bundle.putLong("d", time)
            val parcel = Parcel.obtain()
            parcel.writeBundle(bundle)
            val marshalled = parcel.marshall()
            // The parcel goes back to the pool once its bytes are copied out, so it must not be
            // used after this.
            parcel.recycle()
            return marshalled
        }


// first commit lines 268-358
        }
    }

    override fun getLabel(): String? = null

    @Throws(IOException::class)
    override fun createAdapter(configuration: CodecConfiguration): CodecAdapter {
        // This is kept outside the try so the catch blocks can release a codec that was created
        // but failed to configure or start.
        var createdCodec: MediaCodec? = null
        try {
            createdCodec = createCodec(configuration)
            Tracing.begin("configureCodec")
            createdCodec.configure(configuration.mediaFormat, configuration.surface, configuration.crypto, 0)
            Tracing.end()
            Tracing.begin("startCodec")
            createdCodec.start()
            Tracing.end()
            return DirectCodecAdapter(createdCodec)
        } catch (ex: IOException) {
            // The codec holds native resources, so it is released before the error is rethrown.
            createdCodec?.release()
            throw ex
        } catch (ex: RuntimeException) {
            createdCodec?.release()
            throw ex
        }
    }

    /**
     * Every logger name gets the same shared sink.
     */
    override fun getLogger(name: String): LogSink = SilentLogSink.INSTANCE

    override fun accept(value: Any?) {}

    /**
     * This always completes with true and does not wait on any other work.
     */
    override fun then(result: Void?): Task<Boolean> = Tasks.forResult(true)

    // kind 3 reads from an AssetFileDescriptor, every other kind from a ParcelFileDescriptor.
    @Throws(IOException::class)
    override fun initExtractor(extractor: MediaExtractor, source: Any?) {
        when (kind) {
            // The offset and length limit reading to this asset's slice of the file descriptor. A
            // source of the wrong type throws ClassCastException.
            3 -> (source as AssetFileDescriptor).also { extractor.setDataSource(it.fileDescriptor, it.startOffset, it.length) }
            else -> extractor.setDataSource((source as ParcelFileDescriptor).fileDescriptor)
        }
    }

    override fun onPurchasesLoaded(purchases: List<Purchase>) {}

    override fun onStart() {}

    override fun logEvent(time: Long, message: String?) {}

    override fun encode(data: Any?, file: File, options: EncodeOptions): Boolean {
        val frame = (data as ResourceHolder<*>).get() as GifImage
        try {
            // A read-only view is written, so the decoder buffer's own position and limit stay
            // untouched. The stored GIF bytes are copied as they are, with no re-encoding.
            BufferUtils.writeToFile((frame.state.frameLoader as GifFrameSource).decoder.data.asReadOnlyBuffer(), file)
            return true
        } catch (ex: IOException) {
            // 5 is Log.WARN.
            if (Log.isLoggable("GifEncoder", 5)) {
                Log.w("GifEncoder", "Failed to encode GIF drawable data", ex)
            }
            return false
        }
    }

    override fun getEncodeMode(options: EncodeOptions): Int = 1

    override fun addListener(listener: StartListener) {
        // Listeners are started at once and never stored, so removeListener has nothing to undo.
        listener.onStart()
    }

    override fun onSubscriptionsLoaded(purchases: List<Purchase>) {}

    override fun removeListener(listener: StartListener) {}

    override fun initRetriever(retriever: MediaMetadataRetriever, source: Any?) {
        when (kind) {
            // This uses the same source rules as initExtractor: kind 3 expects an
            // AssetFileDescriptor.
            3 -> (source as AssetFileDescriptor).also { retriever.setDataSource(it.fileDescriptor, it.startOffset, it.length) }
            else -> retriever.setDataSource((source as ParcelFileDescriptor).fileDescriptor)
