// Kinds whose code copied outside libraries' internals (not constructed by this app) were dropped; the libraries carry that code.
package app.json

import android.view.View

import com.google.android.ump.FormError
import com.sytenia.ui.walkthrough.WalkthroughCustomizeSnapActivity

import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

import app.widget4.FormErrorListener

/**
 * Implements many single-method interfaces; within each method kind picks the branch. Methods that
 * ignore kind behave the same for every instance.
 */
class MultiCallback(val kind: Int) : FormErrorListener,
    OnApplyWindowInsetsListener {

    /**
     * target is dropped; only kind is kept.
     */
    constructor(
        target: Any,
        kind: Int,
    ) : this(kind)

    override fun onFormError(error: FormError) {

    }

    override fun onApplyWindowInsets(view: View, compat: WindowInsetsCompat): WindowInsetsCompat {
        val initialPadding = WalkthroughCustomizeSnapActivity.initialIndex
        val insets = compat.getInsets(519)
        // Top padding is always 0; left, right and bottom follow the insets.
        view.setPadding(insets.left, 0, insets.right, insets.bottom)
        // Returns the consumed insets rather than compat, so the caller gets no insets left over.
        return WindowInsetsCompat.CONSUMED
    }

}
