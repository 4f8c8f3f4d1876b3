/*
 * Shows a help page in a WebView inside a bottom sheet, picking the URL from a ReminderPrefs name
 * passed in the "targetKey" argument and from the app language. onCreateView builds the view,
 * sizes the WebView to nearly the screen height and wires the done and privacy buttons to
 * ClickActionListener; onStart then locks the sheet fully expanded.
 */
package app.dialogs

import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.button.MaterialButton
import com.sytenia.MyApp
import com.sytenia.R
import app.detail.ThemedDialogFragment
import app.ui.WidgetUtils
import app.ui.mixed.ClickActionListener
import app.widget.dialog.SheetSizeListener
import app.widget4.Language
import app.widget4.ReminderPrefs
import app.widget4.WidgetHelper

class HelpDialogFragment : ThemedDialogFragment() {

    var loaded = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val v = inflater.inflate(R.layout.icon_info_sample_view_dialog, container, false)

        val target = arguments?.getString("targetKey") ?: ""

        // A missing argument becomes an empty string, which matches no entry name, so like any
        // unknown name it falls back to iconInfoSampleView1.
        val reminderTarget = ReminderPrefs.values().find { it.name == target } ?: ReminderPrefs.iconInfoSampleView1

        val webView = v.findViewById<WebView>(R.id.helpWebView)
        webView.settings.loadsImagesAutomatically = true

        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.scrollBarStyle = WebView.SCROLLBARS_INSIDE_OVERLAY

        // English uses the bare help path, while every other language inserts its code as the
        // first path segment; the widget FAQ switches to an Infinix page when the XOS launcher is
        // detected.
        var path  = when(reminderTarget) {

            ReminderPrefs.iconInfoWebViewMemoData -> MyApp.Companion.language.helpUrl(v.context)
            ReminderPrefs.iconInfoWebViewIcons -> {
                when (MyApp.language) {
                    Language.en -> "https://helpdesk.example/help/android-faq-about-icons#index-1"
                    else -> "https://helpdesk.example/${MyApp.Companion.language?.code()}/help/android-faq-about-icons#index-1"
                }
            }
            else -> {
                if(WidgetHelper.isXosLauncher(v.context)) {
                    when(MyApp.language) {
                        Language.en -> "https://helpdesk.example/help/android-faq-about-widgets-infinix"
                        else -> "https://helpdesk.example/${MyApp.Companion.language?.code()}/help/android-faq-about-widgets-infinix"
                    }
                } else {
                    when(MyApp.language) {
                        Language.en -> "https://helpdesk.example/help/android-faq-about-widgets#index-1"
                        else -> "https://helpdesk.example/${MyApp.Companion.language?.code()}/help/android-faq-about-widgets#index-1"
                    }
                }
            }

        }

        webView.loadUrl(path)


        dialog?.setOnShowListener(SheetSizeListener(2))

        val padding = WidgetUtils.dpToPx(100)

        // Full screen height minus 100 dp, e.g. a 2400 px screen with 300 px of padding gives a
        // 2100 px WebView.
        val height = (Resources.getSystem().displayMetrics.heightPixels - padding)

        webView.layoutParams.height = height

        v.findViewById<MaterialButton>(R.id.doneButton).apply {
            setOnClickListener(ClickActionListener(4, this@HelpDialogFragment, this))
        }
        v.findViewById<MaterialButton>(R.id.privacyPolicy).setOnClickListener(ClickActionListener(5, this,reminderTarget))

        return v
    }

    override fun onStart() {
        super.onStart()
        val d = dialog ?: return
        // Looked up here rather than in onCreateView; if the dialog or the Material sheet
        // container is missing, the sheet is left unchanged.
        val sheet = d.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet) ?: return
        // Expanded, non-draggable and non-hideable, so the sheet cannot be swiped down or away.
        val behavior = BottomSheetBehavior.from(sheet).apply {
            state = BottomSheetBehavior.STATE_EXPANDED
            isDraggable = false
            isHideable = false
        }
        sheet.setOnTouchListener(BottomSheetTouchListener(behavior, 0))
    }
}
