package widget

import android.content.Context
import app.widget.WidgetStyle
import widget2.SmallMemoWidgetView

/** Medium memo and photo widget: the small one's drawing with a wider margin. */
class MediumMemoWidgetView(context: Context) : SmallMemoWidgetView(context, 16, WidgetStyle.medium_photo)
