package app.utils

import android.content.Context
import android.widget.FrameLayout

/** The text page of the tabbed panel list; a full-page container. */
class TextPanel(context: Context) : FrameLayout(context)
