/*
 * Writes crop progress into the loader's view, so percent 42 shows "Cropping video... 42 %"; any
 * failure, including a failed cast to TextView, is ignored.
 */
package com.sytenia.ui.create

import android.widget.TextView

class CropProgressUpdater(
    private val activity: WidgetVideoEditorActivity,
    private val percent: Int,
)
{
    fun update()
    {
        try
        {
            val value = activity.loader.value
            val message = "Cropping video... $percent %"
            (value.binding.b as TextView).text = message
        }
        catch (e: Exception)
        {
        }
    }
}
