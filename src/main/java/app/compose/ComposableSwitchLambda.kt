/*
 * Dispatches on kind to one of six composable bodies, each called with a ComposerImpl and a
 * changed-flags Int. Kinds 0 and 1 and the default kind pass first and second on to another
 * composable with fixed flag values. Kind 2 builds and returns a persistent map of
 * composition-local values. Kinds 3 and 4 skip to the group end when the flags and the composer
 * allow it, and otherwise emit their content.
 */
package app.compose

import alignment.CrossAxisAligner
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.CompositionLocal
import androidx.compose.runtime.ProvidedValue
import androidx.compose.runtime.external.kotlinx.collections.immutable.PersistentMap
import androidx.compose.runtime.external.kotlinx.collections.immutable.persistentHashMapOf
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.AndroidComposeView
import androidx.compose.ui.platform.ProvideAndroidCompositionLocals
import kotlin.jvm.internal.Lambda
import style.StyleProvider
import text.TextStyleSpec
import vector.VectorGroupItem
import vector.VectorNodeItem
import vector.VectorPainterHost
import vectorrender.VectorRenderer

public class ComposableSwitchLambda(
    public val kind: Int,
    public val first: Any?,
    public val second: Any?
) : Lambda<Any?>(2), Function2<Any?, Any?, Any?> {

    // The third argument is accepted but not used.
    public constructor(first: Any?, second: Function<*>, flags: Int, kind: Int) : this(kind, first, second)

    public override fun invoke(composerArg: Any?, changedArg: Any?): Any? {
        when (this.kind) {
            0 -> {
                val composer = composerArg as ComposerImpl
                (changedArg as Number).toInt()
                CrossAxisAligner.modifierContent(this.first as Modifier, this.second as Function1<*, *>, composer, updateChangedFlags(7))
                return Unit
            }
            1 -> {
                val composer = composerArg as ComposerImpl
                (changedArg as Number).toInt()
                StyleProvider.provide(this.first as TextStyleSpec, this.second as ComposableLambda, composer, 49)
                return Unit
            }
            2 -> {
                val composer = composerArg as ComposerImpl
                (changedArg as Number).toInt()
                composer.startReplaceableGroup(935231726)
                val values = this.first as Array<ProvidedValue<*>>
                val parentScope = this.second as PersistentMap<Any?, Any?>
                composer.startReplaceableGroup(721128344)
                // The map starts empty rather than from parentScope, so the result holds only
                // locals from values; parentScope is used only for the containsKey check.
                val builder = persistentHashMapOf<CompositionLocal<Any?>, Any?>().builder()
                for (provided in values) {
                    // Each provided value gets its own group, started before the check, so the
                    // group is opened even when nothing is put.
                    composer.startReplaceableGroup(680853375)
                    val local = provided.compositionLocal as CompositionLocal<Any?>
                    // Values that may not override are only added when the parent scope lacks the local.
                    if (provided.canOverride || !parentScope.containsKey(local)) {
                        // Example: values hold A with canOverride false and B with canOverride
                        // true, and parentScope already has A; only B is put. A local listed twice
                        // and put both times keeps the later value.
                        builder.put(local, local.l0(provided.value, composer))
                    }
                    composer.q(false)
                }
                val result = builder.build()
                composer.q(false)
                composer.q(false)
                return result
            }
            3 -> {
                val composer = composerArg as ComposerImpl
                val changed = (changedArg as Number).toInt()
                // The vector is read before the skip check, so the cast of second runs on both
                // paths.
                val vector = (this.second as VectorPainterHost).vector
                // Masking with 0xb: changed 2 gives 2 and may skip, while changed 3 gives 3 and
                // always invokes; skipping also needs composer.skipping. On the invoke path the
                // content receives the viewport width and height.
                if ((changed and 0xb) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    (this.first as ComposableLambda).invoke(vector.viewportWidth, vector.viewportHeight, composer, 0)
                }
                return Unit
            }
            4 -> {
                val composer = composerArg as ComposerImpl
                if (((changedArg as Number).toInt() and 0xb) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The first value is cast twice, so it has to be a VectorGroupItem; the fixed
                    // values 64 and 0 are passed in place of the incoming changed value.
                    VectorRenderer.renderGroup((this.first as VectorNodeItem) as VectorGroupItem, this.second as Map<*, *>, composer, 64, 0)
                }
                return Unit
            }
            else -> {
                val composer = composerArg as ComposerImpl
                (changedArg as Number).toInt()
                ProvideAndroidCompositionLocals(this.first as AndroidComposeView, this.second as Function2<*, *, *>, composer, updateChangedFlags(9))
                return Unit
            }
        }
    }
}
