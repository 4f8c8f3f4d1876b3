package ja

import android.util.Log

/** Log relay of the credential providers: [level] 1 logs at debug, 2 and above at warning. */
object M_2 {
    @JvmStatic
    fun o(tag: String, format: String, level: Int, vararg args: Any?) {
        val message = if (args.isEmpty()) format else String.format(format, *args)
        Log.println(if (level >= 2) Log.WARN else Log.DEBUG, tag, message)
    }
}
