package app.widget3

import app.widget.WidgetStyle

/** A widget style as the slide renderer looks it up by name (SlideWidgetController.stylesByName). */
class PreviewData(val style: WidgetStyle)
