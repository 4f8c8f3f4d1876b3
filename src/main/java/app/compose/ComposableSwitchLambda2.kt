/*
 * Dispatches on kind to one of two composable bodies, each called with a ComposerImpl and a
 * changed-flags Int. Kind 0 hands first, second and third to
 * PressedInteractionSourceDisposableEffect with fixed flags. Any other kind hands them to
 * ProvideCommonCompositionLocals unless the composer can skip.
 */
package app.compose

import androidx.compose.foundation.PressedInteractionSourceDisposableEffect
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.platform.AndroidComposeView
import androidx.compose.ui.platform.ProvideCommonCompositionLocals
import androidx.compose.ui.platform.UriHandler
import kotlin.jvm.internal.Lambda

// The first constructor argument is accepted but not used.
public class ComposableSwitchLambda2(
    flags: Int,
    public val kind: Int,
    public val first: Any?,
    public val second: Any?,
    public val third: Any?
) : Lambda<Any?>(2), Function2<Any?, Any?, Any?> {
    public override fun invoke(composerArg: Any?, changedArg: Any?): Any? {
        when (this.kind) {
            0 -> {
                val composer = composerArg as ComposerImpl
                (changedArg as Number).toInt()
                PressedInteractionSourceDisposableEffect(
                    this.first as MutableInteractionSource,
                    this.second as MutableState<*>,
                    this.third as Map<*, *>,
                    composer,
                    updateChangedFlags(561)
                )
                return Unit
            }
            else -> {
                val composer = composerArg as ComposerImpl
                // Changed 2 masked with 0xb stays 2 and skips while the composer is skipping;
                // changed 0 or 3 does not equal 2, so the locals are provided.
                if (((changedArg as Number).toInt() and 0xb) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    ProvideCommonCompositionLocals(
                        this.first as AndroidComposeView,
                        this.second as UriHandler,
                        this.third as Function2<*, *, *>,
                        composer,
                        72
                    )
                }
                return Unit
            }
        }
    }
}
