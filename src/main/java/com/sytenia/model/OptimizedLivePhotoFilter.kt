/*
 * Accepts only files whose name starts with optimized_livephoto_ and whose extension is exactly
 * mp4.
 */
package com.sytenia.model

import java.io.File
import java.io.FileFilter

class OptimizedLivePhotoFilter : FileFilter{
    
    override fun accept(file: File): Boolean {
        return file.name.startsWith("optimized_livephoto_") && file.extension == "mp4"
    }
    
}
