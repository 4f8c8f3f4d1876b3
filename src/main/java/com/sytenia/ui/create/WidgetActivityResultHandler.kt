/*
 * Receives results from the edit-widget screen's activity-result launchers. The constructor's type
 * code says which launcher an instance serves and how the untyped result is cast: ActivityResult
 * for codes 0 to 4 and the fallback, a permission map for 5, one Uri for 6 to 9 and 11, and a Uri
 * list for 10. Branches read extras or the Uri, then call into EditWidgetActivity or launch a
 * coroutine on its lifecycleScope. Routing reads activity fields such as imageUri,
 * pendingMediaUri, layerTarget, batterySlotIndex and mediaType, which must be set before the
 * result arrives; several branches reset them afterwards. Failures surface as toasts.
 */
package com.sytenia.ui.create

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.net.Uri
import android.provider.OpenableColumns
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.sytenia.R
import kotlinx.coroutines.launch
import app.json.SuccessDispatcher
import app.logging.LogTree
import app.widget.WidgetStyle
import app.ui.getAppString
import app.ui.showToastOnMainThread
import app.widget4.Registry
import app.widget4.formatFileTimestamp
import java.io.File
import java.io.IOException
import java.util.Date
import kotlin.jvm.internal.Ref

class WidgetActivityResultHandler(val activity: EditWidgetActivity, val type: Int) : ActivityResultCallback<Any?> {
    override fun onActivityResult(result: Any?) {
        when (type) {
            0 -> {
                result as ActivityResult
                if (result.resultCode == Activity.RESULT_OK) {
                    // The Uri and both times come from the returned intent; start and end default
                    // to 0 and 2000 when data is null or the extra is absent, and nothing is
                    // launched without a Uri.
                    val videoUri = result.data?.getParcelableExtra<Uri?>("video_uri")
                    val startMs = result.data?.getFloatExtra("start_time", 0f) ?: 0f
                    val endMs = result.data?.getFloatExtra("end_time", 2000f) ?: 2000f
                    if (videoUri != null) activity.lifecycleScope.launch(block = EditWidgetImageCoroutine(activity, videoUri, startMs, endMs))
                }
            }
            1 -> {
                result as ActivityResult
                if (result.resultCode == Activity.RESULT_OK) {
                    // Only a successful result carrying an output Uri under this key starts image
                    // loading; any other outcome is ignored without a message.
                    val outputUri = result.data?.getParcelableExtra<Uri?>("extra_output_uri")
                    if (outputUri != null) activity.lifecycleScope.launch(block = LoadImageCoroutine(outputUri, activity))
                }
            }
            2 -> {
                result as ActivityResult
                // Three routes follow: a set imageUri wins, then the BATTERY_SLOT target, then the
                // default crop path; both flags are read once, before any branch changes the
                // fields.
                val callbackUri = activity.imageUri
                val isActivated = callbackUri != null
                val isDeactivated = activity.layerTarget == ImagePickerMode.BATTERY_SLOT
                when (result.resultCode) {
                    // On cancel the earlier media is reused: the imageUri is imported, or for the
                    // battery slot the pending Uri is applied (or the selection reset when there
                    // is none), or else the pending Uri is cropped; with no pending Uri the
                    // default path does nothing.
                    Activity.RESULT_CANCELED -> {
                        if (isActivated) {
                            if (callbackUri != null) activity.importMedia(callbackUri)
                        } else if (isDeactivated) {
                            val pending = activity.pendingMediaUri
                            if (pending != null) activity.applyPickedImage(pending) else activity.resetSelection()
                        } else {
                            val pending = activity.pendingMediaUri
                            if (pending != null) activity.cropImage(pending)
                        }
                    }
                    1001, 1002 -> {
                        // The image comes from an existing, non-blank file path first, and only
                        // otherwise from raw bytes in the intent; a write failure inside
                        // runCatching yields null instead of throwing.
                        val extractedUri: Uri? = result.data?.let { intent ->
                            val imagePath = intent.getStringExtra("image_path")
                            val imageFile = imagePath?.takeIf { !it.isBlank() }?.let { File(it) }
                            if (imageFile?.exists() == true) {
                                Uri.fromFile(imageFile)
                            } else {
                                val byteArray = intent.getByteArrayExtra("image_data")
                                if (byteArray != null) {
                                    runCatching {
                                        // The same cache file name is reused, so each result
                                        // replaces the previous one on disk.
                                        val tempFile = File(activity.cacheDir, "background_removal_result.png")
                                        if (tempFile.exists()) tempFile.delete()
                                        tempFile.outputStream().use { stream -> stream.write(byteArray) }
                                        Uri.fromFile(tempFile)
                                    }.getOrNull()
                                } else null
                            }
                        }
                        // With nothing returned the earlier media is used: for example, no path or
                        // bytes, imageUri null and a pending Uri set gives that pending Uri,
                        // routed to the battery slot or to cropping.
                        val resolvedUri = extractedUri ?: if (isActivated) activity.imageUri else activity.pendingMediaUri
                        if (resolvedUri != null) {
                            if (isActivated) {
                                activity.importMedia(resolvedUri)
                            } else if (isDeactivated) {
                                activity.pendingMediaUri = resolvedUri
                                activity.applyPickedImage(resolvedUri)
                            } else {
                                activity.pendingMediaUri = resolvedUri
                                activity.cropImage(resolvedUri)
                            }
                        } else {
                            // Clearing imageUri keeps a later cancel from re-importing it through
                            // the first cancel route.
                            activity.imageUri = null
                            if (isDeactivated) activity.resetSelection()
                            val context: Context = activity.applicationContext
                            showToastOnMainThread(context, getAppString(R.string.image_save_error))
                        }
                    }
                    else -> {
                        // Any other result code is treated as the same failure as an unresolvable
                        // image.
                        activity.imageUri = null
                        if (isDeactivated) activity.resetSelection()
                        val context: Context = activity.applicationContext
                        showToastOnMainThread(context, getAppString(R.string.image_save_error))
                    }
                }
            }
            3 -> {
                result as ActivityResult
                val resultData = result.data
                val selectionType = activity.layerTarget
                if (result.resultCode == Activity.RESULT_OK && resultData != null) {
                    // Output key of the uCrop crop activity; for the battery slot an animated
                    // design style keeps the Uri pending and loads it in a coroutine, while a
                    // static style applies it at once.
                    val resultUri = resultData.getParcelableExtra<Uri>("com.yalantis.ucrop.OutputUri")
                    if (selectionType == ImagePickerMode.BATTERY_SLOT) {
                        if (resultUri != null) {
                            val isDeactivated = activity.widgetDesign.designStyle.isAnimatedStyle()
                            if (isDeactivated) {
                                activity.pendingMediaUri = resultUri
                                activity.layerTarget = ImagePickerMode.BATTERY_SLOT
                                activity.lifecycleScope.launch(block = ApplyImageUriContinuation(resultUri, activity))
                            } else activity.applyPickedImage(resultUri)
                        } else {
                            val context: Context = activity.applicationContext
                            showToastOnMainThread(context, getAppString(2132017526))
                            activity.resetSelection()
                        }
                    } else {
                        if (resultUri != null) activity.lifecycleScope.launch(block = PickedImageLoader(resultUri, activity))
                        else {
                            val context: Context = activity.applicationContext
                            showToastOnMainThread(context, getAppString(2132017526))
                        }
                    }
                } else if (result.resultCode == 96) {
                    // 96 is the crop screen's error result code
                    if (resultData != null) {
                        // Error detail is read from uCrop's error extra and only printed; the user
                        // sees a generic crop error, or a different message when no data came
                        // back.
                        val throwable = resultData.getSerializableExtra("com.yalantis.ucrop.Error") as Throwable?
                        throwable?.printStackTrace()
                        val context: Context = activity.applicationContext
                        showToastOnMainThread(context, getAppString(R.string.image_crop_error))
                    } else {
                        val context: Context = activity.applicationContext
                        showToastOnMainThread(context, getAppString(2132018812))
                    }
                    // After a failed crop the battery-slot selection is reset; any other target
                    // falls back to BACKGROUND.
                    if (selectionType == ImagePickerMode.BATTERY_SLOT) activity.resetSelection()
                    else activity.layerTarget = ImagePickerMode.BACKGROUND
                } else {
                    // Reached on cancel and also on RESULT_OK with null data, so both show the
                    // cancelled message.
                    val context: Context = activity.applicationContext
                    showToastOnMainThread(context, getAppString(R.string.image_crop_cancelled))
                    if (selectionType == ImagePickerMode.BATTERY_SLOT) activity.resetSelection()
                    else activity.layerTarget = ImagePickerMode.BACKGROUND
                }
            }
            4 -> {
                result as ActivityResult
                val mode = activity.pendingRequestIndex
                // The stored index is cleared before it is checked, so each request index serves
                // at most one result, even when the crop failed or was cancelled.
                activity.pendingRequestIndex = -1
                if (mode >= 0 && result.resultCode == Activity.RESULT_OK) {
                    val resultData = result.data
                    // A success without a data intent is ignored silently, unlike a missing output
                    // Uri, which shows a toast.
                    if (resultData != null) {
                        val data = resultData.getParcelableExtra<Uri>("com.yalantis.ucrop.OutputUri")
                        if (data == null) {
                            val context: Context = activity.applicationContext
                            showToastOnMainThread(context, getAppString(R.string.image_save_error))
                        } else {
                            activity.lifecycleScope.launch(block = ApplySlotImageTask(activity, mode, data))
                        }
                    }
                }
            }
            5 -> {
                @Suppress("UNCHECKED_CAST")
                val permissionResult = result as Map<String, Boolean>
                // A missing key counts as denied; fine access is checked first, so when both are
                // granted the coarse branch is skipped.
                if (permissionResult.getOrDefault(Manifest.permission.ACCESS_FINE_LOCATION, false) == true) {
                    // Precise location access granted.
                    val fusedLocationClientRef = Ref.ObjectRef<FusedLocationProviderClient>()
                    // Get the most recent location, if available.
                    val fusedLocationClient = LocationServices.getFusedLocationProviderClient(activity)
                    // The client is held in a Ref so the two handlers built below share the same
                    // instance.
                    fusedLocationClientRef.element = fusedLocationClient

                    // Each lastLocation read calls getLastLocation and returns its own task, so
                    // the two listeners sit on separate tasks; the handlers get codes 0 and 1 and
                    // the dispatchers 20 and 21.
                    fusedLocationClient.lastLocation.addOnSuccessListener(SuccessDispatcher(
                        EditWidgetResultHandler(
                            activity,
                            fusedLocationClientRef, 0
                        ), 20
                    ) )
                    fusedLocationClientRef.element.lastLocation.addOnSuccessListener(SuccessDispatcher(
                        EditWidgetResultHandler(
                            activity,
                            fusedLocationClientRef, 1
                        ), 21
                    ))
                    fusedLocationClientRef.element.locationAvailability
                } else if (permissionResult.getOrDefault(Manifest.permission.ACCESS_COARSE_LOCATION, false) == true) {
                    // Only approximate location access granted.
                    showToastOnMainThread(
                        activity, getAppString(R.string.approximate_location_retrieved)
                    )
                } else {
                    // No location access granted.
                    showToastOnMainThread(
                        activity, getAppString(R.string.location_not_retrieved)
                    )
                }
            }
            6 -> {
                val uri = result as Uri?
                if (uri != null) {
                    if (uri.path != null) {
                        // getDir with mode 0 (MODE_PRIVATE) creates the folder in app-private
                        // storage if it is absent.
                        val context = android.support.v4.media.session.b_2.appContext()
                        val directory = ContextWrapper(context).getDir(
                            "sytenia_fonts", 0
                        )
                        // Each import gets a new timestamp-named folder inside the app-private
                        // "sytenia_fonts" directory.
                        val file = File(directory, formatFileTimestamp(Date(System.currentTimeMillis())).toString())

                        var name: String? = null
                        when (uri.scheme) {
                            "content" -> {
                                // An empty cursor or missing column makes getString throw, which
                                // runCatching turns into null, so no file is imported.
                                name = runCatching {
                                    activity.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
                                        cursor.moveToFirst()
                                        cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME))
                                    }
                                }.getOrNull()
                            }
                            else -> {
                                // Other schemes such as file use the last segment of the path.
                                name = uri.path?.let { File(it).name }
                            }
                        }

                        // The extension match is exact and case-sensitive: "font.ttf" and
                        // "font.otf" are copied, while "font.TTF", "fonts.zip" or a name without a
                        // dot go to archive extraction.
                        name?.let { safeName ->
                            if (safeName.substringAfterLast(
                                    '.',
                                    ""
                                ) == "ttf" || safeName.substringAfterLast(
                                    '.',
                                    ""
                                ) == "otf"
                            ) {
                                try {
                                    // Only the timestamp folder is created here; getDir above
                                    // already made its parent.
                                    file.mkdir()
                                    // File(safeName).name drops any directory parts of the display
                                    // name, so the copy lands inside the new folder.
                                    EditWidgetActivity.copyUriToFile(uri, activity.applicationContext, File(file, File(safeName).name))
                                    activity.showSavedMessage()
                                } catch (e: IOException) {
                                    LogTree.w()
                                    showToastOnMainThread(
                                        activity,
                                        getAppString(R.string.no_font_file)
                                    )
                                }
                            } else {
                                // Extraction runs on a separate thread, while the single-font copy
                                // above runs on the calling thread.
                                val extractTask = ZipExtractThread(
                                    activity, uri, activity.applicationContext, file
                                )
                                extractTask.start()
                            }
                        }
                    }
                }
            }
            7 -> {
                val resultData = result as Uri?
                if (resultData != null) {
                    val contentState = activity.currentLayer
                    // The small_animate check must come before the plain FLIP check, or animated
                    // widgets would import bitmaps directly instead of loading through the
                    // coroutine.
                    if (contentState == ImagePickerMode.BATTERY_SLOT) activity.launchBatteryCrop(
                        resultData
                    )
                    else if (contentState == ImagePickerMode.FLIP && activity.widgetDesign
                            .designStyle == WidgetStyle.small_animate
                    ) {
                        activity.imageUri = resultData
                        activity.lifecycleScope.launch(block = LoadWidgetImageCoroutine(resultData, activity))
                    } else if (activity.currentLayer == ImagePickerMode.FLIP) activity.importBitmaps(
                        listOf(resultData)
                    )
                    else {
                        activity.pendingMediaUri = resultData
                        activity.lifecycleScope.launch(block = LoadImageCoroutine2(resultData, activity))
                    }
                }
            }
            8 -> {
                val resultData = result as Uri?
                if (resultData != null) {
                    val slotIndex = activity.batterySlotIndex
                    // Valid slots are 0 to 4; for example index 5 or -1 launches nothing and
                    // resets the layer to BACKGROUND and the index to -1.
                    if (slotIndex in 0..4) {
                        activity.lifecycleScope.launch(block = EditWidgetSaveAction(activity, slotIndex, resultData))
                    } else {
                        activity.currentLayer = ImagePickerMode.BACKGROUND
                        activity.batterySlotIndex = -1
                    }
                }
            }
            9 -> {
                val resultData = result as Uri?
                if (resultData != null) {
                    var contentType: String = activity.contentResolver.getType(resultData) ?: ""
                    val displayName: String = activity.queryDisplayNameAndSize(resultData).first ?: ""
                    // A missing type or name becomes empty and so fails its test; for example a
                    // null type with name "clip.GIF" still counts as a GIF through the
                    // case-insensitive suffix match, while other images go to the battery crop.
                    val isDeactivated = contentType.equals("image/gif", ignoreCase = true) || displayName.endsWith(".gif", true)
                    if (isDeactivated) {
                        val slotIndex = activity.batterySlotIndex
                        if (slotIndex in 0..4) {
                            activity.lifecycleScope.launch(block = SaveUriCoroutine(activity, slotIndex, resultData))
                        } else activity.batterySlotIndex = -1
                    }
                    else activity.launchBatteryCrop(resultData)
                }
            }
            10 -> {
                val uris = result as List<Uri>?
                if (uris != null) {
                    // A null or empty selection imports nothing.
                    if (uris.isNotEmpty()) activity.importBitmaps(uris)
                }
            }
            11 -> {
                val resultData = result as Uri?
                if (resultData != null) activity.lifecycleScope.launch(block = VideoImportHandler(resultData, activity))
            }
            else -> {
                result as ActivityResult
                if (result.resultCode == Activity.RESULT_OK) {
                    // filter returns a new list, so clearing Registry.items below does not empty
                    // what the coroutines receive.
                    val selected = Registry.items.filter { it.selected }
                    // Ordinal 0 refreshes the whole media list and reloads widgets with the
                    // selection; ordinal 1 saves the selection to a battery slot in range 0 to 4;
                    // any other ordinal throws.
                    when (activity.mediaType.ordinal) {
                        0 -> {
                            activity.mediaItems = EditWidgetActivity.toMediaItems(Registry.items)
                            if (selected.isNotEmpty()) activity.lifecycleScope.launch(block = ReloadEditWidgets(activity, selected))
                        }
                        1 -> {
                            if (selected.isNotEmpty()) {
                                val slotIndex = activity.batterySlotIndex
                                if (slotIndex in 0..4) activity.lifecycleScope.launch(
                                    block = EditWidgetSaveCoroutine(activity, slotIndex, ArrayList(selected))
                                )
                                else activity.batterySlotIndex = -1
                            }
                        }
                        else -> throw NoWhenBranchMatchedException()
                    }
                }
                // These resets run for every result code, so the registry and media type start
                // fresh for the next pick.
                activity.mediaType = WidgetKind.WIDGET_GIF
                Registry.items.clear()
            }
        }
    }
}
