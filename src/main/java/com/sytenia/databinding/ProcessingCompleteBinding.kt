package com.sytenia.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.sytenia.R
import views.ViewFinder

/** The views of processing_complete: the montage preview and the cancel and complete buttons. */
class ProcessingCompleteBinding(
    val root: ConstraintLayout,
    val ivMontagePreview: ImageView,
    val btnCancel: Button,
    val btnComplete: Button,
) {
    /** The montage preview, as the bitmap loader calls it. */
    val imageView: ImageView get() = ivMontagePreview

    companion object {
        /** Throws NullPointerException naming the first required view the layout lacks. */
        @JvmStatic
        fun bind(view: View): ProcessingCompleteBinding {
            fun <T : View> need(id: Int): T = ViewFinder.findChildViewById<T>(id, view)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            return ProcessingCompleteBinding(
                view as ConstraintLayout, need(R.id.iv_montage_preview), need(R.id.btn_cancel), need(R.id.btn_complete)
            )
        }

        @JvmStatic
        fun inflate(inflater: LayoutInflater): ProcessingCompleteBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ProcessingCompleteBinding {
            val view = inflater.inflate(R.layout.processing_complete, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }
    }
}
