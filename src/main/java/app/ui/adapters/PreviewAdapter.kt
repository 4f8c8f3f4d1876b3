/*
 * Shows a list of image strings as fixed-size cards whose size comes from the content category's
 * preset, scaled by sizeScale. updateItems swaps the whole list and redraws. Each bind loads a
 * thumbnail or full image and wires the card click. For live photos it also starts a looping,
 * half-speed ExoPlayer on the same string. The player is stored on the holder during bind and
 * released in onViewRecycled, so recycling a row frees its player.
 */
package app.ui.adapters

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.isVisible
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView
import app.detail.handlers.PlaybackStateListener
import app.constants.BannerSize
import app.constants.ImageSizeProvider
import app.constants.ShopSize
import app.constants.WallpaperSize
import app.image.ImageLoader
import logging.LoggerHolder
import app.ui.WidgetUtils
import app.ui.mixed.ClickActionListener
import app.widget4.ContentCategory
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.creative.mraid.d_2
import com.google.android.material.card.MaterialCardView
import com.sytenia.base.BaseActivityForEdgeToEdge

class PreviewAdapter(
	val context: BaseActivityForEdgeToEdge,
	private val sizeScale: Float,
	private val itemType: ContentCategory,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
	
	/**
	 * Each string is the image source and, for live photos, also the video URI.
	 */
	var items = listOf<String>()
	
	/**
	 * Full refresh with no diffing: every visible row rebinds against the new list.
	 */
	fun updateItems(items: List<String>) {
		this.items = items
		notifyDataSetChanged()
		LoggerHolder.codecCallbacks().relayFourth()
	}
	
	override fun getItemCount() = items.size
	
	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		val holder = holder as CreativeViewHolder
		val image = items[position]
		// Shop, wallpapers and livephotos each have their own preset; any other category,
		// interactive included, uses the default provider.
		val size = when (itemType) {
			ContentCategory.shop -> ShopSize.size
			ContentCategory.wallpapers -> WallpaperSize.size
			ContentCategory.livephotos -> BannerSize.size
			else -> ImageSizeProvider.size
		}
		// The dp preset is converted to pixels, scaled, then truncated: a preset giving 301 px at
		// scale 0.5 yields 150.5, which becomes 150.
		val itemWidth = (WidgetUtils.dpToPx(size.width) * sizeScale).toInt()
		val itemHeight = (WidgetUtils.dpToPx(size.height) * sizeScale).toInt()
		holder.binding.run {
			val cardView = d as MaterialCardView
			val imageView = e as ImageView
			val playerView = j as PlayerView
			// The card and the player get the same pixel size.
			cardView.layoutParams.height = itemHeight
			cardView.layoutParams.width = itemWidth
			playerView.layoutParams.height = itemHeight
			playerView.layoutParams.width = itemWidth
			playerView.setBackgroundColor(Color.RED)
			// Defaults for every row: image shown, player hidden. The live photo branch below
			// turns the player on, and onViewRecycled hides it again.
			imageView.isVisible = true
			playerView.isVisible = false

			// Only interactive items load the full-size image; every other category loads the
			// thumbnail form of the same string.
			val imageUrl = when (itemType) {
				ContentCategory.interactive -> WidgetUtils.toFullImageUrl(image)
				else -> WidgetUtils.toThumbnailUrl(image)
			}
			LoggerHolder.codecCallbacks().relayFourth()
			ImageLoader.load(imageView, holder.itemView.context, imageUrl, false)
			
			// A new listener is made on each bind and carries this adapter and the row's string.
			cardView.setOnClickListener(ClickActionListener(18, this@PreviewAdapter, image))
			
			// Initialize ExoPlayer
			if (itemType == ContentCategory.livephotos) {
				imageView.isVisible = true
				playerView.isVisible = true
				
				// Create ExoPlayer instance
				val player = ExoPlayer.Builder(context).build()
				playerView.player = player
				// The listener is given this holder, so player events can be tied to this row.
				player.addListener(PlaybackStateListener(holder, 1))
				
				// Create a media item and set it to the player
				val mediaItem = MediaItem.fromUri(image)
				player.setMediaItem(mediaItem)
				
				// Set video playback parameters
				player.setPlaybackParameters(PlaybackParameters(0.5f, player.playbackParameters.pitch))
				player.prepare()
				player.play()
				
				// Set up looping for the video
				player.setRepeatMode(Player.REPEAT_MODE_ONE)
				
				// Hide player controls initially
				playerView.useController = false
				
				holder.listener = player // Save the player reference for later cleanup
			}
		}
	}
	
	/**
	 * Every view type gets the same layout and holder, and viewType is ignored, which is what lets
	 * the casts in the other callbacks hold.
	 */
	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		val binding = d_2.d(LayoutInflater.from(parent.context), parent)
		LoggerHolder.codecCallbacks().relayFourth()
		return CreativeViewHolder(binding)
	}
	
	override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
		super.onViewAttachedToWindow(holder as CreativeViewHolder)
		LoggerHolder.codecCallbacks().relayFourth()
	}

	override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
		super.onViewDetachedFromWindow(holder as CreativeViewHolder)
		LoggerHolder.codecCallbacks().relayFourth()
	}

	/**
	 * Releases the bound player, if any, and clears the reference, so a later bind starts without
	 * one. The player view stays hidden until a live photo bind shows it again.
	 */
	override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
		super.onViewRecycled(holder as CreativeViewHolder)
		holder.listener?.release()
		holder.listener = null
		
		(holder.binding.j as PlayerView).isVisible = false
		LoggerHolder.codecCallbacks().relayFourth()
	}
}
