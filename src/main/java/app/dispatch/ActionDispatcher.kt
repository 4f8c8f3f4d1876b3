// Kinds whose code copied outside libraries' internals (not constructed by this app) were dropped; the libraries carry that code.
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
import app.listeners.CallbackRouter as ActivityListener
import app.search.SubscriptionType as PurchaseType
import app.search.SearchFragment3 as SearchResults
import app.ui.WidgetUtils as UiUtils
import app.ui.webview.WeatherPageRunnable as BrowserRunnable
import app.walkthrough.WalkthroughFragment as ItemListPage
import app.widget.dialog.RecordDateDialogFragment as DateSettingDialog
import app.widget4.RewardedAdManager as ConfirmDialog
import app.widget4.formatDate
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.QueryPurchasesParams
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
import kotlin.jvm.internal.M_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// Single-argument callback whose behaviour is selected by tag; target is the captured object.
class ActionDispatcher(val target: Any, val tag: Int) : (Any?) -> Any? {

    /**
     * Wraps a no-argument block under tag 20, so calling the dispatcher ignores its argument and
     * returns whatever the block returns.
     */
    constructor(block: () -> Any?) : this(block, 20)

    /**
     * Dispatches on tag. Tag 20 returns the block's result, and every other tag returns Unit. p1
     * must match the type the branch casts to, or a ClassCastException is thrown.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        // Tags with no branch here, such as 1 through 6, fall through to the final return of Unit
        // without reading target or p1.
        when (tag) {
            0 -> {
                val activity = target as CreateLivePhotoActivity
                val action = p1 as DialogAction
                // The dialog's listener wraps the same activity, so the activity is both the
                // dialog's host and the receiver of its callbacks.
                val dialog = ConfirmDialog(ActivityListener(activity, 4), activity, 0)
                // show() runs in a coroutine on the main dispatcher, so invoke returns Unit at
                // once, before the dialog appears.
                CoroutineScope(Dispatchers.Main).launch {
                    dialog.show()
                }
            }
            7 -> {
                val activity = target as PopupShopActivity
                val entity: RecordWallpaperEntity = p1 as RecordWallpaperEntity
                // The request code comes from the activity so that its permission-result handler
                // can recognise the request made below.
                val requestCode = activity.requestCode
                // On API 33 and above, the download starts without checking the storage
                // permissions.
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
                    L7.e_2.debug(arrayOfNulls<Any>(0))
                    activity.downloadWallpaper(entity)
                } else {
                    // This branch runs when either storage permission is missing, on API levels
                    // below 33.
                    ActivityCompat.requestPermissions(
                        activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), requestCode
                    )
                    L7.e_2.debug(arrayOfNulls<Any>(0))
                    ActivityCompat.requestPermissions(
                        activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), requestCode
                    )
                }
            }
            8 -> {
                // Each call appends one id, and repeated ids are appended again rather than
                // skipped.
                val list = target as ArrayList<String>
                val id: String = p1 as String
                list.add(id)
            }
            9 -> {
                val fragment = target as FavoriteDetailFragment
                val list = p1 as List<Nothing>
                val items = fragment.items
                // Clearing and refilling the fragment's own list keeps the same list instance, and
                // notifyDataSetChanged then rebinds every row.
                items.clear()
                items.addAll(list)
                fragment.viewAdapter.notifyDataSetChanged()

                // binding is force-unwrapped, so a NullPointerException is thrown if it is null
                // when the list arrives. INVISIBLE hides the other layout but keeps its space.
                fragment.binding!!.rvContent.visibility = View.VISIBLE
                fragment.binding!!.lLayout.visibility = View.INVISIBLE
            }
            10 -> {
                // Scrolls the home list so that the section at the given position comes to the top.
                val activity = target as HomeContainerActivity
                val targetPosition: Int = p1 as Int
                // The current scroll offset is subtracted in each branch because smoothScrollBy
                // takes a distance relative to the current position, not an absolute one. For
                // example, if offset already equals widgetHeight, position 0 gives dy 0 and
                // nothing moves.
                val offset = activity.binding.recyclerView.computeVerticalScrollOffset()
                L7.e_2.debug(arrayOfNulls<Any>(0))
                // The pixel heights below are built from fixed dp constants and the layout
                // constants; widgetHeight, titleHeight and itemSpacing are reused by every target
                // position.
                val marginMainToRecommend = UiUtils.dpToPx(120)
                val widgetHeight = UiUtils.dpToPx(84) + marginMainToRecommend
                val titleHeight = UiUtils.dpToPx(48) + UiUtils.dpToPx(8)
                val itemSpacing = UiUtils.dpToPx(40) + 2.times(UiUtils.dpToPx(8)) + UiUtils.dpToPx(7)
                when (targetPosition) {
                    0 -> {
                        // A negative dy, when the list is scrolled past widgetHeight, scrolls back
                        // up.
                        val dy = widgetHeight - offset
                        activity.binding.recyclerView.smoothScrollBy(0, dy)
                    }

                    1 -> {
                        val context = android.support.v4.media.session.b_2.appContext()
                        val sharedPreferences =
                            context.getSharedPreferences("widgetclubapp", Context.MODE_PRIVATE)
                        val keys = sharedPreferences?.getString("recommendTemplateKeys", null)
                        // Position 1 scrolls only when the stored comma-separated keys split into
                        // a non-empty list. When the preference is missing it becomes an empty
                        // string, and nothing scrolls.
                        if (UiUtils.splitToList(keys ?: "", ",").isNotEmpty()) {
                            val targetDy =
                                widgetHeight - offset + titleHeight + itemSpacing + UiUtils.dpToPx(
                                    TemplateLayout.itemSize.height
                                )
                            activity.binding.recyclerView.smoothScrollBy(0, targetDy)
                        }
                    }

                    else -> {
                        // For positions 2 and up, the base distance adds three item spacings, the
                        // section header and the banner height to the first two sections'
                        // distance.
                        val marginRecHome =
                            UiUtils.dpToPx(TemplateLayout.itemSize.height) + (UiUtils.dpToPx(SectionLayout.header.height.toInt()) + (widgetHeight - offset + titleHeight + itemSpacing * 3 + UiUtils.dpToPx(
                                HeaderLayout.bannerSize.height
                            )))
                        val headerHeight = UiUtils.dpToPx(TemplateLayout.itemSize.height) + itemSpacing
                        // Each position beyond 1 adds one more headerHeight. Position 2 scrolls by
                        // marginRecHome plus one headerHeight, and position 4 by marginRecHome
                        // plus three.
                        val dy = marginRecHome + headerHeight * (targetPosition - 1)
                        activity.binding.recyclerView.smoothScrollBy(0, dy)
                    }
                }
            }
            11 -> {
                val fragment = target as HomeFragment
                val action = p1 as DialogAction
                // requireContext throws IllegalStateException if the fragment is not attached when
                // the dialog action arrives.
                val context = fragment.requireContext()
                val intent = Intent(Settings.ACTION_HOME_SETTINGS)
                // FLAG_ACTIVITY_NEW_TASK lets the settings screen start from a plain Context as
                // well as from an activity.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
            }
            12 -> {
                val activity = target as PaymentActivity
                val type: PurchaseType = p1 as PurchaseType
                L7.e_2.debug(arrayOfNulls<Any>(0))
                // lastPurchase is stored before the ordinal is examined, so it is set even for
                // ordinals that start no billing call.
                activity.lastPurchase = type
                // Ordinal 1 restores purchases, ordinals 2 and 3 start the yearly and monthly
                // subscription flows, and ordinal 4 starts a one-time in-app purchase; any other
                // ordinal only records lastPurchase.
                when (type.ordinal) {
                    1 -> {
                        // Restores purchases by querying both in-app products and subscriptions.
                        val inAppRef = M_2(0)
                        val subsRef = M_2(0)
                        // One listener instance is passed to both queries, so it receives both
                        // results, and the two references passed to it are shared across those
                        // calls.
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
                        // The two queries are issued back to back without waiting, so the order of
                        // their callbacks depends on the billing manager.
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
                        L7.e_2.debug()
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
                searchResults.loading = false
                searchResults.sections = list ?: emptyList()
                searchResults.updateUi()
            }
            14 -> {
                val fragment = target as ShopFragment
                val action: DialogAction = p1 as DialogAction
                val context = fragment.requireContext()
                val intent = Intent(Settings.ACTION_HOME_SETTINGS)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
            }
            15 -> {
                val dialog = target as DateSettingDialog
                val date: Date = p1 as Date
                // The binding is force-unwrapped, so a null binding throws before either the label
                // or the stored date changes.
                val binding = dialog.binding!!
                // The label is formatted with the yyyy/MM/dd pattern, for example 2024/03/07,
                // while dialog.date keeps the full Date.
                binding.dateText.text = formatDate(date, "yyyy/MM/dd")
                dialog.date = date
            }
            16 -> {
                val page = target as ItemListPage
                val list = p1 as List<Nothing>
                // As with tag 9, the page's existing contents list is refilled in place before the
                // adapter is told to rebind every row.
                val items = page.contents
                items.clear()
                items.addAll(list)
                page.viewAdapter.notifyDataSetChanged()
            }
            17 -> {
                val activity = target as WalkthroughPaymentActivity
                val type: PurchaseType = p1 as PurchaseType
                L7.e_2.debug(arrayOfNulls<Any>(0))
                activity.lastPurchase = type
                // This follows the same pattern as tag 12, except that ordinal 0 finishes the
                // walkthrough and the restore listener is built with 4 instead of 1.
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
                // p1 is cast to a nullable Typeface, so a null argument is passed straight to the
                // TextView.
                val typeface = p1 as Typeface?
                textView.typeface = typeface
            }
            20 -> {
                // This is the only branch that returns a value of its own. The unchecked cast
                // succeeds for any function object, and a wrong arity fails only when the block is
                // invoked.
                val block = target as () -> Any?
                return block.invoke()
            }
        }
        // Every tag other than 20 returns Unit, whether or not a branch matched it.
        return Unit
    }
}
