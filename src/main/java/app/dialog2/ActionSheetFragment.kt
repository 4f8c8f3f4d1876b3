/*
 * Shows a bottom sheet built from its arguments bundle: an optional title and message, plus one
 * button for each DialogAction read from the bundle. onCreateView fills the WidgetBinding layout,
 * hides the cancel button and any empty text, then inflates one action item per entry and appends
 * it to actionsContainer in list order. Each button's click is handed to an ActionClickListener
 * carrying the tag 1, this sheet and the action.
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
import app.prefs.PrefsUtils
import androidx.core.content.ContextCompat as ColorCompat
import views.ActionItemBinding
import views.LayoutMetrics2
import com.google.android.material.bottomsheet.BottomSheetDialogFragment as BaseFragment

class ActionSheetFragment : BaseFragment() {

    var binding: WidgetBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Retaining the instance across configuration changes means the fragment outlives its view
        // hierarchy, so binding must be dropped in onDestroyView.
        retainInstance = true
        setStyle(0, R.style.TransparentDialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = WidgetBinding.inflate(inflater, container)
        val args = arguments
        val title = args?.getString("title") ?: ""
        val message = args?.getString("message") ?: ""
        // LIGHT is used when arguments are missing or carry no theme.
        val theme = args?.let { PrefsUtils.getThemeFromBundle(it) } ?: DialogTheme.LIGHT
        // Version split: API 33 and later go through LayoutMetrics2.getActions, earlier ones
        // through getParcelableArrayList("actions"); a missing bundle or list yields no buttons.
        val actions = args?.let { if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) LayoutMetrics2.getActions(it) else it.getParcelableArrayList<DialogAction>("actions") } ?: emptyList()

        binding!!.titleText.setText(title)
        binding!!.messageText.setText(message)
        // No cancel button in this sheet; dismissal is left to the actions or the sheet itself.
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
            button.setOnClickListener(ActionClickListener(1, this, action))

            // Without an attached context the color step is skipped. Example under DARK: a DEFAULT
            // action gets colorAccent, a DESTRUCTIVE one red, a CANCEL one white.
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
