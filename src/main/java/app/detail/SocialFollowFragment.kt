/*
 * Builds a bottom-sheet dialog with four social follow buttons, a video button and a premium
 * button, and reports the choice through onResult. onCreateView looks up every required view and
 * packs them into a ProfileBinding. It hides follow buttons whose preference key is already true,
 * then adjusts visibility and title by type, and gives each button a ButtonClickListener with its
 * action code. type is read only there, so it must be set before the view is created. clickLocked
 * is shared with all those listeners.
 */
package app.detail

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.button.MaterialButton
import com.sytenia.R
import com.sytenia.model.SelectActionType
import com.google.android.material.bottomsheet.BottomSheetDialogFragment as BaseFragment
import app.binding.ProfileBinding
import app.startup.ActionEvent
import logging.LoggerHolder
import app.prefs.PrefsUtils
import app.ui.WidgetUtils as Share
import app.runnable.ViewRunnable
import views.ViewFinder

class SocialFollowFragment() : BaseFragment() {
    /**
     * Template and livephoto hide every follow view and retitle the dialog; any other value keeps
     * the follow layout.
     */
    var type: DialogType = DialogType.others
    /**
     * Receives the SelectActionType each ButtonClickListener picks; when null, taps still lock
     * clicks but report nothing.
     */
    var onResult: ((SelectActionType) -> Any?)? = null

    //all views
    private var binding: ProfileBinding? = null

    //click lock
    var clickLocked: Boolean = false
    /**
     * clickLocked is set before the Handler post, so if posting throws, the flag stays true and
     * only the error message is logged.
     */
    fun lockClicks() {
        try {
            clickLocked = true
            Handler(Looper.getMainLooper()).postDelayed(ViewRunnable(this, 21), 1000)
        } catch (ex: Exception) {
            LoggerHolder.instance.error(ex.message)
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.profile, container, false)
        // Lets each lookup below fail with the view's resource name; the numeric IDs go straight
        // to ViewFinder.findChild and getResourceName.
        fun missingView(id: Int): Nothing = throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(id)
        )
        // Every lookup is mandatory: a missing child throws NullPointerException naming it, and a
        // child of another type fails the cast.
        val closeButton = ViewFinder.findChild(2131362121, view) as ImageView? ?: missingView(2131362121)
        val followInstagram = ViewFinder.findChild(2131362374, view) as ImageView? ?: missingView(2131362374)
        val followTiktok = ViewFinder.findChild(2131362375, view) as ImageView? ?: missingView(2131362375)
        val followTwitter = ViewFinder.findChild(2131362376, view) as ImageView? ?: missingView(2131362376)
        val followYoutube = ViewFinder.findChild(2131362377, view) as ImageView? ?: missingView(2131362377)
        // required by the layout but not kept in the binding
        ViewFinder.findChild(2131362856, view) as ImageView? ?: missingView(2131362856)
        val dialogTitle = ViewFinder.findChild(2131362911, view) as TextView? ?: missingView(2131362911)
        // required by the layout but not kept in the binding
        ViewFinder.findChild(2131363000, view) as LinearLayout? ?: missingView(2131363000)
        val premiumBtn = ViewFinder.findChild(2131363038, view) as MaterialButton? ?: missingView(2131363038)
        val premText = ViewFinder.findChild(2131363248, view) as TextView? ?: missingView(2131363248)
        val shareTwitter = ViewFinder.findChild(2131363249, view) as ImageView? ?: missingView(2131363249)
        val socialFollow = ViewFinder.findChild(2131363250, view) as LinearLayout? ?: missingView(2131363250)
        val followText = ViewFinder.findChild(2131363327, view) as TextView? ?: missingView(2131363327)
        val button = ViewFinder.findChild(2131363328, view) as LinearLayout? ?: missingView(2131363328)
        val videoBtn = ViewFinder.findChild(2131363559, view) as MaterialButton? ?: missingView(2131363559)
        // Argument order must match the private getters at the bottom, which read each view back
        // from a positional field. view itself must be a ConstraintLayout or the cast throws.
        binding = ProfileBinding(
                view as ConstraintLayout, closeButton, followInstagram, followTiktok, followTwitter,
                followYoutube, dialogTitle, premiumBtn, premText, shareTwitter, socialFollow, followText,
                button, videoBtn
        )
        with(binding!!) {
            // A follow button shows only while its key reads false. ButtonClickListener passes the
            // same key to putBoolean when that button is tapped.
            followInstagram.visibility = if (!PrefsUtils.readBooleanPref("instagram")) View.VISIBLE else View.GONE
            followTwitter.visibility = if (!PrefsUtils.readBooleanPref("twitter")) View.VISIBLE else View.GONE
            followTiktok.visibility = if (!PrefsUtils.readBooleanPref("tiktok")) View.VISIBLE else View.GONE
            followYoutube.visibility = if (!PrefsUtils.readBooleanPref("youtube")) View.VISIBLE else View.GONE
            // Heading and followText are hidden only when all four keys are true. For example,
            // instagram true alone hides just followInstagram and keeps the heading.
            if (PrefsUtils.readBooleanPref("instagram") && PrefsUtils.readBooleanPref("twitter")
                    && PrefsUtils.readBooleanPref("tiktok") && PrefsUtils.readBooleanPref("youtube")
            ) {
                heading.visibility = View.GONE
                followText.visibility = View.GONE
            }
            // socialFollow and premText are hidden for every type, before the type checks.
            socialFollow.visibility = View.GONE
            premText.visibility = View.GONE
        }
        // For livephoto this block runs too, so the title is first set to overwrite and then
        // replaced by editLivePhoto below.
        if (type == DialogType.template || type == DialogType.livephoto) {
            with(binding!!) {
                followInstagram.visibility = View.GONE
                followTiktok.visibility = View.GONE
                followTwitter.visibility = View.GONE
                followYoutube.visibility = View.GONE
                heading.visibility = View.GONE
                followText.visibility = View.GONE
                socialFollow.visibility = View.GONE
                premText.visibility = View.GONE
            }
            binding!!.dialogTitle.text = Share.appString(R.string.overwrite)
        }
        if (type == DialogType.livephoto) {
            binding!!.dialogTitle.text = Share.appString(R.string.editLivePhoto)
        }
        // Codes 0-6 passed here are the action values ButtonClickListener branches on, and all of
        // these listeners share this fragment's clickLocked.
        binding!!.closeButton.apply {
            Share.allowClicks(ButtonClickListener(this@SocialFollowFragment, 0), this)
        }
        binding!!.followInstagram.apply {
            Share.allowClicks(ButtonClickListener(this@SocialFollowFragment, 1), this)
        }
        binding!!.followTiktok.apply {
            Share.allowClicks(ButtonClickListener(this@SocialFollowFragment, 2), this)
        }
        binding!!.followTwitter.apply {
            Share.allowClicks(ButtonClickListener(this@SocialFollowFragment, 3), this)
        }
        binding!!.followYoutube.apply {
            Share.allowClicks(ButtonClickListener(this@SocialFollowFragment, 4), this)
        }
        binding!!.shareTwitter.apply {
            // Wired with ActionEvent(13) rather than a ButtonClickListener, so this button does
            // not pass through lockClicks or onResult here.
            Share.allowClicks(ActionEvent(13), this)
        }
        binding!!.videoBtn.apply {
            Share.allowClicks(ButtonClickListener(this@SocialFollowFragment, 5), this)
        }
        binding!!.premiumBtn.apply {
            Share.allowClicks(ButtonClickListener(this@SocialFollowFragment, 6), this)
        }
        return binding!!.rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding once the view is destroyed means any later binding!! access throws.
        binding = null
    }

    companion object {
        @JvmStatic
        fun setKeyword(it: String) {}
    }
}

// The semantic names onCreateView reads for the positional fields it passed to ProfileBinding.
private val ProfileBinding.closeButton: ImageView get() = account as ImageView
/**
 * Each getter casts its field to the type onCreateView stored there; a field holding another type
 * throws ClassCastException on read.
 */
private val ProfileBinding.followInstagram: ImageView get() = hint as ImageView
private val ProfileBinding.followTiktok: ImageView get() = item as ImageView
private val ProfileBinding.followTwitter: ImageView get() = image as ImageView
private val ProfileBinding.followYoutube: ImageView get() = logo as ImageView
private val ProfileBinding.dialogTitle: TextView get() = root
private val ProfileBinding.premiumBtn: MaterialButton get() = holder
private val ProfileBinding.premText: TextView get() = title as TextView
private val ProfileBinding.shareTwitter: ImageView get() = divider as ImageView
private val ProfileBinding.socialFollow: LinearLayout get() = footer
private val ProfileBinding.followText: TextView get() = icon as TextView
private val ProfileBinding.videoBtn: MaterialButton get() = button
