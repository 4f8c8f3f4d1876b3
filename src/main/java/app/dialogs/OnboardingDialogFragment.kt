/*
 * Onboarding bottom sheet with two faces: an intro that explains adding a widget or icon, and a
 * result screen shown in CHECK_HOME or SUCCESS mode. The "target" and "mode" arguments pick the
 * texts and the visible layout, and every button delegates to DialogClickListener, whose kind
 * decides whether to dismiss, run the callback or open the Xiaomi permission settings. onStart
 * then makes the sheet transparent and locks it expanded.
 */
package app.dialogs

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.button.MaterialButton
import com.sytenia.R
import app.detail.ThemedDialogFragment
import app.widget.dialog.SheetSizeListener
import app.widget4.TargetType


class OnboardingDialogFragment : ThemedDialogFragment() {

    /**
     * Set by the caller before the dialog is shown; the intro button invokes it after dismissing,
     * and when it is null the Xiaomi permission settings open instead.
     */
    var callback: (() -> Unit)? = null

    override fun getTheme(): Int = R.style.TransparentDialog

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.onboarding_dialog, container, false)

        val targetStr = arguments?.getString("target") // "ICON" または "WIDGET"
        // Only the exact string WIDGET selects widgets; null or any other value, including a
        // lowercase spelling, means ICON.
        val targetType = if (targetStr == TargetType.WIDGET.name) TargetType.WIDGET else TargetType.ICON
        val modeStr      = arguments?.getString("mode")  // 例: "INTRO" | "CHECK_HOME" | "SUCCESS"
        val mode = when (modeStr) {
            IntroMode.CHECK_HOME.name -> IntroMode.CHECK_HOME   // 確認フェーズ
            IntroMode.SUCCESS.name    -> IntroMode.SUCCESS      // 成功通知フェーズ
            else       -> IntroMode.INTRO       // イントロ（デフォルト）
        }

        dialog?.setOnShowListener(SheetSizeListener(2))

        val introLayout   = v.findViewById<android.widget.LinearLayout>(R.id.introLayout)
        val resultLayout  = v.findViewById<android.widget.LinearLayout>(R.id.resultLayout)

        // Exactly one of the two layouts is visible: intro for INTRO, result for CHECK_HOME and
        // SUCCESS.
        val showIntro = (mode == IntroMode.INTRO)
        introLayout.visibility  = if (showIntro) View.VISIBLE else View.GONE
        resultLayout.visibility = if (showIntro) View.GONE else View.VISIBLE

        when {

            // イントロモード
            showIntro -> {
                val instructionTitle = v.findViewById<TextView>(R.id.instructionTitle)
                instructionTitle.text = getString(
                    if (targetType == TargetType.WIDGET) R.string.instruction_title_widget
                    else R.string.instruction_title_icon
                )
                v.findViewById<TextView>(R.id.instructionList).text =
                    getString(R.string.instruction_shortcut_list)

                val nextBtnClickListener = DialogClickListener(this, DialogClickListener.INTRO)
                // The do-it-later text uses the PRIVACY kind, which only dismisses the dialog
                // without invoking the callback.
                val doItLaterDialogClickListener = DialogClickListener(this, DialogClickListener.PRIVACY)
                val openHomeBtn = v.findViewById<MaterialButton>(R.id.openHomeButton).apply {
                    text = getString(R.string.onboarding_home_button)
                    setOnClickListener(nextBtnClickListener)
                }

                val doItLaterText = v.findViewById<TextView>(R.id.doItLaterText).apply {
                    text = getString(R.string.doItLaterText)
                    setOnClickListener(doItLaterDialogClickListener)
                }

                // intro mode returns
                return v
            }

            else -> {
                // CHECK_HOME もしくは SUCCESS
                val checkNowBtnClickListener = DialogClickListener(this, DialogClickListener.NEXT)
                val resultTitle = v.findViewById<View>(R.id.resultTitle)
                // The title view is hidden in CHECK_HOME, yet its text is still set below, so only
                // SUCCESS actually shows the success title.
                resultTitle.visibility = if (mode == IntroMode.SUCCESS) View.VISIBLE else View.GONE

                // 成功時の文言
                val successText = v.findViewById<TextView>(R.id.resultTitle)
                successText.text = getString(R.string.success_title)

                val successDescription = v.findViewById<TextView>(R.id.successDescription)
                successDescription.text = getString(
                    if (targetType == TargetType.WIDGET) R.string.success_message_widget
                    else R.string.success_message_icon
                )

                val successSubDescription = v.findViewById<TextView>(R.id.successSubDescription).apply {
                    text =
                        getString(if (targetType == TargetType.WIDGET) R.string.success_sub_message_widget else R.string.success_sub_message_icon)
                }

                // 成功:ボタンは「確認する」
                v.findViewById<MaterialButton>(R.id.successButton).apply {
                    text = getString(R.string.onboarding_check_button)
                    // NEXT opens the Xiaomi permission settings and then dismisses, ignoring the
                    // callback.
                    setOnClickListener(checkNowBtnClickListener)
                }


                // 閉じる
                v.findViewById<TextView>(R.id.closeText).apply {
                    text = getString(R.string.close)
                    // DO_IT_LATER has no branch of its own in DialogClickListener, so it reaches
                    // the else case and only dismisses.
                    setOnClickListener(DialogClickListener(this@OnboardingDialogFragment, DialogClickListener.DO_IT_LATER))
                }

                return v
            }
        }
    }
    override fun onStart() {
        super.onStart()
        val d = dialog ?: return
        // シートの背景を透明にする
        val sheet = d.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet) ?: return
        // Transparent so the Material sheet paints no background of its own behind the inflated
        // layout.
        sheet.setBackgroundColor(Color.TRANSPARENT)
        // Same locking as the help sheet: fully expanded, no dragging or hiding; the touch
        // listener here gets 1 where the help sheet passes 0.
        val behavior = BottomSheetBehavior.from(sheet).apply {
            state = BottomSheetBehavior.STATE_EXPANDED
            isDraggable = false
            isHideable = false
        }
        sheet.setOnTouchListener(
            BottomSheetTouchListener(
                behavior,
                1
            )
        )
    }
}
