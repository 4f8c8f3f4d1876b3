// Moved from src/main/java/app/dispatch4/MultiTaskHandler.kt: the kinds and members of that class whose code copies outside
// libraries' internals. No code of this app constructs them, and they need those libraries'
// internals to compile, so they are not built. Each block keeps its first-commit lines.
package app.dispatch4

// first commit lines 3-4
import analytics.EventListener
import android.app.Application

// first commit lines 7-9
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle

// first commit lines 12-13
import android.text.TextUtils
import android.util.Log

// first commit lines 18-20
import bitmaps.BitmapSizes
import bits.BitReader
import breadcrumbs.BreadcrumbReceiver

// first commit lines 26-37
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.internal.firebase_auth_api.zzag
import com.google.android.gms.internal.firebase_auth_api.zzagm
import com.google.android.gms.internal.firebase_auth_api.zzx
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.android.recaptcha.Recaptcha
import com.google.android.recaptcha.RecaptchaTasksClient
import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.internal.ilrd.y_2

// first commit lines 39-40
import com.moloco.sdk.internal.publisher.n0_2
import com.moloco.sdk.internal.publisher.p0_2

// first commit lines 44-46
import com.moloco.sdk.publisher.MolocoAd
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.W_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.e0_2

// first commit lines 63-69
import extract.CaptionReader
import extract.ExtractorSink
import extract.OutputTrack
import handlers.ItemBinding
import imaging.EncodeOptions
import imaging.ResourceFileEncoder
import imaging.TextJoin

// first commit lines 73-81
import locking.ExclusiveLock
import logtree.LogTree
import media.MimeHelper
import media.ParserError
import media.TrackFormat
import media.TrackFormatBuilder
import mediautil.ColorParser
import mediautil.CueSink
import mediautil.Guards

// first commit lines 85-88
import memcache.CacheEntry
import memcache.CacheKey
import memcache.CachedValue
import memcache.StrongCache

// first commit lines 91-97
import originevents.OriginEventReceiver
import packet.PacketBuffer
import playcore.BoundTask
import playcore.PlayLogger
import pmt.PmtReader
import pool.BitmapRecycler
import resource.DrawableHolder

// first commit lines 99-101
import review.ReviewRequestTask
import reviewerrors.ReviewErrors
import reviewex.ReviewException

// first commit lines 105-110
import rx.SingleCallbacks
import rxhandles.DisposableHandle
import rxrefs.DisposableReference
import rxutil.DisposableSlots
import sink.StreamOutput
import sqlite.SqlConnection

// first commit lines 126-130
import timing.TimeOffsetAdjuster
import ts.EntityClickListener
import ts.SectionReaderAdapter
import ts.TrackIdSource
import ts.TsStreamReader

// first commit lines 132-136
import vtt.CssStyle
import vtt.CueInfo
import vtt.CueList
import vtt.CueParser
import vtt.HeaderValidator

// first commit lines 143-144
import java.nio.channels.FileChannel
import java.nio.charset.StandardCharsets

// first commit lines 146-149
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.Locale

// first commit lines 174-189
    override fun a() {
        when (this.kind) {
            21 -> {
                (this.primary as p0_2).a()
                return
            }
            else -> {
                val listener = this.primary as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.h_2?
                if (listener != null) {
                    listener.a()
                }
                return
            }
        }
    }


// first commit lines 197-199
    }

    override fun initialize(adjuster: TimeOffsetAdjuster, output: StreamOutput, idSource: TrackIdSource) {

// first commit lines 282-287
    constructor(formats: List<*>) {
        this.kind = 14
        this.primary = formats
        this.secondary = arrayOfNulls<OutputTrack>(formats.size)
    }


// first commit lines 304-309
    }

    constructor(tsReader: TsStreamReader) {
        this.kind = 5
        this.secondary = tsReader
        this.primary = BitReader(ByteArray(4), 0.toByte(), 4, 4)

// first commit lines 403-564
    fun readEntry(): InstallationEntry {
        val byteArrayOutputStream = ByteArrayOutputStream()
        val buffer = ByteArray(16384)
        val json: JSONObject = try {
            FileInputStream(installationFile()).use { input ->
                while (true) {
                    val read = input.read(buffer, 0, 16384)
                    if (read < 0) {
                        break
                    }
                    byteArrayOutputStream.write(buffer, 0, read)
                }
                JSONObject(byteArrayOutputStream.toString())
            }
        } catch (e: IOException) {
            JSONObject()
        } catch (e: JSONException) {
            JSONObject()
        }
        val fid = json.optString("Fid", null)
        val statusIndex = json.optInt("Status", 0)
        val authToken = json.optString("AuthToken", null)
        val refreshToken = json.optString("RefreshToken", null)
        val tokenCreationEpochInSecs = json.optLong("TokenCreationEpochInSecs", 0L)
        val expiresInSecs = json.optLong("ExpiresInSecs", 0L)
        val fisError = json.optString("FisError", null)
        val status = FilterOperatorUtils.valuesOf(5)[statusIndex]
        if (status == 0) {
            throw NullPointerException("Null registrationStatus")
        }
        val missing: String
        if (status == 0) {
            missing = " registrationStatus"
        } else {
            missing = ""
        }
        if (!missing.isEmpty()) {
            throw IllegalStateException("Missing required properties:" + missing)
        }
        return InstallationEntry(fid, status, authToken, refreshToken, expiresInSecs, tokenCreationEpochInSecs, fisError)
    }

    fun requestReviewFlow(): Task<*> {
        val args = arrayOfNulls<Any>(1)
        val reviewClient = this.primary as InAppReviewClient
        args[0] = reviewClient.packageName
        val logger = InAppReviewClient.LOGGER
        logger.info("requestInAppReview (%s)", args)
        val connector = reviewClient.serviceConnection
        if (connector == null) {
            val noArgs = arrayOfNulls<Any>(0)
            if (Log.isLoggable("PlayCore", 6)) {
                Log.e(
                    "PlayCore",
                    PlayLogger.format(logger.tag, "Play Store app is either not installed or not the official version", noArgs)
                )
            }
            val locale = Locale.getDefault()
            val code: Int = -1
            val errorNames = ReviewErrors.names
            val key: Int = -1
            val message = String.format(
                locale, "Review Error(%d): %s", code,
                if (!errorNames.containsKey(key)) ""
                else TextJoin.join4(
                    errorNames.get(key) as String?,
                    " (https://developer.android.com/reference/com/google/android/play/core/review/model/ReviewErrorCode.html#",
                    ReviewErrors.links.get(key) as String?, ")"
                )
            )
            val status = Status(-1, message)
            return Tasks.forException<Any>(ReviewException(status))
        }
        val source = TaskCompletionSource<Any?>()
        val requestTask = ReviewRequestTask(reviewClient, source, source)
        val boundTask = BoundTask(connector, source, source, requestTask)
        connector.handler().post(boundTask)
        return source.task
    }

    fun split(sequence: CharSequence): List<String> {
        val strategy = this.secondary as SplitStrategy
        val iterator = SplitIterator(strategy, this, sequence)
        val parts = ArrayList<String>()
        while (iterator.hasNext()) {
            parts.add(iterator.next() as String)
        }
        return Collections.unmodifiableList(parts)
    }

    override fun onSubscribe(handle: DisposableHandle) {
        DisposableSlots.setOnce(this.primary as DisposableReference, handle)
    }

    override fun c(internalError: com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.errors.c_2) {
        (this.primary as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.h_2).c(internalError)
    }

    override fun trimMemory(level: Int) {
        val cache = this.secondary as BitmapLruCache
        if (level >= 40) {
            cache.evictAll()
            return
        }
        if (10 <= level && level < 20) {
            cache.trimToSize(cache.size() / 2)
        }
    }

    override fun consume(packet: PacketBuffer) {
        val tsReader = this.secondary as TsStreamReader
        val readers = tsReader.readers
        val bitReader = this.primary as BitReader
        if (packet.readUnsignedByte() == 0 && (packet.readUnsignedByte() and 0x80) != 0) {
            packet.skip(6)
            val count = packet.remaining() / 4
            for (i in 0 until count) {
                packet.readInto(bitReader.data, 0, 4)
                bitReader.setPosition(0)
                val programNumber = bitReader.readBits(16)
                bitReader.skipBits(3)
                if (programNumber == 0) {
                    bitReader.skipBits(13)
                } else {
                    val pid = bitReader.readBits(13)
                    if (readers.get(pid) == null) {
                        readers.put(pid, SectionReaderAdapter(PmtReader(tsReader, pid)))
                        tsReader.remainingPmtCount++
                    }
                }
            }
            if (tsReader.mode != 2) {
                readers.remove(0)
            }
        }
    }

    override fun lookup(key: CacheKey): CachedValue? {
        val entry = (this.secondary as BitmapLruCache).get(key) as CacheEntry?
        if (entry != null) {
            return CachedValue(entry.bitmap, entry.extras)
        }
        return null
    }

    fun setViewVisible(visible: Boolean) {
        MolocoLogger.info(
            "TemplateBridgeImpl",
            "viewVisible: " + visible + " called, invoking setIsViewable in WebView"
        )
        val recorder = this.secondary as com.moloco.sdk.acm.recorder.c_2
        val event = com.moloco.sdk.acm.h_2("template_bridge_view_visible_invoked")
        event.a("viewable", visible.toString())
        val webView = this.primary as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.i_2
        event.a("attached", webView.isAttachedToWindow.toString())
        recorder.a(event)
        webView.evaluateJavascript(
            "setIsViewable(" + visible + ")",
            com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.bridge.a_2(this, visible)
        )
    }


// first commit lines 568-582
    }

    override fun encodeStrategy(options: EncodeOptions): Int {
        return 2
    }

    override fun store(key: CacheKey, bitmap: Bitmap, extras: Map<*, *>) {
        val size = BitmapSizes.allocationSize(bitmap)
        val cache = this.secondary as BitmapLruCache
        if (size <= cache.maxSize()) {
            cache.put(key, CacheEntry(bitmap, extras, size))
            return
        }
        cache.remove(key)
        (this.primary as WeakBitmapCache).put(key, bitmap, extras, size)

// first commit lines 593-603
    fun consumeCaptions(timeUs: Long, bytes: ParsableBytes) {
        if (bytes.remaining() >= 9) {
            val countryCode = bytes.readInt()
            val userIdentifier = bytes.readInt()
            val userDataType = bytes.readUnsignedByte()
            if (countryCode == 434 && userIdentifier == 1195456820 && userDataType == 3) {
                CaptionReader.consume(timeUs, bytes, this.secondary as Array<OutputTrack?>)
            }
        }
    }


// first commit lines 606-661
    }

    override fun encode(data: Any, file: File, options: EncodeOptions): Boolean {
        val holder = data as DrawableHolder
        return (this.secondary as BitmapFileEncoder).encode(
            BitmapResource((holder.get() as BitmapDrawable).bitmap, this.primary as BitmapRecycler), file, options
        )
    }

    override fun o(timeoutError: com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.errors.a_2) {
        val listener = this.primary as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.h_2
        val banner = this.secondary as e0_2
        val creativeType = banner.creativeType
        when (if (creativeType == null) -1
        else W_2.`$SwitchMap$com$moloco$sdk$xenoss$sdkdevkit$android$adrenderer$n_2`[creativeType.ordinal]) {
            -1 -> {
                MolocoLogger.error(banner.p, "creativeType is null", Throwable())
                return
            }
            1 -> {
                listener.o(com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.errors.a_2.VAST_BANNER_AD_LOAD_INTERNAL_TIMEOUT_ERROR)
                return
            }
            2 -> {
                listener.o(com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.errors.a_2.MRAID_BANNER_AD_LOAD_INTERNAL_TIMEOUT_ERROR)
                return
            }
            3 -> {
                listener.o(com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.errors.a_2.STATIC_BANNER_AD_LOAD_INTERNAL_TIMEOUT_ERROR)
                return
            }
            4, 5, 6 -> {
                MolocoLogger.error(
                    banner.p,
                    "Template creative types should not be used with AggregatedBanner. Use TemplateBannerView instead."
                )
                return
            }
            else -> throw UnreachableBranchError(19, false)
        }
    }

    override fun onAdClicked(molocoAd: MolocoAd) {
        (this.primary as p0_2).onAdClicked(molocoAd)
    }

    override fun onAdHidden(molocoAd: MolocoAd) {
        (this.primary as p0_2).onAdHidden(molocoAd)
    }

    override fun onAdShowSuccess(molocoAd: MolocoAd) {
        (this.primary as p0_2).onAdShowSuccess(molocoAd)
    }

    override fun onError(error: Throwable) {
        (this.secondary as SingleCallbacks).onError(error)

// first commit lines 752-843
    override fun onSuccess(value: Any?) {
        (this.secondary as SingleCallbacks).onSuccess(value)
    }

    override fun open(fileName: String): SqlConnection {
        val opener = this.secondary as DatabaseOpener
        var databasePath = fileName
        if (databasePath != ":memory:") {
            databasePath = opener.config.context.getDatabasePath(databasePath).absolutePath
        }
        val lockFile = ExclusiveLock(
            databasePath,
            !opener.readOnly && !opener.noLock && databasePath != ":memory:"
        )
        val onLocked = y_2(opener, this, databasePath, 1)
        val onLockError = LockErrorCallback(databasePath, 1)
        val threadLock = lockFile.threadLock
        threadLock.lock()
        val processLock = lockFile.processLock
        try {
            try {
                processLock?.acquire()
            } catch (error: Throwable) {
                onLockError.invoke(error)
                throw NullPointerException()
            }
            try {
                return onLocked.invoke() as SqlConnection
            } finally {
                if (processLock != null) {
                    val channel = processLock.channel as FileChannel?
                    if (channel != null) {
                        try {
                            channel.close()
                        } finally {
                            processLock.channel = null
                        }
                    }
                }
            }
        } finally {
            threadLock.unlock()
        }
    }

    override fun onMessage(id: Int, extras: Bundle) {
        val locale = Locale.US
        val message = "Analytics listener received message. ID: " + id + ", Extras: " + extras
        if (Log.isLoggable("FirebaseCrashlytics", 2)) {
            Log.v("FirebaseCrashlytics", message, null)
        }
        val name = extras.getString("name")
        if (name != null) {
            var params = extras.getBundle("params")
            if (params == null) {
                params = Bundle()
            }
            val listener: EventListener?
            if ("clx" == params.getString("_o")) {
                listener = this.primary as OriginEventReceiver?
            } else {
                listener = this.secondary as BreadcrumbReceiver?
            }
            if (listener != null) {
                listener.onEvent(name, params)
            }
        }
    }

    fun createTracks(output: ExtractorSink, idSource: TrackIdSource) {
        val tracks = this.secondary as Array<OutputTrack?>
        for (i in tracks.indices) {
            idSource.advance()
            idSource.ensureInitialized()
            val track = output.track(idSource.trackId, 3)
            val format = (this.primary as List<*>)[i] as TrackFormat
            val mimeType = format.mimeType
            val isCaption = "application/cea-608" == mimeType || "application/cea-708" == mimeType
            Guards.requireWithMessage("Invalid closed caption MIME type provided: " + mimeType, isCaption)
            val builder = TrackFormatBuilder()
            idSource.ensureInitialized()
            builder.id = idSource.formatId as String?
            builder.mimeType = MimeHelper.normalize(mimeType)
            builder.selectionFlags = format.selectionFlags
            builder.languageTag = format.languageTag
            builder.channel = format.channel
            builder.initData = format.initData
            track.setFormat(TrackFormat(builder))
            tracks[i] = track
        }
    }


// first commit lines 953-994
    override fun then(task: Task<Any?>): Any? {
        if (!task.isSuccessful) {
            return Tasks.forException<Any>(
                DelayedAnimateTask(Preconditions.checkNotNull(Preconditions.checkNotNull(task.exception).message))
            )
        }
        val result = task.result as zzagm
        val keyPath = result.zza()
        if (zzag.zzc(keyPath)) {
            return Tasks.forException<Any>(
                DelayedAnimateTask(
                    StringJoin.joinTwo("No Recaptcha Enterprise siteKey configured for tenant/project ", this.primary as String?)
                )
            )
        }
        val parts: List<String> = zzx.zza('/').zza(keyPath as CharSequence)
        val siteKey: String?
        if (parts.size != 4) {
            siteKey = null
        } else {
            siteKey = parts[3]
        }
        if (TextUtils.isEmpty(siteKey)) {
            return Tasks.forException<Any>(Exception(StringJoin.joinTwo("Invalid siteKey format ", keyPath)))
        }
        if (Log.isLoggable("RecaptchaHandler", 4)) {
            Log.i("RecaptchaHandler", "Successfully obtained site key for tenant " + (this.primary as String?))
        }
        val binding = this.secondary as ItemBinding
        val app = binding.app as AppInstance
        app.ensureActive()
        val application = app.context as Application
        val tasksClient: Task<RecaptchaTasksClient> = Recaptcha.getTasksClient(application, siteKey!!)
        val holder = this.secondary as ItemBinding
        val tenantId = this.primary as String?
        synchronized(holder.lock) {
            holder.config = result
            (holder.clients as HashMap<Any?, Any?>).put(tenantId, tasksClient)
            return tasksClient
        }
    }


// first commit lines 1044-1315
    override fun parse(data: ByteArray, offset: Int, length: Int, options: OutputOptions, output: CueSink) {
        val buffer = this.primary as ParsableBytes
        buffer.reset(data, offset + length)
        buffer.setPosition(offset)
        val styles = ArrayList<CssStyle>()
        try {
            HeaderValidator.validate(buffer)
        } catch (e: ParserError) {
            throw IllegalArgumentException(e)
        }
        while (!TextUtils.isEmpty(buffer.readLine(StandardCharsets.UTF_8))) {
        }
        val cues = ArrayList<CueInfo>()
        while (true) {
            var blockStart = 0
            // 0 = end of input, 1 = comment, 2 = style block, 3 = cue
            var blockType = -1
            while (blockType == -1) {
                blockStart = buffer.position
                val line = buffer.readLine(StandardCharsets.UTF_8)
                if (line == null) {
                    blockType = 0
                    continue
                }
                if ("STYLE" == line) {
                    blockType = 2
                    continue
                }
                if (line.startsWith("NOTE")) {
                    blockType = 1
                    continue
                }
                blockType = 3
            }
            buffer.setPosition(blockStart)
            if (blockType == 0) {
                FocusNotifier.emit(CueList(0, cues), options, output)
                return
            }
            if (blockType == 1) {
                while (!TextUtils.isEmpty(buffer.readLine(StandardCharsets.UTF_8))) {
                }
                continue
            }
            if (blockType == 2) {
                if (!cues.isEmpty()) {
                    throw IllegalArgumentException("A style block was found after the first cue.")
                }
                buffer.readLine(StandardCharsets.UTF_8)
                val cssParser = this.secondary as CssParser
                val cssBuffer = cssParser.buffer
                val tokenBuilder = cssParser.builder
                tokenBuilder.setLength(0)
                val styleStart = buffer.position
                while (!TextUtils.isEmpty(buffer.readLine(StandardCharsets.UTF_8))) {
                }
                cssBuffer.reset(buffer.data, buffer.position)
                cssBuffer.setPosition(styleStart)
                val blockStyles = ArrayList<CssStyle>()
                while (true) {
                    CssParser.skipBlank(cssBuffer)
                    var selector: String?
                    if (cssBuffer.remaining() >= 5 && "::cue" == cssBuffer.readString(5, StandardCharsets.UTF_8)) {
                        val selectorStart = cssBuffer.position
                        val token = CssParser.nextToken(cssBuffer, tokenBuilder)
                        if (token != null) {
                            if ("{" == token) {
                                cssBuffer.setPosition(selectorStart)
                                selector = ""
                            } else {
                                if ("(" == token) {
                                    var position = cssBuffer.position
                                    val limit = cssBuffer.limit
                                    var closed = false
                                    while (position < limit && !closed) {
                                        val bytes = cssBuffer.data
                                        val next = position + 1
                                        closed = bytes[position].toInt().toChar() == ')'
                                        position = next
                                    }
                                    position--
                                    selector = cssBuffer.readString(position - cssBuffer.position, StandardCharsets.UTF_8)
                                        .trim { it <= ' ' }
                                } else {
                                    selector = null
                                }
                                if (")" != CssParser.nextToken(cssBuffer, tokenBuilder)) {
                                    selector = null
                                }
                            }
                        } else {
                            selector = null
                        }
                    } else {
                        selector = null
                    }
                    if (selector == null || "{" != CssParser.nextToken(cssBuffer, tokenBuilder)) {
                        break
                    }
                    val style = CssStyle()
                    style.targetId = ""
                    style.targetTag = ""
                    style.targetClasses = Collections.EMPTY_SET
                    style.targetVoice = ""
                    style.fontFamily = null
                    style.hasFontColor = false
                    style.hasBackgroundColor = false
                    style.extraDecoration = -1
                    style.underline = -1
                    style.bold = -1
                    style.italic = -1
                    style.fontSizeUnit = -1
                    style.rubyPosition = -1
                    style.combineUpright = false
                    if ("" != selector) {
                        val bracket = selector.indexOf('[')
                        if (bracket != -1) {
                            val voiceMatcher = CssParser.BRACKET_PATTERN.matcher(selector.substring(bracket))
                            if (voiceMatcher.matches()) {
                                style.targetVoice = voiceMatcher.group(1)
                            }
                            selector = selector.substring(0, bracket)
                        }
                        val sdkLevel = Platform.level
                        val selectorParts = selector.split(".").toTypedArray()
                        val first = selectorParts[0]
                        var hash = first.indexOf('#')
                        if (hash != -1) {
                            style.targetTag = first.substring(0, hash)
                            hash++
                            style.targetId = first.substring(hash)
                        } else {
                            style.targetTag = first
                        }
                        if (selectorParts.size > 1) {
                            val end = selectorParts.size
                            Guards.require(end <= selectorParts.size)
                            val classes = Arrays.copyOfRange(selectorParts, 1, end)
                            style.targetClasses = HashSet(Arrays.asList(*classes))
                        }
                    }
                    var blockEnded = false
                    var token: String? = null
                    while (!blockEnded) {
                        val ruleStart = cssBuffer.position
                        token = CssParser.nextToken(cssBuffer, tokenBuilder)
                        blockEnded = token == null || "}" == token
                        if (!blockEnded) {
                            cssBuffer.setPosition(ruleStart)
                            CssParser.skipBlank(cssBuffer)
                            val property = CssParser.readIdentifier(cssBuffer, tokenBuilder)
                            if ("" != property && ":" == CssParser.nextToken(cssBuffer, tokenBuilder)) {
                                CssParser.skipBlank(cssBuffer)
                                val valueBuilder = StringBuilder()
                                var valueEnded = false
                                var value: String? = null
                                while (true) {
                                    if (!valueEnded) {
                                        val valueStart = cssBuffer.position
                                        val part = CssParser.nextToken(cssBuffer, tokenBuilder)
                                        if (part != null) {
                                            if ("}" != part && ";" != part) {
                                                valueBuilder.append(part)
                                                continue
                                            }
                                            cssBuffer.setPosition(valueStart)
                                            valueEnded = true
                                            continue
                                        }
                                        value = null
                                    } else {
                                        value = valueBuilder.toString()
                                    }
                                    break
                                }
                                if (value != null && "" != value) {
                                    val valueEnd = cssBuffer.position
                                    val terminator = CssParser.nextToken(cssBuffer, tokenBuilder)
                                    var accepted = true
                                    if (";" != terminator) {
                                        if ("}" != terminator) {
                                            accepted = false
                                        } else {
                                            cssBuffer.setPosition(valueEnd)
                                        }
                                    }
                                    if (accepted) {
                                        if ("color" == property) {
                                            style.fontColor = ColorParser.parse(value, true)
                                            style.hasFontColor = true
                                        } else if ("background-color" == property) {
                                            style.backgroundColor = ColorParser.parse(value, true)
                                            style.hasBackgroundColor = true
                                        } else if ("ruby-position" == property) {
                                            if ("over" == value) {
                                                style.rubyPosition = 1
                                            } else if ("under" == value) {
                                                style.rubyPosition = 2
                                            }
                                        } else if ("text-combine-upright" == property) {
                                            style.combineUpright = "all" == value || value.startsWith("digits")
                                        } else if ("text-decoration" == property) {
                                            if ("underline" == value) {
                                                style.underline = 1
                                            }
                                        } else if ("font-family" == property) {
                                            style.fontFamily = CommonUtils.lowerCase(value)
                                        } else if ("font-weight" == property) {
                                            if ("bold" == value) {
                                                style.bold = 1
                                            }
                                        } else if ("font-style" == property) {
                                            if ("italic" == value) {
                                                style.italic = 1
                                            }
                                        } else if ("font-size" == property) {
                                            val matcher = CssParser.FONT_SIZE_PATTERN.matcher(CommonUtils.lowerCase(value))
                                            if (!matcher.matches()) {
                                                Guards.warn("WebvttCssParser", "Invalid font-size: '" + value + "'.")
                                            } else {
                                                val unit = matcher.group(2)
                                                when (unit) {
                                                    "%" -> style.fontSizeUnit = 3
                                                    "em" -> style.fontSizeUnit = 2
                                                    "px" -> style.fontSizeUnit = 1
                                                    else -> throw IllegalStateException()
                                                }
                                                style.fontSize = matcher.group(1).toFloat()
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if ("}" == token) {
                        blockStyles.add(style)
                    }
                }
                styles.addAll(blockStyles)
                continue
            }
            if (blockType == 3) {
                val headerPattern = CueParser.CUE_HEADER
                val charset = StandardCharsets.UTF_8
                val firstLine = buffer.readLine(charset)
                var cue: CueInfo?
                if (firstLine == null) {
                    cue = null
                } else {
                    val pattern = CueParser.CUE_HEADER
                    val matcher = pattern.matcher(firstLine)
                    if (matcher.matches()) {
                        cue = CueParser.parseCue(null, matcher, buffer, styles)
                    } else {
                        cue = null
                        val secondLine = buffer.readLine(charset)
                        if (secondLine != null) {
                            val secondMatcher = pattern.matcher(secondLine)
                            if (secondMatcher.matches()) {
                                cue = CueParser.parseCue(firstLine.trim { it <= ' ' }, secondMatcher, buffer, styles)
                            }
                        }
                    }
                }
                if (cue != null) {
                    cues.add(cue)
                }
            }
        }
    }


// first commit lines 1323-1330

    companion object {
        @JvmStatic
        fun splitOn(separator: Char): MultiTaskHandler {
            val matcher = SingleCharMatcher(separator)
            return MultiTaskHandler(SplitStrategy(matcher, 3), false, CharMatchers.DEFAULT, 20)
        }
    }
