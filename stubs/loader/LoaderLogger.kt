// Stand-in for ReLinker's logger, which the registry does not serve as a usable class.
package loader

import android.util.Log

object LoaderLogger {
    @JvmStatic
    fun log(format: String, vararg args: Any?) {
        Log.d("ReLinker", String.format(format, *args))
    }
}
