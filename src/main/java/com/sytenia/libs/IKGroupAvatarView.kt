/*
 * A horizontal RecyclerView that shows a row of avatars. The init block reads the XML attributes
 * once into size, margin, border, count and placeholder fields. Each assignment to dataSource
 * builds a new DataBindingBase adapter from those fields and the given list. Size and margin are
 * kept in dp and converted to pixels with the system display density only when the adapter is
 * built, so attributes must be read before any data is set.
 */
package com.sytenia.libs

import logging.LoggerHolder
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.util.AttributeSet
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import avatar.DataBindingBase
import com.sytenia.R

class IKGroupAvatarView
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {
        // Property initializers skip the setter, so init installs the first manager itself. A
        // later assignment installs the new manager before storing it.
        private var mLayoutManager = LinearLayoutManager(context, HORIZONTAL, false)
            set(value) {
                setLayoutManager(value)
                field = value
            }

        // Read only from attributes. The default of 0 also forces showCounter off in the adapter.
        private val maxCount: Int
        private val showCounter: Boolean

        private val borderWidth: Int
        private var borderColor = Color.BLACK

        // Stored in whole dp. The default is 38.
        private var avatarSizeDp = 38

        // The negative dp default makes neighbouring avatars overlap. At density 2.75, -16 dp
        // becomes -43 px, because toInt truncates -43.5 toward zero.
        private var avatarMarginDp = -16

        @get:DrawableRes
        var placeholderResId = R.drawable.ic_no_user_image

        init {
            LoggerHolder.logger.log()
            setLayoutManager(mLayoutManager)

            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.IKGroupAvatarView, 0, 0)
            val systemDensity = Resources.getSystem().displayMetrics.density
            // The dimension arrives in pixels and is turned back into whole dp with rounding. For
            // example, 114 px at density 3 gives 38 + 0.5 = 38.5, which is stored as 38.
            avatarSizeDp = (typedArray.getDimension(R.styleable.IKGroupAvatarView_ikAvatarSize, 38 * systemDensity) / systemDensity + 0.5f).toInt()
            // Read as a plain integer and treated as dp, not as a dimension value.
            avatarMarginDp = typedArray.getInt(R.styleable.IKGroupAvatarView_ikAvatarMargin, -16)
            borderWidth = typedArray.getDimensionPixelSize(R.styleable.IKGroupAvatarView_ikAvatarBorderSize, 0)
            borderColor = typedArray.getColor(R.styleable.IKGroupAvatarView_ikAvatarBorderColor, Color.BLACK)
            maxCount = typedArray.getInteger(R.styleable.IKGroupAvatarView_ikMaxCount, 0)
            showCounter = typedArray.getBoolean(R.styleable.IKGroupAvatarView_ikShowCounter, false)
            typedArray.getColor(R.styleable.IKGroupAvatarView_ikCounterColor, Color.LTGRAY)
            typedArray.getColor(R.styleable.IKGroupAvatarView_ikCounterTextColor, Color.BLACK)
            typedArray.getFloat(R.styleable.IKGroupAvatarView_ikCounterSize, 18F)
            placeholderResId = typedArray.getResourceId(R.styleable.IKGroupAvatarView_ikPlaceholder, R.drawable.ic_no_user_image)
            // The array is returned here and must not be read after this line.
            typedArray.recycle()
        }

        // MARK: - Public Interface /
        var dataSource: List<Any> = ArrayList()
            set(value) {
                field = value
                // Each assignment replaces the whole adapter instead of updating the old one, even
                // when the list is unchanged.
                adapter =
                    DataBindingBase(
                        context,
                        avatarUrls = value,
                        maxCount = maxCount,
                        showCounter = if (maxCount != 0) showCounter else false,
                        avatarSize = getAvatarSize(),
                        avatarMargin = getAvatarMargin(),
                        placeholderResId = placeholderResId,
                        borderWidth = borderWidth,
                        borderColor = borderColor,
                    )
            }

        // MARK: - Private Methods /
        private fun getAvatarMargin() = (avatarMarginDp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

        // Converts dp to px with rounding: 38 dp at density 2.75 gives 104.5 + 0.5 = 105 px. It
        // uses the system density, not the density of the view's context.
        private fun getAvatarSize() = (avatarSizeDp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
    }
