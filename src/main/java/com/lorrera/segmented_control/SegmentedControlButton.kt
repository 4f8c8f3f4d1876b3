/*
 * Text view for one option of a segmented control, with centred text and a fixed text appearance.
 */
package com.lorrera.segmented_control

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class SegmentedControlButton(context: Context, attrs: AttributeSet?) :
    AppCompatTextView(context, attrs, 0) {

    init {
        textAlignment = TEXT_ALIGNMENT_CENTER
        setTextAppearance(2132083189)
    }
}
