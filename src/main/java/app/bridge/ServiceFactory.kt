package app.bridge

import android.app.ActivityManager
import android.graphics.Paint
import android.graphics.Rect
import android.os.Build
import android.util.Base64
import android.widget.RemoteViews
import api.BidTokenApi
import app.compat.AdConsentState
import app.dispatch3.LambdaDispatcher
import app.dispatch4.EnumEntriesFactory
import app.format.CompactWidgetBinding
import app.search.BrowseFragment
import app.search.WidgetTagSpec
import app.ui.mixed.TextEditorDialog
import app.widget4.AppState
import binding.WidgetBinding
import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.internal.ortb.model.HorizontalAlignment
import com.moloco.sdk.internal.ortb.model.VerticalAlignment
import com.moloco.sdk.publisher.Moloco
import com.moloco.sdk.publisher.privacy.InternalMolocoPrivacySettingsImpl
import com.sytenia.R
import com.sytenia.ui.home.ShopListActivity
import com.sytenia.widget.SmallWidgets.SmallClockView
import contexts.ContextCombiner
import coroutines.CoroutineBuilders
import decoding.BidTokenDecoder
import dispatch.DefaultDispatcher
import http.client.HttpClientFactory
import io.ktor.util.date.Month
import io.ktor.util.date.WeekDay
import json.JsonFactory
import json.JsonFormat
import serialization.EnumSerializers
import text.ByteStrings
import java.util.Locale

/**
 * Builds one value per kind, and every invoke builds it anew. Cases that read a property and
 * return Unit evaluate that property only for its side effects and discard the value.
 */
class ServiceFactory(
    val kind: Int,
) : Function0<Any?> {

    /**
     * The fragment is ignored; this constructor always selects kind 3.
     */
    constructor(fragment: BrowseFragment) : this(3)

    override fun invoke(): Any? {
        return when (kind) {
            0 -> EnumEntriesFactory.createLogger("io.ktor.client.plugins.SaveBody")

            1 -> LinkedHashMap<Any?, Any?>()

            2 -> {
                TextEditorDialog.TAG
                Unit
            }

            3 -> {
                // Three rows of tags: five, five and four. The last argument of each WidgetTagSpec
                // is normalizeToSet over that tag's alias strings, so "video" also takes
                // "tag_play", "play" and "small_play".
                listOf(
                    listOf(
                        WidgetTagSpec("video", R.string.tag_play, "📹", BrowseFragment.normalizeToSet("tag_play", "tag_video", "play", "video", "small_play")),
                        WidgetTagSpec("weather", R.string.tag_weather, "🌤️", BrowseFragment.normalizeToSet("tag_weather", "weather")),
                        WidgetTagSpec("clock", R.string.tag_clock, "🕒", BrowseFragment.normalizeToSet("tag_clock", "clock")),
                        WidgetTagSpec("photo", R.string.tag_photo, "🖼️", BrowseFragment.normalizeToSet("tag_photo", "photo")),
                        WidgetTagSpec("time", R.string.tag_time, "⏱️", BrowseFragment.normalizeToSet("tag_time", "time")),
                    ),
                    listOf(
                        WidgetTagSpec("fortune", R.string.tag_fortune, "🔮", BrowseFragment.normalizeToSet("tag_fortune", "fortune", "tag_horoscope", "horoscope")),
                        WidgetTagSpec("memo", R.string.tag_memo, "📝", BrowseFragment.normalizeToSet("tag_memo", "memo")),
                        WidgetTagSpec("date", R.string.tag_date, "📅", BrowseFragment.normalizeToSet("tag_date", "date")),
                        WidgetTagSpec("calendar", R.string.tag_calendar, "🗓️", BrowseFragment.normalizeToSet("tag_calendar", "calendar")),
                        WidgetTagSpec("schedule", R.string.tag_schedule, "📋", BrowseFragment.normalizeToSet("tag_schedule", "schedule")),
                    ),
                    listOf(
                        WidgetTagSpec("countdown", R.string.tag_countdown, "⏳", BrowseFragment.normalizeToSet("tag_countdown", "countdown")),
                        WidgetTagSpec("reminder", R.string.tag_reminder, "📌", BrowseFragment.normalizeToSet("tag_reminder", "reminder")),
                        WidgetTagSpec("anniversary", R.string.tag_anniversary, "🎉", BrowseFragment.normalizeToSet("tag_anniversary", "anniversary", "tag_duration", "duration")),
                        WidgetTagSpec("battery", R.string.tag_battery, "🔋", BrowseFragment.normalizeToSet("tag_battery", "battery")),
                    ),
                )
            }

            4 -> {
                ShopListActivity.initialState
                Unit
            }

            // Kinds 5 and 6 each return a new empty list on every call, so callers never share
            // one.
            5 -> ArrayList<Any?>()

            6 -> ArrayList<Any?>()

            7 -> {
                // Both flags are set together; callers get Unit.
                AppState.refreshRequested = true
                AppState.reloadRequested = true
                Unit
            }

            // The serial name passed for kinds 8 and 9 is the enum's fully qualified class name.
            8 -> EnumSerializers.createEnumSerializer(
                "io.ktor.util.date.WeekDay",
                WeekDay.values(),
            )

            9 -> EnumSerializers.createEnumSerializer(
                "io.ktor.util.date.Month",
                Month.values(),
            )

            10 -> {
                SmallClockView.defaultValue
                // Kinds 10 and 11 read defaultValue first, then return a new Paint or Rect on
                // every call.
                Paint()
            }

            11 -> {
                SmallClockView.defaultValue
                Rect()
            }

            // Kinds 12 and 13 share one body. It looks up the non-public
            // RemoteViews.estimateMemoryUsage by reflection. Any failure, such as the method being
            // absent or access being refused, yields null instead of throwing.
            12,
            13,
            -> runCatching {
                RemoteViews::class.java.getDeclaredMethod("estimateMemoryUsage")
                    .also { it.isAccessible = true }
            }.getOrNull()

            // Wall-clock milliseconds at the moment of each call; nothing is cached.
            14 -> System.currentTimeMillis()

            15 -> com.moloco.sdk.acm.http.f_2(
                com.moloco.sdk.acm.http.b_2.a,
                com.moloco.sdk.acm.http.b_2.b,
            )

            16 -> HttpClientFactory.create(LambdaDispatcher(20))

            17 -> {
                // One timeout value feeds all four models, and timeoutModel is passed for both of
                // the first two arguments.
                val timeout = com.moloco.sdk.internal.k.c
                val timeoutModel = com.moloco.sdk.internal.ortb.model.f_2(timeout)
                com.moloco.sdk.internal.ortb.model.d0_2(
                    timeoutModel,
                    timeoutModel,
                    com.moloco.sdk.internal.ortb.model.f0_2(timeout),
                    com.moloco.sdk.internal.ortb.model.b0_2(timeout),
                    com.moloco.sdk.internal.ortb.model.o_2(),
                )
            }

            18 -> com.moloco.sdk.internal.l(com.moloco.sdk.service_locator.j_2.b())

            19 -> com.moloco.sdk.internal.ortb.b_2(com.moloco.sdk.internal.s_2.a.value as JsonFormat)

            // The names match VerticalAlignment.values() by position, so top, center and bottom
            // must follow the declaration order. There is one null annotation array per entry.
            20 -> EnumSerializers.createAnnotatedEnumSerializer(
                "com.moloco.sdk.internal.ortb.model.VerticalAlignment",
                VerticalAlignment.values(),
                arrayOf(
                    "top",
                    "center",
                    "bottom",
                ),
                arrayOf<Array<Annotation>?>(
                    null,
                    null,
                    null,
                ),
            )

            // Five names map position by position onto HorizontalAlignment.values(), each with a
            // null annotation array.
            21 -> EnumSerializers.createAnnotatedEnumSerializer(
                "com.moloco.sdk.internal.ortb.model.HorizontalAlignment",
                HorizontalAlignment.values(),
                arrayOf(
                    "start",
                    "center",
                    "end",
                    "left",
                    "right",
                ),
                arrayOf<Array<Annotation>?>(
                    null,
                    null,
                    null,
                    null,
                    null,
                ),
            )

            22 -> com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.u_2(
                ServiceFactory(24),
                null,
                null,
            )

            // Kind 22 supplies only the first provider. Kind 23 supplies kind 24, which returns
            // Unit, for all three.
            23 -> com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.u_2(
                ServiceFactory(24),
                ServiceFactory(24),
                ServiceFactory(24),
            )

            24 -> {
                com.moloco.sdk.internal.r_2.a
                Unit
            }

            25 -> JsonFactory.create(LambdaDispatcher(25))

            26 -> {
                MolocoLogger.info("ServerBidTokenService", "Creating BidTokenService instance")
                com.moloco.sdk.internal.services.bidtoken.A_2(
                    BidTokenApi(
                        HttpClientFactory.create(
                            com.moloco.sdk.internal.http.a_2(
                                com.moloco.sdk.service_locator.e_2.a().a(),
                                com.moloco.sdk.service_locator.e_2.b().a(),
                                0,
                            ),
                        ),
                        com.moloco.sdk.internal.services.bidtoken.l(),
                        com.moloco.sdk.internal.services.bidtoken.h_2(
                            Locale.getDefault().language,
                            Build.MANUFACTURER ?: "",
                            Build.MODEL ?: "",
                            Build.HARDWARE ?: "",
                        ),
                    ),
                    CoroutineBuilders.createScope(
                        ContextCombiner.combine(
                            CoroutineBuilders.newJob(),
                            DefaultDispatcher.instance,
                        ),
                    ),
                    BidTokenDecoder(
                        AdConsentState(9),
                        com.moloco.sdk.internal.services.k(),
                    ),
                )
            }

            27 -> {
                MolocoLogger.info("BidTokenService", "Creating BidTokenService instance")
                com.moloco.sdk.internal.services.bidtoken.o_2(
                    com.moloco.sdk.internal.services.bidtoken.a_2.a.value as com.moloco.sdk.internal.services.bidtoken.A_2,
                    CompactWidgetBinding(
                        com.moloco.sdk.service_locator.i_2.b(),
                        com.moloco.sdk.internal.services.bidtoken.r_2(
                            com.moloco.sdk.service_locator.e_2.b(),
                            com.moloco.sdk.service_locator.e_2.d.value as com.moloco.sdk.internal.services.i_2,
                        ),
                        WidgetBinding(12),
                        com.moloco.sdk.internal.services.bidtoken.providers.l(
                            listOf<com.moloco.sdk.internal.services.bidtoken.providers.j_2>(
                                com.moloco.sdk.internal.services.bidtoken.providers.v_2().apply {
                                    // isInitialized() is read once, when this case runs.
                                    a = Moloco.isInitialized()
                                },
                                com.moloco.sdk.internal.services.bidtoken.providers.u_2(
                                    com.moloco.sdk.internal.services.bidtoken.t_2(
                                        InternalMolocoPrivacySettingsImpl(
                                            EnumEntriesFactory.applicationContext(null),
                                        ),
                                    ),
                                ),
                                com.moloco.sdk.internal.services.bidtoken.providers.r_2(
                                    com.moloco.sdk.service_locator.i_2.e.value as ActivityManager,
                                ),
                                com.moloco.sdk.internal.services.bidtoken.providers.e_2(
                                    EnumEntriesFactory.applicationContext(null),
                                ),
                                com.moloco.sdk.internal.services.bidtoken.providers.t_2(
                                    com.moloco.sdk.service_locator.j_2.b.value as com.moloco.sdk.internal.services.c_2,
                                ),
                                com.moloco.sdk.internal.services.bidtoken.providers.i_2(
                                    com.moloco.sdk.service_locator.e_2.f.value as com.moloco.sdk.internal.services.z_2,
                                ),
                                com.moloco.sdk.internal.services.bidtoken.providers.c_2(
                                    com.moloco.sdk.service_locator.i_2.c.value as com.moloco.sdk.internal.services.q_2,
                                ),
                                com.moloco.sdk.internal.services.bidtoken.providers.n_2(
                                    com.moloco.sdk.service_locator.e_2.b(),
                                    com.moloco.sdk.service_locator.e_2.d.value as com.moloco.sdk.internal.services.i_2,
                                ),
                                com.moloco.sdk.internal.services.bidtoken.providers.g_2(
                                    com.moloco.sdk.service_locator.e_2.c.value as com.moloco.sdk.internal.services.y_2,
                                ),
                                com.moloco.sdk.internal.services.bidtoken.providers.b_2(
                                    com.moloco.sdk.service_locator.e_2.g.value as com.moloco.sdk.internal.services.n_2,
                                ),
                                com.moloco.sdk.internal.services.bidtoken.providers.p_2(
                                    ServiceFactory(28),
                                ),
                                com.moloco.sdk.internal.services.bidtoken.providers.x_2(
                                    EnumEntriesFactory.applicationContext(null),
                                ),
                            ),
                        ),
                    ),
                )
            }

            // Kind 28 returns field b of the lazily resolved service.
            28 -> (com.moloco.sdk.service_locator.b_2.e.value as com.moloco.sdk.internal.ilrd.s_2).b

            else -> ByteStrings.decode(
                Base64.decode(byteArrayOf(85, 108, 78, 66), 0),
            )
        }
    }
}
