package app.dispatch

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.os.Build
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.constants.HeaderLayout
import app.constants.SectionLayout
import app.constants.TemplateLayout
import app.dialog2.DialogAction
import app.json.PurchasesQueryCallback
import app.listeners.ActivityListener
import app.search.SubscriptionType as PurchaseType
import app.search.SearchResults
import app.ui.WidgetUtils as UiUtils
import app.ui.webview.BrowserRunnable
import app.walkthrough.ItemListPage
import app.widget.dialog.RecordDateDialogFragment as DateSettingDialog
import app.widget4.ConfirmDialog
import app.widget4.DateFormatter
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.QueryPurchasesParams
import com.ironsource.rh
import com.sytenia.entity.RecordWallpaperEntity
import com.sytenia.libs.videoeditor.CreateLivePhotoActivity
import com.sytenia.ui.detail.PopupShopActivity
import com.sytenia.ui.home.FavoriteDetailFragment
import com.sytenia.ui.home.HomeContainerActivity
import com.sytenia.ui.home.HomeFragment
import com.sytenia.ui.home.PaymentActivity
import com.sytenia.ui.home.ShopFragment
import com.sytenia.ui.walkthrough.WalkthroughPaymentActivity
import com.sytenia.ui.weather.WeatherBrowserActivity
import java.util.Date
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.M_2
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

// Single-argument callback whose behaviour is selected by tag; target is the captured object.
class ActionDispatcher(val target: Any, val tag: Int) : (Any?) -> Any? {

    /**
     * Wraps a no-argument block as tag 20. Invoking it ignores p1 and returns whatever the block
     * returns.
     */
    constructor(block: () -> Any?) : this(block, 20)

    /**
     * Only the adapter is kept, under tag 29. That tag has no branch of its own, so it is handled
     * by the fallback branch at the end.
     */
    constructor(
        source: com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.D_2,
        adapter: com.moloco.sdk.common_adapter_internal.a_2
    ) : this(adapter, 29)

    /**
     * Dispatches on tag. Tags 20 to 23 and the fallback branch return their own result, and every
     * other tag returns Unit. p1 must match the type the branch casts to, or a ClassCastException
     * is thrown.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        when (tag) {
            0 -> {
                val activity = target as CreateLivePhotoActivity
                val action = p1 as DialogAction
                val dialog = ConfirmDialog(ActivityListener(activity, 4), activity, 0)
                // Showing the dialog on Dispatchers.Main keeps the show call on the UI thread
                // whichever thread invoked this.
                CoroutineScope(Dispatchers.Main).launch {
                    dialog.show()
                }
            }
            1 -> {
                val installer = target as com.moloco.sdk.internal.http.a_2
                val config = p1 as Cc.h_2
                installer.invoke(config)
            }
            // Completes the job normally whatever cause is passed.
            2 -> {
                val job = target as CompletableJob
                val cause = p1 as Throwable?
                job.complete()
            }
            // An engine failure cancels the job with the same cause. A normal engine completion
            // completes the job normally.
            3 -> {
                val job = target as CompletableJob
                val cause = p1 as Throwable?
                val logger = Cc.T_2.a
                if (cause != null) {
                    logger.h("Cancelling request because engine Job failed with error: " + cause)
                    job.cancel("Engine failed", cause)
                } else {
                    logger.h("Cancelling request because engine Job completed")
                    job.complete()
                }
            }
            4 -> {
                val handle = target as DisposableHandle
                val cause = p1 as Throwable?
                handle.dispose()
            }
            5 -> {
                // Mirrors the outcome onto call.e. A null cause completes it, and any other cause
                // completes it exceptionally with that cause.
                val call = target as Fc.c_2
                val cause = p1 as Throwable?
                val job = call.e as CompletableJob
                if (cause == null) {
                    job.complete()
                } else {
                    job.completeExceptionally(cause)
                }
            }
            6 -> {
                val job = target as Job
                val cause = p1 as Throwable?
                job.cancel()
            }
            7 -> {
                val activity = target as PopupShopActivity
                val entity: RecordWallpaperEntity = p1 as RecordWallpaperEntity
                val requestCode = activity.requestCode
                // From API 33 onward the legacy storage permissions are not checked before
                // downloading.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    activity.downloadWallpaper(entity)
                } else if (ContextCompat.checkSelfPermission(
                        activity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                        activity,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    L7.e_2.t(arrayOfNulls<Any>(0))
                    activity.downloadWallpaper(entity)
                } else {
                    // When permission is missing, this step only requests it and does not start
                    // the download.
                    ActivityCompat.requestPermissions(
                        activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), requestCode
                    )
                    L7.e_2.t(arrayOfNulls<Any>(0))
                    ActivityCompat.requestPermissions(
                        activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), requestCode
                    )
                }
            }
            8 -> {
                val list = target as ArrayList<String>
                val id: String = p1 as String
                // Appends the id as given. Duplicates are kept.
                list.add(id)
            }
            9 -> {
                val fragment = target as FavoriteDetailFragment
                // Replaces the list contents in place, so the adapter keeps the same backing list,
                // then redraws everything. binding must still be non-null when this runs.
                val list = p1 as List<Nothing>
                val items = fragment.items
                items.clear()
                items.addAll(list)
                fragment.viewAdapter.notifyDataSetChanged()

                fragment.binding!!.recyclerView.visibility = View.VISIBLE
                // INVISIBLE hides the progress bar but keeps its layout space.
                fragment.binding!!.progressBar.visibility = View.INVISIBLE
            }
            10 -> {
                // Scrolls the home list so that the section at the given position comes to the top.
                val activity = target as HomeContainerActivity
                val targetPosition: Int = p1 as Int
                val offset = activity.binding.recyclerView.computeVerticalScrollOffset()
                L7.e_2.t(arrayOfNulls<Any>(0))
                val marginMainToRecommend = UiUtils.dpToPx(120)
                val widgetHeight = UiUtils.dpToPx(84) + marginMainToRecommend
                val titleHeight = UiUtils.dpToPx(48) + UiUtils.dpToPx(8)
                val itemSpacing = UiUtils.dpToPx(40) + 2.times(UiUtils.dpToPx(8)) + UiUtils.dpToPx(7)
                // Distances are in dp before conversion. widgetHeight is 84 + 120 = 204,
                // titleHeight is 48 + 8 = 56, and itemSpacing is 40 + 2 × 8 + 7 = 63. The current
                // offset is subtracted so that dy is relative to the present scroll position. A
                // negative dy scrolls upward.
                when (targetPosition) {
                    0 -> {
                        val dy = widgetHeight - offset
                        activity.binding.recyclerView.smoothScrollBy(0, dy)
                    }

                    1 -> {
                        val context = android.support.v4.media.session.b_2.K()
                        val sharedPreferences =
                            context.getSharedPreferences("widgetclubapp", Context.MODE_PRIVATE)
                        val keys = sharedPreferences?.getString("recommendTemplateKeys", null)
                        // A missing preference is treated as an empty string. This step scrolls
                        // only when splitToList yields at least one key.
                        if (UiUtils.splitToList(keys ?: "", ",").isNotEmpty()) {
                            val targetDy =
                                widgetHeight - offset + titleHeight + itemSpacing + UiUtils.dpToPx(
                                    TemplateLayout.itemSize.height
                                )
                            activity.binding.recyclerView.smoothScrollBy(0, targetDy)
                        }
                    }

                    else -> {
                        val marginRecHome =
                            UiUtils.dpToPx(TemplateLayout.itemSize.height) + (UiUtils.dpToPx(SectionLayout.header.height.toInt()) + (widgetHeight - offset + titleHeight + itemSpacing * 3 + UiUtils.dpToPx(
                                HeaderLayout.bannerSize.height
                            )))
                        val headerHeight = UiUtils.dpToPx(TemplateLayout.itemSize.height) + itemSpacing
                        // Position n lands (itemSize.height + 63 dp) × (n − 1) below position 2.
                        // For example, position 4 adds twice that step to marginRecHome.
                        val dy = marginRecHome + headerHeight * (targetPosition - 1)
                        activity.binding.recyclerView.smoothScrollBy(0, dy)
                    }
                }
            }
            11 -> {
                val fragment = target as HomeFragment
                val action = p1 as DialogAction
                val context = fragment.requireContext()
                // Opens the system screen for choosing the default home app. It is started in a
                // new task.
                val intent = Intent(Settings.ACTION_HOME_SETTINGS)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
            }
            12 -> {
                val activity = target as PaymentActivity
                val type: PurchaseType = p1 as PurchaseType
                L7.e_2.t(arrayOfNulls<Any>(0))
                activity.lastPurchase = type
                // Branches on the enum ordinal, not the constant name, so reordering PurchaseType
                // changes which action runs. Ordinal 1 restores, 2 buys yearly, 3 buys monthly and
                // 4 buys forever. Any other ordinal does nothing.
                when (type.ordinal) {
                    1 -> {
                        // Restores purchases by querying both in-app products and subscriptions.
                        val inAppRef = M_2(0)
                        val subsRef = M_2(0)
                        val listener = PurchasesQueryCallback(
                            inAppRef,
                            subsRef,
                            activity,
                            1
                        )
                        val queryInAppPurchasesParam =
                            QueryPurchasesParams.newBuilder().setProductType(
                                BillingClient.ProductType.INAPP
                            ).build()
                        val querySubsPurchasesParam =
                            QueryPurchasesParams.newBuilder().setProductType(
                                BillingClient.ProductType.SUBS
                            ).build()
                        // Both queries report to the same listener instance, so that one callback
                        // receives the in-app result and the subscription result.
                        activity.billingManager.queryPurchases(queryInAppPurchasesParam, listener)
                        activity.billingManager.queryPurchases(querySubsPurchasesParam, listener)
                    }
                    2 -> {
                        activity.billingManager.launchPurchase(activity, "widget.year",
                            BillingClient.ProductType.SUBS, null
                        )
                    }
                    3 -> {
                        activity.billingManager.launchPurchase(activity,
                            "widget.month", BillingClient.ProductType.SUBS,
                            null
                        )
                        L7.e_2.t()
                    }
                    4 -> {
                        activity.billingManager.launchPurchase(activity,
                            "widget.forever", BillingClient.ProductType.INAPP,
                            null
                        )
                    }
                }
            }
            13 -> {
                val searchResults = target as SearchResults
                val list = p1 as List<Nothing>?
                searchResults.isLoading = false
                searchResults.results = list
                searchResults.refresh()
            }
            14 -> {
                val fragment = target as ShopFragment
                val action: DialogAction = p1 as DialogAction
                val context = fragment.requireContext()
                // Same behaviour as the home fragment handler.
                val intent = Intent(Settings.ACTION_HOME_SETTINGS)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
            }
            15 -> {
                // The displayed text and selectedDate are set from the same Date, so they stay in
                // step.
                val dialog = target as DateSettingDialog
                val date: Date = p1 as Date
                // Requires the dialog view to exist. The text shows a four-digit year followed by
                // a two-digit month and day, separated by slashes.
                val binding = dialog.binding!!
                binding.dateText.text = DateFormatter.format(date, "yyyy/MM/dd")
                dialog.date = date
            }
            16 -> {
                val page = target as ItemListPage
                val list = p1 as List<Nothing>
                val items = page.items
                items.clear()
                items.addAll(list)
                page.viewAdapter.notifyDataSetChanged()
            }
            17 -> {
                val activity = target as WalkthroughPaymentActivity
                val type: PurchaseType = p1 as PurchaseType
                L7.e_2.t(arrayOfNulls<Any>(0))
                activity.lastPurchase = type
                // Same mapping as the payment screen. The only difference is that ordinal 0 ends
                // the walkthrough instead of doing nothing.
                when (type.ordinal) {
                    0 -> {
                        activity.finishWalkthrough()
                    }
                    1 -> {
                        // Restores purchases by querying both in-app products and subscriptions.
                        val inAppRef = M_2(0)
                        val subsRef = M_2(0)
                        val listener = PurchasesQueryCallback(
                            inAppRef,
                            subsRef,
                            activity,
                            4
                        )
                        val queryInAppPurchasesParam =
                            QueryPurchasesParams.newBuilder().setProductType(
                                BillingClient.ProductType.INAPP
                            ).build()
                        val querySubsPurchasesParam =
                            QueryPurchasesParams.newBuilder().setProductType(
                                BillingClient.ProductType.SUBS
                            ).build()
                        activity.billingManager.queryPurchases(queryInAppPurchasesParam, listener)
                        activity.billingManager.queryPurchases(querySubsPurchasesParam, listener)
                    }
                    2 -> {
                        activity.billingManager.launchPurchase(activity, "widget.year",
                            BillingClient.ProductType.SUBS, null
                        )
                    }
                    3 -> {
                        activity.billingManager.launchPurchase(
                            activity, "widget.month",
                            BillingClient.ProductType.SUBS, null
                        )
                    }
                    4 -> {
                        activity.billingManager.launchPurchase(activity,
                            "widget.forever", BillingClient.ProductType.INAPP,
                            null
                        )
                    }
                }
            }
            18 -> {
                val activity = target as WeatherBrowserActivity
                val error = p1 as Error?
                activity.runOnUiThread(BrowserRunnable(activity, 1))
            }
            19 -> {
                val textView = target as TextView
                val typeface = p1 as Typeface?
                textView.typeface = typeface
            }
            20 -> {
                val block = target as () -> Any?
                return block.invoke()
            }
            21 -> {
                val state = target as Q.m_2
                val value = p1 as Int?
                return state.b(value)
            }
            22 -> {
                val controller = target as com.ironsource.sdk.controller.v_2
                val message = p1 as rh?
                return com.ironsource.sdk.controller.v_2.l(controller, message)
            }
            23 -> {
                val database = target as com.moloco.sdk.acm.db.e_2
                val continuation = p1 as Continuation<*>?
                return Nd.a_2.i(database, continuation)
            }
            24 -> {
                val publisher = target as com.moloco.sdk.internal.publisher.O_2
                val button = p1 as com.moloco.sdk.xenoss.sdkdevkit.android.core.services.d_2
                publisher.r.a(button)
            }
            25 -> {
                val tracker = target as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.p_2
                val button = p1 as com.moloco.sdk.xenoss.sdkdevkit.android.core.services.d_2
                tracker.a(button)
            }
            26 -> {
                // Tiles the image over the whole canvas.
                val image = target as c0.c_2
                val scope = p1 as e0.d_2
                val bitmap = image.a
                val width = bitmap.width.toFloat()
                val height = bitmap.height.toFloat()
                val right = b0.f_2.d(scope.h())
                val bottom = b0.f_2.b(scope.h())
                // Draws copies at steps of the bitmap width and height until both edges are
                // passed. The last row and column are clipped when the canvas size is not an exact
                // multiple. For example, a 100×40 bitmap over 250×100 is drawn at x = 0, 100, 200
                // and y = 0, 40, 80, which gives 9 draws.
                var x = 0f
                while (x < right) {
                    var y = 0f
                    while (y < bottom) {
                        scope.N(image, com.moloco.sdk.internal.publisher.F_2.b(x, y), e0.f_2.b)
                        y += height
                    }
                    x += width
                }
            }
            27 -> {
                // Same settings as tag 28 except for the argument to Ba.a_2 and the tag passed to
                // Cc.V_2.
                val owner = target as S9.v_2
                val config = p1 as Cc.Y_2
                config.f = 10
                config.a(Ba.a_2(18))
                config.b(10, true)
                config.c(10)
                config.e = Cc.V_2(owner, 9)
            }
            28 -> {
                val owner = target as C9.f_2
                val config = p1 as Cc.Y_2
                config.f = 10
                config.a(Ba.a_2(19))
                config.b(10, true)
                config.c(10)
                config.e = Cc.V_2(owner, 10)
            }

            else -> {
                // Reached by tag 29 and by any other unlisted tag.
                val adapter = target as com.moloco.sdk.common_adapter_internal.a_2
                val list = p1 as List<*>
                return com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.D_2.a(list, adapter)
            }
        }
        return Unit
    }
}
