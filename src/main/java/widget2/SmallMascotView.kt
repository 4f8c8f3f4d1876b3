/*
 * Battery widget view fixed to smallMascot mode, with no added behaviour.
 */
package widget2

import android.content.Context

class SmallMascotView(context: Context) :
  BatteryWidgetView(context, BatteryWidgetMode.smallMascot) {

}
