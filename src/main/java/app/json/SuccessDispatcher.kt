/*
 * Routes a successful task result to one of many handler objects, with the integer mode choosing
 * the type that target is cast to and the call made on it. Because each mode expects one target
 * type, a mismatched target and mode pair fails with ClassCastException only when onSuccess runs.
 * Most modes pass the result on unchanged. Mode 0 feeds a single-value emitter that guards against
 * double delivery, mode 12 completes a TaskCompletionSource, and mode 13 hands the result on as an
 * AppSetIdInfo.
 */
package app.json

import com.google.android.gms.appset.AppSetIdInfo
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.TaskCompletionSource
import com.sytenia.ui.create.EditWidgetResultHandler
import com.sytenia.model.ProfileCallback
import com.sytenia.model.SearchViewModelCallback
import app.detail.handlers.DetailLocationCallback
import app.detail.handlers.LocationResultHandler
import app.detail.handlers.LambdaDispatcher
import app.ui.mixed.EditImageCallback
import app.dispatch3.SettingActionHandler
import app.callbacks2.CallbackDispatcher
import app.widget.PartnerSyncTask
import startup.CallbackDispatcher as StartupCallbackDispatcher
import app.startup.ActionHandler
import app.ui.adapters.PurchaseAction
import emitter.SuccessEmitter
import observer.SuccessObserver
import disposal.DisposableState
import disposable.DisposableResource
import credentials.CredentialCallback
import com.vungle.ads.internal.platform.a_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.n_2
import java.lang.NullPointerException

/**
 * Both values are fixed at construction, and nothing checks that they match until a result
 * arrives.
 */
class SuccessDispatcher(
    val target: Any,
    val mode: Int
) : OnSuccessListener<Any?> {

    /**
     * The result may be null, and only modes 0, 13 and 23 react to that: mode 0 turns it into an
     * error, while modes 13 and 23 throw.
     */
    override fun onSuccess(result1: Any?) {
        when (mode) {
            0 -> {
                val c = target as SuccessEmitter
                val observer = c.downstream as SuccessObserver
                // Reading the state first lets an emitter that is already disposed skip the atomic
                // swap.
                val state = c.get()

                if (state !== DisposableState.DISPOSED) {
                    // Swapping in DISPOSED atomically means that when two deliveries race, only
                    // the one that gets back a value other than DISPOSED delivers. For example,
                    // the first call gets resource R, delivers and disposes R, and the second call
                    // gets DISPOSED and sends nothing.
                    val d = c.getAndSet(DisposableState.DISPOSED) as DisposableResource?
                    if (d !== DisposableState.DISPOSED) {
                        try {
                            // A null result goes to the observer as an error instead of being
                            // passed on, as the message says.
                            if (result1 == null) {
                                observer.onError(
                                    NullPointerException(
                                        "onSuccess called with null." +
                                                " Null values are generally not allowed in 2.x operators and sources."
                                    )
                                )
                            } else {
                                observer.onSuccess(
                                    result1
                                )
                            }
                        } finally {
                            // The previous resource is released even if the observer's callback
                            // throws, and the safe call allows that resource to be null.
                            d?.dispose()
                        }
                    }
                }
                // This runs on every path of mode 0, including when the emitter was already
                // disposed and nothing was delivered.
                c.onComplete()
            }

            // Modes 1 and 2 do the same cast and call, as do the pairs 5/9, 3/4, 7/8, 14/19,
            // 15/16, 17/18, 20/21 and 24/25, and modes 26 to 28, so within each group the mode
            // number changes nothing.
            1 -> {
                val c = target as DetailLocationCallback
                c.invoke(result1)
            }

            2 -> {
                val c = target as DetailLocationCallback
                c.invoke(result1)
            }

            3 -> {
                (target as LocationResultHandler).invoke(
                    result1
                )
            }

            4 -> {
                (target as LocationResultHandler).invoke(
                    result1
                )
            }

            5 -> {
                (target as LambdaDispatcher)
                    .invoke(
                        result1
                    )
            }

            6 -> {
                (target as EditImageCallback)
                    .invoke(
                        result1
                    )
            }

            7 -> {
                (target as SettingActionHandler)
                    .invoke(result1)
            }

            8 -> {
                (target as SettingActionHandler)
                    .invoke(result1)
            }

            9 -> {
                (target as LambdaDispatcher).invoke(
                    result1
                )
            }

            10 -> {
                (target as CallbackDispatcher)
                    .invoke(result1)
            }

            11 -> (target as PartnerSyncTask)
                .invoke(result1)

            // This completes the task with the value, null included, and a second delivery to the
            // same source throws IllegalStateException because a task completes only once.
            12 -> (target as TaskCompletionSource<Any?>)
                .setResult(
                    result1
                )

            // A result that is not an AppSetIdInfo, or is null, throws at this cast before the
            // call is made.
            13 -> a_2.b(
                target as a_2,
                result1 as AppSetIdInfo
            )

            14 -> {
                (target as n_2).invoke(
                    result1
                )
            }

            15 -> {
                (target as ProfileCallback).invoke(
                    result1
                )
            }

            16 -> {
                (target as ProfileCallback).invoke(
                    result1
                )
            }

            17 -> {
                (target as SearchViewModelCallback)
                    .invoke(result1)
            }

            18 -> {
                (target as SearchViewModelCallback).invoke(
                    result1
                )
            }

            19 -> {
                (target as n_2)
                    .invoke(result1)
            }

            20 -> (target as EditWidgetResultHandler)
                .invoke(
                    result1
                )

            21 -> (target as EditWidgetResultHandler)
                .invoke(
                    result1
                )

            22 -> {
                (target as StartupCallbackDispatcher)
                    .invoke(result1)
            }

            // The !! throws NullPointerException on a null result before the handler is reached.
            23 -> {
                (target as ActionHandler).invoke(
                    result1!!
                )
            }

            24 -> {
                (target as PurchaseAction).invoke(
                    result1
                )
            }

            25 -> {
                (target as PurchaseAction).invoke(
                    result1
                )
            }

            26 -> {
                (target as CredentialCallback).invoke(
                    result1
                )
            }

            27 -> {
                (target as CredentialCallback)
                    .invoke(result1)
            }

            // Mode 28 and every mode not listed, negatives included, cast target to
            // CredentialCallback, so an unknown mode with any other target throws
            // ClassCastException instead of being ignored.
            28 -> {
                (target as CredentialCallback).invoke(
                    result1
                )
            }

            else -> {
                (target as CredentialCallback).invoke(
                    result1
                )
            }
        }
    }
}
