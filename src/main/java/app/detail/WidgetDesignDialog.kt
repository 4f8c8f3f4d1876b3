/*
 * Builds and drives the widget design dialog. onCreateDialog inflates a custom transparent dialog,
 * binds it and fills a preview list, and for weather styles it obtains a location. onStart then
 * runs its setup once per instance, reading WidgetStore.design repeatedly to adapt the dialog. For
 * schedule or reminder styles it checks calendar permission and loads events; for fortune styles
 * it shows a date picker. It also loads GIF frames and checks cached channel videos.
 * resolveCityName turns coordinates into a locality name, and saveCity stores the coordinates and
 * city in preferences. citySelected limits saveCity to one effect per instance, and
 * locationCallback is kept so onDestroy can stop updates.
 */
package app.detail

import android.Manifest
import android.app.Dialog
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.location.Address
import android.location.Geocoder
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.r0_2
import com.sytenia.MyApp
import com.sytenia.R
import com.sytenia.entity.TimeFormatType
import com.sytenia.ui.create.IconLoadCallback
import com.sytenia.view.SegmentedControl
import app.binding.ExpandedItemBaseBinding
import callbacks.ResultCallback
import app.channel.ChannelUtils
import views.LayoutMetrics2 as GeocoderCompat
import app.consent.ConsentUpdateListener
import app.constants.Constants
import databinding.BindingMapperHolder
import decoration.SpacingItemDecoration
import app.detail.handlers.GeocodeCallback
import app.detail.handlers.LocationResultCallback
import app.alert.AlertDialogBuilder
import app.dialog2.ButtonStyle
import app.dialog2.DialogAction
import app.dialog2.DialogStyle
import app.events.EventSource
import app.group.actions.HelpLinkClickListener
import logging.LoggerHolder
import logging.Logger
import app.dispatch5.MultiTaskHandler as CalendarPermissionCallback
import app.prefs.PrefsUtils
import app.runnable.ViewRunnable
import app.startup.ActionEvent
import startup.CallbackDispatcher
import app.strings.MessageDialogHelper
import app.tasks.TaskQueue
import text.StringUtils
import app.ui.WidgetUtils
import app.ui.adapters.MultiTypeAdapter
import androidx.core.content.ContextCompat as ColorCompat
import app.widget.MoveApp
import app.widget.PostCardBindingBase
import app.widget4.FontResolver
import app.widget4.StorageUtils
import app.widget4.WidgetSize
import app.widget4.WidgetStore
import java.util.Locale

class WidgetDesignDialog : DialogFragment() {

    /**
     * Set in onCreateDialog and later read with !! by onStart and setProgressVisible, so those
     * calls depend on onCreateDialog having run.
     */
    var binding: ExpandedItemBaseBinding? = null

    /**
     * Launched from onStart to ask for READ_CALENDAR when it is not yet granted.
     */
    val permissionLauncher =
        registerForActivityResult(androidx.fragment.app.W_2(3), CalendarPermissionCallback(this, 20))

    /**
     * Once true, later saveCity calls return at once.
     */
    var citySelected = false
    /**
     * onStart runs each time the dialog becomes visible again; this flag keeps its setup to the
     * first run.
     */
    var firstStart = true
    /**
     * Holds the active update callback, which also carries its client, so onDestroy can unregister
     * it.
     */
    private var locationCallback: LocationResultCallback? = null

    /**
     * Reports the locality for latitude d1 and longitude d2 through callback, and does nothing if
     * there is no context. On API 33 and above it uses the asynchronous geocoder path and returns
     * at once. Below that it calls the blocking getFromLocation for one result on the calling
     * thread. An empty result list, a null locality or a geocoder error all end in the catch
     * block, so the callback receives an empty string.
     */
    fun resolveCityName(d1: Double, d2: Double, callback: ResultCallback) {
        val ctx = context ?: return
        // Locale.ENGLISH makes the geocoder return place names in English whatever the device
        // language.
        val geocoder = Geocoder(ctx, Locale.ENGLISH)
        if (Build.VERSION.SDK_INT >= 33) {
            GeocoderCompat.getFromLocation(geocoder, d1, d2, GeocodeCallback(4) { callback.invoke(it) })
            return
        }
        try {
            @Suppress("DEPRECATION")
            val addrs = geocoder.getFromLocation(d1, d2, 1) as List<Address>
            val name = addrs[0].locality
            LoggerHolder.logger.debug()
            addrs.size
            Logger.trace()
            callback.invoke(name!!)
        } catch (e: Exception) {
            callback.invoke("")
        }
    }

    /**
     * Stores each coordinate as its toString form; for example, 35.5 is written as "35.5". The
     * weather cache is cleared only when the new city differs from the stored one, so saving the
     * same city again keeps cached weather.
     */
    fun saveCity(city: String, d1: Double, d2: Double) {
        if (citySelected) return
        citySelected = true
        val oldCity = PrefsUtils.readStringPref(Constants.CITY_KEY)
        WidgetUtils.showToastOnMainThread(requireActivity(), "\u2705 ${city}")
        PrefsUtils.writeStringPref(d1.toString(), Constants.LATITUDE_KEY)
        PrefsUtils.writeStringPref(d2.toString(), Constants.LONGITUDE_KEY)
        PrefsUtils.writeStringPref(city, Constants.CITY_KEY)
        if (city != oldCity) PrefsUtils.removePref(Constants.WEATHER_CACHE_KEY)
        // Posting to the main looper runs the follow-up on the main thread, whichever thread calls
        // saveCity.
        Handler(Looper.getMainLooper()).post(ViewRunnable(this, 20))
    }

    /**
     * Acts only for scheduled styles or styles whose name contains "schedule", and returns if
     * there is no design. INVISIBLE keeps the spinner's layout space, so toggling it does not
     * shift the other views.
     */
    fun setProgressVisible(visible: Boolean) {
        val design = WidgetStore.design ?: return
        if (design.designStyle.isScheduled || StringUtils.containsText(design.designStyle.name, "schedule", false)) {
            binding!!.progress.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        }
    }

    /**
     * Asks for high-accuracy fixes about every 5 s, never faster than every 3 s, delivered on the
     * main looper.
     */
    fun requestLocation(fusedLocationClient: FusedLocationProviderClient) {
        val locationRequest = LocationRequest.create().apply {
            interval = 5000
            fastestInterval = 3000
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        }
        val callback = LocationResultCallback(this, fusedLocationClient, 3)
        locationCallback = callback
        fusedLocationClient.requestLocationUpdates(
            locationRequest,
            callback,
            Looper.getMainLooper()
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Updates are removed through the same client that registered them.
        locationCallback?.let { it.client.removeLocationUpdates(it) }
        locationCallback = null
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        // The dialog the superclass returns is not used; this method builds its own Dialog below.
        super.onCreateDialog(savedInstanceState)

        val ctx = requireContext()
        val dialog = Dialog(ctx)
        val window = dialog.window
        if (window != null) {
            window.requestFeature(1)
            // Color 0 is fully transparent, so only the inflated layout's own background shows.
            window.setBackgroundDrawable(ColorDrawable(0))
        }
        isCancelable = true
        dialog.setContentView(R.layout.cancel_reason)
        val view = dialog.findViewById<View>(R.id.cancel_input)

        val defaultFlags = ExpandedItemBaseBinding.DEFAULT_FLAGS
        // The binding is mapped onto the view found inside the dialog content, not onto the
        // content root.
        binding = BindingMapperHolder.mapper.b(R.layout.cancel_reason, view) as ExpandedItemBaseBinding

        // Notice shown only on LG devices
        binding!!.subtitle.visibility = if (Build.MANUFACTURER.equals("lge", ignoreCase = true) ||
            Build.MANUFACTURER.equals("lg", ignoreCase = true) ||
            Build.BRAND.equals("lge", ignoreCase = true) ||
            Build.BRAND.equals("lg", ignoreCase = true)
        ) View.VISIBLE else View.GONE

        binding!!.recyclerView.layoutManager = LinearLayoutManager(context, 0, false)
        binding!!.recyclerView.addItemDecoration(SpacingItemDecoration(8))

        // The adapter is built only while a context exists. Without one it stays null, and the
        // list is given no adapter.
        var adapter: MultiTypeAdapter? = null
        val ctx2 = context
        if (ctx2 != null) {
            val a = MultiTypeAdapter(0)
            a.context = ctx2
            a.items = dialog
            a.config = WidgetSize.small
            adapter = a
        }
        // Replaces the small size set just above with the store's default type.
        adapter?.config = WidgetStore.defaultType

        binding!!.recyclerView.adapter = adapter
        // Hidden first; the location and calendar branches turn it on again when they start
        // loading.
        setProgressVisible(false)

        val design = WidgetStore.design
        // Weather styles need a location before the city can be saved.
        if (design != null && (design.designStyle != null) &&
            StringUtils.containsText(design.designStyle.name, "weather", false)) {
            val fusedLocationClient = LocationServices.getFusedLocationProviderClient(requireActivity())
            val hasPermission =
                ColorCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED ||
                ColorCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED
            // Either fine or coarse permission is enough to read the last known location right
            // away.
            if (hasPermission) {
                setProgressVisible(true)
                LoggerHolder.logger.debug()
                val task = fusedLocationClient.lastLocation
                task.addOnSuccessListener(TaskCallback(2, LocationResultHandler(this, kotlin.jvm.internal.Ref.ObjectRef<FusedLocationProviderClient>().also { it.element = fusedLocationClient }, 1)))
            } else {
                // Without permission, the last location is still requested, and the permission
                // prompt is launched with a listener that receives the same client.
                val task = fusedLocationClient.lastLocation
                task.addOnSuccessListener(TaskCallback(1, PermissionResultHandler(this, 4)))
                val locationPermissionLauncher = registerForActivityResult(
                    androidx.fragment.app.W_2(3),
                    ConsentUpdateListener(10, this, fusedLocationClient)
                )
                locationPermissionLauncher.launch(arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ))
            }
        }

        // Without a design, the time-format controls are left as laid out.
        val design2 = WidgetStore.design ?: return dialog
        if (design2.designStyle.isDigitalClock()) {
            (binding!!.itemHolder.content as LinearLayout).visibility = View.VISIBLE
            // The control sits inside itemHolder's root view.
            val control = (binding!!.itemHolder.rootView as LinearLayout).findViewById<SegmentedControl>(R.id.set_widget_dialog_view_segmented_control)

            control.setItems(listOf(
                "${TimeFormatType.HOUR_24.displayName} (${TimeFormatType.HOUR_24.sampleTime})",
                "${TimeFormatType.HOUR_12.displayName} (${TimeFormatType.HOUR_12.sampleTime})"
            ))
            // Item 0 is 24-hour and item 1 is 12-hour, matching the order passed to setItems; for
            // example, a stored HOUR_12 format selects index 1.
            when (WidgetStore.options.currentTimeFormat()) {
                TimeFormatType.HOUR_24 -> control.setSelectedIndex(0)
                TimeFormatType.HOUR_12 -> control.setSelectedIndex(1)
            }
            control.setOnSelectionChangeListener(ActionEvent(11))
        } else {
            (binding!!.itemHolder.content as LinearLayout).visibility = View.GONE
        }

        return dialog
    }

    override fun onStart() {
        // Fetched before super.onStart and later used by both the GIF branch and the channel
        // branch.
        val dialogHelper = MessageDialogHelper.instance
        super.onStart()
        if (firstStart) {
            firstStart = false


            binding!!.image.setOnClickListener(DialogButtonClickListener(this, 0))
            binding!!.icon.setOnClickListener(HelpLinkClickListener(10))
            binding!!.avatarHolder.root.setOnClickListener(DialogButtonClickListener(this, 1))
            val design = WidgetStore.design
            if (design != null && design.designStyle != null &&
                (StringUtils.containsText(design.designStyle.name, "schedule", false) ||
                        StringUtils.containsText(design.designStyle.name, "reminder", false))) {
                LoggerHolder.logger.debug()
                val hasCalendarPermission = ColorCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED
                // With permission granted, the spinner is shown and calendar events are loaded;
                // otherwise permissionLauncher asks for it.
                if (hasCalendarPermission) {
                    setProgressVisible(true)
                    val context = requireContext()
                    EventSource(21).calendarEvents(context)
                    Logger.trace()
                } else {
                    Logger.trace()
                    permissionLauncher.launch(arrayOf(Manifest.permission.READ_CALENDAR))
                }
            }
            val design2 = WidgetStore.design
            if (design2 != null && design2.designStyle != null &&
                StringUtils.containsText(design2.designStyle.name, "fortune", false)) {
                // Fortune styles open the date picker on the first start of each dialog instance.
                BirthdayDialogFragment().show(requireActivity().supportFragmentManager,
                    "customDatePicker")
            }
            val design3 = WidgetStore.design
            val fontName = design3?.fontName
            // Details are shown when the font name has no resolved font or is one of the fixed
            // face names.
            if (fontName != null && (FontResolver.resolveFont(fontName) == null ||
                    fontName in FontResolver.fixedFaceNames)) {
                binding!!.details.visibility = View.VISIBLE
            }
            // The footer is hidden by default and shown only for the clock category, with the
            // battery notice and its help link.
            binding!!.footer.visibility = View.GONE
            val design4 = WidgetStore.design
            if (design4 != null && design4.designStyle != null && design4.designStyle.category == PostCardBindingBase.clock) {
                binding!!.footer.visibility = View.VISIBLE
                binding!!.time.text = WidgetUtils.getAppString(R.string.no_battery)
                binding!!.footer.setOnClickListener(HelpLinkClickListener(9))
            }
            val design5 = WidgetStore.design
            // Music, YouTube and tap-to-flip styles hide the tap-action row and reset the move
            // settings to noAction with empty strings. Partner-editable designs also hide the row
            // but keep their settings. All other designs show it.
            if ((design5?.designStyle != null) &&
                (design5.designStyle.isMusicStyle() ||
                        design5.designStyle.isYoutubeStyle() ||
                        design5.designStyle.isTapToFlip())) {
                binding!!.avatarHolder.root.visibility = View.GONE
                design5.moveApp = MoveApp.noAction
                design5.moveName = ""
                design5.moveValue = ""
                design5.movePreview = ""
            } else if (WidgetStore.design?.isPartnerEditable() == true) {
                binding!!.avatarHolder.root.visibility = View.GONE
            } else {
                binding!!.avatarHolder.root.visibility = View.VISIBLE
            }


            val design6 = WidgetStore.design
            if (design6?.designStyle != null && design6.designStyle.isGifStyle()) {
                binding!!.details.visibility = View.VISIBLE
                binding!!.title.text = WidgetUtils.getAppString(R.string.animation)
                binding!!.title.setTextColor(requireContext().getColor(R.color.gray_4d))
                val context = requireContext()
                // With neither decoded frames nor source URLs there is nothing to animate, so an
                // alert is shown instead.
                if (design6.gifImages.isEmpty() && design6.gifSrc.isEmpty()) {
                    val alertDialog = AlertDialogBuilder(
                        WidgetUtils.getAppString(R.string.cancel_info), "",
                        DialogStyle.DIALOG, true
                    )
                    alertDialog.addAction(
                        DialogAction(
                            WidgetUtils.getAppString(R.string.ok),
                            ButtonStyle.DEFAULT,
                            PermissionResultHandler(this, 2)
                        )
                    )
                    alertDialog.show(getActivity() as AppCompatActivity)
                } else if (design6.gifImages.isEmpty()) {
                    // Pre-filled with one null per source, so each download callback can fill the
                    // slot at its own index i.
                    val bitmaps = ArrayList<Bitmap?>(design6.gifSrc.size)
                    for (i1 in design6.gifSrc.indices) bitmaps.add(null)
                    val queue6 = TaskQueue(12, false)
                    val msg = kotlin.collections.c_2.withPrefix(design6.gifSrc.size, "0/")
                    dialogHelper.showTimedDialog(context, msg, null)

                    for (i in design6.gifSrc.indices) {
                        LoggerHolder.logger.debug()

                        // The queue is started once for each source before that download is
                        // launched; whenDone is attached only after every download has been
                        // started.
                        queue6.start()
                        StorageUtils.launchUrl(
                            IconLoadCallback(kotlin.jvm.internal.Ref.ObjectRef<Any?>().also { it.element = bitmaps }, i, context, design6, queue6),
                            design6.gifSrc[i]
                        )
                    }
                    queue6.whenDone(r0_2(bitmaps, 1))
                }
            }
            val design7 = WidgetStore.design
            // Channel styles never show the tap-action row. An empty channel id dismisses the
            // dialog and ends onStart early.
            if (design7 != null && design7.designStyle.isYoutubeStyle()) {
                binding!!.avatarHolder.root.visibility = View.GONE
                if (design7.channelId.isEmpty()) {
                    dismiss()
                    return
                }
                val context = requireContext()
                dialogHelper.showTimedDialog(context)


                val channelId = design7.channelId
                // Some styles keep more than one video per channel
                val videoCount = when (design7.designStyle.ordinal) {
                    84 -> 3
                    124 -> 2
                    else -> 1
                }
                var i2 = 0
                // An index counts as cached only when its video id exists and its saved thumbnail
                // path decodes to a bitmap. The first index that fails triggers a channel fetch
                // and returns. For example, with two videos, if index 0 is cached and index 1 has
                // no video id, the fetch starts at index 1.
                while (i2 < videoCount) {
                    val videoId = ChannelUtils.findVideoByKey("${Constants.VIDEO_ID_KEY}_${channelId}_${i2}", false)
                    if (videoId != null) {
                        val key = "${Constants.THUMBNAIL_PATH_KEY}_${channelId}_${i2}"
                        val app = MyApp.instance
                        val preferences = app.getSharedPreferences("widgetclubapp", 0)
                        // A missing key becomes an empty path, which then fails the bitmap check.
                        val path = preferences?.getString(key, null) ?: ""
                        if (WidgetUtils.loadBitmapFromPath(path) != null) {
                            i2++
                            continue
                        }
                    }
                    ChannelUtils.fetchYoutubeChannel(design7.channelId, design7.designStyle.name,
                        true, CallbackDispatcher(13, this, context))
                    return
                }
                // Reached only when every index up to videoCount passed the cache check.
                MessageDialogHelper.showShortMessage(context, WidgetUtils.getAppString(R.string.ok))
            }
        }
    }
}
