/*
 * Shows a two-column grid of shop previews for a RecordShopEntity handed over through
 * ExtendedDataHolder. onCreate inflates and checks the layout, then looks up the entity with the
 * MOVE_KEY extra, falling back to the class name, and finishes if neither key exists or the lookup
 * throws. The adapter gets the entity, display metrics, a 30dp size in pixels and an
 * ActionDispatcher. The back image gets a SwitchClickListener. downloadWallpaper shows a timed
 * dialog and loads the wallpaper image into a LambdaDispatcher callback. onDestroy drops the
 * holder entry only when the activity is finishing.
 */
package com.sytenia.ui.detail

import android.os.Bundle
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.detail.handlers.LambdaDispatcher
import app.dispatch.ActionDispatcher
import app.logging.RegistryBadge
import app.ui.WidgetUtils
import app.ui.adapters.ShopPreviewAdapter
import app.video.thumbnails.SwitchClickListener
import views.ViewFinder
import app.viewtree.TaggedHolder
import app.widget4.ExtendedDataHolder
import app.strings.MessageDialogHelper
import com.google.android.material.appbar.AppBarLayout
import com.sytenia.R
import com.sytenia.base.BaseActivityForEdgeToEdge
import com.sytenia.entity.RecordShopEntity
import com.sytenia.entity.RecordWallpaperEntity
import java.util.UUID

class PopupShopActivity : BaseActivityForEdgeToEdge() {

    private lateinit var binding: TaggedHolder
    private lateinit var adapter: ShopPreviewAdapter
    private var shopEntity: RecordShopEntity = RecordShopEntity()

    val requestCode: Int = 1001

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inflate the layout and make sure every required view is present
        val view = layoutInflater.inflate(2131558459, null, false)
        // missingId always holds the ID being checked, so the exception names the first view that
        // was not found. Each found view moves it on to the next ID.
        var missingId = 2131361942
        var root: ConstraintLayout? = null
        if ((ViewFinder.findChildViewById(2131361942, view) as AppBarLayout?) != null) {
            missingId = 2131362533
            val backButton = ViewFinder.findChildViewById(2131362533, view) as AppCompatImageView?
            if (backButton != null) {
                missingId = 2131363151
                val recyclerView = ViewFinder.findChildViewById(2131363151, view) as RecyclerView?
                if (recyclerView != null) {
                    missingId = 2131363503
                    if ((ViewFinder.findChildViewById(2131363503, view) as RelativeLayout?) != null) {
                        missingId = 2131363527
                        if ((ViewFinder.findChildViewById(2131363527, view) as TextView?) != null) {
                            root = view as ConstraintLayout
                            // The back button is stored as primary and the list as secondary, and
                            // later code reads them back under those names.
                            binding = TaggedHolder(root, backButton, recyclerView, 8)
                        }
                    }
                }
            }
        }
        if (root == null) {
            // Reached when any of the five lookups returned null, because root is only set once
            // all of them succeed.
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
        }
        setContentView(root)

        try {
            RegistryBadge.passRegistryTokenStart()

            // A missing extra becomes an empty key, which then goes through the same hasExtra
            // check and fallback.
            var key = intent.getStringExtra("MOVE_KEY") ?: ""

            "[setupArgs] check key $key"
            RegistryBadge.passRegistryTokenStart()
            val holder = ExtendedDataHolder.instance
            // Fall back to the entry stored under the class name when the key is unknown
            if (!holder.hasExtra(key)) {
                val name = PopupShopActivity::class.java.name
                if (!holder.hasExtra(name)) {
                    finish()
                    return
                }
                key = name
            }
            val extraMap = holder.getExtra(key)
            // A null map, a missing entry or a wrong type makes this cast throw, and the catch
            // below then finishes the activity.
            shopEntity = extraMap?.get("DOWNLOAD_SHOP_ENTITY") as RecordShopEntity

            RegistryBadge.passRegistryTokenStart()
        } catch (e: Exception) {
            e.toString()
            RegistryBadge.passRegistryTokenStart()

            finish()
            return
        }

        // Two columns, scrolling vertically.
        val layoutManager =
            StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        (binding.secondary as RecyclerView).layoutManager = layoutManager

        adapter = ShopPreviewAdapter(
            this,
            shopEntity,
            resources.displayMetrics,
            WidgetUtils.dpToPx(30)
        )
        adapter.loader = ActionDispatcher(
            this,
            7
        )
        (binding.secondary as RecyclerView).adapter = adapter


        (binding.primary as AppCompatImageView).setOnClickListener(SwitchClickListener(this, 1))

    }

    override fun onDestroy() {
        super.onDestroy()

        // A missing extra turns into the string "null" here, not into null.
        val key = intent.getStringExtra("MOVE_KEY").toString()

        // isFinishing is false when the activity is recreated for a configuration change, so the
        // entry stays for the new instance.
        if (isFinishing) ExtendedDataHolder.instance.removeExtra(key)

    }

    fun downloadWallpaper(wallpaper: RecordWallpaperEntity) {
        // An empty source URL cannot be loaded, so the user gets an error toast and nothing is
        // downloaded.
        if (wallpaper.backSrc.isEmpty()) {
            WidgetUtils.showToastOnMainThread(
                this,
                WidgetUtils.getAppString(R.string.error_while_fetching_data)
            )
            return
        }

        MessageDialogHelper.instance.showTimedDialog(
            this,
            WidgetUtils.getAppString(R.string.downloading_wallpaper)
        )

        val targetPath = wallpaper.backSrc.takeIf { it.isNotEmpty() } ?: UUID.randomUUID().toString()

        // The URL is normalized before loading, and the activity and targetPath go to the
        // callback.
        WidgetUtils.loadImageWithCallback(
            this,
            WidgetUtils.normalizeImageUrl(wallpaper.backSrc),
            LambdaDispatcher(3, this, targetPath)
        )
    }

    companion object {

        private const val defaultValue3: Int = 0

    }

}
