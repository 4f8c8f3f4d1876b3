/*
 * A Glide target that fits the loaded drawable's intrinsic size into the target box without
 * changing its aspect ratio. It then gives the image view and its card that exact size and shows
 * the drawable. Clearing the load shows the placeholder.
 */
package app.detail.handlers

import android.graphics.drawable.Drawable
import android.widget.ImageView
import logging.LoggerHolder
import app.ui.WidgetUtils
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.card.MaterialCardView
import com.sytenia.entity.RecordWallpaperEntity

class WallpaperImageTarget(
	val targetWidth: Int,
	val targetHeight: Int,
	val imageView: ImageView,
	val cardView: MaterialCardView,
	val entity: RecordWallpaperEntity
) : CustomTarget<Drawable>() {
	override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
		val drawable = resource
		var width = drawable.intrinsicWidth
		var height = drawable.intrinsicHeight
		// Width is clamped first, then height, so both limits hold: a 2000×1000 image in a
		// 1000×400 box becomes 1000×500, then 800×400. Images already inside the box keep their
		// size and are never enlarged.
		val aspectRatio = width.toFloat() / height.toFloat()
		// 限制最大宽度
		if (width > targetWidth) {
			width = targetWidth
			height = (targetWidth / aspectRatio).toInt()
		}
		if (height > targetHeight) {
			height = targetHeight
			width = (targetHeight * aspectRatio).toInt()
		}

		imageView.layoutParams.also {
			it.width = width
			it.height = height
			imageView.layoutParams = it
		}
		cardView.layoutParams.also {
			it.width = width
			it.height = height
			cardView.layoutParams = it
		}
		imageView.setImageDrawable(drawable)
		WidgetUtils.normalizeImageUrl(entity.imgSrc)
		LoggerHolder.logger.log()
	}
	override fun onLoadCleared(placeholder: Drawable?) {
		imageView.setImageDrawable(placeholder)
	}
}
