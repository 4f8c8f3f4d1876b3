// Moved from src/main/java/app/dispatch5/MultiTaskHandler.kt: the kinds and members of that class whose code copies outside
// libraries' internals. No code of this app constructs them, and they need those libraries'
// internals to compile, so they are not built. Each block keeps its first-commit lines.
package app.dispatch5

// first commit lines 3-4
import D.K
import J1.W_2

// first commit lines 6-7
import android.net.Uri
import android.view.Display

// first commit lines 25-26
import app.widget4.ListCallback
import com.canhub.cropper.CropImageActivity

// first commit lines 29-31
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.inappmessaging.FirebaseInAppMessagingRegistrar

// first commit lines 33-39
import d8.J_2
import d8.b0_2
import ja.M_2
import java.io.IOException
import java.util.Collections
import java.util.HashMap
import java.util.HashSet

// first commit lines 44-46
    o9.n_2,
    f2.k,
    K9.a_2,

// first commit lines 48-51
    o9.p_2,
    o6.b_2,
    k2.f_2,
    h7.g_2,

// first commit lines 53-125
    ConsentInformation.OnConsentInfoUpdateFailureListener,
    dd.b_2,
    F8.f_2 {
    /**
     * Only data is kept. Type 23 falls to the else branch of invoke, which reads target as S6.u_2.
     */
    constructor(
        source: s6.a_2,
        info: S6.p_2,
        data: S6.u_2,
        error: IOException,
        canceled: Boolean
    ) : this(
        data,
        23
    )

    /**
     * source is not stored.
     */
    constructor(source: s6.a_2, target: Any, type: Int) : this(target, type)

    override fun a(l: Long): Long {
        val stream = this.target as k2.s_2
        // Converts microseconds to a sample position clamped to the last sample.
        return M1.B_2.i(l * stream.f / 1000000L, 0L, stream.k - 1L)
    }

    override fun accept(p0: Any) {
        val source = this.target as v9.B_2
        val message = p0 as J9.m_2
        val display = source.c
        // When source.c is null, the message is not displayed.
        if (display != null) {
            val inAppMessage = message.a
            val metadata = source.a

            val text = message.b
            val callbacks = F9.n_2(
                metadata.a,
                metadata.b,
                metadata.c,
                metadata.d,
                metadata.e,
                metadata.f,
                metadata.g,
                inAppMessage,
                text
            )
            display.displayMessage(inAppMessage, callbacks)
        }
    }

    override fun apply(i: Any): Any {
        val firestore = this.target as FirebaseFirestore
        val queue = i as o9.e_2
        // The client is built while holding firestore.i, so concurrent calls build one at a time.
        synchronized(firestore.i) {
            val id = firestore.c
            val persistenceKey = firestore.d
            val config = AsyncConfig(28, id, persistenceKey)
            val l1 = g9.l(
                firestore.b,
                config,
                firestore.e,
                firestore.f,
                queue,
                firestore.j,
                firestore.a.apply(firestore.h) as g9.v_2
            )
            return l1
        }
    }

// first commit lines 146-278
    override fun c(i: Int, group: W_2, supports: IntArray): b0_2 {
        val selector = this.target as f2.i_2
        val builder = J_2.k()
        // One f2.f_2 is built for each index below group.a, so supports needs at least group.a
        // entries.
        for (i1 in 0 until group.a) {
            val support = supports[i1]
            builder.a(f2.f_2(i, group, i1, selector, support))
        }
        return builder.g()
    }

    override fun d(p: K): Any {
        return FirebaseInAppMessagingRegistrar.a(
            this.target as FirebaseInAppMessagingRegistrar,
            p
        )
    }

    override fun e(p: K9.b_2) {
        val provider = this.target as f9.d_2
        synchronized(provider) {
            // b is assigned and z0 runs before the listener is added to auth, all while holding
            // the provider's lock.
            provider.b = p.get() as D8.a_2
            provider.z0()
            val auth = provider.b
            val listener = provider.a
            (auth as FirebaseAuth).a(listener)
            return
        }
    }

    override fun execute(): Any? {
        when (type) {
            8 -> {
                val eventStore = this.target as n6.i_2
                val logDBManager = j6.a_2.e
                val context = ConstraintRowBinding(10)
                context.b = null
                context.c = ArrayList<Any>()
                context.d = null
                context.e = ""
                val droppedEvents = HashMap<Any, Any>()
                val sQLiteDb = eventStore.d()
                // The dropped-event rows are read inside a transaction. S builds the result from
                // the cursor and the collected state.
                sQLiteDb.beginTransaction()
                val result: j6.a_2
                try {
                    val cursor = sQLiteDb.rawQuery(
                        "SELECT log_source, reason, events_dropped_count FROM log_event_dropped",
                        arrayOf<String>()
                    )
                    val flipMoveTo = FlipMoveTo(
                        eventStore,
                        droppedEvents,
                        context,
                        17
                    )
                    result = n6.i_2.S(cursor, flipMoveTo) as j6.a_2
                    sQLiteDb.setTransactionSuccessful()
                } finally {
                    sQLiteDb.endTransaction()
                }
                return result
            }

            9 -> {
                val eventStore = this.target as n6.i_2
                val clock = eventStore.b
                // For example, i() = 1,000,000 and d.d = 600,000 give a cutoff of 400,000. Events
                // with timestamp_ms below that are counted and then deleted.
                val cutoff =
                    clock.i() - eventStore.d.d
                val sQLiteDb1 = eventStore.d()
                sQLiteDb1.beginTransaction()
                val deleted: Int
                try {
                    // The count and the delete share one argument array and run inside one
                    // transaction, so they select rows by the same cutoff. The method returns the
                    // number of rows deleted.
                    val strs = arrayOf<String>(
                        java.lang.String.valueOf(
                            cutoff
                        )
                    )
                    val rawQuery =
                        "SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name"
                    val cursor = sQLiteDb1.rawQuery(rawQuery, strs)
                    try {
                        // Record every expired event as dropped before deleting it.
                        while (cursor.moveToNext()) {
                            val i: Int = cursor.getInt(0)
                            val transportName = cursor.getString(1)
                            val messageTooOld: j6.c_2 =
                                j6.c_2.MESSAGE_TOO_OLD
                            eventStore.r(i, messageTooOld, transportName)
                        }
                    } finally {
                        cursor.close()
                    }
                    val deleteResult = "timestamp_ms < ?"
                    deleted = sQLiteDb1.delete(
                        "events",
                        deleteResult,
                        strs
                    )
                    sQLiteDb1.setTransactionSuccessful()
                } finally {
                    sQLiteDb1.endTransaction()
                }
                return deleted
            }

            10 -> {
                val metricsStore = this.target as m6.f_2
                val store = metricsStore.i as n6.i_2
                val sQLiteDb11 = store.d()
                sQLiteDb11.beginTransaction()

                try {
                    // Clearing the dropped-event rows and stamping the upload time commit together
                    // or not at all.
                    val logEventDropped = "DELETE FROM log_event_dropped"
                    sQLiteDb11.compileStatement(logEventDropped).execute()
                    val globalLogEventState = "UPDATE global_log_event_state SET last_metrics_upload_ms="
                    sQLiteDb11.compileStatement(globalLogEventState + store.b.i()).execute()
                    sQLiteDb11.setTransactionSuccessful()
                } finally {
                    sQLiteDb11.endTransaction()
                }
                return null

// first commit lines 282-632
                val initializer = this.target as m6.h_2
                // Every active context is handed to c.a with the same arguments, 1 and false.
                val contexts = (initializer.b as n6.i_2).l(ActiveContextsQuery(3)) as Iterable<g6.i_2>
                for (requests in contexts) {
                    initializer.c.a(requests, 1, false)
                }
                return null
            }
        }
    }

    override fun get(): Any? {
        val backfiller = this.target as j9.c_2
        val persistenceHolder = backfiller.c
        val indexManager = persistenceHolder.b.b
        val processedCollections = HashSet<String>()
        val maxDocuments = backfiller.e
        var remaining = maxDocuments
        while (remaining > 0) {
            com.moloco.sdk.internal.publisher.F_2.F(
                indexManager.h,
                "IndexManager not started"
            )
            val nextIndex = indexManager.g.peek() as k9.a_2?
            val collectionGroup: String? = nextIndex?.b
            // The loop stops when there is no next index, or when its collection group was already
            // handled in this call. This is also the exit when a group changes no documents and so
            // leaves remaining unchanged.
            if (collectionGroup == null || processedCollections.contains(collectionGroup)) {
                break
            }
            M_2.o(
                "IndexBackfiller",
                "Processing collection: %s",
                1,
                collectionGroup
            )
            val currentIndexManager = persistenceHolder.b.b
            val documentsView = backfiller.d.b.f
            val fieldIndexes = currentIndexManager.d(collectionGroup)
            // d must return at least one field index for this group before the offset is taken
            // from those indexes.
            com.moloco.sdk.internal.publisher.F_2.F(
                !fieldIndexes.isEmpty(),
                "minOffset was called for collection without indexes"
            )
            val existingOffset = j9.t_2.e(fieldIndexes)
            val documentCache = documentsView.a_5 as j9.q_2
            val parentIndexManager = documentCache.d as j9.t_2
            com.moloco.sdk.internal.publisher.F_2.F(
                parentIndexManager.h,
                "IndexManager not started"
            )
            val parents = ArrayList<Any?>()
            val parentQuery = parentIndexManager.a_5.g("SELECT parent FROM collection_parents WHERE collection_id = ?")
            parentQuery.g(collectionGroup)
            val parentCursor = parentQuery.F()
            // On failure the cursor is closed and any error from closing is attached to the
            // original as suppressed. On success it is closed after the loop.
            try {
                while (parentCursor.moveToNext()) {
                    parents.add(com.bumptech.glide.d_2.n(parentCursor.getString(0)))
                }
            } catch (throwable: Throwable) {
                if (parentCursor != null) {
                    try {
                        parentCursor.close()
                    } catch (throwable1: Throwable) {
                        throwable.addSuppressed(throwable1)
                    }
                }
                throw throwable
            }
            parentCursor.close()

            val collectionPaths = ArrayList<k9.m_2>(parents.size)
            val parentIterator = parents.iterator()
            while (parentIterator.hasNext()) {
                collectionPaths.add((parentIterator.next() as k9.m_2).a(collectionGroup) as k9.m_2)
            }
            var documents: MutableMap<Any?, Any?>
            if (collectionPaths.isEmpty()) {
                documents = Collections.EMPTY_MAP as MutableMap<Any?, Any?>
            } else if (collectionPaths.size * 9 < 900) {
                documents = documentCache.l(
                    collectionPaths,
                    existingOffset,
                    remaining,
                    null,
                    null
                ) as MutableMap<Any?, Any?>
            } else {
                // Query in chunks of 100 collections, then keep only the first entries up to the limit.
                var pagedDocuments = HashMap<Any?, Any?>()
                var start = 0
                while (start < collectionPaths.size) {
                    val size = collectionPaths.size
                    // When the last chunk is short, end runs past size, and Math.min keeps subList
                    // in range.
                    val end = start + 100
                    pagedDocuments.putAll(
                        documentCache.l(
                            collectionPaths.subList(start, Math.min(size, end)),
                            existingOffset,
                            remaining,
                            null,
                            null
                        ) as Map<Any?, Any?>
                    )
                    start = end
                }
                documents = pagedDocuments
                val comparator = k9.b_2.e
                val random = o9.q_2.a
                // Each chunk was queried with the full remaining limit, so together the chunks can
                // return more than remaining documents. They are then sorted with k9.b_2.e and cut
                // back to exactly remaining entries.
                if (pagedDocuments.size > remaining) {
                    val entries = ArrayList<Any?>(pagedDocuments.entries)
                    Collections.sort(entries, EntryComparator(comparator, 4))
                    pagedDocuments = HashMap()
                    documents = pagedDocuments
                    for (index in 0 until remaining) {
                        val entry = entries[index] as Map.Entry<*, *>
                        pagedDocuments[entry.key] = entry.value
                    }
                }
            }
            val overlays: MutableMap<Any?, Any?>
            // Overlays are read only while there is room left under the limit. For example,
            // remaining 50 with 30 documents allows 20 overlays.
            if (remaining - documents.size > 0) {
                val overlayCache = documentsView.c as j9.q_2
                val largestBatchId = existingOffset.c
                val overlayLimit = remaining - documents.size
                val results = HashMap<Any?, Any?>()
                // These one-element arrays let the row processor pass back the batch id, path and
                // document id of the last row it read.
                val lastCollectionPath = arrayOfNulls<String>(1)
                val lastDocumentId = arrayOfNulls<String>(1)
                val lastBatchId = IntArray(1)
                val taskQueue = o9.f_2()
                val database = overlayCache.b as j9.A_2
                // The order by batch id, collection path and document id gives the LIMIT a fixed
                // cut point. The follow-up query resumes from the last row's path and document
                // within the same batch.
                val overlayQuery = database.g("SELECT overlay_mutation, largest_batch_id, collection_path, document_id  FROM document_overlays WHERE uid = ? AND collection_group = ? AND largest_batch_id > ? ORDER BY largest_batch_id, collection_path, document_id LIMIT ?")
                val queryArgs = arrayOf<Any?>(
                    overlayCache.d as String,
                    collectionGroup,
                    largestBatchId,
                    overlayLimit
                )
                overlayQuery.g(*queryArgs)
                val rowProcessor = j9.p_2(overlayCache, lastBatchId, lastCollectionPath, lastDocumentId, taskQueue, results)
                overlays = results
                overlayQuery.n(rowProcessor)
                // Also read the remaining overlays of the last batch that the limit cut off.
                if (lastCollectionPath[0] != null) {
                    val remainderQuery = database.g("SELECT overlay_mutation, largest_batch_id FROM document_overlays WHERE uid = ? AND collection_group = ? AND (collection_path > ? OR (collection_path = ? AND document_id > ?)) AND largest_batch_id = ?")
                    val remainderArgs = arrayOf<Any?>(
                        overlayCache.d as String,
                        collectionGroup,
                        lastCollectionPath[0],
                        lastCollectionPath[0],
                        lastDocumentId[0],
                        lastBatchId[0]
                    )
                    remainderQuery.g(*remainderArgs)
                    val overlayCursor = remainderQuery.F()
                    try {
                        while (overlayCursor.moveToNext()) {
                            overlayCache.w(taskQueue, overlays, overlayCursor)
                        }
                    } catch (throwable: Throwable) {
                        if (overlayCursor != null) {
                            try {
                                overlayCursor.close()
                            } catch (throwable1: Throwable) {
                                throwable.addSuppressed(throwable1)
                            }
                        }
                        throw throwable
                    }
                    overlayCursor.close()
                    taskQueue.a()
                }
            } else {
                overlays = HashMap()
            }

            var largestBatch = -1
            // An overlay whose document is not already loaded adds an entry. It is read from the
            // document cache when the mutation is an l9.l, and comes from k9.k.e(key) otherwise.
            // largestBatch stays -1 when there are no overlays.
            for (value in overlays.values) {
                val overlay = value as l9.d_2
                if (!documents.containsKey(overlay.b.a)) {
                    val mutation = overlay.b
                    val key = mutation.a
                    documents[key] = if (mutation is l9.l) {
                        (documentsView.a_5 as j9.q_2).j(key)
                    } else {
                        k9.k.e(key)
                    }
                }
                largestBatch = Math.max(largestBatch, overlay.a)
            }
            documentsView.A(overlays, documents.keys)
            val result = j9.d_2.a(documentsView.k(documents, overlays, Collections.EMPTY_SET), largestBatch)
            val changedDocuments = result.b
            currentIndexManager.h(changedDocuments)
            val changedIterator = changedDocuments.iterator()
            var latestOffset = existingOffset
            while (changedIterator.hasNext()) {
                val candidate = k9.b_2.b((changedIterator.next() as Map.Entry<*, *>).value as k9.k)
                // Only a changed document whose offset compares greater replaces latestOffset.
                // With no changed documents, the existing offset is kept.
                if (candidate.a(latestOffset) > 0) {
                    latestOffset = candidate
                }
            }
            // The read time and document key come from the latest offset. The batch id never drops
            // below the one already stored.
            val newOffset = k9.b_2(latestOffset.a, latestOffset.b, Math.max(result.a, existingOffset.c))
            val objArray = arrayOf<Any?>(newOffset)
            M_2.o(
                "IndexBackfiller",
                "Updating offset: %s",
                1, *objArray
            )
            com.moloco.sdk.internal.publisher.F_2.F(
                currentIndexManager.h,
                "IndexManager not started"
            )
            // The sequence number goes up once per collection group, and every index of that group
            // is written with the same value.
            currentIndexManager.j += 1L
            val indexIterator = currentIndexManager.d(collectionGroup).iterator()
            while (indexIterator.hasNext()) {
                val fieldIndex = indexIterator.next() as k9.a_2
                val indexState = k9.c_2(currentIndexManager.j, newOffset)
                val updatedIndex = k9.a_2(
                    fieldIndex.a,
                    fieldIndex.b,
                    fieldIndex.c,
                    indexState
                )
                val readTime = newOffset.a
                currentIndexManager.a_5.b(
                    "REPLACE INTO index_state (index_id, uid,  sequence_number, read_time_seconds, read_time_nanos, document_key, largest_batch_id) VALUES(?, ?, ?, ?, ?, ?, ?)",
                    fieldIndex.a,
                    currentIndexManager.c,
                    currentIndexManager.j,
                    readTime.a.a,
                    readTime.a.b,
                    com.bumptech.glide.d_2.p(newOffset.b.a),
                    newOffset.c
                )
                currentIndexManager.g(updatedIndex)
            }
            // Only changed documents count against the limit.
            remaining -= changedDocuments.size()
            processedCollections.add(collectionGroup)
        }
        // This is the number of documents processed across all collection groups. It is at most e.
        return maxDocuments - remaining
    }

    override fun invoke(p: Any) {
        // Types 14 to 19 pass target to r6.b0_2. Types 21 and 22 and the default write into the
        // s6.f_2 stats.
        when (this.type) {
            14 -> {
                (p as r6.b0_2).u(this.target as r6.M_2)
            }

            15 -> {
                (p as r6.b0_2).k(this.target as e7.u_2)
            }

            16 -> {
                (p as r6.b0_2).a(this.target as U6.c_2)
            }

            17 -> {
                (p as r6.b0_2).u((this.target as r6.q_2).a.Q)
            }

            18 -> {
                (p as r6.b0_2).l(this.target as J6.c_2)
            }

            19 -> {
                (p as r6.b0_2).c(this.target as r6.g_2)
            }

            21 -> {
                (p as s6.f_2).n = (this.target as r6.h_2)
            }

            22 -> {
                val obj = this.target
                val stats = p as s6.f_2
                val counters = obj as S1.f_2
                // The counters are added on each call rather than replacing earlier values.
                stats.x += counters.h
                stats.y += counters.f
            }

            else -> {
                val playerMessage = this.target as S6.u_2
                val stats = p as s6.f_2
                stats.v = playerMessage.a
            }
        }
    }

    override fun onActivityResult(p: Any) {
        when (this.type) {
            3 -> {
                val type = this.target as C8.M_2
                val callBack = type.b as X6.b_2
                val type1 = p as g.a_2
                // -1 matches Activity.RESULT_OK. Any other result code, or a missing uri, calls
                // s() on the crop activity.
                if (type1.a == -1) {
                    val intent = type1.b
                    // Falls back to the stored uri when the result carries none.
                    val uri: Uri? = intent?.data ?: (type.e as Uri?)
                    val type2 = callBack.b as CropImageActivity
                    if (uri == null) {
                        type2.s()
                    } else {
                        type2.c = uri
                        type2.e?.setImageUriAsync(uri)
                    }
                } else {
                    val type2 = callBack.b as CropImageActivity
                    type2.s()
                }
            }

            7 -> {
                val mainActivity = this.target as MainActivity
                val type3: g.a_2 = p as g.a_2
                mainActivity.videoPickerModel.onResult(type3)
            }

            else -> {
                val type = this.target as PermissionRequestFragment

// first commit lines 686-701

    public fun updateFrameReleaseTimes(display: Display?) {
        val helper = this.target as i2.u_2
        if (display != null) {
            // Frame interval in nanoseconds; the offset is 80% of it.
            helper.i = (1.0E9 / display.refreshRate).toLong()
            // At 60 Hz, i = 16,666,666 ns and j = 13,333,332 ns.
            helper.j = helper.i * 80L / 100L
        } else {
            h7.a_2.D("VideoFrameReleaseHelper", "Unable to query display refresh rate")
            // Both fields get the same value, so neither keeps an interval from an earlier
            // display.
            helper.i = -9223372036854775807L
            helper.j = -9223372036854775807L
        }
    }
