/*
 * Horizontal segmented control whose children share the width equally, with a rounded selector and
 * a shadow on each side of it painted behind the selected option. Taps reach OptionClickListener
 * with the child's index. A drag that starts on the selector is followed in onInterceptTouchEvent,
 * which maps the touch x to an option using the child left edges recorded in onDraw, animates
 * there, and reports selectedIndex to selectionListener on release. The animator listeners share
 * selectedIndex, selectorOffset and pendingOffset with this view. optionWidth comes from onLayout,
 * so animation targets depend on a prior layout.
 */
package com.lorrera.segmented_control

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import segment.OptionClickListener
import app.ui.segment.SegmentAnimUpdateListener
import segment.SegmentAnimatorListener
import segment.SegmentAttrs

class SegmentedControlGroup(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs, 0){
    private var selectorColor: Int = ContextCompat.getColor(context, 2131100703)
    private var dividerColor: Int = ContextCompat.getColor(context, 2131099742)
    /**
     * One density-independent pixel, converted with the system display density.
     */
    private var dividerThickness: Float = 1 * Resources.getSystem().displayMetrics.density
    private var shadowColor: Int = ContextCompat.getColor(context, 2131099743)

    private val inset: Float
    private val cornerRadius: Float
    private val dividerMargin: Int


    /*
        Storing Option position until the last one.
     */
    private val optionPositions: MutableMap<Int, Float> = HashMap()

    internal var selectedIndex: Int = 0
    /**
     * Width of the first child, set in onLayout; every child has weight 1, so it stands for each
     * option's width.
     */
    private var optionWidth: Int = 0

    private var touchX: Float = 0.0f
    /**
     * Left edge of the selector in pixels, read by onDraw, drawSegmentShadow and the drag hit
     * test.
     */
    internal var selectorOffset: Float = 0f
    private var selectorRect: RectF = RectF()
    private val selectorPaint: Paint = Paint()


    private val shadowRect: RectF = RectF()
    private val leftShadowPaint: Paint = Paint()
    private val rightShadowPaint: Paint = Paint()

    private val dividerPaint: Paint = Paint()

    internal var selectionListener: ((Int) -> Unit)? = null
    private var dragging = false

    var animator: ValueAnimator? = null

    // Store position
    internal var pendingOffset: Float? = null

    /**
     * Pointer whose x drives a drag; INVALID_POINTER_ID while none is tracked.
     */
    private var activePointerId = INVALID_POINTER_ID

    init {
        inset = resources.getDimensionPixelSize(2131166779).toFloat()
        cornerRadius = resources.getDimensionPixelSize(2131166776).toFloat()
        dividerMargin = resources.getDimensionPixelSize(2131166785)

        attrs?.let {
            val typedArray = context.obtainStyledAttributes(it, SegmentAttrs.attrs, 0, 0)
            selectorColor = typedArray.getColor(2, (ContextCompat.getColor(context, 2131100703)))
            dividerColor = typedArray.getColor(0, (ContextCompat.getColor(context, 2131099742)))
            shadowColor = typedArray.getColor(1, (ContextCompat.getColor(context, 2131099743)))
            typedArray.recycle()
        }

        orientation = HORIZONTAL
        background = ContextCompat.getDrawable(context, 2131230947)
        val padding = resources.getDimensionPixelSize(2131166784)
        setPadding(0, padding, 0, padding)


        selectorRect = RectF()
        selectorPaint.flags = Paint.ANTI_ALIAS_FLAG
        selectorPaint.color = selectorColor
        selectorPaint.style = Paint.Style.FILL

        // shadow - left
        val shadowOffset: Float = inset * 1.5f

        // Both shadows use the corner radius as blur and 1.5 times the inset as offset, pointing
        // down-right here and down-left for the right paint.
        leftShadowPaint.setShadowLayer(cornerRadius, shadowOffset, shadowOffset, shadowColor)
        // Shadow layers on shapes render only in software, so the view uses a software layer.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)


        // shadow - right
        rightShadowPaint.setShadowLayer(cornerRadius, -1 * shadowOffset, shadowOffset, shadowColor)
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)

        dividerPaint.flags = Paint.ANTI_ALIAS_FLAG
        dividerPaint.color = dividerColor
        dividerPaint.style = Paint.Style.STROKE
        dividerPaint.strokeWidth = dividerThickness
    }


    fun setOnSelectedOptionChangeCallback(callback: (Int) -> Unit) {
        selectionListener = callback
    }

    // Slides the selector from its current offset to the given option
    fun animateToOption(position: Int, callback: (() -> Unit)? = null, fromCurrentOffset: Boolean = false) {
        // Selecting the current option starts no animation, so repeated drag moves within one
        // option do nothing.
        if (position == selectedIndex) {
            return
        }
        // With fromCurrentOffset the running animator is cancelled only after start is read, so
        // changes its cancel listeners make do not alter the start value.
        if (!fromCurrentOffset) {
            animator?.cancel()
        }
        val width = optionWidth.toFloat()
        // With optionWidth 100, selectedIndex 1, target 3 and no pendingOffset, the selector
        // slides from 100 to 300.
        val target = position * width
        val start = pendingOffset ?: (width * selectedIndex)
        if (fromCurrentOffset) {
            animator?.cancel()
        }
        val newAnimator = ValueAnimator.ofFloat(start, target)
        newAnimator.interpolator = DecelerateInterpolator(1.0f)
        newAnimator.addUpdateListener(SegmentAnimUpdateListener(this, callback))
        newAnimator.addListener(SegmentAnimatorListener(this, position, callback))
        animator = newAnimator
        newAnimator.start()
    }


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Equal weights give every child the same width, which optionWidth and the divider
        // positions rely on.
        for (i in 0 until childCount) {
            val item = getChildAt(i)
            (item.layoutParams as LayoutParams).weight = 1.0f
            item.isClickable = true
            item.setOnClickListener(OptionClickListener(this, i))
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)

        val tabWidth = getChildAt(0).width
        optionWidth = tabWidth
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        // Store child views' positions for later use
        for (i in 0 until  childCount) {
            // These left edges feed the drag mapping; until the first draw the map is empty.
            optionPositions[i] = getChildAt(i).left.toFloat()
        }

        // Draw rounded rectangle behind the selected button (as per the targeted position)
        val width = optionWidth
        val left = selectorOffset
        val top = 0f
        val right = width + selectorOffset
        val bottom = height.toFloat()

        // A divider at each junction is skipped when the selector covers it; with width 100 and
        // offset 100, the junctions at 100 and 200 both fall within [100, 200], so neither is
        // drawn.
        var i = 1
        while (i < childCount) {
            val r = (width * i).toFloat()
            if (r < left || r > right) {   // drawing dividers at the junction of two views outside the selector
                val p = dividerMargin.toFloat()   // Full length except for a margin at top and bottom

                canvas?.drawLine(r, p, r, height - p, dividerPaint)
            }
            i++
        }

        // Shadows are drawn before the selector so the selector covers their inner part.
        drawSegmentShadow(canvas, true, width)
        drawSegmentShadow(canvas, false, width)

        selectorRect.left = left + inset
        selectorRect.top = top + inset
        selectorRect.right = right - inset
        selectorRect.bottom = bottom - inset
        canvas?.drawRoundRect(selectorRect, cornerRadius, cornerRadius, selectorPaint)
    }

    private fun drawSegmentShadow(canvas: Canvas?, isLeft: Boolean, width: Int) {
        // The left shadow covers the selector's left half and the right shadow its right half,
        // each kept 2 insets inside the selector's outer edges; width/2 uses integer division.
        val shadowStart: Float = if (isLeft) selectorOffset + (2f * inset) else selectorOffset + (width / 2)

        shadowRect.let {
            it.left = shadowStart
            it.top = 2 * inset
            it.right = if (isLeft) 0 + selectorOffset + width / 2 else selectorOffset + width - 2f * inset
            it.bottom = height - 2f * inset
        }

        canvas?.drawRoundRect(shadowRect,
            cornerRadius, cornerRadius,
            if (isLeft) leftShadowPaint else rightShadowPaint
        )
    }


    /*
     * Returning true from onInterceptTouchEvent will pass control over to onTouchEvent.
     * Calling super.onInterceptTouchEvent will result in the event being passed downward to the children of the view group.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val action = ev.actionIndex

        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                touchX = ev.getX(action)

                // The first pointer down becomes the drag pointer.
                activePointerId = ev.getPointerId(0)

                // A drag starts only when the touch lands on the selector, its inset edges
                // excluded.
                if (touchX >= selectorOffset + inset && touchX <= selectorOffset + optionWidth - inset) {
                    dragging = true
                }
            }
            MotionEvent.ACTION_MOVE -> {
                if (dragging) {
                    // Keeps an ancestor such as a scroll container from taking over the gesture.
                    parent.requestDisallowInterceptTouchEvent(true)

                    val index = ev.findPointerIndex(activePointerId)
                    touchX = ev.getX(index)

                    val left = 1
                    val right = childCount - 1

                    if (childCount >= 1) {
                        // With lefts 0, 100 and 200, x 50 maps to option 0, x 150 to option 1
                        // (between lefts 1 and 2), and x 250 to option 2 (past the last left).
                        var newSelectedOption = 0

                        // Out of left bound
                        if (optionPositions[left] != null && touchX < optionPositions[left]!!) {
                            newSelectedOption = 0
                        }

                        // Out of right bound
                        if (right > 0 && optionPositions[right] != null && touchX > optionPositions[right]!!) {
                            newSelectedOption = right
                        }

                        // In bound
                        for (i in 1 until childCount - 1) {
                            if (touchX >= optionPositions[i]!! && touchX <= optionPositions[i + 1]!!) {
                                newSelectedOption = i
                            }
                        }

                        var options = newSelectedOption

                        // Starts from the stored pendingOffset when there is one, so a drag can
                        // redirect a slide already in progress.
                        animateToOption(options, fromCurrentOffset = true)
                    }
                }
            }
            MotionEvent.ACTION_UP -> {
                // Report the option reached by dragging
                if (dragging) {
                    // Reports selectedIndex as the animations have left it at release.
                    selectionListener?.invoke(selectedIndex)
                }

                activePointerId = INVALID_POINTER_ID
                dragging = false
            }
            MotionEvent.ACTION_CANCEL -> {
                activePointerId = INVALID_POINTER_ID
                dragging = false
            }
            MotionEvent.ACTION_POINTER_UP -> {
                val pointerId = ev.getPointerId(ev.actionIndex)

                if (pointerId == activePointerId) {
                    // If the drag pointer lifts, tracking moves to index 1 when index 0 lifted,
                    // otherwise to index 0.
                    val newPointerIndex = if (ev.actionIndex == 0) 1 else 0
                    touchX = ev.getX(newPointerIndex)
                    activePointerId = ev.getPointerId(newPointerIndex)
                }
            }

        }

        // Never intercepting lets children keep receiving events, so taps still reach their click
        // listeners.
        return false
    }

    companion object {
        private const val INVALID_POINTER_ID = -1
    }

}
