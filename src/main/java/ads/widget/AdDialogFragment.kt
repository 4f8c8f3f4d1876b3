/*
 * Shows one entity from entities at a time in a full-screen dialog, with five seek bars that an
 * animator fills as progress indicators. onCreateView builds the BindingHolder. onResume then
 * either binds the entity at index and starts a fresh fill, or, after a kind-0 ActionClickListener
 * click set pendingAnimation and savedProgress, finishes the interrupted fill. onDismiss clears
 * visible and reports to the RewardedAdManager reached through callbacks, using finished to choose
 * whether onAdError runs before onAdClose. binding is null outside the onCreateView to
 * onDestroyView span, and most methods dereference it with !!.
 */
package ads.widget

import android.animation.ObjectAnimator
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import app.video.thumbnails.DataBindingBase
import com.sytenia.entity.ADEntity
import com.sytenia.entity.ADMode
import app.widget4.RewardedAdManager
import core.BindingHolder
import app.logging2.CodecCallbacks
import app.image.ImageLoader
import listeners.ClickListener
import app.ui.WidgetUtils
import views.ViewFinder

class AdDialogFragment : DialogFragment() {

    /**
     * Set only by onCreateView and cleared by onDestroyView, so any !! on it throws outside that
     * span.
     */
    var binding: BindingHolder? = null
    /**
     * bindEntity reads this at index; an empty or too-short list binds nothing.
     */
    var entities: List<ADEntity> = ArrayList()
    /**
     * Its target is cast to RewardedAdManager in onDismiss; when null, dismissal reports nothing.
     */
    var callbacks: DataBindingBase? = null
    /**
     * Turns false on onDestroyView or onDismiss and then blocks bindEntity and a fresh animation
     * in onResume.
     */
    var visible = true
    /**
     * Selects both the entity and the seek bar; only 0 to 4 have a bar.
     */
    var index = 0
    /**
     * Progress in the 0 to 100 range captured at click time and used to shorten the resumed
     * animation.
     */
    var savedProgress = 0
    var pendingAnimation = false
    /**
     * Set by a kind-0 click, or by onDismiss when the F() check returns true.
     */
    var finished = false
    /**
     * Both animation paths set this before starting, and while it is true startProgressAnimation
     * returns at once and onResume skips a fresh start.
     */
    var animating = false

    /**
     * Fills the bar for index from its current progress to 100 over 5000 ms, which is 50 ms per
     * progress unit. That rate matches the resumed path in onResume. The end listener gets 0 here
     * and 1 in the resumed path.
     */
    fun startProgressAnimation(index: Int) {
        if (animating) {
            return
        }
        val bar = getSeekBar(index) ?: return
        animating = true
        val value = ObjectAnimator.ofInt(bar, "progress", 100)
        value.setDuration(5000)
        value.start()
        value.addListener(AnimationEndListener(this, 0))
    }

    /**
     * Maps index 0 to 4 onto progressBar1 to progressBar5 and returns null for any other index.
     * Those five cases need binding to be set.
     */
    fun getSeekBar(i: Int): SeekBar? {
        val b = binding
        return when (i) {
            0 -> b!!.progressBar1 as SeekBar?
            1 -> b!!.progressBar2 as SeekBar?
            2 -> b!!.progressBar3 as SeekBar?
            3 -> b!!.progressBar4 as SeekBar?
            4 -> b!!.progressBar5 as SeekBar?
            else -> null
        }
    }

    /**
     * Index 3 with three entities returns here, because only indexes 0 to 2 exist.
     */
    fun bindEntity() {
        if (entities.isEmpty()) {
            return
        }
        if (entities.size <= this.index) {
            return
        }
        if (visible) {
            val entity = entities[this.index]
            val b = binding
            // Rounds the product image corners to a 20 radius before any image is loaded into it.
            WidgetUtils.roundCorners(b!!.productImageView as ImageView, 20.0f)
            (binding!!.titleText as TextView).setText(entity.getText())
            (binding!!.priceText as TextView).setText(entity.getPrice())
            // Shop mode shows the badge and the price and loads the raw image through ImageLoader.
            // Other modes keep the badge's space but hide it, remove the price from layout and
            // load the normalized URL through Glide, centered inside.
            if (entity.getMode() == ADMode.shop) {
                (binding!!.badgeText as TextView).setText(WidgetUtils.getAppString(2132017192))
                (binding!!.badgeText as TextView).setVisibility(View.VISIBLE)
                ImageLoader.loadImage(binding!!.productImageView as ImageView, requireContext(), entity.getImage())
            } else {
                (binding!!.badgeText as TextView).setVisibility(View.INVISIBLE)
                (binding!!.priceText as TextView).setVisibility(View.GONE)
                val imageView = binding!!.productImageView as ImageView
                val context = requireContext()
                val image = entity.getImage()
                val normalizedImageUrl = WidgetUtils.normalizeImageUrl(image)
                // Loads the normalized image URL into the product image with a fallback drawable.
                com.bumptech.glide.Glide.with(context)
                    .load(normalizedImageUrl)
                    .placeholder(2131231607)
                    .fitCenter()
                    .into(imageView)
                (binding!!.productImageView as ImageView).setScaleType(ImageView.ScaleType.CENTER_INSIDE)
            }
            (binding!!.actionButton as Button).setOnClickListener(ActionClickListener(0, this, entity))
        }
    }


    /**
     * Inflates the layout and looks up twelve required children in a fixed order, stopping at the
     * first missing one. Only when all are found does it fill a BindingHolder, set binding and
     * attach the key listener.
     */
    override fun onCreateView(inflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View {
        val inflate = inflater.inflate(2131558558, viewGroup, false)
        // Holds the id of the view being looked up, for the error message.
        var i = 2131362105
        val button = ViewFinder.findChildView(2131362105, inflate) as Button?
        if (button != null) {
            i = 2131362121
            val imageButton = ViewFinder.findChildView(2131362121, inflate) as ImageButton?
            if (imageButton != null) {
                i = 2131363057
                val textView = ViewFinder.findChildView(2131363057, inflate) as TextView?
                if (textView != null) {
                    i = 2131363058
                    val imageView = ViewFinder.findChildView(2131363058, inflate) as ImageView?
                    if (imageView != null) {
                        i = 2131363059
                        val textView2 = ViewFinder.findChildView(2131363059, inflate) as TextView?
                        if (textView2 != null) {
                            i = 2131363060
                            val textView3 = ViewFinder.findChildView(2131363060, inflate) as TextView?
                            if (textView3 != null) {
                                i = 2131363062
                                val linearLayout = ViewFinder.findChildView(2131363062, inflate) as LinearLayout?
                                if (linearLayout != null) {
                                    i = 2131363063
                                    val seekBar = ViewFinder.findChildView(2131363063, inflate) as SeekBar?
                                    if (seekBar != null) {
                                        i = 2131363064
                                        val seekBar2 = ViewFinder.findChildView(2131363064, inflate) as SeekBar?
                                        if (seekBar2 != null) {
                                            i = 2131363065
                                            val seekBar3 = ViewFinder.findChildView(2131363065, inflate) as SeekBar?
                                            if (seekBar3 != null) {
                                                i = 2131363066
                                                val seekBar4 = ViewFinder.findChildView(2131363066, inflate) as SeekBar?
                                                if (seekBar4 != null) {
                                                    i = 2131363067
                                                    val seekBar5 = ViewFinder.findChildView(2131363067, inflate) as SeekBar?
                                                    if (seekBar5 != null) {
                                                        // The holder keeps the root, the buttons, the texts,
                                                        // the image and the five bars. The linear layout is
                                                        // only checked for presence.
                                                        val bindingHolder = BindingHolder(0)
                                                        bindingHolder.root = inflate as ConstraintLayout
                                                        bindingHolder.actionButton = button
                                                        bindingHolder.closeButton = imageButton
                                                        bindingHolder.badgeText = textView
                                                        bindingHolder.productImageView = imageView
                                                        bindingHolder.titleText = textView2
                                                        bindingHolder.priceText = textView3
                                                        bindingHolder.progressBar1 = seekBar
                                                        bindingHolder.progressBar2 = seekBar2
                                                        bindingHolder.progressBar3 = seekBar3
                                                        bindingHolder.progressBar4 = seekBar4
                                                        bindingHolder.progressBar5 = seekBar5
                                                        binding = bindingHolder
                                                        val dialog = getDialog()
                                                        // getDialog can be null here, and then no key
                                                        // listener is attached.
                                                        if (dialog != null) {
                                                            dialog.setOnKeyListener(DialogKeyListener())
                                                        }
                                                        return binding!!.root as ConstraintLayout
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // At this point i holds the id of the first lookup that failed, and getResourceName turns
        // it into a readable name for the message.
        throw NullPointerException(
            "Missing required view with ID: " + inflate.getResources().getResourceName(i)
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping binding releases the views; visible turns false so a later onResume neither
        // binds nor starts a fresh animation.
        binding = null
        visible = false
    }

    override fun onDismiss(dialogInterface: DialogInterface) {
        super.onDismiss(dialogInterface)
        visible = false
        // When the F() check returns true, finished is forced on, so onAdError runs just as after
        // a kind-0 click.
        if (com.bumptech.glide.c_2.F()) {
            this.finished = true
        }
        callbacks?.let {
            val finished = this.finished
            // The cast throws if callbacks.target is not a RewardedAdManager.
            val callback = (it.target as RewardedAdManager).callback
            // The first call only runs when the ad's action was taken.
            if (finished) {
                // An exception from onAdError is caught and CodecCallbacks.relayEmpty runs
                // instead, so onAdClose is still reached.
                try {
                    callback.onAdError()
                } catch (e: Exception) {
                    CodecCallbacks.relayEmpty()
                }
            }
            callback.onAdClose()
        }
    }

    override fun onResume() {
        super.onResume()
        val dialog = getDialog()
        if (dialog != null) {
            val window = dialog.getWindow()
            if (window != null) {
                // -1 is MATCH_PARENT, so the dialog window fills the screen in both directions.
                window.setLayout(-1, -1)
            }
        }
        // When the F() check returns true the dialog closes at once, and no click wiring or
        // animation happens.
        if (com.bumptech.glide.c_2.F()) {
            dismiss()
        } else {
            (binding!!.closeButton as ImageButton).setOnClickListener(ClickListener(this, 21))
            if (this.pendingAnimation) {
                val i = this.index
                val progress = this.savedProgress
                // With no bar for this index, pendingAnimation stays true and the next onResume
                // tries again.
                val seekBar = getSeekBar(i)
                if (seekBar != null) {
                    this.animating = true
                    // Finishes the interrupted animation over the remaining share of its time.
                    val value = ObjectAnimator.ofInt(seekBar, "progress", *intArrayOf(100))
                    // With savedProgress 40 the duration is (100 - 40) * 50 = 3000 ms, the same
                    // rate as the full 5000 ms run.
                    value.setDuration(((100 - progress) * 50).toLong())
                    value.start()
                    value.addListener(AnimationEndListener(this, 1))
                    this.pendingAnimation = false
                }
            } else if (this.visible && !this.animating) {
                // Binding runs before the animation so the bar fills while the current entity is
                // shown.
                bindEntity()
                startProgressAnimation(this.index)
            }
        }
    }
}
