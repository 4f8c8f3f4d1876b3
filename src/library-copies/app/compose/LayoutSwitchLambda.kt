// Moved from src/main/java/app/compose/LayoutSwitchLambda.kt: the kinds and members of that class whose code copies outside
// libraries' internals. No code of this app constructs them, and they need those libraries'
// internals to compile, so they are not built. Each block keeps its first-commit lines.
package app.compose

// first commit lines 3-30
import alignment.CrossAxisAligner
import android.view.View
import androidx.activity.OnBackPressedDispatcher
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.node.Owner
import androidx.compose.ui.platform.AndroidComposeView
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.viewinterop.AndroidViewHolder
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import animation.AnimatableHolder
import animation.AnimationRun
import animation.AnimationStateHolder
import animation.AnimationStateUpdater
import backhandler.BackCallback
import backstack.BackStackEntry
import graphics.LayerAttributes
import graphics.PackedTransformOrigin

// first commit lines 32-41
import kotlin.jvm.internal.Ref
import layout.OffsetNode
import layout.PaddingNode
import layout.PaddingValuesNode
import layout.RowColumnHelper
import layout.RowColumnOrientation
import layout.RowColumnResult
import navigation.FragmentScreenNavigator
import node.NodeMeasureScope
import platform.HolderAccessibilityDelegate

// first commit lines 55-223
            0 -> {
                input as DisposableEffectScope
                val pressedInteraction = this.first as MutableState<*>
                val keyPressInteractions = this.second as Map<*, *>
                val interactionSource = this.third as MutableInteractionSource
                return PressInteractionDisposer(pressedInteraction, keyPressInteractions, interactionSource)
            }
            1 -> {
                val placeable = this.second as Placeable
                val scope = input as Placeable.PlacementScope
                val density: Density = this.third as NodeMeasureScope
                val node = this.first as OffsetNode
                val rtlAware = node.rtlAware
                val y = node.y
                val x = node.x
                // placeRelative mirrors x in right-to-left layouts, and place uses it as given. Dp
                // offsets become pixels through the measure scope's density: 8.dp at density 2
                // gives 16 px.
                if (rtlAware) {
                    with(scope) { with(density) { placeable.placeRelative(x.roundToPx(), y.roundToPx()) } }
                } else {
                    with(scope) { with(density) { placeable.place(x.roundToPx(), y.roundToPx()) } }
                }
                return Unit
            }
            2 -> {
                val placeable = this.second as Placeable
                val scope = input as Placeable.PlacementScope
                val density: Density = this.third as NodeMeasureScope
                val node = this.first as PaddingNode
                val rtlAware = node.rtlAware
                val top = node.top
                val start = node.start
                // Only start and top set the child's position.
                if (rtlAware) {
                    with(scope) { with(density) { placeable.placeRelative(start.roundToPx(), top.roundToPx()) } }
                } else {
                    with(scope) { with(density) { placeable.place(start.roundToPx(), top.roundToPx()) } }
                }
                return Unit
            }
            3 -> {
                val scope = input as Placeable.PlacementScope
                val placeable = this.first as Placeable
                val measureScope = this.second as NodeMeasureScope
                val paddingValues = (this.third as PaddingValuesNode).paddingValues
                val layoutDirection = measureScope.layoutDirection
                with(scope) {
                    with(measureScope) {
                        // In right-to-left layouts the left offset is the end padding. With start
                        // 4.dp, end 12.dp, right-to-left and density 1, x is 12.
                        placeable.place(
                            (if (layoutDirection == LayoutDirection.Ltr) paddingValues.start else paddingValues.end).roundToPx(),
                            paddingValues.top.roundToPx()
                        )
                    }
                }
                return Unit
            }
            4 -> {
                val scope = input as Placeable.PlacementScope
                val helper = this.first as RowColumnHelper
                val result = this.second as RowColumnResult
                val layoutDirection = (this.third as NodeMeasureScope).layoutDirection
                val orientation = helper.orientation as RowColumnOrientation
                val endIndex = result.endIndex
                // Children 0 until endIndex are placed. Every placeable in that range must be
                // non-null, or the !! throws.
                for (index in 0 until endIndex) {
                    val placeable = (helper.placeables as Array<Placeable?>)[index]!!
                    val mainAxisPositions = result.mainAxisPositions as IntArray
                    ((helper.measurables as List<*>)[index] as Measurable).parentData
                    val crossAxisSize = result.crossAxisSize
                    val aligner = helper.crossAxisAlignment as CrossAxisAligner
                    val horizontal = RowColumnOrientation.Horizontal
                    // Rows align on height in left-to-right order, columns on width in the given direction.
                    val crossAxisPosition = aligner.align(
                        crossAxisSize - (if (orientation == horizontal) placeable.height else placeable.width),
                        if (orientation == horizontal) LayoutDirection.Ltr else layoutDirection,
                        placeable
                    )
                    // In a row the main-axis position is x; in a column it is y.
                    if (orientation == horizontal) {
                        with(scope) { placeable.place(mainAxisPositions[index], crossAxisPosition) }
                    } else {
                        with(scope) { placeable.place(crossAxisPosition, mainAxisPositions[index]) }
                    }
                }
                return Unit
            }
            5 -> {
                val owner = input as Owner
                val holder = this.first as AndroidViewHolder
                val composeView = owner as? AndroidComposeView
                // The holder is registered in both maps only for an AndroidComposeView owner, so
                // lookups work in both directions. Other owners only get the view assigned.
                if (composeView != null) {
                    val layoutNode = this.second as LayoutNode
                    composeView.androidViewsHandler.holderToLayoutNode.put(holder, layoutNode)
                    composeView.androidViewsHandler.addView(holder)
                    composeView.androidViewsHandler.layoutNodeToHolder.put(layoutNode, holder)
                    holder.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
                    ViewCompat.setAccessibilityDelegate(holder, HolderAccessibilityDelegate(layoutNode, composeView, composeView))
                }
                val view = (this.third as Ref.ObjectRef<*>).element
                // A null element leaves holder.view unchanged.
                if (view != null) {
                    holder.view = view as View
                }
                return Unit
            }
            6 -> {
                val lifecycleOwner = input as LifecycleOwner?
                val navigator = this.first as FragmentScreenNavigator
                val pendingOps = navigator.pendingOps
                val fragment = this.second as Fragment
                val isPending = pendingOps.any { (it as Pair<*, *>).first == fragment.tag }
                // Nothing is observed when the owner is null or a pending operation already names
                // this fragment's tag. Every pendingOps entry must be a Pair.
                if (lifecycleOwner != null && !isPending) {
                    val lifecycle = fragment.viewLifecycleOwner.lifecycle
                    // The observer is added only once the view lifecycle has reached at least
                    // CREATED.
                    if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
                        lifecycle.addObserver(navigator.fragmentViewObserver.invoke(this.third as BackStackEntry) as LifecycleEventObserver)
                    }
                }
                return Unit
            }
            7 -> {
                input as DisposableEffectScope
                val dispatcher = this.first as OnBackPressedDispatcher
                val lifecycleOwner = this.second as LifecycleOwner
                val callback = this.third as BackCallback
                // Binding the callback to lifecycleOwner lets the dispatcher drop it when that
                // owner is destroyed.
                dispatcher.addCallback(lifecycleOwner, callback)
                return CallbackDisposer(callback, 4)
            }
            8 -> {
                val layer = input as LayerAttributes
                layer.alpha = ((this.first as State<*>).value as Number).toFloat()
                val scaleState = this.second as State<*>
                layer.scaleX = (scaleState.value as Number).toFloat()
                // Both axes read the same state, so scaling is always uniform.
                layer.scaleY = (scaleState.value as Number).toFloat()
                layer.transformOrigin = ((this.third as State<*>).value as PackedTransformOrigin).packedValue
                return Unit
            }
            else -> {
                val run = input as AnimationRun
                val animatable = this.first as AnimatableHolder
                // The animatable state is synced from the run before clamping, so the clamp sees
                // the newest value.
                AnimationStateUpdater.updateState(run, animatable.internalState)
                val valueState = run.valueState
                val clamped = AnimatableHolder.clampToBounds(animatable, valueState.value)
                if (clamped != valueState.value) {
                    // The clamped value is written to both holders and the run is marked stopped
                    // before onCancel runs. The callback therefore sees the final state. The
                    // BooleanRef tells the caller the run ended at a bound.
                    animatable.internalState.valueState.value = clamped
                    (this.second as AnimationStateHolder).valueState.value = clamped
                    run.runningState.value = false
                    (run.onCancel as Function0<*>).invoke()
                    (this.third as Ref.BooleanRef).element = true
                }
                return Unit
            }
