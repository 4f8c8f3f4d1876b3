/*
 * Wraps the three producers into a ViewModelLazy, so the view model is first created when its
 * value is read.
 */
package app.viewmodels

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.reflect.KClass

/** Builds a fragment's lazily created view model from its store, extras and factory producers. */
object ClickEventFactory {
    /**
     * storeProducer and extrasProducer return Any, and their results are cast to ViewModelStore
     * and CreationExtras each time the lazy calls them. A wrong type therefore fails on first use,
     * not here.
     */
    fun <VM : ViewModel> createViewModelLazy(
        fragment: Fragment,
        viewModelClass: KClass<VM>,
        storeProducer: () -> Any,
        extrasProducer: () -> Any,
        factoryProducer: () -> ViewModelProvider.Factory,
    ): ViewModelLazy<VM> = ViewModelLazy(
        viewModelClass,
        { storeProducer() as ViewModelStore },
        factoryProducer,
        { extrasProducer() as CreationExtras },
    )
}
