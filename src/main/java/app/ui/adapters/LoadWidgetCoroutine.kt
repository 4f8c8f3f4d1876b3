package app.ui.adapters

import com.sytenia.entity.RecordWidgetEntity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import startup.CallbackDispatcher
import app.widget4.StorageUtils

/** Coroutine block that loads the stored image of the widget held by [ref]. */
fun loadWidgetCoroutine(
    ref: Ref.ObjectRef<RecordWidgetEntity>,
    owner: ShopPreviewAdapter
): suspend CoroutineScope.() -> Unit = {
    StorageUtils.getStorageImage(
        CallbackDispatcher(7, ref, owner),
        ref.element.imgSrc
    )
}
