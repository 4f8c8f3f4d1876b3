/*
 * Shows a bottom sheet from its arguments bundle with a title, message, action buttons and an
 * always visible cancel button. onCreateView reads title, message, theme, the DialogAction list
 * and an optional cancel label, hides empty texts, and appends one styled button per action in
 * list order. Action clicks go to an ActionClickListener tagged 3 with this sheet and the action;
 * the cancel button gets its own ClickListener tagged 22. The binding lives only between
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
import app.prefs.PrefsUtils
import androidx.core.content.ContextCompat as ColorCompat
import listeners.ClickListener
import views.ActionItemBinding
import views.LayoutMetrics2
import com.google.android.material.bottomsheet.BottomSheetDialogFragment as BaseFragment

class CancelableActionSheetFragment : BaseFragment() {

    var binding: WidgetBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Retained across configuration changes, so the instance survives its views and binding is
        // cleared in onDestroyView.
        retainInstance = true
        setStyle(0, R.style.TransparentDialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = WidgetBinding.inflate(inflater, container)
        val args = arguments
        val title = args?.getString("title") ?: ""
        val message = args?.getString("message") ?: ""
        // LIGHT applies when there is no bundle or it gives no theme.
        val theme = args?.let { PrefsUtils.getThemeFromBundle(it) } ?: DialogTheme.LIGHT
        // API 33 and later use LayoutMetrics2.getActions, earlier versions
        // getParcelableArrayList("actions"); an absent list leaves only the cancel button.
        val actions = args?.let { if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) LayoutMetrics2.getActions(it) else it.getParcelableArrayList<DialogAction>("actions") } ?: emptyList()
        // Missing key or no arguments both give an empty label, which triggers the resource
        // fallback below.
        val cancelButtonText = args?.getString("cancelButtonText") ?: ""

        binding!!.titleText.setText(title)
        binding!!.messageText.setText(message)
        binding!!.cancelButton.setText(cancelButtonText)
        binding!!.cancelButton.visibility = View.VISIBLE

        if (title.isEmpty()) {
            binding!!.titleText.visibility = View.GONE
        }
        if (message.isEmpty()) {
            binding!!.messageText.visibility = View.GONE
        }
        // The empty label set above is replaced with the localized R.string.cancel, so the visible
        // cancel button never shows blank text.
        if (cancelButtonText.isEmpty()) {
            binding!!.cancelButton.setText(requireContext().getString(R.string.cancel))
        }

        // Wired separately from the action loop, so cancel works even when the action list is
        // empty.
        binding!!.cancelButton.setOnClickListener(ClickListener(this, 22))

        for (action in actions) {
            val actionBinding = ActionItemBinding.inflate(inflater, container)
            val button = actionBinding.button
            button.setText(action.title)
            button.setOnClickListener(ActionClickListener(3, this, action))

            // Colors need an attached context; otherwise the layout default stays. Example under
            // LIGHT: DEFAULT gets colorAccent, DESTRUCTIVE red, CANCEL colorPrimary.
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
        // Releases the view references while the retained fragment instance lives on; later
        // binding!! accesses would throw.
        binding = null
    }
}
