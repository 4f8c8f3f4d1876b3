/*
 * Implements one function object whose behaviour is chosen by an integer kind, so a single class
 * can serve as many different one-argument callbacks. The constructor stores a captured object and
 * the kind, and invoke switches on kind, casting both the captured value and the argument to the
 * types that branch expects. Kinds 0 to 3 run logic shown here: turning a query result into a list
 * of keys, routing one document to an upload by visibility and display type, building and caching
 * a scoped instance, and closing a channel. Other kinds forward to external functions. If the kind
 * and the captured type do not match, the cast throws ClassCastException.
 */
package app.widget4

import applog.LogHolder
import builders.DefaultBuilder
import cache.InstanceCache
import callbacks.RecordListCallback
import channels.ResponseChannel
import com.inmobi.media.Df
import com.inmobi.media.I2_2
import com.inmobi.media.La
import com.inmobi.media.Ne_2
import com.inmobi.media.Q5
import com.inmobi.media.V5_2
import com.inmobi.media.a2_2
import com.inmobi.media.a6_2
import com.inmobi.media.ce
import com.inmobi.media.ci
import com.inmobi.media.ff
import com.inmobi.media.fk
import com.inmobi.media.hb_2
import com.inmobi.media.ib_2
import com.inmobi.media.ja_2
import com.inmobi.media.r5_2
import com.inmobi.media.r7
import com.inmobi.media.te_2
import com.inmobi.media.va_2
import com.inmobi.media.xc_2
import com.sytenia.entity.RecordBaseEntity
import com.sytenia.entity.RecordIconsetEntity
import com.sytenia.entity.RecordLivePhotoEntity
import com.sytenia.entity.RecordShopEntity
import com.sytenia.entity.RecordTemplateEntity
import com.sytenia.entity.RecordWallpaperEntity
import com.sytenia.entity.RecordWidgetEntity
import com.sytenia.model.DisplayType
import com.sytenia.model.Visibility
import di.CacheKeys
import di.ScopedFactory
import org.json.JSONObject
import com.google.firebase.firestore.DocumentSnapshot as RecordDocument
import com.google.firebase.firestore.QuerySnapshot as RecordQuery
import com.google.firebase.firestore.DocumentReference as RecordReference
import scopes.Scope
import java.util.Date

/**
 * Runs the callback selected by [kind], passing it the [captured] value and the argument.
 */
class CallbackDispatcher(
    @JvmField val captured: Any,
    @JvmField val kind: Int,
) : (Any?) -> Any? {

    /**
     * Always builds a kind 1 dispatcher with onComplete as the captured value, so invoke will
     * treat its argument as a single document snapshot.
     */
    constructor(reference: RecordReference, onComplete: () -> Unit) : this(onComplete, 1)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any?): Any? {
        // Kinds 0 to 3 return Unit, and the others return whatever the forwarded function returns.
        // Every value above 17, and any negative value, falls into the else branch.
        return when (kind) {
            0 -> {
                val callback = captured as RecordListCallback
                // A null snapshot is accepted and produces an empty list, so the callback runs
                // exactly once either way.
                val snapshot = arg as RecordQuery?
                if (snapshot != null) {
                    val list = ArrayList<Any?>()
                    for (document in snapshot.documents) {
                        // Documents with no data are skipped, so the list can be shorter than the
                        // snapshot's document count.
                        val data = document.data as? MutableMap<String, Any> ?: continue
                        // Only the key of each parsed entity is collected, not the entity itself.
                        list.add(RecordBaseEntity(data, document.id).key)
                    }
                    callback.invoke(list)
                } else {
                    callback.invoke(ArrayList<Any?>())
                }
                Unit
            }
            1 -> {
                val onComplete = captured as () -> Unit
                // Unlike kind 0, a null argument throws at this cast, and onComplete is then never
                // reached.
                val document = arg as RecordDocument
                val data = document.data
                // A document without data skips every upload but still reaches onComplete below.
                if (data != null) {
                    val entity = RecordBaseEntity(data, document.id)
                    val visibility = entity.visibility
                    val type = entity.displayType
                    visibility.toString()
                    type.toString()
                    LogHolder.logger.debug()
                    // Removed records are never uploaded, whatever their visibility.
                    if (!entity.isRemoved) {
                        // Public and invitation records upload by display type. Partner records
                        // upload only when approved, not hidden and of type templates or shop. Any
                        // other visibility uploads nothing.
                        if (entity.visibility != Visibility.PUBLIC && entity.visibility != Visibility.invitation) {
                            if (entity.visibility == Visibility.partner) {
                                if (entity.isApproved && !entity.isHidden && entity.displayType == DisplayType.templates) {
                                    // Each branch wraps the same data and id in the entity
                                    // subclass for its display type before uploading.
                                    upload(RecordTemplateEntity(data, document.id))
                                } else if (entity.isApproved && !entity.isHidden && entity.displayType == DisplayType.shop) {
                                    upload(RecordShopEntity(data, document.id))
                                }
                            }
                        } else {
                            // For example, a public record whose display type is wallpapers
                            // becomes a RecordWallpaperEntity. Display types outside these six are
                            // ignored.
                            when (entity.displayType) {
                                DisplayType.templates -> upload(RecordTemplateEntity(data, document.id))
                                DisplayType.widgets -> upload(RecordWidgetEntity(data, document.id))
                                DisplayType.iconsets -> upload(RecordIconsetEntity(data, document.id))
                                DisplayType.wallpapers -> upload(RecordWallpaperEntity(data, document.id))
                                DisplayType.livephotos -> upload(RecordLivePhotoEntity(data, document.id))
                                DisplayType.shop -> upload(RecordShopEntity(data, document.id))
                                else -> {}
                            }
                        }
                    }
                }
                // Runs once per invocation, whether or not anything was uploaded.
                onComplete.invoke()
                Unit
            }
            2 -> {
                val factory = captured as ScopedFactory
                val scope = arg as Scope
                val cache = scope.registry.obtain(CacheKeys.INSTANCES, DefaultBuilder(11)) as InstanceCache
                // The factory's key selects its definition in the scope. The !! throws
                // NullPointerException when no definition is registered under that key, before
                // anything is created or cached.
                val definition = scope.definitions.factories[factory.key]!!
                val instance = factory.create(definition as (Any?) -> Any?)
                // The new instance is attached to the scope before being cached under the same
                // key, so in this branch nothing enters the cache until attach returns.
                factory.attach(instance, scope)
                cache.put(factory.key, instance)
                Unit
            }
            3 -> {
                val channel = captured as ResponseChannel
                // The argument is only type-checked. The channel is closed whether the throwable
                // is null or not.
                arg as Throwable?
                channel.close()
                Unit
            }
            4 -> La.a(captured as La, arg as I2_2)
            5 -> Q5.a(captured as Q5, arg as JSONObject)
            6 -> V5_2.a(captured as V5_2, arg as JSONObject)
            7 -> com.inmobi.media.Z_2.a(captured as com.inmobi.media.Z_2, arg as com.inmobi.media.W_2)
            8 -> a2_2.a(captured as a2_2, arg as a6_2)
            9 -> ce.a(captured as te_2, arg as Short)
            10 -> ci.a(captured as ci, arg as Boolean)
            11 -> ff.a(captured as ff, arg as Throwable)
            12 -> fk.a(captured as fk, arg as I2_2)
            13 -> hb_2.a(captured as ib_2, arg as com.inmobi.media.W_2)
            14 -> ja_2.a(captured as ja_2, arg as a6_2)
            15 -> r5_2.a(captured as r5_2, arg as Throwable)
            16 -> r7.a(captured as Df, arg as ci)
            17 -> va_2.a(captured as va_2, arg as Ne_2)
            else -> xc_2.a(captured as IntArray, arg as I2_2)
        }
    }

    /**
     * Shared by every upload branch of kind 1. A null createdAt is replaced with the current time,
     * and the payload cast does not check the map's value types.
     */
    @Suppress("UNCHECKED_CAST")
    private fun upload(record: RecordBaseEntity) {
        RecordSync.upload(
            record.ownerId,
            record.name,
            record.key,
            record.isLocked,
            record.visibility,
            record.createdAt ?: Date(),
            record.payload as Map<String, Any?>,
            false
        )
    }
}
