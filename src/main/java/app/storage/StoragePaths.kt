package app.storage

import com.sytenia.MyApp
import java.io.File

object StoragePaths {

    /** The path of a file the app saved under [name] in its files folder. */
    @JvmStatic
    fun filePath(name: String): String = File(MyApp.instance.filesDir, name).absolutePath
}
