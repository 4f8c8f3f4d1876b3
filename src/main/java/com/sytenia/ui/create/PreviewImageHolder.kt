/*
 * Keeps the ImageView found in an inflated preview item view.
 */
package com.sytenia.ui.create

import android.view.View
import android.widget.ImageView
import com.sytenia.R

class PreviewImageHolder(itemView: View) {
    val imageView: ImageView = itemView.findViewById(R.id.imageView)
}
