/*
 * A single callback type whose integer mode picks one of several unrelated actions on the shop
 * detail screen. These include applying a fetched shop record, toggling a bookmark, the
 * share-dialog actions, a location-permission request, showing insight counters, handling the
 * follow-fragment result and filling in release info. Modes chain into each other by building new
 * ShopActionHandler instances. The default branch (a View click) fetches the record and re-enters
 * mode 0. Mode 0's country dialog uses mode 5, the follow fragment completes into mode 9, and
 * share modes 2 and 4 fetch the record and continue in modes 6 and 7.
 */
package app.detail.handlers

import android.content.Intent
import android.text.Html
import android.view.View
import app.alert.AlertDialogBuilder
import app.bridge2.CompositeCallback
import app.callbacks2.CallbackDispatcher
import app.constants.PleaseNoteText
import app.constants.PriceCatalog
import app.detail.DialogType
import app.detail.SocialFollowFragment
import app.dialog2.ButtonStyle
import app.dialog2.DialogAction
import app.dialog2.DialogStyle
import app.logging2.CodecCallbacks
import app.strings.MessageDialogHelper
import app.ui.WidgetUtils
import app.widget4.AppState
import app.widget4.FirestoreRepository
import app.widget4.NavigationHelper
import app.widget4.RewardedAdManager
import app.widget4.WidgetHelper
import com.sytenia.MyApp
import com.sytenia.R
import com.sytenia.entity.InsightItemEntity
import com.sytenia.entity.RecordShopEntity
import com.sytenia.model.DisplayType
import com.sytenia.model.DynamicHandleType
import com.sytenia.model.SelectActionType
import com.sytenia.model.Visibility
import com.sytenia.ui.detail.ShopDetailActivity
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Objects
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ShopActionHandler(
    val activity: ShopDetailActivity,
    // selects which branch invoke runs
    val mode: Int
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (mode) {
            // Mode 0 is the main apply flow for a fetched RecordShopEntity.
            0 -> {
                val entity = value as RecordShopEntity
                // Country gate: the dialog appears only if the record lists countries, its code is
                // not purchased, and the current country is not listed. For example, countries
                // ["US"] with MyApp.countryCode "JP" and no purchase shows the dialog. An empty
                // countries list always skips the gate.
                if (!entity.countries.isEmpty() &&
                    !AppState.instance.purchasedCodes().contains(entity.code) &&
                    !entity.countries.contains(MyApp.countryCode)
                ) {
                    // The dialog's only action is mode 5, which asks for location permissions so
                    // the user's country can be set.
                    val dialog = AlertDialogBuilder(
                        "",
                        WidgetUtils.getAppString(R.string.country_title),
                        DialogStyle.DIALOG,
                        true
                    )
                    dialog.addAction(
                        DialogAction(
                            WidgetUtils.getAppString(R.string.btn_set),
                            ButtonStyle.DEFAULT,
                            ShopActionHandler(activity, 5)
                        )
                    )
                    dialog.show(activity)
                } else {
                    val applicationContext = activity.applicationContext
                    // Everything below runs only when checkItemPayment returns true; otherwise
                    // this mode does nothing further.
                    if (NavigationHelper.checkItemPayment(applicationContext, entity.uid, entity.code, entity.isPremium)) {
                        // When isSetOk is false, the share URL for the record code is stored on
                        // the view model first. Then either the loading button appears or the
                        // follow fragment is shown.
                        if (!activity.getDetailViewModel().isSetOk) {
                            val model = activity.getDetailViewModel()
                            val shareUrl = String.format("https://app.example/i/%s", entity.code)
                            model.shareUrl = shareUrl
                            // When com.bumptech.glide.c_2.F() returns true, the follow fragment is
                            // skipped and the loading button is shown straight away.
                            if (com.bumptech.glide.c_2.F()) {
                                activity.showLoadingButton()
                            } else {
                                val completion = ShopActionHandler(activity, 9)
                                val fragment = SocialFollowFragment()
                                // The keyword is set statically from the share URL assigned just
                                // above, so it must come after model.shareUrl is written and
                                // before the fragment is shown.
                                SocialFollowFragment.setKeyword(activity.getDetailViewModel().shareUrl)
                                val template = DialogType.template
                                fragment.type = template
                                // The fragment's result is routed through CallbackDispatcher to
                                // the mode 9 handler, which handles ok, premium and watchAd
                                // choices.
                                fragment.onResult = CallbackDispatcher(activity, fragment, completion, 5)
                                fragment.show(activity.supportFragmentManager, ShopDetailActivity::class.java.name)
                            }
                        } else {
                            Objects.toString(entity.getItems())
                            CodecCallbacks.relayFourth()
                            // Records that are not yet bookmarked and not authored by the current
                            // user get bookmarked automatically on apply.
                            if (!activity.getDetailViewModel().isBookmark && entity.uid != MyApp.userId) {
                                activity.toggleCollection(entity.docId, entity)
                                activity.refreshFavoriteState()
                            }
                            // Only partner-visibility records can require payment; every other
                            // record goes straight to the apply steps in the else branch.
                            if (entity.visibility == Visibility.partner) {
                                // Payment is needed only when the code is unpurchased,
                                // com.bumptech.glide.c_2.E() is false and the record is on a paid
                                // plan.
                                if (!AppState.instance.purchasedCodes().contains(entity.code) &&
                                    !com.bumptech.glide.c_2.E() &&
                                    entity.isPaidPlan()
                                ) {
                                    val userId = MyApp.userId
                                    // With an empty user id, a purchase message is shown after
                                    // dismissing any open message dialogs, and no payment document
                                    // is written.
                                    if (userId.length == 0) {
                                        MessageDialogHelper.dismissAll()
                                        MessageDialogHelper.showMessage(activity, WidgetUtils.getAppString(R.string.dlg_purchase3), null)
                                    } else {
                                        val plan = entity.plan
                                        val price = PriceCatalog.getPriceLabel(plan, false)
                                        val country = Locale.getDefault().country
                                        // Built from the default locale, for example language "ja"
                                        // and country "JP" give "ja_JP".
                                        val orderLocale = Locale.getDefault().language + "_" + country
                                        "[detail] purchase start plan => " + plan
                                        CodecCallbacks.relayFourth()
                                        // "first_open" falls back to the current time when no
                                        // first-open date is stored, and "receipt" and "order_id"
                                        // are written as empty strings.
                                        val map = mapOf(
                                            "payment_date" to Date(),
                                            "item_id" to entity.code,
                                            "image" to entity.imgSrc,
                                            "author_uid" to entity.uid,
                                            "plan" to entity.plan,
                                            "is_creator" to entity.isFixed,
                                            "record_id" to entity.docId,
                                            "payment_uid" to MyApp.userId,
                                            "first_open" to (AppState.instance.firstOpenDate() ?: Date()),
                                            "lang" to (if (MyApp.isJapanese) "ja" else "en"),
                                            "price" to price,
                                            "receipt" to "",
                                            "platform" to "android",
                                            "order_id" to "",
                                            "order_locale" to orderLocale
                                        )
                                        // One document per item and user: code "abc" with user
                                        // "u1" gives "abc_u1", so repeating the purchase targets
                                        // the same document id.
                                        val documentId = "${entity.code}_$userId"
                                        // The save completion goes to CallbackDispatcher mode 4
                                        // along with the plan and document id.
                                        FirestoreRepository.savePayOnce(
                                            documentId, map, { CallbackDispatcher(activity, plan, documentId, 4).invoke(it) }
                                        )
                                    }
                                } else {
                                    // Apply steps: count the template set, refresh collection
                                    // state, then open the popup shop for the record. They match
                                    // the non-partner branch below.
                                    activity.getDetailViewModel().countTemplateSet(DisplayType.templates)
                                    activity.refreshCollectionState()
                                    WidgetHelper.startPopupShop(activity, entity)
                                }
                            } else {
                                activity.getDetailViewModel().countTemplateSet(DisplayType.templates)
                                activity.refreshCollectionState()
                                WidgetHelper.startPopupShop(activity, entity)
                            }
                        }
                    }
                }
            }
            // Mode 1 toggles the bookmark for the record, refreshes the favorite UI and shows the
            // bookmark message.
            1 -> {
                val entity = value as RecordShopEntity
                activity.toggleCollection(entity.docId, entity)
                activity.refreshFavoriteState()
                activity.getDetailViewModel().showBookmarkMessage()
            }
            // Modes 2 to 4 are actions of the share dialog. Each ignores the DialogAction and
            // fetches the record first. Mode 2 continues in mode 6, which shares a link.
            2 -> {
                val action = value as DialogAction
                ShopDetailActivity.fetchRecord(activity, ShopActionHandler(activity, 6))
            }
            3 -> {
                val action = value as DialogAction
                // Mode 3 hands the fetched record to LambdaDispatcher mode 5.
                ShopDetailActivity.fetchRecord(activity) { LambdaDispatcher(5, activity, activity).invoke(it) }
            }
            4 -> {
                val action = value as DialogAction
                // Mode 4 continues in mode 7, which builds a dynamic link for the record.
                ShopDetailActivity.fetchRecord(activity, ShopActionHandler(activity, 7))
            }
            // Mode 5 is the country dialog's action: it clears countryApplied, then requests both
            // fine and coarse location permissions.
            5 -> {
                val action = value as DialogAction
                activity.countryApplied = false
                activity.permissionLauncher.launch(
                    arrayOf("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION")
                )
            }
            // Mode 6 opens the system share chooser with a plain-text URL containing the record
            // code and no chooser title.
            6 -> {
                val entity = value as RecordShopEntity
                val context = activity.binding.footer.context
                val text = String.format("https://app.example/shop/i/%s", entity.code)
                val intent = Intent()
                intent.setAction("android.intent.action.SEND")
                intent.putExtra("android.intent.extra.TEXT", text)
                intent.setType("text/plain")
                // The chooser is started from the footer view's context rather than directly on
                // the activity.
                context.startActivity(Intent.createChooser(intent, null as CharSequence?))
            }
            7 -> {
                val entity = value as RecordShopEntity
                val context = activity.binding.footer.context
                WidgetHelper.handleDynamicLink(context, entity.title, entity.code, DynamicHandleType.record)
            }
            // Mode 8 shows insight counters. A null entity leaves the caption and footnote
            // unchanged and records no view count.
            8 -> {
                val entity = value as InsightItemEntity?
                if (entity != null) {
                    activity.binding.caption.text = entity.favorites.toString()
                    // Visibility 0 is View.VISIBLE.
                    activity.binding.caption.visibility = 0
                    activity.binding.footnote.text = entity.views.toString()
                    activity.binding.footnote.visibility = 0
                    FirestoreRepository.recordViewCount(activity.getSearchEntity().uid, activity.getSearchEntity().code)
                }
            }
            // Mode 8 handles the SocialFollowFragment result. ok shows the loading button, premium
            // opens the payment screen, watchAd loads a rewarded ad, and any other value is
            // ignored.
            9 -> {
                val type = value as SelectActionType
                when (type) {
                    SelectActionType.ok -> {
                        activity.showLoadingButton()
                    }
                    SelectActionType.premium -> {
                        val applicationContext = activity.applicationContext
                        NavigationHelper.openPayment(applicationContext)
                    }
                    SelectActionType.watchAd -> {
                        val rewardedAdManager = RewardedAdManager(CompositeCallback(activity, 9), activity, 0)
                        // A fresh main-thread CoroutineScope is created on each call to load the
                        // ad; it is not tied to the activity's lifecycle.
                        CoroutineScope(Dispatchers.Main).launch {
                            rewardedAdManager.load()
                        }
                    }
                    else -> {}
                }
            }
            // Mode 10 fills in the release info section from the record.
            10 -> {
                val entity = value as RecordShopEntity
                // The notes panel is only ever shown here, never hidden, so empty notes leave it
                // in whatever state it already had.
                if (entity.notes.length != 0) {
                    activity.binding.panel.root.visibility = 0
                    activity.binding.panel.label.text = entity.notes
                }
                val date = entity.releasedAt
                if (date != null) {
                    // The date pattern follows the isJapanese flag: a Japanese year-month-day
                    // layout with kanji separators, or month/day/year with 24-hour time.
                    val format: DateFormat = SimpleDateFormat(
                        if (MyApp.isJapanese) "yyyy年MM月dd日 HH:mm" else "MM/dd/yyyy HH:mm"
                    )
                    activity.binding.extraText.timestampView.text = "・" + format.format(date)
                    activity.binding.extraText.timestampRow.visibility = 0
                } else {
                    // Visibility 8 is View.GONE, hiding the row when there is no release date.
                    activity.binding.extraText.timestampRow.visibility = 8
                }
                // A supportedDay of zero or less hides the delivery row.
                if (entity.supportedDay > 0) {
                    activity.binding.extraText.deliveryView.text =
                        if (MyApp.isJapanese)
                            "・配信期限から${entity.supportedDay}日"
                        else
                            "${entity.supportedDay} days from delivery date"
                    activity.binding.extraText.deliveryRow.visibility = 0
                } else {
                    activity.binding.extraText.deliveryRow.visibility = 8
                }
                if (entity.visibility == Visibility.partner) {
                    activity.binding.extraText.partnerRow.visibility = 0
                    // Literal backslash-n sequences in the note text become <br> tags before
                    // Html.fromHtml parses it with flag 0.
                    val note = (if (MyApp.isJapanese)
                        PleaseNoteText.detailPleaseNoteJa
                    else
                        PleaseNoteText.detailPleaseNoteEn).text().replace("\\n", "<br>", false)
                    activity.binding.extraText.pleaseNoteView.text = Html.fromHtml(note, 0)
                }
                // Runs for every record after the views above are set, whatever branches were
                // taken.
                activity.updateReleaseInfo(entity)
            }
            else -> {
                // The default branch receives the clicked View, which is not used, and restarts
                // the flow by fetching the record into mode 0.
                val view = value as View
                ShopDetailActivity.fetchRecord(activity, ShopActionHandler(activity, 0))
            }
        }
    }
}
