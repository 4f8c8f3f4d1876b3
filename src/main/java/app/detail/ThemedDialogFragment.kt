/*
 * Makes bottom-sheet dialog fragments use R.style.MyDialogTheme. getTheme supplies the style, and
 * onCreateDialog passes that theme to the sheet it builds, so subclasses get the theme without
 * overriding either method.
 */
package app.detail

import android.app.Dialog
import android.os.Bundle
import com.google.android.material.bottomsheet.BottomSheetDialogFragment as BaseFragment
import com.google.android.material.bottomsheet.BottomSheetDialog as SheetContainer
import com.sytenia.R

/**
 * Base class for dialog fragments that should use the MyDialogTheme.
 */
open class ThemedDialogFragment : BaseFragment() {
    
    override fun getTheme(): Int = R.style.MyDialogTheme

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return SheetContainer(requireContext(), theme)
    }
}
