/*
 * Shows a dialog with a help icon, a toggle button and a close button, inflated through a data
 * binding. Each button gets a PanelClickListener whose action number picks what it does. That
 * listener reads and writes this fragment's binding and iconSelected, so the two classes share
 * that state while the view exists.
 */
package app.widget.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.IconInfoBinding
import app.detail.ThemedDialogFragment
import com.sytenia.MyApp
import com.sytenia.R
import databinding.BindingBase

class IconInfoFragment : ThemedDialogFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; PanelClickListener dereferences it
     * with !!, so clicks must arrive while the view exists.
     */
    var binding: IconInfoBinding? = null

    var iconSelected: Boolean = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialogView = View.inflate(requireContext(), R.layout.sheet_dialog_container, null)
        return super.onCreateDialog(savedInstanceState).apply {
            setContentView(dialogView)

            // Mode 0 looks up the bottom sheet but changes no size.
            val listener = SheetSizeListener(0)

            setOnShowListener(listener)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = BindingBase.inflate(inflater, R.layout.icon_info, container, false, null) as IconInfoBinding
        val b = binding!!
        b.helpIcon.setImageResource(
            if (MyApp.isJapanese) R.drawable.ic_help
            else R.drawable.ic_help_en
        )
        b.helpIcon.setOnClickListener(PanelClickListener(this, 0))
        b.toggleButton.setOnClickListener(PanelClickListener(this, 1))
        b.closeButton.setOnClickListener(PanelClickListener(this, 2))
        return b.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
