package storage

import android.content.Context
import android.net.Uri
import files.FileUtils
import java.io.File

/** This uri's content as a working file in the cache dir (see FileUtils.copyToCache). */
fun Uri.toLocalFile(context: Context, name: String): File? = FileUtils.copyToCache(this, context, name)
