/*
 * Shows a dialog offering two icon options in cards, highlights the chosen one and reports the
 * choice on confirm. onCreateDialog inflates the layout and binds its views. It then loads the
 * stored choice into selected, draws the strokes, rounds both images and attaches
 * ChoiceClickListener instances of types 0, 1 and 2. Those listeners flip selected and call
 * updateStrokes, and on confirm they read selected and use listener, so all of these members must
 * stay reachable from them. The binding exists only between onCreateDialog and onDestroyView.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import app.binding.DialogSelectIconBinding
import app.prefs.PrefsUtils
import app.ui.WidgetUtils
import views.ViewFinder
import app.widget4.AppState
import app.widget4.ReminderPrefs
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView

class SelectIconDialogFragment : DialogFragment() {

    var binding: DialogSelectIconBinding? = null
    /**
     * Set only when the host context implements SelectIconDialogListener. ChoiceClickListener
     * casts it to DownloadActivity on confirm.
     */
    var listener: SelectIconDialogListener? = null
    /**
     * false means the left card is chosen and true the right. updateStrokes and the confirm click
     * both read it.
     */
    var selected: Boolean = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // A failed cast is swallowed and listener stays null.
            listener = context as SelectIconDialogListener
        } catch (e: ClassCastException) {

        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)
        val view = requireActivity().layoutInflater.inflate(2131558526, null, false)
        // 记录当前查找的视图 ID，缺失时用于异常信息
        var missingId = 2131362556
        // Stops at the first missing view, with missingId still pointing at it. Three lookups only
        // check that a view exists and keep nothing from it.
        binding = run lookup@{
            if (ViewFinder.findChildViewById<LinearLayout>(2131362556, view) == null) return@lookup null
            missingId = 2131362557
            val leftImageView = ViewFinder.findChildViewById<ImageView>(2131362557, view) ?: return@lookup null
            missingId = 2131362559
            val leftOption = ViewFinder.findChildViewById<LinearLayout>(2131362559, view) ?: return@lookup null
            missingId = 2131362897
            val leftCard = ViewFinder.findChildViewById<MaterialCardView>(2131362897, view) ?: return@lookup null
            missingId = 2131362943
            val rightCard = ViewFinder.findChildViewById<MaterialCardView>(2131362943, view) ?: return@lookup null
            missingId = 2131363127
            val iconFrame = ViewFinder.findChildViewById<FrameLayout>(2131363127, view) ?: return@lookup null
            missingId = 2131363128
            val rightImageView = ViewFinder.findChildViewById<ImageView>(2131363128, view) ?: return@lookup null
            missingId = 2131363132
            val rightOption = ViewFinder.findChildViewById<LinearLayout>(2131363132, view) ?: return@lookup null
            missingId = 2131363222
            if (ViewFinder.findChildViewById<LinearLayout>(2131363222, view) == null) return@lookup null
            missingId = 2131363231
            val confirmButton = ViewFinder.findChildViewById<MaterialButton>(2131363231, view) ?: return@lookup null
            missingId = 2131363239
            if (ViewFinder.findChildViewById<LinearLayout>(2131363239, view) == null) return@lookup null
            DialogSelectIconBinding(
                view as ConstraintLayout,
                leftImageView,
                leftOption,
                leftCard,
                rightCard,
                iconFrame,
                rightImageView,
                rightOption,
                confirmButton
            )
        }
        if (binding == null) {
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
        }
        // The dialog from super is discarded; this plain Dialog hosts the bound root at full
        // width.
        val alertDialog = Dialog(requireContext())
        alertDialog.setContentView(binding!!.root)
        alertDialog.window!!.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )

        val ctx = ReminderPrefs.urlHandler

        val margin = PrefsUtils.readIntPref("defaultWidgetIconMargin")

        // Loaded before updateStrokes so the first drawing matches the stored choice.
        selected = PrefsUtils.readBooleanPref("defaultWidgetIconSelectTypeRight")
        updateStrokes()

        // The corner radius is 26 dp unless wide mode is on without compact mode, which gives 8
        // dp. Compact mode wins when both are set.
        val px = if (AppState.compactMode) {
            WidgetUtils.dpToPx(26)
        } else {
            if (AppState.wideMode) {
                WidgetUtils.dpToPx(8)
            } else {
                WidgetUtils.dpToPx(26)
            }
        }

        WidgetUtils.setRoundedOutline(binding!!.leftImageView, px.toFloat())
        WidgetUtils.setRoundedOutline(binding!!.rightImageView, px.toFloat())

        // In ChoiceClickListener, types 0 and 1 pick left and right, and type 2 confirms.
        binding!!.leftOption.setOnClickListener(ChoiceClickListener(this, 0))
        binding!!.rightOption.setOnClickListener(ChoiceClickListener(this, 1))
        binding!!.confirmButton.setOnClickListener(ChoiceClickListener(this, 2))

        return alertDialog
    }

    fun updateStrokes() {
        // The chosen card gets a width-10 stroke and the other card width 2, each in its own
        // colour.
        if (selected) {
            binding!!.rightCard.strokeColor = requireContext().getColor(2131099852)
            binding!!.rightCard.strokeWidth = 10
            binding!!.leftCard.strokeColor = requireContext().getColor(2131099853)
            binding!!.leftCard.strokeWidth = 2
        } else {
            binding!!.leftCard.strokeColor = requireContext().getColor(2131099852)
            binding!!.leftCard.strokeWidth = 10
            binding!!.rightCard.strokeColor = requireContext().getColor(2131099853)
            binding!!.rightCard.strokeWidth = 2
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the views can be released; an updateStrokes call from ChoiceClickListener
        // after this would throw.
        binding = null
    }
}
