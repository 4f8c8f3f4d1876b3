/*
 * Describes one selectable frame: name, premium flag, image URL and optional content area.
 */
package app.ui.adapters

import com.sytenia.entity.FrameContentRect

data class FrameItem(
	val name: String,
	val premium: Boolean,
	val imageUrl: String,
	val contentRect: FrameContentRect?
)
