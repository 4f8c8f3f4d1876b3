/*
 * Reacts to the results of detail-screen actions for one record, with mode deciding what the
 * single invoke argument means: 0 takes an access flag, 1 takes a typed coupon code, and any other
 * value takes a load state from redeeming that code. Mode 0 switches on the view model's access
 * status. It may start a one-time purchase, hand off premium checks, show the follow dialog for
 * ad-watch items, ask for a coupon, or record the download and open the template dialog. The
 * coupon path chains handlers: the input dialog completes into mode 1, which redeems the code and
 * completes into mode 2. Every path returns Unit.
 */
package app.detail.handlers

import android.widget.EditText
import app.callbacks2.CallbackDispatcher
import app.constants.PriceCatalog
import app.core.MultiHolder
import app.detail.DialogType
import app.detail.SocialFollowFragment
import dialog.AlertDialogBuilder
import com.google.firebase.firestore.FieldValue as FieldValues
import com.google.firebase.firestore.SetOptions
import app.group.actions.DialogClickListener
import logging.LoggerHolder
import app.prefs.PrefsUtils
import app.strings.MessageDialogHelper
import app.ui.WidgetUtils
import app.widget4.AppState
import app.widget4.FirestoreRepository
import app.widget4.ItemSuccess
import app.widget4.BaseState as LoadState
import app.widget4.LocalStore
import app.widget4.NavigationHelper
import app.widget4.UrlHandler
import app.widget4.WidgetHelper
import com.google.firebase.auth.FirebaseAuth
import com.sytenia.MyApp
import com.sytenia.R
import com.sytenia.entity.RecordTemplateEntity
import com.sytenia.model.DisplayType
import com.sytenia.model.ItemAccessStatus
import com.sytenia.model.Visibility
import com.sytenia.ui.detail.DetailActivity
import java.util.Date
import java.util.Locale

/**
 * Implements a one-argument function type so an instance can be passed as a callback. Activity and
 * record are fixed at construction, and mode selects the branch of invoke.
 */
class DetailActionHandler2(
    val activity: DetailActivity,
    val record: RecordTemplateEntity,
    val mode: Int,
) : (Any?) -> Any {
    /**
     * Each branch casts the argument without checking, so a null or a value of the wrong type for
     * the mode throws.
     */
    override fun invoke(arg: Any?): Any {
        when (mode) {
            0 -> {
            val hasAccess = arg as Boolean
            // When access is false, nothing happens and Unit is returned.
            if (hasAccess) {
                when (activity.viewModel.getItemAccessStatus(record)) {
                    ItemAccessStatus.paymentRequired -> {
                        // 付款（買い切り）可能
                        val uid = MyApp.userId
                        // Without a signed-in user id no payment can be keyed, so open dialogs are
                        // closed and a message is shown instead.
                        if (uid.isEmpty()) {
                            MessageDialogHelper.dismissAll()
                            MessageDialogHelper.instance.showMessage(activity, WidgetUtils.getAppString(R.string.app44), null)
                            return Unit
                        }

                        val plan = record.plan

                        // 見積もり
                        val amount = PriceCatalog.getPriceLabel(plan, false)
                        val locale = Locale.getDefault()
                        val country = locale.country
                        val language = locale.language
                        // For example, language "ja" and country "JP" give "ja_JP", while an empty
                        // country gives "ja_".
                        val orderLocale = language + "_" + country

                        LoggerHolder.instance.debug("[detail] purchase start plan => $plan")

                        // 決済処理
                        val map = mapOf(
                            "payment_date" to Date(),
                            "item_id" to record.code,
                            "image" to record.imgSrc,
                            "author_uid" to record.uid,    //販売者
                            "plan" to plan,                   //課金タイプ
                            "is_creator" to record.isFixed,   //ユーザー作成コンテンツか
                            "record_id" to record.docId,
                            "payment_uid" to uid,             //決済者
                            "first_open" to (AppState.currentUser.firstOpenDate ?: Date()),
                            "lang" to if (MyApp.isJapanese) "ja" else "en",
                            "price" to amount,
                            "receipt" to "",                  //領収書
                            "platform" to "android",
                            "order_id" to "",
                            "order_locale" to orderLocale
                        )


                        // The id is the item code plus the user id, e.g. code "t1" and uid "u9"
                        // give "t1_u9", so there is one payment document per item and buyer. The
                        // save result goes to a CallbackDispatcher in mode 1, together with the
                        // plan and this id.
                        val paymentId = record.code + "_" + uid
                        FirestoreRepository.savePayOnce(paymentId, map) { CallbackDispatcher(activity, plan, paymentId, 1).invoke(it) }
                    }

                    ItemAccessStatus.premiumRequired -> {
                        val context = activity.applicationContext
                        val uid = record.uid
                        val code = record.code
                        val premium = record.isPremium
                        // Premium checks are left to NavigationHelper, which gets the record's
                        // author uid, code and premium flag.
                        NavigationHelper.checkItemPayment(context, uid, code, premium)
                    }


                    ItemAccessStatus.adWatchRequired -> {
                        // 広告視聴可能
                        activity.viewModel.shareUrl = String.format("https://share.example/i/%s", record.code)
                        LoggerHolder.instance.debug("${activity.viewModel::class.java} check shareUrl ${activity.viewModel.shareUrl}")


                        if (com.bumptech.glide.c_2.F()) {
                            activity.updateSetButton()
                            return Unit
                        }


                        // DetailRecordCallback in mode 7 is the completion that the dialog's
                        // result dispatcher wraps.
                        val completion = DetailRecordCallback( activity , 7)

                        val socialDialog = SocialFollowFragment().apply {
                            SocialFollowFragment.setKeyword(this@DetailActionHandler2.activity.viewModel.shareUrl)
                            type = DialogType.template
                            onResult = CallbackDispatcher(this@DetailActionHandler2.activity,this,completion,2)
                        }
                        socialDialog.show(activity.supportFragmentManager, DetailActivity::class.java.name)
                    }

                    ItemAccessStatus.codeRequired -> {
                        // The coupon dialog completes into this class in mode 1, whose branch
                        // takes the entered code as a String.
                        val completion = DetailActionHandler2( activity, record, 1)

                        val editText = EditText(activity).apply {
                            hint = WidgetUtils.getAppString(R.string.dialog_coupon_input_hint)
                            isSingleLine = true
                        }

                        val builder = AlertDialogBuilder(activity)
                            .setTitle(WidgetUtils.getAppString(R.string.dialog_coupon_input_title))
                            .setMessage(
                                WidgetUtils.getAppString(R.string.dialog_coupon_input_message) + "\n\n" +
                                        WidgetUtils.getAppString(R.string.dialog_coupon_input_check)
                            )
                        WidgetUtils.setEditTextDialogView(builder, editText)
                        builder.setPositiveButton(WidgetUtils.getAppString(R.string.ok), DialogClickListener(5, editText, completion))
                        builder.setNegativeButton(WidgetUtils.getAppString(R.string.cancel), null)

                        val dialog = builder.create()
                        dialog.show()
                        return Unit

                    }

                    ItemAccessStatus.configurable -> {

                        // Records that are not yet bookmarked and not authored by the current user
                        // are added to the collection, and then the saved states are refreshed.
                        if (!activity.viewModel.isBookmark && record.uid != MyApp.userId) {
                            activity.toggleCollection(record.docId, record)
                            activity.refreshSavedStates()
                        }


                        activity.viewModel.countTemplateSet(DisplayType.templates)


                        // The retail flag is marked before the template code is stored, so
                        // LocalStore.storeSetting runs at most once while the view model keeps
                        // that flag set.
                        activity.template?.let { template ->
                            if (!activity.viewModel.isRetailSended) {
                                activity.viewModel.markRetailSended()
                                val code = template.code
                                LocalStore.storeSetting(code)
                            }
                        }

                        // Partner-visibility records open the download dialog at once and skip the
                        // download statistics and purchased-copy logic below.
                        if ( record.visibility == Visibility.partner) {
                            WidgetHelper.showDownloadTemplateDialog(
                                activity,
                                record)
                            return Unit
                        }


                        // ダウンロード記録は作品ごとに一度だけ送信する
                        val downloadUid = record.uid
                        val itemId = record.code
                        val docId = record.docId
                        // For example, author "a1" and document "d2" give the key "dl_a1_d2".
                        val prefKey = "dl_${downloadUid}_${docId}"
                        // The preference is written before any Firestore call. It is also written
                        // when the author or document id is empty or the user is the author, so
                        // each author and document pair is tried at most once per preference
                        // store.
                        if (!PrefsUtils.hasPref(prefKey)) {
                            PrefsUtils.writeBooleanPref(prefKey, true)
                            val db = FirestoreRepository.db
                            val me = MyApp.userId
                            if (downloadUid.isNotEmpty() && docId.isNotEmpty() && me != downloadUid) {
                                val map = mapOf(
                                    "uid" to downloadUid,
                                    "docId" to docId,
                                    "createdAt" to Date()
                                )
                                // Merging keeps the other fields of the
                                // users/{me}/downloads/{itemId} document. The document id is the
                                // item code, while docId goes into the body.
                                db.collection("users").document(me)
                                    .collection("downloads").document(itemId)
                                    .set(map, SetOptions.merge())

                                //お気に入り統計
                                if (me != downloadUid) {
                                    // The nested map written with merge increments only
                                    // favorites.{author uid} on the user's document by one, and
                                    // creates that field at 1 if it is missing.
                                    val increment = FieldValues.increment(1)
                                    val map = mapOf(downloadUid to increment)
                                    val map2 = mapOf("favorites" to map)
                                    db.collection("users")
                                        .document(me)
                                        .set(map2, SetOptions.merge())
                                }
                            }
                        }


                        // For an item already in purchasedIds, the dialog gets the copyEntity
                        // result set to partner visibility, fixed and not premium; otherwise it
                        // gets the record as it is.
                        if ( AppState.currentUser.purchasedIds.contains(record.code)) {

                            //既存作品のコピーを１つ作成
                            val copy = record.copyEntity().also {
                                it.visibility = Visibility.partner
                                it.fixed = true
                                it.premium = false
                            }
                            WidgetHelper.showDownloadTemplateDialog(activity, copy)
                        } else{
                            WidgetHelper.showDownloadTemplateDialog(activity, record, )
                        }
                        return Unit
                    }
                }


            }
        }

            1 -> {
            var code = arg as String
            // An empty code ends here without a redeem request.
            if (code.isEmpty()) return Unit
            // Redeeming completes into this class in mode 2, which receives the resulting load
            // state.
            MultiHolder(activity).redeemRewardCode(DetailActionHandler2( activity, record, 2), code)
        }

            else -> {
            val itemAccessStatus = arg as LoadState
            // Only ItemSuccess is handled; any other state falls through to return Unit.
            if (itemAccessStatus is ItemSuccess) {
                val item = itemAccessStatus.itemId
                activity.updateSetButton()

                if (!activity.viewModel.isBookmark && record.uid != MyApp.userId) {
                    activity.toggleCollection(record.docId, record)
                    activity.refreshSavedStates()
                }

                if (record.reward && record.plan == "free") {
                    // A null Firebase user counts as anonymous through the elvis default. So,
                    // provided the redeemed item id is in purchasedIds, the confirm dialog also
                    // shows when nobody is signed in.
                    if (AppState.currentUser.purchasedIds.contains(item ) && FirebaseAuth.getInstance().currentUser?.isAnonymous ?: true) {
                        UrlHandler.showConfirmDialog(activity, false)
                    }
                }
                return Unit
            }
        }
        }
        return Unit
    }

    }
