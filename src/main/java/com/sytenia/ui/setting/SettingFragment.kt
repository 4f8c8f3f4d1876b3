/*
 * Builds and runs a settings screen: it inflates the layout, keeps the required views in a
 * binding, and fills a RecyclerView with SettingEntity rows whose content depends on stored
 * preferences, sign-in state, home-app state and permission state. Row taps, dialog buttons and
 * permission results go to handler objects built from this fragment plus an integer kind, and
 * those handlers call back into methods here such as showDefaultHomeDialog, toggleLogin,
 * deleteAccount or saveLocation. buildSettingList is the only place rows are produced, and it runs
 * on view creation, after refreshData and after past purchases are migrated. The binding exists
 * only between onCreateView and onDestroyView. Local broadcasts are received only between onResume
 * and onPause.
 */
package com.sytenia.ui.setting

import billing2.BillingManager as AccountViewModel

import app.dialog2.DialogAction

import app.ui.adapters.SettingsAdapter as SettingAdapter
import app.dispatch3.SettingActionHandler as SettingCallback

import app.dialog2.ButtonStyle as ActionStyle
import app.dialog2.DialogAction as AlertAction
import app.dialog2.DialogStyle as AlertStyle

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.Geocoder
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.addCallback
import androidx.activity.result.ActivityResultCallback
import app.dispatch3.PermissionResultCallback as SettingResultCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.W_2
import androidx.fragment.app.viewModels
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.detail.handlers.LambdaDispatcher as AccountResultCallback
import callbacks.LocalityListener
import clickhandlers.ClickHandlers

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.auth
import com.google.firebase.functions.functions
import com.google.firebase.Firebase
import com.sytenia.MyApp
import com.sytenia.R
import com.sytenia.entity.SettingEntity
import app.dispatch3.SettingType

import app.ui.WidgetUtils as AppUtils

import config.AppConfig

import databinding.SettingBinding

import app.alert.AlertDialogBuilder as AppAlert

import java.util.Locale

import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import app.strings.MessageDialogHelper as LoadingIndicator

import observers.StateHandler

import prefs.Prefs

import app.group.actions.ActionBroadcastReceiver as SettingReceiver
import app.dispatch3.DialogShowListener
import app.dispatch3.SettingClickListener
import app.dispatch3.SettingRunnable
import app.dispatch3.ConfirmInputClickListener as DeleteConfirmListener

import runnable.ScrollRestoreRunnable

import app.widget.FortuneRepository
import app.widget4.PastBuysMigrator

import app.launch.TaskResultHandler as TaskCompleteListener

import timber.log.Timber

import app.widget4.ActionKey as AppAction
import app.widget4.Language as AppLanguage
import util.HomeAppHelper
import util.HomeAppState
import app.widget4.UrlHandler as MessageHelper

import views.ViewFinder as ViewLookup

class SettingFragment : Fragment() {

    /**
     * Read only by buildSettingList, which adds the "Check" debug row once the value is greater
     * than 10, so it must reach at least 11.
     */
    var tapCount = 0
    /**
     * Scoped to this fragment through viewModels(). onViewCreated sets its listener and
     * initializes it, and toggleLogin asks it to fetch the account.
     */
    val viewModel: AccountViewModel by viewModels()

    /**
     * Set in onCreateView and cleared in onDestroyView. Every reader dereferences it with !!, so
     * those methods throw if they run while no view exists.
     */
    var binding: SettingBinding? = null
    /**
     * Filled with its two actions in onCreate, which always runs before the first onResume
     * registers the receiver with it.
     */
    val receiverFilter = IntentFilter()
    /**
     * Lazy because requireContext() throws before the fragment is attached. The first access
     * happens in onResume, when a context is present.
     */
    val broadcastManager by lazy { LocalBroadcastManager.getInstance(requireContext()) }
    /**
     * Registered in onResume and unregistered in onPause, so it only sees broadcasts while the
     * fragment is resumed.
     */
    val broadcastReceiver = SettingReceiver(this, 12)
    /**
     * Field initializers run when the fragment is constructed, which meets the rule that
     * activity-result launchers be registered before the fragment is created. This launcher and
     * calendarPermissionLauncher differ only in callback kind, 0 versus 1.
     */
    val locationPermissionLauncher = registerForActivityResult(W_2(3), SettingResultCallback(this, 0) as ActivityResultCallback<Any?>)
    val handler = Handler(Looper.getMainLooper())
    val calendarPermissionLauncher = registerForActivityResult(W_2(3), SettingResultCallback(this, 1) as ActivityResultCallback<Any?>)
    var counter = 0
    var retryCount = 0
    var entries = ArrayList<upload.UploadEntry>()

    companion object {
        // Lets the title and the message of an AlertDialog wrap onto any number of lines without
        // an ellipsis, and gives both the same small text size. If either view is not found, ?.let
        // skips it and the other is still adjusted. @JvmStatic also exposes the method as a static
        // method to Java callers.
        @JvmStatic
        fun configureDialogMessage(dialog: AlertDialog) {
            dialog.findViewById<TextView>(R.id.alertTitle)?.let { titleView ->
                titleView.isSingleLine = false
                titleView.maxLines = Int.MAX_VALUE
                titleView.ellipsize = null
                titleView.setTextSize(2, 12f)
            }

            dialog.findViewById<TextView>(android.R.id.message)?.let { messageView ->
                messageView.isSingleLine = false
                messageView.maxLines = Int.MAX_VALUE
                messageView.ellipsize = null
                messageView.setTextSize(2, 12f)
            }
        }
    }

    /**
     * Instance wrapper around the companion helper, so code that holds the fragment can apply the
     * same dialog formatting.
     */
    fun onDialogShown(dialog: AlertDialog) = configureDialogMessage(dialog)

    /** Shows how many of the purchases being restored have been checked, e.g. "2/3". */
    fun showRestoreProgress(context: Context, count: Int, total: Int) {
        LoadingIndicator.show(context, "running...", "$count/$total")
    }

    /**
     * Every purchase of the restore was checked: the restored item ids are migrated into the
     * collection, and the rows are rebuilt once that finished.
     */
    fun onPastBuysRestored(pastBuys: List<String>) {
        LoadingIndicator.hide()
        val context = requireContext()
        // The ids are stored as one comma-joined string, for example ["a", "b"] becomes "a,b".
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        // The migrator is called only after this write.
        context.getSharedPreferences("widgetclubapp", 0).edit()
            .putString("past_buys_add_mycollection_migrate", pastBuys.joinToString(",")).apply()
        // The settings rows are rebuilt only from the migrator's completion lambda, so they show
        // the collection after migration.
        PastBuysMigrator.migratePastBuys(context, true) { buildSettingList() }
    }

    /**
     * "Restore from Google Play": the purchases the store reports go through the account restore
     * (LambdaDispatcher kind 17), which checks each one.
     */
    fun handlePurchases(purchases: List<com.android.billingclient.api.Purchase>) {
        // Each purchase's originalJson is parsed into a UserPurchase, keeping the store's order.
        // An empty purchase list passes an empty list on to the restore.
        val userPurchases = purchases.map { app.json.JsonParser().parse(com.sytenia.model.UserPurchase::class.java, it.originalJson) }
        AccountResultCallback(17, requireContext(), this).invoke(userPurchases)
    }

    /**
     * Handles three cases. If the home-app state is anything other than OTHER_APP, the system home
     * settings screen opens directly. If other home apps are found, a dialog names them. Otherwise
     * a dialog shows the no-relate message with its own action.
     */
    fun showDefaultHomeDialog() {
        val context = requireContext()
        // Computed before the state check but used only in the branch for other home apps.
        val ispackage = HomeAppHelper.otherHomeApps(context)
        val ctype = requireContext().let { HomeAppHelper.homeAppState(it) }

        if (ctype != HomeAppState.OTHER_APP) {
            val context2 = requireContext()
            // The intent gets explicit flags because it is started from a Context rather than
            // through the fragment's own startActivity.
            Intent("android.settings.HOME_SETTINGS").apply {
                flags = 268435456
            }.let { intent ->
                context2.startActivity(intent)
            }
            return
        }

        if (ispackage.isNotEmpty()) {
            // Concatenates the second element of each pair inside corner brackets. For example,
            // labels "Launcher A" and "B" give "「Launcher A」「B」", which String.format then inserts
            // into the resource text.
            var title = ""
            ispackage.forEach {
                title += "「${it.second}」"
            }

            val message =
                String.format(AppUtils.getString(R.string.alert_home_duplicate), title)
            val question =
                AppUtils.getString(R.string.alert_home_duplicate_question)

            val alert = AppAlert(
                "",
                message,
                AlertStyle.DIALOG,
                true
            )

            alert.addAction(AlertAction(
                question,
                ActionStyle.DEFAULT,
                SettingCallback(this, 19)
            )
            )

            // The host activity must be an AppCompatActivity. A different or missing host makes
            // this cast throw.
            val fragmentActivity = getActivity() as AppCompatActivity
            alert.show(fragmentActivity)
            return
        }

        // Reached only when the state is OTHER_APP and no other home apps were listed.
        val alert = AppAlert(
            "",
            AppUtils.getString(R.string.alert_home_no_relate),
            AlertStyle.DIALOG,
            true
        )

        alert.addAction(AlertAction(
            AppUtils.getString(R.string.alert_home_no_relate_question),
            ActionStyle.DEFAULT,
            ClickHandlers(29)
        )
        )

        val fragmentActivity = getActivity() as AppCompatActivity
        alert.show(
            fragmentActivity
        )
    }

    /**
     * Builds a dialog that asks the user to type the word shown at the end of the message, the
     * same word given as the hint. The dialog itself never calls deleteAccount;
     * DeleteConfirmListener handles the positive button.
     */
    fun showDeleteAccountDialog() {
        val editText = EditText(
            requireContext()
        )

        editText.hint = "delete"
        editText.setSingleLine()

        val builder = AlertDialog.Builder(
            requireContext()
        )
            .setTitle(AppUtils.getString(R.string.delete_account_title))

        val message =
            AppUtils.getString(R.string.delete_account_description) + "\n\n" + "delete"

        builder.setMessage(message)

        AppUtils.setDialogView(builder, editText)

        // Both buttons start with a null listener. The negative button therefore just dismisses
        // the dialog, and the positive one is replaced after show().
        builder.setPositiveButton(
            AppUtils.getString(R.string.ok), null
        )
        builder.setNegativeButton(
            AppUtils.getString(R.string.cancel), null
        )

        val dialog = builder.create()

        // Kind 0 of DialogShowListener receives this dialog once it is displayed.
        dialog.setOnShowListener(DialogShowListener(0, this, dialog))

        dialog.show()

        // The positive button is wired after show() so it can validate the input without closing the dialog.
        dialog.getButton(-1).setOnClickListener(DeleteConfirmListener(editText, dialog, this))
    }

    /**
     * Shows the signing indicator, then rebuilds the rows in a coroutine on the main dispatcher
     * and hides the indicator when buildSettingList returns. GlobalScope is not tied to this
     * fragment's lifecycle.
     */
    @OptIn(DelicateCoroutinesApi::class)
    fun refreshData() {
        val context = requireContext()

        LoadingIndicator.show(
            context,
            AppUtils.getString(R.string.signing_account)
        )

        GlobalScope.launch(Dispatchers.Main) {
            buildSettingList()
            LoadingIndicator.hide()
        }
    }

    /**
     * Turns a coordinate into a city name and delivers it through callback rather than a return
     * value. The Geocoder uses Locale.ENGLISH, so locality names come back in English whatever the
     * device language.
     */
    fun reverseGeocode(latitude: Double, longitude: Double, callback: (String) -> Unit) {
        val geocoder = Geocoder(
            requireContext(),
            Locale.ENGLISH
        )

        // On API 33 and above, the listener overload delivers at most one result through
        // LocalityListener kind 2. The callback may therefore run after this method has returned.
        if (Build.VERSION.SDK_INT >= 33) {
            geocoder.getFromLocation(
                latitude,
                longitude,
                1,
                LocalityListener(2, callback)
            )
            return
        }

        // Any failure, including a missing address or locality, reports an empty city.
        try {
            // The pre-33 overload is the synchronous, blocking form. A null list from it, an empty
            // list at index 0 or a null locality all throw inside the try block.
            val address = geocoder.getFromLocation(latitude, longitude, 1)!!
            val locality = address[0].locality
            Timber.d("reverseGeocode")
            Timber.d("addresses: ${address.size}")
            callback.invoke(locality!!)
        } catch (exception: Exception) {
            callback.invoke("")
        }
    }

    /**
     * True only when the home-app state is THIS_APP. Several row URLs in buildSettingList switch
     * on this result.
     */
    fun isPremiumUser(): Boolean {
        return requireContext().let { HomeAppHelper.homeAppState(it) } == HomeAppState.THIS_APP
    }

    /**
     * True for every state except OTHER_APP, so THIS_APP also counts as default. Both the
     * alert_home row and the home_app detail depend on it.
     */
    fun isDefaultHomeApp(): Boolean {
        return requireContext().let { HomeAppHelper.homeAppState(it) } != HomeAppState.OTHER_APP
    }

    /**
     * Captures the layout manager's saved state now and restores it later through
     * ScrollRestoreRunnable kind 21, posted to the main looper so it runs after the current work.
     * A missing layout manager passes a null state.
     */
    fun refreshScrollState() {
        val currentBinding = binding!!
        val state = (currentBinding.recyclerView as RecyclerView).layoutManager?.onSaveInstanceState()

        Handler(Looper.getMainLooper()).post(
            ScrollRestoreRunnable(
                21,
                this,
                state
            )
        )
    }

    /**
     * Calls the deleteAccount cloud function only when both c_2 checks return false. The same pair
     * of checks decides whether buildSettingList shows the delete_account row, so the row and this
     * action stay consistent. In every other case an alert is shown and nothing is sent.
     */
    fun deleteAccount(text: String) {
        if (!com.bumptech.glide.c_2.E()) {
            if (!com.bumptech.glide.c_2.x("isCreator")) {
                val data = hashMapOf(
                    "text" to text,
                    "uid" to (Firebase.auth.currentUser?.uid ?: MyApp.deviceId)
                )

                val context = requireContext()

                LoadingIndicator.show(context)

                (Firebase.functions.getHttpsCallable("deleteAccount")
                    .call(data) as com.google.android.gms.tasks.Task<Any?>)
                    .addOnCompleteListener(TaskCompleteListener(this, 1))
                return
            }
        }

        val activity = requireActivity()

        MessageHelper.showAlert(
            activity,
            message = "creator or partner account can not delete"
        )
    }

    /**
     * A missing user counts as anonymous through ?: true. Anonymous or absent users get a dialog
     * with two sign-in choices, kinds 22 and 23. Signed-in users get the signing indicator and an
     * account fetch whose result goes to LambdaDispatcher kind 17.
     */
    fun toggleLogin() {
        val firebaseAuth = FirebaseAuth.getInstance()

        if (firebaseAuth.currentUser?.isAnonymous ?: true) {
            val alert = AppAlert(
                AppUtils.getString(R.string.select_another),
                "",
                AlertStyle.DIALOG,
                true
            )

            alert.addAction(AlertAction(
                AppUtils.getString(R.string.google),
                ActionStyle.DEFAULT,
                SettingCallback(
                    this,
                    22
                )
            )
            )

            alert.addAction(AlertAction(
                AppUtils.getString(R.string.apple),
                ActionStyle.DEFAULT,
                SettingCallback(
                    this,
                    23
                )
            )
            )

            val fragmentActivity = getActivity() as AppCompatActivity
            alert.show(
                fragmentActivity
            )
            return
        }

        val startLogoutLogin = requireContext()

        LoadingIndicator.show(
            startLogoutLogin,
            AppUtils.getString(
                R.string.signing_account
            )
        )

        val expression = AccountResultCallback(
            17,
            startLogoutLogin,
            this
        )

        viewModel.fetchAccount(expression)
    }

    /**
     * Stores the chosen location and reports the city in a toast. The previous city is read before
     * it is overwritten so the two can be compared.
     */
    fun saveLocation(city: String, latitude: Double, longitude: Double) {
        val currentCity = AppConfig.KEY_CITY
        val editCity = Prefs.getString(currentCity)

        AppUtils.showToast(
            requireContext(),
            "✅ $city"
        )
        // Prefs.putString takes the value first and the key second here. All three writes follow
        // that order.
        Prefs.putString(
            latitude.toString(),
            AppConfig.KEY_LATITUDE
        )
        Prefs.putString(
            longitude.toString(),
            AppConfig.KEY_LONGITUDE
        )
        Prefs.putString(
            city,
            currentCity
        )

        // The cached weather is dropped only when the city changes. For example, saving the same
        // name again keeps the cache, while a different name removes it and refreshes the scroll
        // state.
        if (city != editCity) {
            Prefs.remove(AppConfig.KEY_WEATHER_DATA)
            refreshScrollState()
        }

        // SettingRunnable kind 1 is posted to the main looper on every save, whether or not the
        // city changed.
        Handler(Looper.getMainLooper()).post(SettingRunnable(this, 1))
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        val dispatcher = requireActivity().onBackPressedDispatcher

        // The back callback is tied to this fragment as lifecycle owner, so it is active only
        // while the fragment is started and is removed when the fragment is destroyed.
        dispatcher.addCallback(this, onBackPressed = BackPressedHandler(0))
        AppAction.openBatterySlotImagePicker

        // These two actions are the only broadcasts the receiver is registered for.
        receiverFilter.addAction("purchaseDidSuccessed")
        receiverFilter.addAction("reloadBirthday")

    }

    /**
     * Inflates the layout without attaching it, then checks the required views in a fixed order.
     * The first missing view's id ends up in the thrown exception. All seven views are required,
     * but only four of them go into the binding.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View {
        val view =
            inflater.inflate(
                R.layout.fragment_setting_v1,
                viewGroup,
                false
            )

        val cellContact = ViewLookup.find<android.view.View>(
            R.id.cell_contact,
            view
        )

        var id: Int

        if (cellContact != null) {
            val cellLocation = ViewLookup.find(
                R.id.cell_location,
                view
            ) as LinearLayout?
            if (cellLocation != null) {
                val container = ViewLookup.find(
                    R.id.container,
                    view
                ) as LinearLayout?
                if (container != null) {
                    val headerView = ViewLookup.find(
                        R.id.header,
                        view
                    ) as TextView?
                    if (headerView != null) {
                        val space = ViewLookup.find(
                            R.id.space,
                            view
                        ) as LinearLayout?
                        if (space != null) {
                            val logoImageView_version = ViewLookup.find(
                                R.id.logoImageView_version,
                                view
                            ) as ImageView?
                            if (logoImageView_version != null) {
                                val recyclerView = ViewLookup.find(
                                    R.id.recyclerView,
                                    view
                                ) as RecyclerView?
                                if (recyclerView != null) {
                                    // Assumes the inflated root is a ConstraintLayout. The binding
                                    // is assigned only on this successful path.
                                    binding = SettingBinding(
                                        view as ConstraintLayout,
                                        cellContact,
                                        cellLocation,
                                        recyclerView
                                    )
                                    return view
                                } else {
                                    id = R.id.recyclerView
                                }
                            } else {
                                id = R.id.logoImageView_version
                            }
                        } else {
                            id = R.id.space
                        }
                    } else {
                        id = R.id.header
                    }
                } else {
                    id = R.id.container
                }
            } else {
                id = R.id.cell_location
            }
        } else {
            id = R.id.cell_contact
        }

        // getResourceName gives the full package:type/entry name, so the message points at the
        // exact view that was absent.
        val text = view.resources.getResourceName(id)

        throw NullPointerException("Missing required view with ID: " + text)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so the reference is cleared to stop holding a
        // destroyed view hierarchy.
        binding = null
    }

    override fun onPause() {
        super.onPause()

        broadcastManager
            .unregisterReceiver(
                broadcastReceiver
            )
    }

    override fun onResume() {
        super.onResume()

        // Paired with onPause, so the receiver is registered at most once per resume.
        broadcastManager
            .registerReceiver(
                broadcastReceiver,
                receiverFilter
            )

        // Reapplies the list's scroll position on every resume.
        refreshScrollState()
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(
            view,
            bundle
        )
        // Not null here, because onCreateView either set the binding or threw. Tapping the
        // location cell goes to SettingClickListener kind 1.
        val currentBinding = binding!!
        (currentBinding.cellLocation as LinearLayout)
            .setOnClickListener(SettingClickListener(this, 1))

        val viewModel = viewModel

        // The listener is set before initialize() is called.
        viewModel.listener = StateHandler(25, false)
        viewModel.initialize()

        buildSettingList()
    }

    /**
     * Recreates the whole row list in display order and either refills the current adapter or
     * attaches a new one. Some rows are conditional: the paywall group, the home alert, logout,
     * the delete group and the debug row. URL rows take a fourth argument with the page to open.
     */
    fun buildSettingList() {
        val key = AppConfig.KEY_CITY
        val city = Prefs.getString(key)

        Timber.d("currentCity:$city")

        // A saved unit choice wins; otherwise Japanese and Korean locales default to Celsius.
        val unitKey = AppConfig.KEY_TEMPERATURE_UNIT
        val useCelsius = if (Prefs.contains(unitKey)) {
            // Only a stored 1 means Celsius. Any other stored value, for example 0, shows °F even
            // under a Japanese locale.
            Prefs.getInt(unitKey) == 1
        } else {
            Locale.getDefault().language == "ja" || Locale.getDefault().language == "ko"
        }
        val units = if (useCelsius) {
            "°C"
        } else {
            "°F"
        }

        val list = ArrayList<SettingEntity>()
        list.add(
            SettingEntity(
                "",
                "",
                SettingType.header
            )
        )

        // The restore paywall, remove-ads and spacer rows are added together, only when c_2.F()
        // returns false.
        if (!com.bumptech.glide.c_2.F()) {
            list.add(
                SettingEntity(
                    AppUtils.getString(R.string.select_restore_button),
                    AppUtils.getString(R.string.select_restore_description),
                    SettingType.paywall_primary
                )
            )

            list.add(
                SettingEntity(
                    AppUtils.getString(R.string.remove_ads),
                    "",
                    SettingType.paywall_remove_ads
                )
            )

            list.add(
                SettingEntity(
                    "",
                    "",
                    SettingType.space
                )
            )
        }

        // The alert row and its header appear only when another app holds the home role.
        if (!isDefaultHomeApp()) {
            list.add(
                SettingEntity(
                    AppUtils.getString(R.string.default_home_app_alert),
                    "",
                    SettingType.alert_home
                )
            )

            list.add(
                SettingEntity(
                    "",
                    "",
                    SettingType.header
                )
            )
        }

        // The detail text switches on the same F() check that gates the paywall rows above.
        list.add(
            SettingEntity(
                AppUtils.getString(R.string.premium),
                if (com.bumptech.glide.c_2.F()) AppUtils.getString(R.string.free_trial_cancel_anytime) else AppUtils.getString(
                    R.string.description_of_premium_simple
                ),
                SettingType.premium
            )
        )

        // Shows the logout text only for an existing non-anonymous user. A null user or an
        // anonymous user gets the add-account text.
        list.add(
            SettingEntity(
                AppUtils.getString(R.string.login_account),
                if (FirebaseAuth.getInstance().currentUser?.isAnonymous == false) {
                    AppUtils.getString(R.string.logout)
                } else {
                    AppUtils.getString(R.string.add_account2)
                },
                SettingType.login
            )
        )

        list.add(
            SettingEntity(
                AppUtils.getString(R.string.restore_purchase),
                "",
                SettingType.restore
            )
        )

        list.add(
            SettingEntity(
                AppUtils.getString(R.string.upgrade_android_os),
                "",
                SettingType.url,
                if (MyApp.language == AppLanguage.en) {
                    "https://help.example/help/upgrade-android"
                } else {
                    String.format(
                        "https://help.example/%s/help/upgrade-android",
                        MyApp.language.code()
                    )
                }
            )
        )

        list.add(
            SettingEntity(
                AppUtils.getString(R.string.error_on_this_app),
                "_",
                SettingType.error_guide
            )
        )

        list.add(
            SettingEntity(
                AppUtils.getString(R.string.default_home_app),
                if (isDefaultHomeApp()) {
                    AppUtils.getString(R.string.default_home_app_recommend)
                } else {
                    AppUtils.getString(R.string.default_home_app_be_set)
                },
                SettingType.home_app
            )
        )

        list.add(
            SettingEntity(
                AppUtils.getString(R.string.battery_slimming_menu_item),
                "",
                SettingType.power_saving
            )
        )

        // Only when isPremiumUser() is true does the page come from the language object. Otherwise
        // a fixed article is used with the same language-prefix rule.
        list.add(
            SettingEntity(
                AppUtils.getString(R.string.getting_started),
                "",
                SettingType.url,
                if (isPremiumUser()) {
                    MyApp.language.gettingStartedUrl()
                } else {
                    if (MyApp.language == AppLanguage.en) {
                        "https://help.example/article/app_day1_android_else"
                    } else {
                        String.format(
                            "https://help.example/%s/article/app_day1_android_else",
                            MyApp.language.code()
                        )
                    }
                }
            )
        )

        list.add(
            SettingEntity(
                AppUtils.getString(R.string.how_to_use),
                "",
                SettingType.url,
                MyApp.language.howToUseUrl()
            )
        )

        list.add(
            SettingEntity(
                AppUtils.getString(R.string.how_to_display_battery),
                "",
                SettingType.url,
                if (MyApp.isJapanese) AppConfig.BATTERY_GUIDE_URL_JA else AppConfig.BATTERY_GUIDE_URL
            )
        )

        list.add(
            SettingEntity(
                AppUtils.getString(R.string.help_faq),
                "",
                SettingType.url,
                if (isPremiumUser()) {
                    // The FAQ address for this case needs a context, which requireContext()
                    // supplies, so the rebuild must run while the fragment is attached.
                    MyApp.language.faqUrl(
                        requireContext()
                    )
                } else {
                    if (MyApp.language == AppLanguage.en) {
                        "https://help.example/help/android-faq-about-widgets-else"
                    } else {
                        String.format(
                            "https://help.example/%s/help/android-faq-about-widgets-else",
                            MyApp.language.code()
                        )
                    }
                }
            )
        )

        // All four icon-FAQ addresses come from crossing premium status with English versus other
        // languages.
        list.add(
            SettingEntity(
                AppUtils.getString(R.string.icon_faq),
                "",
                SettingType.url,
                if (isPremiumUser()) {
                    if (MyApp.language == AppLanguage.en) {
                        "https://help.example/help/android-faq-about-icons"
                    } else {
                        String.format(
                            "https://help.example/%s/help/android-faq-about-icons",
                            MyApp.language.code()
                        )
                    }
                } else {
                    if (MyApp.language == AppLanguage.en) {
                        "https://help.example/help/android-faq-about-icons-else"
                    } else {
                        String.format(
                            "https://help.example/%s/help/android-faq-about-icons-else",
                            MyApp.language.code()
                        )
                    }
                }
            )
        )

        list.add(
            SettingEntity(
                AppUtils.getString(R.string.contact),
                "",
                SettingType.contact
            )
        )

        list.add(
            SettingEntity(
                AppUtils.getString(R.string.version),
                "3.14.26",
                SettingType.version
            )
        )

        list.add(
            SettingEntity(
                AppUtils.getString(R.string.widget_data_section),
                "_",
                SettingType.widget_data
            )
        )

        list.add(
            SettingEntity(
                AppUtils.getString(R.string.app_weather_location),
                if (city.isEmpty()) {
                    AppUtils.getString(R.string.setting_detail_none)
                } else {
                    city
                },
                SettingType.location
            )
        )

        list.add(
            SettingEntity(
                AppUtils.getString(R.string.calendar),
                if (ContextCompat.checkSelfPermission(
                        requireContext(),
                        "android.permission.READ_CALENDAR"
                    ) == 0
                ) {
                    AppUtils.getString(R.string.setting_calendar_detail_state)
                } else {
                    AppUtils.getString(R.string.setting_detail_none)
                },
                SettingType.schedule
            )
        )

        list.add(
            SettingEntity(
                AppUtils.getString(R.string.temperature_units),
                units,
                SettingType.temperature
            )
        )

        list.add(
            SettingEntity(
                AppUtils.getString(R.string.clock_circle),
                FortuneRepository.getSavedSign().title(),
                SettingType.sign
            )
        )

        list.add(
            SettingEntity(
                AppUtils.getString(R.string.fix_widgets_refresh_problem_title),
                "",
                SettingType.reload_all_widgets
            )
        )

        list.add(
            SettingEntity(
                AppUtils.getString(R.string.other_section),
                "_",
                SettingType.other
            )
        )

        list.add(
            SettingEntity(
                AppUtils.getString(R.string.privacy),
                "",
                SettingType.url,
                if (MyApp.isJapanese) AppConfig.PRIVACY_URL_JA else AppConfig.PRIVACY_URL
            )
        )

        list.add(
            SettingEntity(
                AppUtils.getString(R.string.terms),
                "",
                SettingType.url,
                if (MyApp.isJapanese) AppConfig.TERMS_URL_JA else AppConfig.TERMS_URL
            )
        )

        list.add(
            SettingEntity(
                AppUtils.getString(R.string.privacy_with_quotation),
                "",
                SettingType.url,
                if (MyApp.isJapanese) AppConfig.QUOTE_PRIVACY_URL_JA else AppConfig.QUOTE_PRIVACY_URL
            )
        )

        list.add(
            SettingEntity(
                AppUtils.getString(R.string.credit_of_images),
                "",
                SettingType.url,
                if (MyApp.isJapanese) AppConfig.CREDITS_URL_JA else AppConfig.CREDITS_URL
            )
        )

        // The same non-anonymous condition as the login detail above, so logout appears exactly
        // when that row offers logout.
        if (FirebaseAuth.getInstance().currentUser?.isAnonymous == false) {
            list.add(
                SettingEntity(
                    AppUtils.getString(R.string.logout_account),
                    "",
                    SettingType.logout
                )
            )
        }

        // The same pair of checks as deleteAccount, so the delete row is hidden whenever that
        // action would only show the refusal alert.
        if (!com.bumptech.glide.c_2.E()) {
            if (!com.bumptech.glide.c_2.x("isCreator")) {
                list.add(
                    SettingEntity(
                        "",
                        "",
                        SettingType.space
                    )
                )

                list.add(
                    SettingEntity(
                        AppUtils.getString(R.string.delete_account),
                        "",
                        SettingType.delete_account
                    )
                )
            }
        }

        // A final other-type row is always appended, after every conditional row except the debug
        // one.
        list.add(
            SettingEntity(
                "",
                "_",
                SettingType.other
            )
        )

        if (tapCount > 10) {
            list.add(
                SettingEntity(
                    "Check",
                    "",
                    SettingType.user_debug
                )
            )
        }

        // The as? cast yields null both when no layout manager is set and when one of a different
        // type is set. In either case a new LinearLayoutManager is installed.
        if ((binding!!.recyclerView as RecyclerView).layoutManager as? LinearLayoutManager == null) {
            (binding!!.recyclerView as RecyclerView)
                .setLayoutManager(
                    LinearLayoutManager(
                        context
                    )
                )
        }

        // An existing adapter is refilled in place; otherwise a new one is created and attached.
        val existingAdapter = (binding!!.recyclerView as RecyclerView).adapter as? SettingAdapter

        val settingAdapter: SettingAdapter =
            existingAdapter ?: SettingAdapter(
                requireActivity(),
                list
            )

        // clear() followed by addAll() replaces the adapter's contents in place, and
        // notifyDataSetChanged() redraws every row. A new adapter already received the list in its
        // constructor.
        if (existingAdapter != null) {
            val items = existingAdapter.settings
            items.clear()
            items.addAll(list)
            existingAdapter.notifyDataSetChanged()
        }

        // The listener is reassigned on each rebuild for both new and reused adapters, so row taps
        // always reach SettingActionHandler kind 26 bound to this fragment.
        settingAdapter
            .listener = SettingCallback(this, 26)

        // Only a newly created adapter is attached. A reused one is already attached and was
        // refilled above.
        if (existingAdapter == null) {
            (binding!!.recyclerView as RecyclerView)
                .setAdapter(
                    settingAdapter
                )
        }
    }
}
