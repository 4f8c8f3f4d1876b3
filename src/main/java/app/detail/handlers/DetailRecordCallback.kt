/*
 * Handles results delivered to the detail screen, dispatching on the index fixed at construction.
 * Each branch casts the untyped value to the type it expects, so a value of the wrong type for an
 * index makes the cast throw. Dialog-action and view branches (2, 3, 4, 12) fetch the template
 * again through DetailActivity.fetchTemplate, passing a new callback whose index picks the next
 * step. The other branches fill the activity's bindings from insights, templates and users, toggle
 * collections, request permissions, start a rewarded-ad flow, or close a timed message dialog. All
 * state they touch lives on the activity and on shared objects such as AppState and
 * MessageDialogHelper.
 */
package app.detail.handlers

import app.alert.AlertDialogBuilder
import android.Manifest
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.binding.HeaderBinding
import coroutines.CoroutineBuilders
import callbacks.ResultCallback
import com.sytenia.MyApp
import com.sytenia.R
import com.sytenia.entity.ExpiredType
import com.sytenia.entity.InsightItemEntity
import com.sytenia.entity.RecordBaseEntity
import com.sytenia.entity.RecordTemplateEntity
import com.sytenia.entity.UserEntity
import com.sytenia.model.DynamicHandleType
import com.sytenia.model.SelectActionType
import com.sytenia.model.Visibility
import com.sytenia.ui.detail.DetailActivity
import app.constants.PleaseNoteText
import app.dialog2.ButtonStyle
import app.dialog2.DialogAction
import app.dialog2.DialogStyle
import dispatchers.DefaultDispatcher
import logging.LoggerHolder
import app.strings.MessageDialogHelper
import rewards.RewardHandler
import app.widget4.AppState
import app.widget4.FirestoreRepository
import app.widget4.NavigationHelper
import app.widget4.RewardedAdManager as RewardedAdRequest
import app.widget4.WidgetHelper
import text.StringUtils as TextReplacer
import app.ui.WidgetUtils
import app.ui.WidgetUtils as AppUtils
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Callback used by DetailActivity; [index] selects which callback site this instance serves.
 */
class DetailRecordCallback(
    private val activity: DetailActivity,
    private val index: Int
) : ResultCallback {

    /**
     * Chains: 2 leads to sharing the link (5), 4 to the text-input dialog (6), and 12 to the
     * set-condition check (9), while 3 hands off to LambdaDispatcher instead. In 2, 3, 4 and 12
     * the cast only checks the value's type; the value is not used otherwise. Only 0 and 11 accept
     * null. Any index above 12 falls to the partner-template branch.
     */
    override fun invoke(value: Any?): Any {
        when (index) {
            0 -> showInsights(value as InsightItemEntity?)
            1 -> collectRecord(value as RecordTemplateEntity)
            2 -> {
                value as DialogAction
                DetailActivity.fetchTemplate(activity, DetailRecordCallback(activity, 5))
            }
            3 -> {
                value as DialogAction
                DetailActivity.fetchTemplate(activity, LambdaDispatcher(1, activity, activity))
            }
            4 -> {
                value as DialogAction
                DetailActivity.fetchTemplate(activity, DetailRecordCallback(activity, 6))
            }
            5 -> shareRecordLink(value as RecordTemplateEntity)
            6 -> showRecordInput(value as RecordTemplateEntity)
            7 -> handleSelectAction(value as SelectActionType)
            8 -> requestLocationPermissions(value as DialogAction)
            9 -> checkSetCondition(value as RecordTemplateEntity)
            10 -> showTemplateDetails(value as RecordTemplateEntity)
            11 -> showUser(value as UserEntity?)
            12 -> {
                value as View
                DetailActivity.fetchTemplate(activity, DetailRecordCallback(activity, 9))
            }
            else -> handlePartnerTemplate(value as RecordTemplateEntity)
        }
        return Unit
    }

    /**
     * Null insights leave the counters untouched and record nothing. Otherwise both counts are
     * shown, and one view count is recorded for each non-null delivery.
     */
    private fun showInsights(insights: InsightItemEntity?) {
        if (insights != null) {
            (activity.binding.favCountText as TextView).text = insights.favorites.toString()
            (activity.binding.favCountText as TextView).visibility = View.VISIBLE

            activity.binding.viewCountTextView.text = insights.views.toString()
            activity.binding.viewCountTextView.visibility = View.VISIBLE

            FirestoreRepository.recordViewCount(activity.searchEntity.itemName, activity.searchEntity.documentId)
        }
    }

    /**
     * Toggles the record's collection by its docId, then refreshes the saved-state UI and reloads
     * the view model, in that order.
     */
    private fun collectRecord(record: RecordTemplateEntity) {
        activity.toggleCollection(record.docId, record)
        activity.refreshSavedStates()
        activity.viewModel.reload()
    }

    /**
     * Only the record's code is used. The context comes from the binding's root view, not the
     * activity itself.
     */
    private fun shareRecordLink(template: RecordTemplateEntity) {
        val record: RecordBaseEntity = template
        val ctx = (activity.binding.root as View).context
        NavigationHelper.shareTemplateLink(ctx, record.code)
    }

    private fun showRecordInput(template: RecordTemplateEntity) {
        val record: RecordBaseEntity = template
        val ctx = (activity.binding.root as View).context
        WidgetHelper.showTextInputDialog(ctx, record.title, record.code, DynamicHandleType.record)
    }

    /**
     * ok refreshes the set button, and premium opens payment with the application context. watchAd
     * wraps a RewardHandler (index 9) in a RewardedAdManager request and launches it through
     * TaskCoroutine in a scope on the default dispatcher. Any other mode does nothing.
     */
    private fun handleSelectAction(mode: SelectActionType) {
        when (mode) {
            SelectActionType.ok -> activity.updateSetButton()
            SelectActionType.premium -> NavigationHelper.openPayment(activity.applicationContext)
            SelectActionType.watchAd -> {
                val rewardHandler = RewardHandler(activity, 9)
                val adRequest = RewardedAdRequest(rewardHandler, activity, 0)
                // Starts the ad flow in a coroutine
                CoroutineBuilders.launchTask(
                    CoroutineBuilders.scopeOf(DefaultDispatcher.dispatcher),
                    null,
                    TaskCoroutine(adRequest),
                    3
                )
            }
            else -> {}
        }
    }

    /**
     * Reached from the out-of-country dialog built in checkSetCondition. Clears countryChanged,
     * then requests both fine and coarse location permissions. The action argument is not used.
     */
    private fun requestLocationPermissions(action: DialogAction) {
        activity.countryChanged = false
        activity.resultLauncher.launch(arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        ))
    }

    /**
     * The handler gets true if the code is already unlocked, the template's country list is empty,
     * or MyApp.countryCode is in that list. Otherwise a dialog offering a location check is shown,
     * and the handler gets false at once, without waiting for the dialog. Example: countries [JP,
     * US], countryCode FR and a code that is not unlocked give the dialog and false.
     */
    private fun checkSetCondition(storeId: RecordTemplateEntity) {
        val isAlreadySet = AppState.currentUser.unlockedCodes().contains(storeId.code)
        val performSet = DetailActionHandler2(activity, storeId, 0)

        if (isAlreadySet) {
            performSet.invoke(true)
        } else if (!storeId.countries.isEmpty() &&
            !AppState.currentUser.unlockedCodes().contains(storeId.code) &&
            !storeId.countries.contains(MyApp.countryCode)) {
            // Outside the target countries: offer a location check
            val dialogText = AppUtils.getAppString(R.string.not_setting_condition_message)
            val dialog = AlertDialogBuilder("", dialogText, DialogStyle.DIALOG, true)
            val targetButtonText = AppUtils.getAppString(R.string.target_setting_condition_button)
            // Tapping this button routes to index 8, which requests location permissions.
            dialog.addAction(DialogAction(targetButtonText, ButtonStyle.DEFAULT, DetailRecordCallback(activity, 8)))
            dialog.show(activity)
            performSet.invoke(false)
        } else {
            performSet.invoke(true)
        }
    }

    /**
     * Fills the header note, distribution, usage, supported-days and please-note sections from the
     * template, then hands the template to WidgetUtils.applyTemplate.
     */
    private fun showTemplateDetails(template: RecordTemplateEntity) {
        // Empty notes leave the header as it was; nothing here hides it.
        if (template.notes.length != 0) {
            (activity.binding.headerBinding as HeaderBinding).rootView.visibility = View.VISIBLE
            (activity.binding.headerBinding as HeaderBinding).root.text = template.notes
        }

        val distributionEnd = template.limitedAt
        val defaultPattern = "MM/dd/yyyy HH:mm"
        // A null limitedAt hides the distribution row. Otherwise the end time is formatted with a
        // year-first pattern in the Japanese locale or MM/dd/yyyy HH:mm in the US locale. English
        // text reads "by " plus the time, and the Japanese text adds a suffix instead.
        if (distributionEnd != null) {
            val isJapanese = MyApp.isJapanese
            val pattern = if (isJapanese) "yyyy\u5e74MM\u6708dd\u65e5 HH:mm" else "MM/dd/yyyy HH:mm"
            val locale = if (isJapanese) Locale.JAPAN else Locale.US
            val format: DateFormat = SimpleDateFormat(pattern, locale)
            activity.binding.periodSection.distributionLabelTextView.text =
                if (MyApp.isJapanese) "\u914d\u5e03\u671f\u9593:" else "Distribution period:"
            val periodText = activity.binding.periodSection.distributionPeriodTextView
            val japanese = MyApp.isJapanese
            val formatted = format.format(distributionEnd)
            periodText.text = if (japanese) formatted + "\u307e\u3067" else "by " + formatted
            activity.binding.periodSection.distributionLayout.visibility = View.VISIBLE
        } else {
            activity.binding.periodSection.distributionLayout.visibility = View.GONE
        }

        var usagePeriod = ""
        val expiredDate = template.expiredAt
        // The usage row shows only for reward templates with a non-null expiredAt and one of the
        // four listed expiry types; in every other case it is hidden.
        if (template.reward && expiredDate != null && listOf(
                ExpiredType.days90,
                ExpiredType.days180,
                ExpiredType.days365,
                ExpiredType.specificDate
            ).contains(template.expiredType)) {
            when (template.expiredType) {
                // The 90, 180 and 365 day texts are fixed and ignore the value of expiredAt; only
                // specificDate formats it.
                ExpiredType.days90 -> usagePeriod = if (MyApp.isJapanese)
                    "\u30b7\u30ea\u30a2\u30eb\u30b3\u30fc\u30c9\u5165\u529b\u5f8c90\u65e5\u9593\u307e\u3067"
                else
                    "Valid for 90 days"
                ExpiredType.days180 -> usagePeriod = if (MyApp.isJapanese)
                    "\u30b7\u30ea\u30a2\u30eb\u30b3\u30fc\u30c9\u5165\u529b\u5f8c180\u65e5\u9593\u307e\u3067"
                else
                    "Valid for 180 days"
                ExpiredType.days365 -> usagePeriod = if (MyApp.isJapanese)
                    "\u30b7\u30ea\u30a2\u30eb\u30b3\u30fc\u30c9\u5165\u529b\u5f8c365\u65e5\u9593\u307e\u3067"
                else
                    "Valid for 365 days"
                // Uses the same patterns and locales as the distribution date. English text reads
                // "valid until " plus the time.
                ExpiredType.specificDate -> {
                    val date = template.expiredAt
                    if (date != null) {
                        val isJapanese = MyApp.isJapanese
                        val pattern = if (isJapanese) "yyyy\u5e74MM\u6708dd\u65e5 HH:mm" else defaultPattern
                        val locale = if (isJapanese) Locale.JAPAN else Locale.US
                        val format: DateFormat = SimpleDateFormat(pattern, locale)
                        val japanese = MyApp.isJapanese
                        val formatted = format.format(date)
                        usagePeriod = if (japanese) formatted + "\u307e\u3067" else "valid until " + formatted
                    }
                }
                else -> {}
            }
            activity.binding.periodSection.usageLabelTextView.text =
                if (MyApp.isJapanese) "\u6709\u52b9\u671f\u9593:" else "Usage period:"
            activity.binding.periodSection.usagePeriodTextView.text = usagePeriod
            activity.binding.periodSection.usageLayout.visibility = View.VISIBLE
        } else {
            activity.binding.periodSection.usageLayout.visibility = View.GONE
        }

        // Only non-reward templates with supportedDay above zero show this row. Reward templates
        // and zero or negative values hide it. Example: supportedDay 30 in English shows "30
        // days".
        if (!template.reward && template.supportedDay > 0) {
            val daysText = activity.binding.periodSection.daysTextView
            val days: Int
            val suffix: String
            if (MyApp.isJapanese) {
                days = template.supportedDay
                suffix = "\u65e5\u307e\u3067"
            } else {
                days = template.supportedDay
                suffix = " days"
            }
            daysText.text = days.toString() + suffix
            activity.binding.periodSection.daysLayout.visibility = View.VISIBLE
        } else {
            activity.binding.periodSection.daysLayout.visibility = View.GONE
        }

        // Only partner templates set this section. Reward ones pick the paid or free note by
        // isPaid, others the plain detail note, each in the Japanese or English version. For
        // non-partner templates the section's visibility is not changed here.
        if (template.visibility == Visibility.partner) {
            activity.binding.periodSection.pleaseNoteLayout.visibility = View.VISIBLE
            val note = if (template.reward) {
                if (template.isPaid) {
                    (if (MyApp.isJapanese) PleaseNoteText.detailRewardPaidPleaseNoteJa
                    else PleaseNoteText.detailRewardPaidPleaseNoteEn).text()
                } else {
                    (if (MyApp.isJapanese) PleaseNoteText.detailRewardFreePleaseNoteJa
                    else PleaseNoteText.detailRewardFreePleaseNoteEn).text()
                }
            } else {
                (if (MyApp.isJapanese) PleaseNoteText.detailPleaseNoteJa
                else PleaseNoteText.detailPleaseNoteEn).text()
            }
            // Literal backslash-n pairs in the note become <br> before HTML parsing, so they
            // render as line breaks.
            activity.binding.periodSection.pleaseNoteTextView.text =
                Html.fromHtml(TextReplacer.replace(note, "\\n", "<br>", false), 0)
        }
        WidgetUtils.applyTemplate(activity, template)
    }

    /**
     * A null user changes nothing. Otherwise the user is stored on the activity, where openUserUrl
     * in the click listener later reads its url. The header and the artist section both get the
     * name and image.
     */
    private fun showUser(user: UserEntity?) {
        if (user != null) {
            LoggerHolder.tree.debug()
            activity.user = user

            (activity.binding.headerText as TextView).text = user.name
            AppUtils.loadImageIntoView(
                activity.binding.headerImage as ImageView,
                activity.applicationContext,
                user.image
            )

            activity.binding.artistSection.nameTextView.text = user.name
            AppUtils.loadImageIntoView(
                activity.binding.artistSection.avatarImageView,
                activity.applicationContext,
                user.image
            )

            // An empty biography or url leaves its row as it was rather than hiding it.
            if (user.biography.length != 0) {
                activity.binding.artistSection.biographyTextView.text = user.biography
                activity.binding.artistSection.biographyTextView.visibility = View.VISIBLE
            }

            if (user.url.length != 0) {
                activity.binding.artistSection.urlTextView.text = user.url
                activity.binding.artistSection.urlTextView.visibility = View.VISIBLE
            }
        }
    }

    /**
     * First dismisses any showing timed dialog and cancels its countdown, clearing both shared
     * fields. An exception there is logged and ignored, so the template handling below still runs.
     */
    private fun handlePartnerTemplate(storeId: RecordTemplateEntity) {
        try {
            if (MessageDialogHelper.timedDialog != null &&
                MessageDialogHelper.timedDialog?.isShowing == true) {
                MessageDialogHelper.timedDialog?.dismiss()
            }
            MessageDialogHelper.timedDialog = null
            MessageDialogHelper.countDownTimer?.cancel()
            MessageDialogHelper.countDownTimer = null
            LoggerHolder.tree.debug()
        } catch (e: Exception) {
            LoggerHolder.tree.debug()
        }

        // Only partner templates are handled. A reward template whose code is among the user's
        // rewarded codes is added to the collection unless the collection_<key> preference is
        // already true. A missing preferences object counts as not collected, so toggleCollection
        // runs in that case.
        if (storeId.visibility == Visibility.partner) {
            WidgetUtils.applyTemplate(activity, storeId)
            if (storeId.reward && AppState.currentUser.rewardedCodes().contains(storeId.code)) {
                val collectionKey = "collection_%s".format(activity.searchEntity.key)
                val context = android.support.v4.media.session.b_2.appContext()
                val sharedPref = context.getSharedPreferences("widgetclubapp", 0)
                if (sharedPref == null || !sharedPref.getBoolean(collectionKey, false)) {
                    activity.toggleCollection(storeId.docId, storeId)
                }
            }
        }
    }
}
