/*
 * Builds a dialog for editing the default widget icon. It inflates a layout, gathers its views
 * into a binding, loads three fields from stored preferences and renders a preview of a sample
 * icon. The fields iconMargin, nameWhite and selectTypeRight drive updateIconSize, updateTints and
 * updateStrokes, which redraw the views from them and must run only while binding is set. Clicks
 * go to IconEditClickListener instances that each hold this fragment and a numeric type. The host
 * context is kept as listener when it implements IconEditDialogListener.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import app.binding.DialogIconEditBinding as ProfileBinding
import app.prefs.PrefsUtils
import app.ui.WidgetUtils
import views.ViewFinder
import app.widget.IconTextWidgetView
import app.widget.LauncherIconType
import app.widget.WidgetStyle
import app.widget4.ReminderPrefs
import com.csdn.roundview.RoundImageView
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.moloco.sdk.internal.publisher.F_2
import com.sytenia.entity.RecordIconEntity

class IconEditDialogFragment : DialogFragment() {

    /**
     * Null until onCreateDialog fills it, and null again after onDestroyView. Every update method
     * dereferences it with !!, so calling one outside that window throws.
     */
    var binding: ProfileBinding? = null
    var listener: IconEditDialogListener? = null
    /**
     * Read from the defaultWidgetIconMargin preference. updateIconSize shows it as text and uses
     * it to scale both icon frames.
     */
    var iconMargin: Int = 0
    var nameWhite: Boolean = false
    var selectTypeRight: Boolean = false
    /**
     * Base icon size in dp. It sets the preview width and the unscaled frame size in
     * updateIconSize.
     */
    val ICON_SIZE_DP = 57

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // If the context does not implement the interface, the cast failure is swallowed and
            // listener stays null.
            listener = context as IconEditDialogListener
        } catch (e: ClassCastException) {

        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)
        // Inflated without a parent, so the root takes no layout params from a container; the
        // dialog window sizes it below.
        val view = requireActivity().layoutInflater.inflate(2131558527, null, false)
        // 记录当前查找的视图 ID，缺失时用于异常信息
        var missingId = 2131362016
        // Lookups run in order. The first one that returns null ends the run block with null and
        // leaves missingId on that view, so the exception below names it. Five lookups only check
        // that a view exists and keep nothing from it.
        binding = run lookup@{
            val topButton = ViewFinder.findChildViewById<MaterialButton>(2131362016, view) ?: return@lookup null
            missingId = 2131362128
            if (ViewFinder.findChildViewById<LinearLayout>(2131362128, view) == null) return@lookup null
            missingId = 2131362556
            val leftFrame = ViewFinder.findChildViewById<FrameLayout>(2131362556, view) ?: return@lookup null
            missingId = 2131362557
            val leftImageView = ViewFinder.findChildViewById<RoundImageView>(2131362557, view) ?: return@lookup null
            missingId = 2131362559
            val leftOption = ViewFinder.findChildViewById<LinearLayout>(2131362559, view) ?: return@lookup null
            missingId = 2131362605
            if (ViewFinder.findChildViewById<RoundImageView>(2131362605, view) == null) return@lookup null
            missingId = 2131362897
            val leftCard = ViewFinder.findChildViewById<MaterialCardView>(2131362897, view) ?: return@lookup null
            missingId = 2131362943
            val rightCard = ViewFinder.findChildViewById<MaterialCardView>(2131362943, view) ?: return@lookup null
            missingId = 2131363114
            val leftToggleButton = ViewFinder.findChildViewById<MaterialButton>(2131363114, view) ?: return@lookup null
            missingId = 2131363115
            val rightToggleButton = ViewFinder.findChildViewById<MaterialButton>(2131363115, view) ?: return@lookup null
            missingId = 2131363116
            if (ViewFinder.findChildViewById<LinearLayout>(2131363116, view) == null) return@lookup null
            missingId = 2131363117
            val marginTextView = ViewFinder.findChildViewById<TextView>(2131363117, view) ?: return@lookup null
            missingId = 2131363127
            val rightFrame = ViewFinder.findChildViewById<FrameLayout>(2131363127, view) ?: return@lookup null
            missingId = 2131363132
            val rightOption = ViewFinder.findChildViewById<LinearLayout>(2131363132, view) ?: return@lookup null
            missingId = 2131363222
            if (ViewFinder.findChildViewById<LinearLayout>(2131363222, view) == null) return@lookup null
            missingId = 2131363231
            val confirmButton = ViewFinder.findChildViewById<MaterialButton>(2131363231, view) ?: return@lookup null
            missingId = 2131363239
            if (ViewFinder.findChildViewById<LinearLayout>(2131363239, view) == null) return@lookup null
            missingId = 2131363607
            val bottomButton = ViewFinder.findChildViewById<MaterialButton>(2131363607, view) ?: return@lookup null
            // The cast requires the inflated root to be a ConstraintLayout; any other root type
            // throws ClassCastException here.
            ProfileBinding(
                view as ConstraintLayout,
                topButton,
                leftFrame,
                leftImageView,
                leftOption,
                leftCard,
                rightCard,
                leftToggleButton,
                rightToggleButton,
                marginTextView,
                rightFrame,
                rightOption,
                confirmButton,
                bottomButton
            )
        }
        if (binding == null) {
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
        }

        // A plain Dialog replaces the one from super, whose result is discarded. Its window is
        // stretched to full width and wraps its height.
        val alertDialog = Dialog(requireContext())
        alertDialog.setContentView(binding!!.root)
        alertDialog.window!!.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )

        val ctx = ReminderPrefs.urlHandler

        // These must load before the three update calls below, which draw straight from the
        // fields.
        iconMargin = PrefsUtils.readIntPref("defaultWidgetIconMargin")
        nameWhite = PrefsUtils.readBooleanPref("defaultWidgetIconNameWhite")
        selectTypeRight = PrefsUtils.readBooleanPref("defaultWidgetIconSelectTypeRight")

        updateIconSize()
        updateTints()
        updateStrokes()

        // Each listener gets this fragment and a distinct type, from 0 to 6, across the seven
        // views wired here and below.
        binding!!.avatar.setOnClickListener(IconEditClickListener(this, 0))
        binding!!.messageButton.setOnClickListener(IconEditClickListener(this, 1))
        binding!!.followButton.setOnClickListener(IconEditClickListener(this, 2))
        binding!!.cover.setOnClickListener(IconEditClickListener(this, 3))

        // Builds an off-screen sample from a record titled APP and a bitmap decoded from
        // resources; the result is shown in the divider image.
        val v = IconTextWidgetView(requireContext())
        val de = RecordIconEntity().apply {
            title = "APP"
        }
        val style = WidgetStyle.unowned
        val iconWidth = WidgetUtils.dpToPx(ICON_SIZE_DP)
        val iconHeight = WidgetUtils.dpToPx(102)
        val icon = BitmapFactory.decodeResource(resources, 2131230950)

        // v must be updated before it is passed to F_2.drawToBitmap below. The result is scaled to the same
        // 57 by 102 dp given here, with filtering on.
        v.update(
            style,
            iconWidth,
            iconHeight,
            de,
            icon,
            LauncherIconType.unowned,
        )

        (binding!!.divider as RoundImageView).setImageBitmap(
            Bitmap.createScaledBitmap(
                F_2.drawToBitmap(v),
                WidgetUtils.dpToPx(ICON_SIZE_DP),
                WidgetUtils.dpToPx(102),
                true
            )
        )
        binding!!.infoRow.setOnClickListener(IconEditClickListener(this, 4))
        binding!!.actionRow.setOnClickListener(IconEditClickListener(this, 5))
        binding!!.badge.setOnClickListener(IconEditClickListener(this, 6))

        return alertDialog
    }

    fun updateTints() {
        if (nameWhite) {
            // The two buttons always take opposite colours from the same pair, and nameWhite
            // decides which button gets which.
            binding!!.followButton.backgroundTintList = ColorStateList.valueOf(resources.getColor(2131100703, null))
            binding!!.cover.backgroundTintList = ColorStateList.valueOf(resources.getColor(2131100644, null))
        } else {
            binding!!.followButton.backgroundTintList = ColorStateList.valueOf(resources.getColor(2131100644, null))
            binding!!.cover.backgroundTintList = ColorStateList.valueOf(resources.getColor(2131100703, null))
        }
    }

    fun updateIconSize() {
        binding!!.name.text = iconMargin.toString();
        // Divides the base size by (10 - margin) / 10, so a larger margin gives a larger frame. At
        // a density of 3, dpToPx(57) is 171: margin 2 gives 171 / 0.8 = 213.75, truncated to 213,
        // and margin 0 leaves 171.
        var px: Int = (WidgetUtils.dpToPx(ICON_SIZE_DP) / ((10 - iconMargin) / 10f)).toInt()
        // A margin above 10 makes the divisor negative and px negative, so px is raised to 1 dp
        // here.
        if (WidgetUtils.dpToPx(1) > px) {
            px = WidgetUtils.dpToPx(1)
        }
        // Both frames share one centred params object, so they always get the same size.
        val lparam = FrameLayout.LayoutParams(
            px,
            px,
        )
        lparam.gravity = Gravity.CENTER
        binding!!.banner.setLayoutParams(lparam)
        binding!!.thumbnail.setLayoutParams(lparam)
    }

    fun updateStrokes() {
        // The chosen card gets a width-10 stroke in one colour and the other card a width-2 stroke
        // in another; selectTypeRight decides which card is chosen.
        if (selectTypeRight) {
            binding!!.bio.strokeColor = requireContext().getColor(2131099852)
            binding!!.bio.strokeWidth = 10
            binding!!.stats.strokeColor = requireContext().getColor(2131099853)
            binding!!.stats.strokeWidth = 2
        } else {
            binding!!.stats.strokeColor = requireContext().getColor(2131099852)
            binding!!.stats.strokeWidth = 10
            binding!!.bio.strokeColor = requireContext().getColor(2131099853)
            binding!!.bio.strokeWidth = 2
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the views, and any later update call throws on its !!
        // dereference.
        binding = null
    }
}
