/*
 * Battery widget view fixed to the mediumMascot mode, adding no behaviour.
 */
package widget2

import android.content.Context

class MediumMascotWidget(context: Context) : BatteryWidgetView(context, BatteryWidgetMode.mediumMascot)
