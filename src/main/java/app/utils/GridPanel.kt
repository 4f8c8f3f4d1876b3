package app.utils

import android.content.Context
import android.widget.FrameLayout

/** The grid page of the tabbed panel list; a full-page container. */
class GridPanel(context: Context) : FrameLayout(context)
