/*
 * Shows a full-screen, frameless dialog that previews an invite image loaded from a URL and offers
 * wallpaper or icon actions for it. The arguments supply the URL, an invite code and a kind. The
 * kind sets the title, whether the icon hint shows, the button label and what the main button
 * does. For wallpaper kinds the button opens a chooser that applies the image to home, lock or
 * both screens, or saves the preview bitmap to the gallery. Other kinds download the image and
 * save it directly. Fetches go through Glide on the IO dispatcher inside Main-dispatcher
 * coroutines, and pendingDialog defers the chooser to onResume when a dialog cannot be shown yet.
 */
package app.detail

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import androidx.fragment.app.DialogFragment
import app.dialog2.ButtonStyle
import app.dialog2.DialogAction
import app.dialog2.DialogStyle
import com.bumptech.glide.Glide
import com.sytenia.R
import com.sytenia.ShortcutActivity
import com.sytenia.entity.GooglePlayItemEntity
import com.sytenia.model.ImageDownloader
import app.widget4.InviteKind
import app.detail.BitmapRequestListener as InviteImageListener
import data.SubscriptionWrapper
import databinding.FragmentInviteBinding
import app.alert.AlertDialogBuilder
import logging.AppLog
import app.strings.MessageDialogHelper
import app.ui.WidgetUtils
import wallpaper.WallpaperHelper
import wallpaper.WallpaperTarget
import java.io.File
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class InviteDialogFragment : DialogFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView; the !! accesses assume a live view, while
     * the share coroutine uses safe calls because it can finish after the view is gone.
     */
    var binding: FragmentInviteBinding? = null
    var imageUrl: String = ""
    var inviteCode: String = ""
    /**
     * A missing or unmatched kind string resolves to wallpaper in onCreate.
     */
    var inviteKind: InviteKind = InviteKind.wallpaper
    /**
     * Dropped with the view; onResume reloads the image while this is still null and a URL is
     * present.
     */
    var loadedBitmap: Bitmap? = null
    /**
     * Only PreviewAction.SAVE is assigned here, for the span of saveBitmap's coroutine.
     */
    var pendingAction: PreviewAction? = null
    var isLoading = false
    var isSaving = false
    var isPro = false
    /**
     * Set when showOptions could not show its chooser; onResume consumes it once and retries.
     */
    var pendingDialog = false

    // Bitmap dùng cho lưu ảnh
    var imageBitmap: Bitmap? = null

    /**
     * Both launchers use the same contract and differ only in the index, 0 or 1, given to
     * InviteResultCallback; they are registered as field initializers because registration has to
     * happen before the fragment is created.
     */
    val fileLauncher = registerForActivityResult(
        androidx.fragment.app.W_2(5),
        InviteResultCallback(this, 0)
    )
    val mediaLauncher = registerForActivityResult(
        androidx.fragment.app.W_2(5),
        InviteResultCallback(this, 1)
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Together with the transparent window background and the MATCH_PARENT layout in onStart,
        // this makes the dialog cover the screen, with the layout drawing its own backdrop.
        setStyle(STYLE_NO_FRAME, R.style.ThemeOverlay_App_Dialog)
        arguments?.let {
            imageUrl = it.getString(ARG_IMAGE_URL, "")
            inviteCode = it.getString(ARG_INVITE_CODE, "")
            // A missing argument defaults to the WALLPAPER string, and a string matching no
            // rawValue falls back to InviteKind.wallpaper.
            val kindRaw = it.getString(ARG_INVITE_KIND, WALLPAPER)
            inviteKind = InviteKind.values().find { k -> k.rawValue == kindRaw }
                ?: InviteKind.wallpaper
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentInviteBinding.inflate(inflater, container, false)
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // requestFeature has to run before the window content is set, which is why it happens
            // during view creation.
            requestFeature(Window.FEATURE_NO_TITLE)
        }
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.titleText.text = if (inviteKind.isWallpaperKind) WidgetUtils.getAppString(R.string.invite_title_wallpaper) else WidgetUtils.getAppString(R.string.invite_title_icon)

        // Chỉ hiện gợi ý với loại icon
        if (inviteKind == InviteKind.icon) {
            binding!!.iconHint.visibility = View.VISIBLE
        } else {
            binding!!.iconHint.visibility = View.GONE
        }

        // VIP status arrives asynchronously and relabels the button when it does; until then isPro
        // is false.
        CoroutineScope(Dispatchers.Main).launch { loadVipStatus() }
        loadImage()

        binding!!.iconHint.setOnClickListener { dismiss() }
        binding!!.actionButton.setOnClickListener { showOptions() }
        binding!!.cancelButton.setOnClickListener { dismiss() }
        // Tapping anywhere on the root dismisses, as do the hint and the cancel button.
        binding!!.root.setOnClickListener { dismiss() }
    }

    override fun onResume() {
        super.onResume()
        if (loadedBitmap == null && imageUrl.isNotEmpty()) {
            loadImage()
        }
        // Replays a chooser that showOptions postponed because the fragment was detached, had
        // saved its state or lacked an AppCompatActivity.
        if (pendingDialog) {
            pendingDialog = false
            showOptions()
        }
    }

    override fun onStart() {
        super.onStart()
        // The layout is applied on each start, once the dialog window exists.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        loadedBitmap = null
        binding = null
    }

    private suspend fun loadVipStatus() {
        val status = SubscriptionWrapper.hasVipAccess()
        isPro = status
        updateButtonText()
    }

    fun updateButtonText() {
        // Returns quietly when the view is gone, since loadVipStatus can finish after
        // onDestroyView.
        if (binding == null) return
        if (inviteKind.isWallpaperKind) {
            // Wallpaper kinds show the apply label when either condition holds and the download
            // label otherwise, always with white text on the accent blue tint.
            val text = if (com.bumptech.glide.c_2.F() || isPro) WidgetUtils.getAppString(R.string.wallpaper_apply_title) else WidgetUtils.getAppString(R.string.wallpaper_download_title)
            binding!!.actionButton.text = text
            context?.let {
                binding!!.actionButton.setTextColor(it.getColor(android.R.color.white))
                binding!!.actionButton.backgroundTintList =
                    ColorStateList.valueOf(it.getColor(R.color.accent_blue))
            }
        } else {
            // Icon kinds swap labels on the same condition but keep their default colors.
            val text = if (com.bumptech.glide.c_2.F() || isPro) WidgetUtils.getAppString(R.string.icon_download_title) else WidgetUtils.getAppString(R.string.icon_edit_title)
            binding!!.actionButton.text = text
        }
    }

    fun loadImage() {
        if (imageUrl.isEmpty()) return
        val fixedUrl = imageUrl.replace("storage.cloud.google.com", "storage.googleapis.com")
        // The storage.cloud.google.com host is rewritten to storage.googleapis.com, as fetchImage
        // also does, and InviteImageListener receives this fragment so load results can reach it.
        Glide.with(this)
            .asBitmap()
            .load(fixedUrl)
            .listener(InviteImageListener(this))
            .into(binding!!.previewImage)
    }

    // ── showOptions ────────────────────────────────────────────────────────────

    fun showOptions() {
        if (inviteKind.isWallpaperKind) {
            // A dialog cannot be shown after state is saved or while detached, so the request is
            // parked in pendingDialog for onResume.
            if (!isAdded || isStateSaved) {
                pendingDialog = true
                return
            }
            val activity = this.activity as? AppCompatActivity ?: run {
                pendingDialog = true
                return
            }

            // There are four choices: three WallpaperTarget values go through applyChoice, which
            // fetches afresh, and the custom-file entry saves the bitmap already loaded for the
            // preview.
            val builder = AlertDialogBuilder(
                title = WidgetUtils.getAppString(R.string.please_select_action),
                message = "",
                style = DialogStyle.DIALOG,
                cancelable = true
            ).apply {
                addAction(DialogAction(
                    title = WidgetUtils.getAppString(R.string.home),
                    style = ButtonStyle.DEFAULT,
                    action = { applyChoice(WallpaperTarget.HOME) }
                ))
                addAction(DialogAction(
                    title = WidgetUtils.getAppString(R.string.lock_screen),
                    style = ButtonStyle.DEFAULT,
                    action = { applyChoice(WallpaperTarget.LOCK) }
                ))
                addAction(DialogAction(
                    title = WidgetUtils.getAppString(R.string.both_home_lock),
                    style = ButtonStyle.DEFAULT,
                    action = { applyChoice(WallpaperTarget.BOTH) }
                ))
                addAction(DialogAction(
                    title = WidgetUtils.getAppString(R.string.image_file_custom),
                    style = ButtonStyle.DEFAULT,
                    action = { saveBitmap() }
                ))
            }
            builder.show(activity)
        } else {
            // Non-wallpaper kinds skip the chooser and download at once.
            shareImage()
        }
    }

    // ── Save action ────────────────────────────────────────────────────────────

    fun saveBitmap() {
        // Saving uses the preview's bitmap instead of fetching again; if none has arrived, the
        // download-failure message is shown.
        val bmp = loadedBitmap
        if (bmp == null) {
            context?.let {
                MessageDialogHelper.instance.showMessage(it, WidgetUtils.getAppString(R.string.invite_failed_download), null)
            }
            return
        }
        pendingAction = PreviewAction.SAVE
        // imageBitmap is set first because saveImageToGallery reads only that field, and
        // pendingAction goes back to null once that synchronous call returns.
        CoroutineScope(Dispatchers.Main).launch {
            imageBitmap = bmp
            saveImageToGallery()
            pendingAction = null
        }
    }

    // ── saveImageToGallery ─────────────────────────────────────────────────────

    fun saveImageToGallery() {
        // Runs on the main thread; the button stays disabled from here until finally re-enables
        // it, whether saveImage succeeds or throws.
        val ctx = context ?: return
        val bitmap = imageBitmap
        if (bitmap == null) {
            MessageDialogHelper.instance.showMessage(ctx, WidgetUtils.getAppString(R.string.invite_failed_download), null)
            return
        }
        isSaving = true
        binding!!.actionButton.isEnabled = false

        MessageDialogHelper.instance.showTimedDialog(ctx)

        try {
            // The invite code names the file, e.g. code ABC12 saves as ABC12, while an empty code
            // gets a fresh UUID on each save.
            val fileName = inviteCode.ifEmpty { UUID.randomUUID().toString() }
            ImageDownloader().saveImage(ctx, bitmap, fileName)
            MessageDialogHelper.instance.showMessage(ctx, WidgetUtils.getAppString(R.string.download_image_success_invite), null)
        } catch (e: Exception) {
            AppLog.warn(e.message)
            MessageDialogHelper.instance.showMessage(ctx, WidgetUtils.getAppString(R.string.invite_failed_download), null)
        } finally {
            isSaving = false
            binding!!.actionButton.isEnabled = true
        }
    }

    // ── Loaders ────────────────────────────────────────────────────────────────

    suspend fun fetchImage(): Bitmap? {
        // Returns null when detached or when Glide throws; submit().get() blocks, so it runs only
        // on the IO dispatcher.
        val ctx = context ?: return null
        val url = imageUrl.replace("storage.cloud.google.com", "storage.googleapis.com")
        return withContext(Dispatchers.IO) {
            try {
                Glide.with(ctx)
                    .asBitmap()
                    .load(url)
                    .submit()
                    .get()
            } catch (e: Exception) {
                AppLog.warn(e.message)
                null
            }
        }
    }

    /**
     * Writes a full-quality PNG named after the current millisecond time into the cache directory
     * and returns its file URI, or null on any failure, including requireContext throwing when
     * detached.
     */
    fun writeBitmapToCache(bitmap: Bitmap): Uri? {
        return try {
            val file = File(requireContext().cacheDir, "invite_temp_${System.currentTimeMillis()}.png")
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            Uri.fromFile(file)
        } catch (e: Exception) {
            AppLog.warn(e.message)
            null
        }
    }

    // ── shareImage ─────────────────────────────────────────────────────────────

    fun shareImage() {
        // Unlike saveBitmap, this fetches a fresh copy of the image instead of using the preview's
        // bitmap.
        val ctx = context ?: return
        isSaving = true
        binding!!.actionButton.isEnabled = false
        MessageDialogHelper.instance.showTimedDialog(ctx)
        CoroutineScope(Dispatchers.Main).launch {
            val bitmap = fetchImage()
            if (bitmap == null) {
                MessageDialogHelper.instance.showMessage(ctx, WidgetUtils.getAppString(R.string.invite_failed_download), null)
                // The view may have been destroyed during the fetch, hence the safe calls when
                // re-enabling the button.
                isSaving = false
                binding?.actionButton?.isEnabled = true
                return@launch
            }
            // A failed save shows the error message, while a successful one shows no message here,
            // unlike saveImageToGallery.
            try {
                val fileName = inviteCode.ifEmpty { UUID.randomUUID().toString() }
                ImageDownloader().saveImage(ctx, bitmap, fileName)
            } catch (e: Exception) {
                AppLog.warn(e.message)
                MessageDialogHelper.instance.showMessage(ctx, WidgetUtils.getAppString(R.string.invite_failed_download), null)
            }
            isSaving = false
            binding?.actionButton?.isEnabled = true
        }
    }

    fun applyChoice(target: WallpaperTarget) {
        // A failed fetch shows the download error and WallpaperHelper is not called.
        val ctx = context ?: return
        MessageDialogHelper.instance.showTimedDialog(ctx)
        CoroutineScope(Dispatchers.Main).launch {
            val bitmap = fetchImage()
            if (bitmap == null) {
                MessageDialogHelper.instance.showMessage(ctx, WidgetUtils.getAppString(R.string.invite_failed_download), null)
                return@launch
            }
            WallpaperHelper.setWallpaper(ctx, bitmap, target)
        }
    }

    /**
     * Pins a home-screen shortcut for the app picked in the icon picker, drawn with the invite
     * icon [bitmap]; the shortcut opens the app through ShortcutActivity, as the icon-set shortcuts do.
     */
    fun setIcon(item: Any?, bitmap: Bitmap) {
        val ctx = context ?: return
        // The cast requires item to be a GooglePlayItemEntity; any other value, including null,
        // throws before anything is built.
        val app = item as GooglePlayItemEntity
        val shortcutIntent = Intent(ctx, ShortcutActivity::class.java)
        // The intent carries the chosen app's bundleID under SHORTCUT_APP_LINK for
        // ShortcutActivity.
        shortcutIntent.action = "com.sytenia.action.START"
        shortcutIntent.putExtra("SHORTCUT_APP_LINK", app.bundleID)
        // A random id makes each pin a separate shortcut, and the label falls back to bundleID
        // when the name is empty.
        val shortcut = ShortcutInfoCompat.Builder(ctx, UUID.randomUUID().toString())
            .setShortLabel(app.name.ifEmpty { app.bundleID })
            .setIcon(IconCompat.createWithBitmap(bitmap))
            .setIntents(arrayOf(shortcutIntent))
            .build()
        // Failures of the pin request are only logged, with no message to the user.
        try {
            ShortcutManagerCompat.requestPinShortcut(ctx, shortcut, null)
        } catch (e: Exception) {
            AppLog.warn(e.message)
        }
    }

    /**
     * Argument keys read in onCreate; WALLPAPER is the kind string used when none was passed.
     */
    companion object {
        private const val ARG_IMAGE_URL = "arg_image_url"
        private const val ARG_INVITE_CODE = "arg_invite_code"
        private const val ARG_INVITE_KIND = "arg_invite_kind"
        private const val WALLPAPER = "invite_wallpaper"
    }
}
