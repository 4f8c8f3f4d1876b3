/*
 * Battery widget view fixed to the mediumPhoto mode, adding no behaviour.
 */
package widget2

import android.content.Context

class MediumPhotoWidget(context: Context) : BatteryWidgetView(context, BatteryWidgetMode.mediumPhoto)
