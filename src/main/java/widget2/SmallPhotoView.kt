/*
 * Battery widget view fixed to smallPhoto mode, with no added behaviour.
 */
package widget2

import android.content.Context

class SmallPhotoView(context: Context) :
  BatteryWidgetView(context, BatteryWidgetMode.smallPhoto) {

}
