/*
 * Packs many unrelated no-argument actions into one lambda class. The integer kind picks a branch
 * of invoke, and each branch casts target and source to the types it needs, so a mismatched
 * pairing throws ClassCastException on the first call rather than at construction. The secondary
 * constructors set the kind and decide which argument goes into target and which into source. Ten
 * kinds resolve a ViewModel factory; the others read or write state, act on navigation entries,
 * fill a draw cache, detach an Android view or build a datastore file.
 */
package app.compose

import M.K0_2
import android.content.Context
import android.util.Log
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner as o0_2
import app.pages.PageFragment
import app.panels.PanelFragment
import app.search.SearchListFragment
import app.search.SearchResultsFragment
import com.sytenia.ui.group.GroupFragment
import com.sytenia.ui.home.FavoriteDetailFragment
import com.sytenia.ui.home.SearchDetailFragment
import com.sytenia.ui.home.ShopFragment
import com.sytenia.ui.login.LaunchFragment
import com.sytenia.ui.setting.SettingFragment
import java.io.File
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

/**
 * No-argument lambda whose [kind] selects what [invoke] does with [target] and [source].
 */
class FragmentStateLambda(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField val source: Any?
) : Lambda<Any?>(0), Function0<Any?> {

    /**
     * Sets kind 14: the holder state becomes target and the keyed states become source, matching
     * the casts in that branch.
     */
    constructor(
        holder: M.d0_2,
        keyedStates: M.d0_2,
        registry: U.d_2
    ) : this(
        kind = 14,
        target = holder,
        source = keyedStates
    )

    /**
     * Sets kind 17 with the navigator state as target and the fragment as source.
     */
    constructor(
        entry: U2.l,
        navigatorState: U2.o_2,
        fragment: Fragment
    ) : this(
        kind = 17,
        target = navigatorState,
        source = fragment
    )

    /**
     * Sets kind 15, pairing the navigator state with the back stack entry it passes on.
     */
    constructor(
        navigatorState: U2.o_2,
        backStackEntry: U2.l,
        flag: Boolean
    ) : this(
        kind = 15,
        target = navigatorState,
        source = backStackEntry
    )

    /**
     * Sets kind 1; the argument order is swapped, so the state holder is target and the launcher
     * is source.
     */
    constructor(
        launcher: a0.j_2,
        stateHolder: M.d0_2
    ) : this(
        kind = 1,
        target = stateHolder,
        source = launcher
    )

    /**
     * Any kind outside 0 to 21, including a negative one, falls through to the else branch.
     */
    override fun invoke(): Any? = when (kind) {
        0 -> {
            val mutableState = target as M.d0_2
            val condition = source as ConditionLambda

            // Short-circuits, so the condition is invoked only when the state's value is false; a
            // value that is not a Boolean throws.
            mutableState.value as Boolean || condition.invoke() as Boolean
        }

        1 -> {
            val launcher = source as a0.j_2
            val rememberedState = target as M.d0_2

            // The launcher is called before the state is read, and the branch returns what was
            // read.
            launcher.a(a0.e_2.i)
            StateReader.read(rememberedState)
        }

        2 -> {
            // A non-null target is returned as is; only a null target makes the branch compute a
            // value from the entry.
            val existing = target as b0.d_2?

            if (existing != null) {
                existing
            } else {
                val entry = source as E.g_2
                var coordinates = entry.c
                // When entry.c is null or its b() returns false, the branch returns null.
                if (coordinates == null || !coordinates.b()) {
                    coordinates = null
                }
                if (coordinates != null) {
                    val size = com.bumptech.glide.d_2.M(coordinates.c())
                    ja.M_2.d(b0.c_2.c, size)
                } else {
                    null
                }
            }
        }

        3 -> {
            val groupFragment = target as GroupFragment
            // Reading Lazy.value runs its initializer on first access. For kinds 3 to 9 and 11 to
            // 13, an owner that implements HasDefaultViewModelProviderFactory supplies its default
            // factory; a null owner, or one that only implements ViewModelStoreOwner, falls back
            // to the fragment's own factory.
            val owner = (source as Lazy<*>).value as o0_2?

            (owner as? HasDefaultViewModelProviderFactory)
                ?.defaultViewModelProviderFactory
                ?: groupFragment.defaultViewModelProviderFactory
        }

        4 -> {
            val factoryContext = target as FavoriteDetailFragment
            val owner = (source as Lazy<*>).value as o0_2?

            (owner as? HasDefaultViewModelProviderFactory)
                ?.defaultViewModelProviderFactory
                ?: factoryContext.defaultViewModelProviderFactory
        }

        5 -> {
            val factoryProvider = target as SearchResultsFragment
            val ownerSource = source as Lazy<*>

            val owner = ownerSource.value as o0_2? as? HasDefaultViewModelProviderFactory
            owner?.defaultViewModelProviderFactory
                ?: factoryProvider.defaultViewModelProviderFactory
        }

        6 -> {
            val detail = target as SearchDetailFragment
            val owner = (source as Lazy<*>).value as o0_2?

            (owner as? HasDefaultViewModelProviderFactory)
                ?.defaultViewModelProviderFactory
                ?: detail.defaultViewModelProviderFactory
        }

        7 -> {
            val ownerWrapper = source as Lazy<*>
            val fragment = target as ShopFragment

            val lifecycleOwner = ownerWrapper.value as o0_2?
            val owner = lifecycleOwner as? HasDefaultViewModelProviderFactory
            owner?.defaultViewModelProviderFactory
                ?: fragment.defaultViewModelProviderFactory
        }

        8 -> {
            val lazyOwner = source as Lazy<*>
            val fragment = target as SearchListFragment
            val lifecycleOwner = lazyOwner.value as o0_2?
            val owner = lifecycleOwner as? HasDefaultViewModelProviderFactory
            owner?.defaultViewModelProviderFactory
                ?: fragment.defaultViewModelProviderFactory
        }

        9 -> {
            val lazy = source as Lazy<*>
            val fragment = target as LaunchFragment
            val owner = lazy.value as o0_2? as? HasDefaultViewModelProviderFactory
            owner?.defaultViewModelProviderFactory
                ?: fragment.defaultViewModelProviderFactory
        }

        10 -> {
            val mutableCollection = target as N.d_2
            val factory = source as M.D_2

            // The loop runs a times, calling factory.u on each element in index order; with a size
            // of zero it does nothing, and the branch returns Unit.
            val size = mutableCollection.a
            for (i in 0 until size) {
                factory.u(
                    mutableCollection[i]
                )
            }

            Unit
        }

        11 -> {
            val host = target as PageFragment
            val owner = (source as Lazy<*>).value as o0_2?

            (owner as? HasDefaultViewModelProviderFactory)
                ?.defaultViewModelProviderFactory
                ?: host.defaultViewModelProviderFactory
        }

        12 -> {
            val panel = target as SettingFragment
            val owner = (source as Lazy<*>).value as o0_2?

            (owner as? HasDefaultViewModelProviderFactory)
                ?.defaultViewModelProviderFactory
                ?: panel.defaultViewModelProviderFactory
        }

        13 -> {
            val ownerLazy = source as Lazy<*>
            val entry = target as PanelFragment

            (ownerLazy.value as o0_2? as? HasDefaultViewModelProviderFactory)
                ?.defaultViewModelProviderFactory
                ?: entry.defaultViewModelProviderFactory
        }

        14 -> {
            val holderValue = (target as M.d0_2).value
            val keyedStates: K0_2 = source as M.d0_2
            // The saver comes from the holder's current value, so replacing that value changes
            // which saver runs next time.
            val saver = holderValue as U.j_2
            val saveScope = U.a_2()
            val current = keyedStates.value

            // A new save scope is made on every call, and the branch returns whatever the saver's
            // function returns for the keyed states' current value.
            saver.a.invoke(saveScope, current)
        }

        15 -> {
            val navigator = target as U2.o_2
            val backStackEntry = source as U2.l
            navigator.e(backStackEntry)
            Unit
        }

        16 -> {
            val info = target as V.w_2
            // The host's e field has to be a CallbackHost or this cast throws.
            val columnHost = info.e as CallbackHost

            V.r_2.d(source as Function0<*>, columnHost)

            Unit
        }

        17 -> {
            val owner = target as U2.o_2
            val fragment = source as Fragment

            // Every entry in the current value of owner.f.a is passed to owner.b, in iteration
            // order; an empty collection does nothing. Level 2 is Log.VERBOSE, so the message is
            // logged only when FragmentManager verbose logging is on.
            val pendingEntries = owner.f.a.value as Iterable<U2.l>
            for (entry in pendingEntries) {
                if (FragmentManager.isLoggingEnabled(2)) {
                    Log.v(
                        "FragmentNavigator",
                        "Marking transition complete for entry " +
                                entry + " due to fragment " +
                                fragment + " viewmodel being cleared"
                    )
                }
                owner.b(entry)
            }
            Unit
        }

        18 -> {
            val result = target as Ref.ObjectRef<Any?>
            val previous = source as a0.n_2

            // The result goes out through the shared ref rather than the return value, so the
            // caller reads element after invoke returns.
            result.element = previous.p()

            Unit
        }

        19 -> {
            val parent = target as Z.d_2
            val renderer = source as q0.d_2

            val cacheScope = parent.a
            cacheScope.a = renderer
            // Clearing b before the block runs means a result left over from an earlier call
            // cannot pass the check below.
            cacheScope.b = null
            parent.b.invoke(cacheScope)

            // If the block never sets b, this throws IllegalStateException with the message below.
            checkNotNull(cacheScope.b) {
                "DrawResult not defined, did you forget to call onDraw?"
            }
            Unit
        }

        20 -> {
            val coordinator = target as q0.V_2
            val trackedTarget = source as c0.m_2

            coordinator.l0(
                trackedTarget
            )
            Unit
        }

        21 -> {
            val manager = target as r0.o_2
            val node: ViewGroup = manager.androidViewsHandler

            val removed = source as J0.o_2
            // removeViewInLayout detaches the view without asking for a new layout pass.
            node.removeViewInLayout(removed)

            val rs = manager.androidViewsHandler.layoutNodeToHolder
            // Removing the holder returns its layout node, which is then dropped from the reverse
            // map so that neither map keeps the other side.
            val value = manager.androidViewsHandler.holderToLayoutNode.remove(removed)
            rs.remove(value)

            app.viewtree.S_2.a

            // Zero is View.IMPORTANT_FOR_ACCESSIBILITY_AUTO, which hands the accessibility
            // decision back to the system.
            removed.setImportantForAccessibility(0)
            Unit
        }

        else -> {
            val baseContext = target as Context
            val keyPair = source as v1.b_2
            // For example, if a is "settings", the file is
            // filesDir/datastore/settings.preferences_pb; the application context keeps the path
            // the same whichever context was passed in.
            val filePath = keyPair.a + ".preferences_pb"
            File(
                baseContext.applicationContext.filesDir,
                "datastore/$filePath"
            )
        }
    }
}
