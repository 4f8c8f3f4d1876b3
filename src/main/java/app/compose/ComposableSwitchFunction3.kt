/*
 * Dispatches on kind to one of three bodies that take three arguments and read the values captured
 * in first, second and third. Kind 0 and the default kind run inside composition with a Modifier,
 * a ComposerImpl and an Int. Kind 0 returns a clickable Modifier with a remembered interaction
 * source, and the default kind returns a remembered SuspendingPointerInputFilter after launching
 * an effect for it. Kind 1 takes an Applier, a SlotWriter and a RememberManager, replays recorded
 * change functions into a separate SlotTable, and then moves that table into the active writer at
 * an anchor.
 */
package app.compose

import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Anchor
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.RememberManager
import androidx.compose.runtime.SlotTable
import androidx.compose.runtime.SlotWriter
import androidx.compose.runtime.composeRuntimeError
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.SuspendingPointerInputFilter
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalViewConfiguration
import androidx.compose.ui.semantics.Role
import effects.launchKeyedEffect
import kotlin.jvm.internal.Lambda
import pointer.PointerInputLaunch

/**
 * What first, second and third hold depends on kind: for kind 0, a label, a role and a click
 * callback; for kind 1, an insert table, an anchor and a change list; for any other kind, a value
 * passed to launchKeyedEffect, a nullable Boolean and the pointer block.
 */
public class ComposableSwitchFunction3(
    public val first: Any?,
    public val second: Any?,
    public val third: Any?,
    public val kind: Int
) : Lambda<Any?>(3), Function3<Any?, Any?, Any?, Any?> {
    /**
     * Each branch casts its arguments and captured values with as, so a call whose values don't
     * match the kind's expected types fails with ClassCastException.
     */
    public override fun invoke(receiverArg: Any?, middleArg: Any?, lastArg: Any?): Any? {
        when (this.kind) {
            0 -> {
                receiverArg as Modifier
                val composer = middleArg as ComposerImpl
                (lastArg as Number).toInt()
                composer.startReplaceableGroup(-756081143)
                val indication = composer.consume(LocalIndication)
                composer.startReplaceableGroup(-492369756)
                var interactionSourceValue = composer.rememberedValue()
                // On first composition the slot holds Composer.Empty, so a new source is created
                // and stored; later recompositions get back the same instance.
                if (interactionSourceValue == Composer.Empty) {
                    interactionSourceValue = MutableInteractionSource()
                    composer.updateRememberedValue(interactionSourceValue)
                }
                composer.q(false)
                val interactionSource = interactionSourceValue as MutableInteractionSource
                val onClickLabel = this.first as String?
                val role = this.second as Role?
                val onClick = this.third as () -> Unit
                val modifier = Modifier.clickable(interactionSource, indication, true, onClickLabel, role, onClick)
                composer.q(false)
                return modifier
            }
            1 -> {
                val applier = receiverArg as Applier<*>
                val slots = middleArg as SlotWriter
                val rememberManager = lastArg as RememberManager
                val insertTable = this.first as SlotTable
                val changes = this.third as List<*>
                // The changes write into the insert table's own writer, not into slots; the
                // finally closes it even when a change throws, and the writer check further down
                // depends on that.
                val writer = insertTable.openWriter()
                try {
                    val size = changes.size
                    for (index in 0 until size) {
                        (changes[index] as Function3<Any?, Any?, Any?, Any?>).invoke(applier, writer, rememberManager)
                    }
                } finally {
                    writer.close()
                }
                slots.beginInsert()
                val anchor = this.second as Anchor
                if (insertTable.writer) {
                    composeRuntimeError("Use active SlotWriter to determine anchor location instead")
                }
                if (!anchor.valid) {
                    throw IllegalArgumentException("Anchor refers to a group that was removed")
                }
                // The table's groups are moved into slots at the anchor's current location only
                // after the table is closed and the anchor is still valid, and the move sits
                // between beginInsert and endInsert.
                slots.moveFrom(insertTable, anchor.location)
                slots.endInsert()
                return Unit
            }
            else -> {
                receiverArg as Modifier
                val composer = middleArg as ComposerImpl
                (lastArg as Number).toInt()
                composer.startReplaceableGroup(1175567217)
                val density = composer.consume(LocalDensity)
                val viewConfiguration = composer.consume(LocalViewConfiguration)
                composer.startReplaceableGroup(1157296644)
                val densityChanged = composer.changed(density)
                var filterValue = composer.rememberedValue()
                // The filter is rebuilt when density changed or nothing is remembered yet; a new
                // viewConfiguration alone keeps the old filter. Example: the first pass sees Empty
                // and creates one, a recomposition at the same density reuses it, and a density
                // change replaces it.
                if (densityChanged || filterValue == Composer.Empty) {
                    filterValue = SuspendingPointerInputFilter(viewConfiguration, density)
                    composer.updateRememberedValue(filterValue)
                }
                composer.q(false)
                val key2 = this.second as Boolean?
                val block = this.third as Function2<*, *, *>
                val filter = filterValue as SuspendingPointerInputFilter
                launchKeyedEffect(filter, this.first, key2, PointerInputLaunch(filter, block, null), composer)
                composer.q(false)
                return filter
            }
        }
    }
}
