/*
 * Passes font load results to one of two receivers chosen by constructor. The (name, callback)
 * form reports through a ResultCallback. The no-argument form forwards to a FontRequestListener
 * held in target, which starts null, so results are dropped until a listener is assigned.
 */
package app.widget

import android.graphics.Typeface
import callbacks.ResultCallback
import app.font.FontRequestListener
import logging.AppLog
import com.bumptech.glide.d_2

class FontCallback : d_2 {
    val mode: Int
    var target: Any? = null

    constructor() : super() {
        mode = 1
    }

    constructor(name: String, callback: ResultCallback) : super() {
        mode = 0
        target = callback
    }

    /**
     * In mode 0 a failure gives the callback null without the reason; otherwise the reason goes to
     * the listener.
     */
    override fun E(reason: Int) {
        when (mode) {
            0 -> {
                AppLog.logger.debug()
                (target as ResultCallback).invoke(null)
            }

            else -> {
                (target as FontRequestListener?)?.onFontFailed(reason)
            }
        }
    }

    override fun F(typeface: Typeface) {
        when (mode) {
            0 -> {
                AppLog.logger.debug()
                (target as ResultCallback).invoke(typeface)
            }

            else -> {
                (target as FontRequestListener?)?.onFontLoaded(typeface)
            }
        }
    }
}
