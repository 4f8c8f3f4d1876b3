package app.ui.adapters

import app.widget4.NavigationHelper
import com.bumptech.glide.Glide
import com.sytenia.entity.RecordWidgetEntity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * The coroutine body PurchaseAction launches for a bought widget (on the IO dispatcher): loads the
 * widget's preview image into the entity held by [widgetRef], puts the entity back, then shows the
 * widget dialog on the shop's activity.
 */
class LoadWidgetCoroutine(
    private val widgetRef: kotlin.jvm.internal.O_2,
    private val host: ShopPreviewAdapter,
    private val completion: Continuation<Unit>?,
) : (CoroutineScope, Continuation<Unit>) -> Any? {
    override fun invoke(scope: CoroutineScope, continuation: Continuation<Unit>): Any? {
        val widget = widgetRef.a as RecordWidgetEntity
        val activity = host.activity
        if (widget.image == null && widget.imgSrc.isNotEmpty()) {
            widget.image = runCatching {
                Glide.with(activity.applicationContext).asBitmap().load(widget.imgSrc).submit().get()
            }.getOrNull()
        }
        widgetRef.a = widget
        activity.runOnUiThread { NavigationHelper.showWidgetDialog(activity, widget) }
        return Unit
    }
}
