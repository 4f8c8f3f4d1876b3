/*
 * Edits an icon set record in a grid of four columns, where IconAdapter shows each icon and one of
 * its callbacks refreshes the checked/total count. Picked images are decoded one by one and
 * gathered by IconLoadCallback. saveIconset keeps only the ticked icons, snapshots the grid as the
 * preview, and hands over to ColorViewHolder. Uploads then report through onUploadFinished, which
 * advances currentPage until it reaches pageCount, or through onUploadFailed, which clears
 * pending.
 */
package com.sytenia.ui.create

import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.group.actions.ActionBroadcastReceiver
import app.strings.MessageDialogHelper
import app.ui.adapters.IconAdapter
import app.widget4.ExtendedDataHolder
import app.widget4.StorageUtils
import com.google.android.gms.tasks.Task
import com.google.android.material.button.MaterialButton
import com.sytenia.MyApp
import com.sytenia.R
import com.sytenia.base.BaseActivityForEdgeToEdge
import com.sytenia.entity.RecordIconEntity
import com.sytenia.entity.RecordIconsetEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref
import java.io.ByteArrayOutputStream
import java.util.UUID

/**
 * Makes an icon set from the record handed over by WidgetHelper.openCreateIconset: icons are
 * matched to installed apps, ticked, given images picked from the device, and saved as a record
 * with its images uploaded one page at a time.
 */
class CreateIconsetActivity : BaseActivityForEdgeToEdge() {

    class Binding(root: View) {
        val actionButton: MaterialButton = root.findViewById(R.id.p3_iconset_action)
        val countText: TextView = root.findViewById(R.id.p3_iconset_count)
        val list: RecyclerView = root.findViewById(R.id.p3_iconset_list)
    }

    lateinit var binding: Binding
    var adapter: IconAdapter? = null
    /**
     * Throws until onCreate has set adapter.
     */
    val iconAdapter: IconAdapter get() = adapter!!
    var icons: MutableList<RecordIconEntity> = ArrayList()
    var iconset = RecordIconsetEntity()
    /**
     * draftIconset, savedIconset and iconset start as the same object, so a change made through
     * one is seen through the others until one of them is reassigned.
     */
    var draftIconset = RecordIconsetEntity()
    var savedIconset = RecordIconsetEntity()
    var originalIcons: List<String> = emptyList()
    var pickedImages: List<Any?> = emptyList()
    var isNewIconset = true
    /**
     * saveIconset does nothing while this is true; onUploadFinished at the last page and
     * onUploadFailed both clear it.
     */
    var pending = false
    var isProcessing = false
    var previewBitmap: Bitmap? = null
    var mainImage: Bitmap? = null
    /**
     * Progress of the upload, shown by goToPage as currentPage/pageCount.
     */
    var pageCount = 0
    var currentPage = 0

    val broadcastManager: LocalBroadcastManager by lazy { CreateIconsetActions(this, 0).invoke() as LocalBroadcastManager }
    val receiver = ActionBroadcastReceiver(this, 16)

    val imagePickerLauncher: ActivityResultLauncher<PickVisualMediaRequest> =
        registerForActivityResult(ActivityResultContracts.PickMultipleVisualMedia()) { uris -> loadPickedImages(uris) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.p3_activity_create_iconset)
        binding = Binding(findViewById(android.R.id.content))
        // The record arrives as a key into ExtendedDataHolder rather than in the intent; without
        // it a blank RecordIconsetEntity is edited.
        val data = intent.getStringExtra("MOVE_KEY")?.let { ExtendedDataHolder.getExtra(it) }
        (data?.get("CREATE_ICONSET_ICONSET_ENTITY") as? RecordIconsetEntity)?.let { iconset = it }
        draftIconset = iconset
        savedIconset = iconset
        isNewIconset = iconset.docId.isEmpty()
        // icons is the record's contents list itself, so changes to its entries show in the
        // record.
        icons = iconset.contents
        originalIcons = icons.map { it.title }
        adapter = IconAdapter(this, true, { updateCountText() }, {}, { Unit })
        binding.list.layoutManager = GridLayoutManager(this, 4)
        binding.list.adapter = adapter
        adapter?.updateItems(icons)
        binding.actionButton.setOnClickListener(CreateIconsetClickListener(this, 1))
        findViewById<View>(R.id.p3_iconset_close).setOnClickListener(CreateIconsetClickListener(this, 3))
        findViewById<View>(R.id.p3_iconset_clear).setOnClickListener(CreateIconsetClickListener(this, 0))
        findViewById<View>(R.id.p3_iconset_match).setOnClickListener(CreateIconsetClickListener(this, 6))
        findViewById<View>(R.id.p3_iconset_pick).setOnClickListener(CreateIconsetClickListener(this, 4))
        // Registered here and unregistered in onDestroy; this call is what first creates the lazy
        // manager.
        broadcastManager.registerReceiver(receiver, IntentFilter("purchaseDidSuccessed"))
        // Matches the set's icons to the apps on the device, once those are loaded.
        media.GifConverter(this).attach(CreateIconsetActions(this, 3))
    }

    override fun onDestroy() {
        broadcastManager.unregisterReceiver(receiver)
        super.onDestroy()
    }

    fun updateCountText() {
        // Shows checked over total, so 3 ticked of 8 shows 3/8.
        binding.countText.text = "${icons.count { it.check }}/${icons.size}"
    }

    /** Loads the images of the set's icons that are stored on the device. */
    fun loadIconBitmaps() {
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                // Only icons with a stored path and no image yet are decoded, on the IO
                // dispatcher; the list refresh runs back on the main thread.
                icons.forEach { icon ->
                    if (icon.image == null && icon.imgPath.isNotEmpty()) icon.image = BitmapFactory.decodeFile(icon.imgPath)
                }
            }
            adapter?.updateItems(icons)
            updateCountText()
        }
    }

    /** Decodes the picked images; IconLoadCallback hands them to the image dialog when all are in. */
    private fun loadPickedImages(uris: List<Uri>) {
        if (uris.isEmpty()) return
        val loaded = ArrayList<Any?>()
        val counter = Ref.IntRef()
        lifecycleScope.launch {
            for (uri in uris) {
                val bitmap = withContext(Dispatchers.IO) {
                    // A failed open or decode gives null, which is still handed to the callback,
                    // once per URI.
                    runCatching { contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) } }.getOrNull()
                }
                IconLoadCallback(loaded, this@CreateIconsetActivity, counter, uris.size, CreateIconsetDialogHandler(this@CreateIconsetActivity, 2)).invoke(bitmap)
            }
        }
    }

    fun onIconsLoaded(list: List<Any?>) {
        pickedImages = list
    }

    /** Draws the ticked icons into the set's preview image, then saves the record (ColorViewHolder). */
    fun saveIconset() {
        // A save already under way is not started again.
        if (pending) return
        val list = binding.list
        // The grid is drawn as it is laid out now, at least 1×1 px; a picked main image takes its
        // place as the preview when there is one.
        val bitmap = Bitmap.createBitmap(list.width.coerceAtLeast(1), list.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        list.draw(Canvas(bitmap))
        previewBitmap = mainImage ?: bitmap
        // Unticked icons are dropped from the record before it is saved.
        iconset.contents = icons.filter { it.check }.toMutableList()
        lifecycleScope.launch { ColorViewHolder(this@CreateIconsetActivity).execute() }
    }

    fun goToPage(page: Int) {
        currentPage = page
        MessageDialogHelper.instance.showTimedDialog(this, getString(R.string.initializing), "$currentPage/$pageCount")
    }

    /** Uploads the preview and every icon image still without a URL, each write counting a page. */
    @Suppress("UNCHECKED_CAST")
    fun uploadImages(bitmap: Bitmap, docId: String) {
        val uid = MyApp.userId
        // All files of a record lie under users/<uid>/records/<docId>.
        val base = StorageUtils.storage.reference.child("users/$uid/records/$docId")
        val previewRef = base.child("image.png")
        // Each upload is followed by a request for the file's download URL, and the completion
        // listener receives that URL task.
        previewRef.putBytes(pngBytes(bitmap))
            .continueWithTask { previewRef.downloadUrl }
            .addOnCompleteListener { app.ui.mixed.TaskCompleteListener(UUID.randomUUID(), uid, docId, this, 2).onComplete(it as Task<Any?>) }
        savedIconset.contents.forEachIndexed { index, icon ->
            val image = icon.image
            // Only icons with an image and no URL yet are uploaded. The file name uses the icon's
            // position in the list, so the third icon becomes icon_2.png.
            if (icon.imgSrc.isEmpty() && image != null) {
                val iconRef = base.child("icon_$index.png")
                iconRef.putBytes(pngBytes(image))
                    .continueWithTask { iconRef.downloadUrl }
                    .addOnCompleteListener { app.dispatch3.ResultCompleteListener(UUID.randomUUID(), index, uid, docId, this).onComplete(it as Task<Any?>) }
            }
        }
    }

    fun onUploadFinished() {
        // With pageCount 3, the third call reaches 3, closes the dialogs, broadcasts updateProfile
        // and closes this screen.
        goToPage(currentPage + 1)
        if (currentPage >= pageCount) {
            pending = false
            MessageDialogHelper.dismissAll()
            Toast.makeText(this, R.string.save_success, Toast.LENGTH_SHORT).show()
            LocalBroadcastManager.getInstance(this).sendBroadcast(android.content.Intent("updateProfile"))
            finish()
        }
    }

    fun onUploadFailed() {
        pending = false
        MessageDialogHelper.dismissAll()
        Toast.makeText(this, R.string.text_upload_fail, Toast.LENGTH_SHORT).show()
    }

    /**
     * PNG is lossless, so the quality of 100 has no effect on the bytes.
     */
    private fun pngBytes(bitmap: Bitmap): ByteArray =
        ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()

    companion object {
        /** Read by the image-picker dialog's click (app.reminder.ActionClickListener kind 2). */
        const val defaultValue2 = 0
    }
}
