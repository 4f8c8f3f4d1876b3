package homefeed

import android.view.View

/** A request to redraw a widget preview: [target] is the view that shows it. */
class WidgetPreviewRequest(val target: View)
