/*
 * Builds a plain dialog entirely from its arguments bundle: a title, a message, a theme and a list
 * of DialogAction entries. onCreateView inflates the WidgetBinding layout, hides empty texts and
 * the cancel button, then appends one button per action in list order, each wired to an
 * ActionClickListener holding this fragment and that action. The binding is only valid between
 * onCreateView and onDestroyView.
 */
package app.dialog2

import com.sytenia.R
import viewbinding.WidgetBinding
import ads.widget.ActionClickListener
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.prefs.PrefsUtils
import androidx.core.content.ContextCompat as ColorCompat
import views.ActionItemBinding
import views.LayoutMetrics2

class ActionDialogFragment : DialogFragment() {

    var binding: WidgetBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The instance is kept across configuration changes, so it outlives its views; that is why
        // onDestroyView clears binding.
        retainInstance = true
        setStyle(0, R.style.TransparentDialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = WidgetBinding.inflate(inflater, container)
        val args = arguments
        val title = args?.getString("title") ?: ""
        val message = args?.getString("message") ?: ""
        // Falls back to LIGHT when there are no arguments or the bundle gives no theme; the theme
        // only changes the color of CANCEL-style buttons.
        val theme = args?.let { PrefsUtils.getThemeFromBundle(it) } ?: DialogTheme.LIGHT
        // API 33 and later read the list through LayoutMetrics2.getActions, older versions through
        // the untyped getParcelableArrayList under "actions"; with no arguments or no list, no
        // buttons are added.
        val actions = args?.let { if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) LayoutMetrics2.getActions(it) else it.getParcelableArrayList<DialogAction>("actions") } ?: emptyList()

        binding!!.titleText.setText(title)
        binding!!.messageText.setText(message)
        binding!!.cancelButton.visibility = View.GONE

        if (title.isEmpty()) {
            binding!!.titleText.visibility = View.GONE
        }
        if (message.isEmpty()) {
            binding!!.messageText.visibility = View.GONE
        }

        for (action in actions) {
            val actionBinding = ActionItemBinding.inflate(inflater, container)
            val button = actionBinding.button
            button.setText(action.title)
            button.setOnClickListener(ActionClickListener(2, this, action))

            // Colors are only set while a context is attached, otherwise buttons keep the layout's
            // default text color. Example: DEFAULT gets colorAccent, DESTRUCTIVE gets red, CANCEL
            // gets colorPrimary under LIGHT or white under DARK.
            if (context != null) {
                when (action.style) {
                    ButtonStyle.DEFAULT -> button.setTextColor(ColorCompat.getColor(requireContext(), R.color.colorAccent))
                    ButtonStyle.DESTRUCTIVE -> button.setTextColor(ColorCompat.getColor(requireContext(), R.color.red))
                    ButtonStyle.CANCEL -> {
                        when (theme) {
                            DialogTheme.LIGHT -> button.setTextColor(ColorCompat.getColor(requireContext(), R.color.colorPrimary))
                            DialogTheme.DARK -> button.setTextColor(ColorCompat.getColor(requireContext(), R.color.white))
                        }
                    }
                }
            }
            binding!!.actionsContainer.addView(actionBinding.root)

        }
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
