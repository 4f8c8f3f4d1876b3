// Moved from src/main/java/app/bridge/ServiceFactory.kt: the kinds and members of that class whose code copies outside
// libraries' internals. No code of this app constructs them, and they need those libraries'
// internals to compile, so they are not built. Each block keeps its first-commit lines.
package app.bridge

// first commit lines 6-7
import android.os.Build
import android.util.Base64

// first commit lines 9-13
import api.BidTokenApi
import app.compat.AdConsentState
import app.dispatch3.LambdaDispatcher
import app.dispatch4.EnumEntriesFactory
import app.format.CompactWidgetBinding

// first commit lines 18-23
import binding.WidgetBinding
import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.internal.ortb.model.HorizontalAlignment
import com.moloco.sdk.internal.ortb.model.VerticalAlignment
import com.moloco.sdk.publisher.Moloco
import com.moloco.sdk.publisher.privacy.InternalMolocoPrivacySettingsImpl

// first commit lines 27-38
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

// first commit lines 55-56
            0 -> EnumEntriesFactory.createLogger("io.ktor.client.plugins.SaveBody")


// first commit lines 109-119

            // The serial name passed for kinds 8 and 9 is the enum's fully qualified class name.
            8 -> EnumSerializers.createEnumSerializer(
                "io.ktor.util.date.WeekDay",
                WeekDay.values(),
            )

            /**
             * Unlike kinds 20 and 21, no names array is passed, so the serializer gets only
             * Month.values() in declaration order next to its serial name.
             */
            9 -> EnumSerializers.createEnumSerializer(
                "io.ktor.util.date.Month",
                Month.values(),
            )

// first commit lines 146-328
            15 -> com.moloco.sdk.acm.http.f_2(
                com.moloco.sdk.acm.http.b_2.a,
                com.moloco.sdk.acm.http.b_2.b,
            )

            /**
             * A new LambdaDispatcher(20) is handed to HttpClientFactory.create each time this case
             * runs. Kind 25 uses the same pattern with JsonFactory.
             */
            16 -> HttpClientFactory.create(LambdaDispatcher(20))

            /**
             * Case 17 passes its one timeout to f_2, f0_2 and b0_2, and passes o_2 without it.
             * Every instance is new each time the case runs.
             */
            17 -> {
                // One timeout value feeds all four models, and timeoutModel is passed for both of
                // the first two arguments.
                val timeout = com.moloco.sdk.internal.k.c
                // Only one f_2 is created, so the first two arguments of d0_2 are the same object,
                // not two equal copies. The timeout is read once into a local, so all three
                // timeout models see the same reading of com.moloco.sdk.internal.k.c.
                val timeoutModel = com.moloco.sdk.internal.ortb.model.f_2(timeout)
                // The arguments are evaluated left to right, so f0_2 and b0_2 are built after
                // timeoutModel and before o_2.
                com.moloco.sdk.internal.ortb.model.d0_2(
                    timeoutModel,
                    timeoutModel,
                    com.moloco.sdk.internal.ortb.model.f0_2(timeout),
                    com.moloco.sdk.internal.ortb.model.b0_2(timeout),
                    com.moloco.sdk.internal.ortb.model.o_2(),
                )
            }

            /**
             * j_2.b() is called each time kind 18 runs, and l wraps whatever that call returns at
             * that moment.
             */
            18 -> com.moloco.sdk.internal.l(com.moloco.sdk.service_locator.j_2.b())

            /**
             * The value held by s_2.a is cast to JsonFormat. If it holds anything else, the cast
             * throws ClassCastException before b_2 is built.
             */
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

            /**
             * The first argument is a ServiceFactory object of kind 24, not its result. Case 24
             * runs only if u_2 asks that object for its value, and the two nulls leave the other
             * slots empty.
             */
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
                // The expression is evaluated and its value is dropped, so case 24 exists for the
                // effect of reading r_2.a and always yields Unit.
                com.moloco.sdk.internal.r_2.a
                Unit
            }

            /**
             * A new LambdaDispatcher(25) is passed to JsonFactory.create each time this case runs,
             * as kind 16 does with HttpClientFactory.
             */
            25 -> JsonFactory.create(LambdaDispatcher(25))

            /**
             * Kind 26 builds a complete A_2 from fresh parts each time it runs. Nothing here
             * caches the instance.
             */
            26 -> {
                // The log line is written before any dependency is constructed, so it appears even
                // if a constructor below throws.
                MolocoLogger.info("ServerBidTokenService", "Creating BidTokenService instance")
                // The arguments are built in order. First is a BidTokenApi with its own HTTP
                // client and device fields; a null MANUFACTURER, MODEL or HARDWARE becomes an
                // empty string. Next is a scope that combines a newly made job with
                // DefaultDispatcher.instance, so each A_2 gets its own job. Last is a
                // BidTokenDecoder with AdConsentState(9).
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

            /**
             * Kind 27 does not call case 26 directly. It reads the A_2 held by bidtoken.a_2.a, so
             * the cast fails if that value is a different type.
             */
            27 -> {
                // The tag differs from case 26's "ServerBidTokenService", so the two creations can
                // be told apart in the log.
                MolocoLogger.info("BidTokenService", "Creating BidTokenService instance")
                // The provider list passes twelve providers to providers.l in the order written.
                // EnumEntriesFactory.applicationContext(null) is called separately for u_2's
                // privacy settings, for e_2 and for x_2. The p_2 provider gets a ServiceFactory of
                // kind 28, so its value is read from service_locator.b_2.e only when that factory
                // is used, not while this list is built.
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
