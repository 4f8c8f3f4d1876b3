// Moved from src/main/java/app/handler/MultiTypeHandler.kt: the kinds and members of that class whose code copies outside
// libraries' internals. No code of this app constructs them, and they need those libraries'
// internals to compile, so they are not built. Each block keeps its first-commit lines.
package app.handler

// first commit lines 9-40
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import bytes.ParsableByteArray
import callbacks.ActionCallback
import charsets.CharsetConstants
import clicks.ClickHandler
import com.bytedance.sdk.component.MY.IlO.EO
import com.bytedance.sdk.component.MY.IlO.MY_2
import com.bytedance.sdk.component.MY.IlO.bWL
import com.bytedance.sdk.component.MY.IlO.ea
import com.bytedance.sdk.openadsdk.api.init.BiddingTokenCallback
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionListener
import com.google.android.gms.ads.mediation.MediationAdCallback
import com.google.android.gms.ads.mediation.rtb.SignalCallbacks
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.recaptcha.RecaptchaAction
import com.google.android.recaptcha.RecaptchaTasksClient
import com.google.protobuf.InvalidProtocolBufferException
import com.moloco.sdk.internal.A_2
import com.moloco.sdk.internal.B_2
import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.internal.p_2
import com.moloco.sdk.internal.services.bidtoken.h_2
import com.moloco.sdk.internal.services.bidtoken.l
import com.sytenia.R

// first commit lines 48-73
import component.InstanceProvider
import composite.CompositeProvider
import content.EmptyContent
import content.OutgoingContent
import contenttype.ContentTypes
import crashreport.CrashController
import crypto.CryptoConfig
import datasource.DataSource
import dependency.Dependency
import download.DownloadTask
import headers.BidTokenHeaders
import holder.MultiFieldHolder
import home.PageLoadedCallback
import home.UserItemsPage
import httpclient.HttpClient
import httpmodel.ContentType
import httpmodel.HttpMethod
import httpmodel.HttpStatusCode
import identifiers.Identifiers
import immutable.ImmutableArrayList
import java.io.IOException
import java.io.InputStream
import java.lang.reflect.Proxy
import java.net.UnknownHostException
import java.util.Collections
import java.util.HashMap

// first commit lines 75-78
import java.util.UUID
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

// first commit lines 82-83
import loadedad.LoadedAd
import loading.AdLoadRequest

// first commit lines 85-140
import manager.ItemManager
import manager.ManagerChangeListener
import managertask.ManagerChangeTask
import media.Format
import media.FormatBuilder
import mediation.InterstitialAdapter
import module.DescriptorInfo
import module.ModuleProvider
import options.OptionItem
import options.OptionSelectListener
import photo.MultiTouchListener
import photo.TextStyle
import photo.ViewType
import placement.AdEventListener
import placement.AdPlacement
import playback.PlaybackSession
import predicate.PredicateInvocationHandler
import provision.ValueProvider
import recaptcha.RecaptchaConfigException
import registry.Registry
import request.HttpRequestBuilder
import request.RequestBuilders
import response.HttpResponse
import scoping.ScopedProviders
import section.PassthroughSectionReader
import selection.SelectionBoxHelper
import session.EventDispatcher
import session.SessionError
import settings.AppSettings
import statement.ExecutionStatement
import support.PagerAccessibilityProvider
import support.SeiReader
import support.UserDataReader
import textstyle.TextStyleBuilder
import timeout.HttpRequestTimeoutException
import timesync.TimeSync
import transition.DefaultTransition
import transition.NoTransition
import transition.Transition
import transition.TransitionFactory
import tsreader.AdtsReader
import tsreader.AuxiliaryDataReader
import tsreader.DolbyAudioReader
import tsreader.DtsReader
import tsreader.H262Reader
import tsreader.H263Reader
import tsreader.H264Reader
import tsreader.H265Reader
import tsreader.LatmReader
import tsreader.MpegAudioReader
import tsreader.PayloadReader
import tsreader.PesReader
import tsreader.SectionReader
import typeinfo.TypeInfo
import values.ValuesBuilder
import viewstate.ViewStateHolder

// first commit lines 151-226
    override fun onIdle() {
    }

    override fun onTextDone(i: Int, str: String) {

        val styleBuilder = TextStyleBuilder(1)
        styleBuilder.values[TextStyle.COLOR] = i
        // target must be the EditImageActivity. The title is reset to edit even when no photo
        // editor is present.
        val editImageActivity = target as EditImageActivity
        val multiLayerView = editImageActivity.photoEditor
        if (multiLayerView != null) {
            val multiLayerStateManager = multiLayerView.graphicManager
            val layerFactory = multiLayerView.viewState
            // Drawing is switched off so touches go to the new text layer.
            multiLayerView.drawingView?.apply {
                drawingEnabled = false
                drawingFinished = true
            }
            val editorImageView = multiLayerView.parentView
            val editorContext = editorImageView.context
            val touchListener = MultiTouchListener(
                editorImageView,
                multiLayerView.imageView,
                multiLayerView.isTextPinchScalable,
                multiLayerView.listener,
                layerFactory
            )
            val texteditorLayerBuilder = MultiFieldHolder().apply {
                first = editorContext
                second = ViewType.TEXT
                third = multiLayerStateManager
                val rootView = LayoutInflater.from(editorContext).inflate(R.layout.text_layout2, null)
                fourth = rootView
                val textView = rootView.findViewById<TextView>(R.id.tvPhotoEditorText)
                seventh = textView
                textView?.gravity = Gravity.CENTER
                textView?.typeface = null
                rootView.tag = ViewType.TEXT
                rootView.findViewById<ImageView>(R.id.close)?.setOnClickListener(ClickHandler(this, 20))
                fifth = editorImageView
                sixth = multiLayerStateManager
                touchListener.gestureListener =
                    ViewStateHolder(SelectionBoxHelper(editorImageView, layerFactory), this, layerFactory, 24)
                rootView.setOnTouchListener(touchListener)
            }

            val view4EditLayer = texteditorLayerBuilder.fourth as View
            val textView = texteditorLayerBuilder.seventh as TextView?
            textView?.apply {
                text = str
                styleBuilder.applyStyle(this)
            }
            // The previous layer's selection box is cleared before the new layer is added.
            multiLayerView.boxHelper.clearHelperBox()

            val layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // -1 is RelativeLayout.TRUE, which centres the layer in its parent.
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1)
            (multiLayerStateManager.parentView as ViewGroup).addView(view4EditLayer, layoutParams)
            val itemViews = (multiLayerStateManager.viewState as ViewStateHolder).addedViews as ArrayList<View>
            // The view is tracked in addedViews after it joins the parent, and the listener gets a
            // count that includes it.
            itemViews.add(view4EditLayer)
            (multiLayerStateManager.listener as EditImageActivity?)?.onAddViewListener(
                texteditorLayerBuilder.second as ViewType,
                itemViews.size
            )
            // The new layer becomes the selected view last, once it is attached and tracked.
            layerFactory.selectedView = view4EditLayer
        }
        editImageActivity.titleView?.setText(R.string.edit)


// first commit lines 245-353
    override fun perform(view: View): Boolean {

        // The next index comes from the view passed in, but the page change goes to the provider's
        // pager and only when its r flag holds. True is returned either way.
        val viewPager2: ViewPager2 = view as ViewPager2
        val accessibilityProvider = target as PagerAccessibilityProvider
        with(viewPager2)
        {
            val nextItem: Int = currentItem + 1
            val pager = accessibilityProvider.pager as ViewPager2
            if (pager.r) {
                pager.c(nextItem, true)
            }
        }
        return true
    }

    override fun provide(): Any {
        // target must be an InstanceProvider; a null result throws instead of being handed on.
        val instanceProvider = target as InstanceProvider

        val dependency = instanceProvider.provide() as Dependency?
        if (dependency == null) {
            throw java.lang.NullPointerException("Cannot return null from a non-@Nullable @Provides method")
        } else {
            return dependency
        }
    }

    override fun then(task: Task<RecaptchaTasksClient>): Task<String> {
        if (task.isSuccessful()) {
            val recaptchaTasksClient: RecaptchaTasksClient = task.getResult() as RecaptchaTasksClient
            return recaptchaTasksClient.executeTask(target as RecaptchaAction)
        } else {
            val e1: Exception = Preconditions.checkNotNull(task.getException())
            // Errors from fetching the config resolve to an empty token instead of failing the
            // chain; other errors are passed on. checkNotNull throws if a failed task has no
            // exception.
            if (e1 is RecaptchaConfigException) {
                if (Log.isLoggable("RecaptchaHandler", Log.INFO)) {
                    Log.i(
                        "RecaptchaHandler",
                        "Ignoring error related to fetching recaptcha config - " + e1.message
                    )
                }
                return Tasks.forResult("")
            }
            return Tasks.forException(e1)
        }
    }

    override fun then(settings: AppSettings?): Task<Void?> {
        val statement = target as ExecutionStatement
        // With null settings nothing is sent and reportsSent is left untouched.
        if (settings == null) {
            Log.w("FirebaseCrashlytics", "Received null app settings at app startup. Cannot send cached reports", null)
            return Tasks.forResult(null)
        }
        val controller = statement.payload as CrashController
        // Reports are prepared before sending; trySetResult does not throw if reportsSent was
        // already completed.
        controller.prepareReports()
        controller.reportSender.sendReports(null, controller.worker.executor)
        controller.reportsSent.trySetResult(null)
        return Tasks.forResult(null)
    }

    override fun onManagerChanged(newManager: ItemManager) {
        CoroutineScope(Dispatchers.Main).launch(block = ManagerChangeTask(newManager, null))
    }

    /**
     * A failed call ends the download with 30000 and the exception message.
     */
    override fun IlO(call: MY_2, e1: IOException) {
        (target as DownloadTask).notifyFailure(30000, e1.message)
    }

    override fun onAdLoaded() {
        val adLoadListener = target as AdLoadRequest
        val adIDs = adLoadListener.placement as AdPlacement
        val adCache = adLoadListener.cache as AdCache
        // Ads are keyed by placement id, so a second load for the same placement replaces the
        // first.
        adCache.loadedAds[adIDs.id] = adLoadListener.ad as LoadedAd

    }

    override fun onAdDismissed() {
        val adapter = target as InterstitialAdapter
        (adapter.adCallback ?: return).onAdClosed()
    }

    override fun onAdClicked() {
        val adapter = target as InterstitialAdapter
        (adapter.adCallback ?: return).reportAdClicked()
    }

    override fun onAdShowed() {
        val adapter = target as InterstitialAdapter
        // Without a callback the event is dropped; otherwise opened is reported before the
        // impression.
        val callback: MediationAdCallback = adapter.adCallback ?: return
        callback.onAdOpened()
        callback.reportAdImpression()
    }

    override fun onBiddingTokenCollected(token: String) {
        (target as SignalCallbacks).onSuccess(token)

// first commit lines 375-476
    override fun IlO(call: MY_2, response: bWL?) {
        val task = target as DownloadTask
        // A null response fails with 30002 before anything is opened.
        if (response == null) {
            task.notifyFailure(
                30002,
                "response is empty"
            )
            return
        }
        var inputStream: InputStream? = null
        var responseBody: ea? = null
        try {
            try {
                task.successful = response.tV()
                if (!task.successful) {
                    // A response not marked successful reports its own code and message, and no
                    // body is read.
                    task.notifyFailure(response.EO(), response.Cc())
                } else {
                    responseBody = response.vCE()
                    if (task.successful && responseBody != null) {
                        // totalLength counts the bytes already on disk, so it is the full file
                        // size. With startOffset 4096 and a 10000-byte body it is 14096, the value
                        // the file length is checked against at the end.
                        task.totalLength = responseBody.IlO() + task.startOffset
                        inputStream = responseBody.EO()
                    }
                    if (inputStream != null) {
                        val buffer = ByteArray(8192)
                        // Writing starts at startOffset, so bytes from an earlier partial download
                        // are kept and new ones land after them.
                        var pos = task.startOffset
                        var mDownloadBytes = 0L
                        var filled = 0
                        while (true) {
                            // Each read tops up the buffer from filled to its 8192-byte end, so
                            // short reads pile up at the front until a flush. Reads of 3000, 3000
                            // and 2192 bytes leave filled at 8192.
                            val read = inputStream.read(buffer, filled, 8192 - filled)
                            if (read == -1) {
                                // Bytes still held in the buffer at end of stream are written out
                                // before finishing.
                                if (filled > 0) {
                                    synchronized(task.lock) {
                                        task.output.seek(pos.toInt().toLong())
                                        task.output.write(buffer, 0, filled)
                                    }
                                    pos += filled
                                    filled = 0
                                }
                                task.monitor.zPa()
                                break
                            }
                            filled += read
                            mDownloadBytes += read
                            // write out at every full 8 KiB block and once the last byte has arrived
                            val flush = mDownloadBytes % 8192L == 0L || mDownloadBytes == task.totalLength - task.startOffset
                            task.monitor.cl()
                            task.monitor.zPa()
                            if (flush) {
                                // Seek and write run as one step under task.lock, so another
                                // writer on the same output cannot move the position between them.
                                synchronized(task.lock) {
                                    val output = task.output
                                    val offset = pos.toInt()
                                    task.monitor.cl()
                                    try {
                                        output.seek(offset.toLong())
                                        output.write(buffer, 0, filled)
                                    } catch (e: Throwable) {
                                        throw e
                                    }
                                    // pos moves by exactly the bytes written, so the next flush
                                    // lands right after this one.
                                    pos += filled
                                }
                                // filled is reset only after a flush, so unflushed bytes stay at
                                // the front of the buffer for the next read.
                                filled = 0
                            }
                        }
                    } else {
                        // A successful response without a readable stream fails with 30003.
                        task.notifyFailure(30003, "input_stream is empty")
                    }
                }
            } catch (e: Throwable) {
                // Any throwable while reading or writing ends the download as 30001 with its
                // message; the finally block still closes the streams.
                task.notifyFailure(30001, e.message)
            }
        } finally {
            try {
                inputStream?.close()
                responseBody?.close()
                response.close()
                // Completion is reported only when the response was marked successful and the file
                // on disk has reached totalLength.
                if (task.successful && task.file.length() == task.totalLength) {
                    task.notifyComplete()
                }
            } catch (e2: Throwable) {
            }
        }

    }

    override fun onOptionSelected(option: OptionItem) {

    }

    override fun onCleared() {

// first commit lines 480-579
    companion object {
        @Volatile
        var instance: MultiTypeHandler? = null

        @JvmStatic
        suspend fun fetchBidToken(handler: MultiTypeHandler, url: String): Any {
            // Request failures come back as A_2 values rather than exceptions. Timeouts give -101,
            // unknown hosts -102 and any other exception -100; the two specific catches must stay
            // ahead of the Exception catch for their codes to appear.
            val response: HttpResponse
            try {
                // handler.target must be the HttpClient, as the three-argument constructor sets
                // with kind 29.
                val client = handler.target as HttpClient
                val builder = HttpRequestBuilder()
                builder.setMethod(HttpMethod.POST)
                RequestBuilders.url(builder, url)
                RequestBuilders.headers(builder, BidTokenHeaders(handler))
                ContentTypes.setContentType(builder, ContentType.PROTOBUF)
                val body: Any? = serializeBidRequest()
                // OutgoingContent is sent as is with no body type; any other body, or none, is
                // tagged as ByteArray.
                when (body) {
                    null -> {
                        builder.body = EmptyContent.INSTANCE
                        // If typeOf fails, the type info keeps just the class with a null KType.
                        val type: KType? = try {
                            typeOf<ByteArray>()
                        } catch (e: Throwable) {
                            null
                        }
                        builder.setBodyType(TypeInfo(ByteArray::class, type))
                    }

                    is OutgoingContent -> {
                        builder.body = body
                        builder.setBodyType(null)
                    }

                    else -> {
                        builder.body = body
                        val type: KType? = try {
                            typeOf<ByteArray>()
                        } catch (e: Throwable) {
                            null
                        }
                        builder.setBodyType(TypeInfo(ByteArray::class, type))
                    }
                }
                com.moloco.sdk.internal.publisher.F_2.h(builder, 2800L)
                builder.setMethod(HttpMethod.POST)
                response = ExecutionStatement(builder, client).execute() as HttpResponse
            } catch (e: HttpRequestTimeoutException) {
                MolocoLogger.error("BidTokenApi", "Request timeout exception", e)
                return A_2(p_2("bidtoken request failed due to timeout", -101))
            } catch (e: UnknownHostException) {
                MolocoLogger.error("BidTokenApi", "Unknown Host Request exception", e)
                return A_2(p_2("bidtoken request failed due to not being able to connect to host", -102))
            } catch (e: Exception) {
                MolocoLogger.error("BidTokenApi", "Bid Token API Request exception", e)
                return A_2(p_2("bidtoken request failed due to unknown exception", -100))
            }
            // Only 200 counts as success; a 204, for instance, returns A_2 carrying 204.
            if (response.status != HttpStatusCode.OK) {
                return A_2(p_2("bidtoken request failed", response.status.value))
            }
            try {
                val call = response.call
                val type: KType? = try {
                    typeOf<ByteArray>()
                } catch (e: Throwable) {
                    null
                }
                val bytes = call.bodyNullable(TypeInfo(ByteArray::class, type)) as ByteArray
                return com.moloco.sdk.g_2.f(bytes)
                    .run {
                        B_2(
                            com.moloco.sdk.internal.services.bidtoken.m_2(
                                this.b(),
                                d(),
                                if (e()) {
                                    com.moloco.sdk.internal.services.bidtoken.g_2(c().c())
                                } else {
                                    com.moloco.sdk.internal.services.bidtoken.f_2.a
                                }
                            )
                        )
                    }
            } catch (e: InvalidProtocolBufferException) {
                return A_2(p_2("Bidtoken parsing failed. Reason: $e", HttpStatusCode.PARSING_FAILED.value))
            }
        }

        @JvmStatic
        fun serializeBidRequest(): ByteArray {
            return (com.moloco.sdk.c_2.b().build() as com.moloco.sdk.c_2).toByteArray()
        }

    }


// first commit lines 582-594
    constructor (httpClient: HttpClient, httpRequestInfo: l, deviceRequestInfo: h_2) : this(29, httpClient)
    /**
     * The builder's values are copied into a new map and wrapped read-only, so later builder
     * changes do not show through.
     */
    constructor (builder: ValuesBuilder) : this(28, Collections.unmodifiableMap(HashMap(builder.values)))

    /**
     * kind 5 keeps the loader as target, which createPredicateProxy casts back to ClassLoader.
     */
    constructor (loader: ClassLoader) : this(5, loader) {

    }

// first commit lines 601-608
            7 -> {
                target = ImmutableArrayList.EMPTY
            }

            27 -> {
                target = Registry()
            }


// first commit lines 615-690
    }

    fun getUuid(): UUID {
        return Identifiers.SCHEME_UUID
    }

    fun getCryptoConfig(): CryptoConfig? {
        return null
    }

    fun requiresSecure(s: String?): Boolean {
        return false
    }

    fun getState(): Int {
        return 1
    }

    fun detach(e: EventDispatcher?) {
    }

    /**
     * target must be a SessionError.
     */
    fun getError(): SessionError {
        return target as SessionError
    }

    fun buildComponent(): MultiFieldHolder {
        // target must be a DescriptorInfo; null fails with its class name in the message.
        val coordinatorBuilderModule = target as DescriptorInfo?
            ?: error(DescriptorInfo::class.java.canonicalName + " must be set")
        return MultiFieldHolder().apply {
            first = ScopedProviders.of(ModuleProvider(0, coordinatorBuilderModule))
            second = ScopedProviders.of(ModuleProvider(2, coordinatorBuilderModule))
            third = ModuleProvider(1, coordinatorBuilderModule)
            // fourth to seventh are built from first, second and third, so those three must be set
            // first.
            fourth = ScopedProviders.of(
                CompositeProvider(first as ValueProvider, second as ValueProvider, third as ModuleProvider, 3)
            )
            fifth = ScopedProviders.of(
                CompositeProvider(first as ValueProvider, second as ValueProvider, third as ModuleProvider, 2)
            )
            sixth = ScopedProviders.of(
                CompositeProvider(first as ValueProvider, second as ValueProvider, third as ModuleProvider, 0)
            )
            seventh = ScopedProviders.of(
                CompositeProvider(first as ValueProvider, second as ValueProvider, third as ModuleProvider, 1)
            )
        }
    }

    fun onTimeSynced() {
        // The synced flag and offset are read together under TimeSync.LOCK, and the offset is
        // stored before update(true) so the update sees it.
        val session = target as PlaybackSession
        // -9223372036854775807 marks an unknown offset
        synchronized(TimeSync.LOCK) { if (TimeSync.synced) TimeSync.offsetMs else -9223372036854775807 }.also {
            session.timeOffsetMs = it
        }
        session.update(true)
    }

    @Throws(ClassNotFoundException::class)
    fun createPredicateProxy(clazz: KClass<*>, predicate: (Any) -> Boolean): Any {
        val invocationHandler = PredicateInvocationHandler(clazz, predicate)
        // The Predicate interface is loaded by name through target, so the proxy implements that
        // loader's copy. A loader without it raises ClassNotFoundException.
        return Proxy.newProxyInstance(
            target as ClassLoader,
            arrayOf(
                (target as ClassLoader).loadClass("java.util.function.Predicate")
            ),
            invocationHandler
        )

// first commit lines 733-816
    // picks the payload reader for a transport stream type
    fun createPayloadReader(i: Int, f: DescriptorInfo): PayloadReader? {
        // Types not listed return null, so no reader is made for them. Each video reader parses
        // the caption descriptors anew, and language may be null.
        val language = f.language as String?
        return when (i) {
            2, 128 -> PesReader(H262Reader(UserDataReader(closedCaptionFormats(f))))
            3, 4 -> PesReader(MpegAudioReader(language))
            15 -> PesReader(AdtsReader(false, language))
            16 -> PesReader(H263Reader(UserDataReader(closedCaptionFormats(f))))
            17 -> PesReader(LatmReader(language))
            21 -> PesReader(AuxiliaryDataReader(1))
            27 -> PesReader(H264Reader(SeiReader(closedCaptionFormats(f)), false, false))
            36 -> PesReader(H265Reader(SeiReader(closedCaptionFormats(f))))
            89 -> PesReader(AuxiliaryDataReader(f.entries as List<*>, 0))
            129, 135 -> PesReader(DolbyAudioReader(language, 0))
            134 -> SectionReader(PassthroughSectionReader("application/x-scte35", 5))
            138 -> PesReader(DtsReader(language))
            172 -> PesReader(DolbyAudioReader(language, 1))
            257 -> SectionReader(PassthroughSectionReader("application/vnd.dvb.ait", 5))
            else -> null
        }
    }

    // reads the caption service descriptors (tag 134) into formats
    fun closedCaptionFormats(f: DescriptorInfo): List<*> {
        // With no 134 descriptor the starting target is returned. target must therefore be an
        // ImmutableArrayList, as the kind 7 constructor sets up.
        var formats: List<*> = target as ImmutableArrayList
        val reader = ParsableByteArray(f.data as ByteArray)
        while (reader.bytesLeft() > 0) {
            val descriptorTag = reader.readUnsignedByte()
            val descriptorLength = reader.readUnsignedByte()
            val position = reader.position + descriptorLength
            // Descriptors are a tag byte, a length byte, then the body. Only tag 134 is parsed,
            // and a later 134 replaces the list from an earlier one.
            if (descriptorTag == 134) {
                val arrayList = ArrayList<Any>()
                formats = arrayList
                // Only the low 5 bits hold the entry count, so there are at most 31 entries. Each
                // entry takes 6 bytes: 3 for language, 1 type, 1 flags and 1 skipped.
                val count = reader.readUnsignedByte() and 31
                for (index in 0 until count) {
                    val language = reader.readString(3, CharsetConstants.DEFAULT_CHARSET)
                    val captionType = reader.readUnsignedByte()
                    // A set high bit means a digital service whose channel comes from the low 6
                    // bits, so type 0x85 gives 708 channel 5. Otherwise the service is 608 on
                    // channel 1.
                    val isDigital = (captionType and 128) != 0
                    val accessibilityChannel: Int
                    val mimeType: String
                    if (isDigital) {
                        accessibilityChannel = captionType and 63
                        mimeType = "application/cea-708"
                    } else {
                        mimeType = "application/cea-608"
                        accessibilityChannel = 1
                    }
                    val flags: Byte = reader.readUnsignedByte().toByte()
                    reader.skipBytes(1)
                    // Digital entries carry one init byte: 1 when flag bit 64 is set, 0 otherwise.
                    // 608 entries have none.
                    val initializationData = if (isDigital) Collections.singletonList(
                        if ((flags.toInt() and 64) != 0) byteArrayOf(
                            1
                        ) else byteArrayOf(
                            0
                        )
                    ) else null
                    val formatBuilder = FormatBuilder()
                    formatBuilder.sampleMimeType = mimeType
                    formatBuilder.language = language
                    formatBuilder.accessibilityChannel = accessibilityChannel
                    formatBuilder.initializationData = initializationData
                    arrayList.add(Format(formatBuilder))
                }
            }
            // Jumping to the recorded end skips unread descriptor bytes and any unused tail of a
            // 134 body. A descriptor with tag 10 and length 4 moves the reader 6 bytes on.
            reader.setPosition(position)
        }
        return formats
    }

