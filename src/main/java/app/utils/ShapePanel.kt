package app.utils

import android.content.Context
import android.widget.FrameLayout

/** The shape page of the tabbed panel list; a full-page container. */
class ShapePanel(context: Context) : FrameLayout(context)
