/*
 * Battery widget view fixed to smallMascotCircle mode, with no added behaviour.
 */
package widget2

import android.content.Context

class SmallMascotCircleView(context: Context) :
  BatteryWidgetView(context, BatteryWidgetMode.smallMascotCircle) {

}
