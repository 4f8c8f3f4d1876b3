// Moved from src/main/java/app/ui/segment/SegmentAnimUpdateListener.kt: the kinds and members of that class whose code copies outside
// libraries' internals. No code of this app constructs them, and they need those libraries'
// internals to compile, so they are not built. Each block keeps its first-commit lines.
package app.ui.segment

// first commit lines 7-9
import drawable.AnimatedDrawable
import drawable.DrawableState
import language.AppLanguage

// first commit lines 34-53
            }
            1 -> {
                val biasFraction = animator.animatedValue as Float
                val drawable = owner as AnimatedDrawable
                val state = target as DrawableState
                // The state is updated by applyFraction before applyState reads it with the same
                // fraction.
                AnimatedDrawable.applyFraction(biasFraction, state)
                drawable.applyState(biasFraction, state, false)
                drawable.invalidateSelf()
            }
            else ->{
                // Any mode other than 0 or 1 lands here and needs an Int-valued animator, such as
                // one from ofInt; a Float animator fails this cast.
                val height = animator.animatedValue as Int
                val params = target as ViewGroup.LayoutParams
                // Assigning the params back through layoutParams makes the view lay out again;
                // changing height alone does not.
                params.height = height
                (owner as AppLanguage).contentView.layoutParams = params
