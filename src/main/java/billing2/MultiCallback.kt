/*
 * Holds four untyped values and hands them to whichever of its many callback interfaces is
 * invoked. Each override casts the fields to the types that callback needs, so one instance is
 * meaningful for only one of these interfaces. Which interface applies depends on the values
 * passed in at construction. Its larger paths cover several flows: starting a Play Billing
 * purchase from product details, building and sending an HTTPS function call once tokens resolve,
 * and writing a local mutation batch, its index rows and overlays to the database.
 */
package billing2

import container.ItemBinding

import components.DialogTheme
import components.DismissHandler

import helpers.FilterOperatorUtils

import android.app.Activity
import android.util.Log
import android.view.View

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.z0_2

import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.applovin.impl.d2_2
import com.applovin.impl.g0_2
import com.applovin.impl.j2_2
import com.applovin.impl.k2_2
import com.applovin.impl.n_2
import com.applovin.impl.sdk.AppLovinAdServiceImpl
import com.applovin.impl.sdk.k
import com.applovin.impl.t_2
import com.applovin.mediation.MaxDebuggerAdUnitDetailActivity
import com.applovin.sdk.AppLovinAdLoadListener
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.android.ump.ConsentForm
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import com.google.protobuf.MessageLite
import com.moloco.sdk.internal.publisher.F_2

import core.DataClient

import auth.AccountUser

import local.FlipState
import local.IndexSink
import local.ProcessingCompleteBinding
import local.ViewEntry
import local.WriteResult

import java.net.MalformedURLException
import java.net.URL
import java.util.concurrent.Executor
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.atomic.AtomicBoolean

import model.DocKey
import model.DocumentRecord
import model.FieldData
import model.VersionStamp

import edits.ChangeOp
import edits.Condition
import edits.FieldSet
import edits.HostFragment
import edits.PatchChange
import edits.TransformEntry

import proto.BatchProto

import remote.RemoteCodec

import util.BitmapCacheKey
import util.RenderOptions
import app.tasks.TaskQueue

import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.internal.Util

import org.json.JSONObject

import functions.internal.ApiService
import functions.CallTokens
import functions.ColorViewHolder

import app.AppRegion
import app.TimePoint

import status.StatusSource

import service.ComponentService

import id.GuideBinding

import signal.CancelListener

import logging.LoggerHolder

// Holds four captured values and forwards them to whichever callback interface gets invoked.
class MultiCallback : ProductDetailsResponseListener, CancelListener, com.applovin.impl.d_2.b_2, k2_2.a_2, UserMessagingPlatform.OnConsentFormLoadSuccessListener, com.applovin.impl.sdk.d_2.a_2, com.applovin.impl.sdk.c_2.c_3, BitmapCacheKey, RenderOptions, Continuation<Any?, Any?>, DialogTheme {
	/**
	 * The meaning of these four slots depends on which override is called. A wrong type in any
	 * slot fails with ClassCastException when that override runs.
	 */
	@JvmField val first: Any?
	@JvmField val second: Any?
	@JvmField val third: Any?
	@JvmField val fourth: Any?

	constructor(first: Any?, second: Any?, third: Any?, fourth: Any?)
	{
		this.first = first
		this.second = second
		this.third = third
		this.fourth = fourth
	}
	/**
	 * This constructor swaps the first two parameters: name goes to first and api to second.
	 * then() reads them back in that layout.
	 */
	constructor(api: ApiService, name: String, data: Any?, options: ColorViewHolder)
	{
		this.second = api
		this.first = name
		this.third = data
		this.fourth = options
	}

	/**
	 * This override and the three short ones below only cast the slots in order and pass them,
	 * with the callback's own arguments, to a static helper.
	 */
	override fun a(activity: Activity)
	{
		com.applovin.impl.k.b(this.first as j2_2, this.second as com.applovin.impl.m_2, this.third as n_2, this.fourth as k, activity as MaxDebuggerAdUnitDetailActivity)
	}

	override fun a(section: d2_2, item: j2_2)
	{
		com.applovin.impl.k.c(this.first as com.applovin.impl.k, this.second as k, this.third as com.applovin.impl.m_2, this.fourth as n_2, section, item)
	}

	override fun a(ad: com.applovin.impl.sdk.ad.b_2)
	{
		AppLovinAdServiceImpl.a(this.first as AppLovinAdServiceImpl, this.second as AppLovinAdLoadListener, this.third as JSONObject, this.fourth as t_2, ad)
	}

	override fun a(ad: com.applovin.impl.sdk.ad.b_2, text: String)
	{
		com.applovin.impl.sdk.d_2.a(this.first as com.applovin.impl.sdk.d_2, this.second as com.applovin.impl.sdk.d_2.a_2, this.third as com.applovin.impl.sdk.c_2.a_2, this.fourth as t_2, ad, text)
	}

	override fun accept(value: Any?)
	{
		val client = this.first as DataClient
		val initialized = this.second as AtomicBoolean
		val firstUser = this.third as TaskCompletionSource<Any?>
		val queue = this.fourth as TaskQueue
		val user = value as AccountUser
		// compareAndSet lets exactly one caller deliver the first user to the waiting task. Every
		// later user change goes to the queue instead, so the task is completed once at most.
		if (initialized.compareAndSet(false, true)) {
			F_2.F(!firstUser.task.isComplete, "Already fulfilled first user task")
			firstUser.setResult(user)
			return
		}
		queue.enqueue(com.vungle.ads.internal.ui.b_2(11, client, user))
	}

	override fun create(container: ItemBinding): Any
	{
		val firstExecutor = this.first as DismissHandler
		val secondExecutor = this.second as DismissHandler
		val thirdExecutor = this.third as DismissHandler
		val scheduledExecutor = this.fourth as DismissHandler
		// Each slot is a qualifier that selects a different executor from the container. The
		// fourth qualifier must resolve to a ScheduledExecutorService, or the cast fails.
		return ComponentService(container.get(AppRegion::class.java) as AppRegion, container.getProvider(StatusSource::class.java), container.getQualified(firstExecutor) as Executor, container.getQualified(secondExecutor) as Executor, container.getQualified(thirdExecutor) as Executor, container.getQualified(scheduledExecutor) as ScheduledExecutorService)
	}

	override fun get(): Any
	{
		val store = this.first as FlipState
		val keys = this.second as HashSet<*>
		val changes = this.third as List<*>
		val writeTime = this.fourth as TimePoint
		val documents = store.documentCache.getAll(keys)
		val pendingKeys = HashSet<DocKey>()
		for (entry in documents.entries) {
			// Keys whose cached state matches code 1 are remembered here. Further down, their
			// overlay mask is dropped and their version is reset.
			if (FilterOperatorUtils.matches((entry.value as DocumentRecord).state, 1)) {
				pendingKeys.add(entry.key as DocKey)
			}
		}
		val documentsView = store.documentsView
		val overlays = HashMap<DocKey, Any?>()
		documentsView.fillOverlays(overlays, documents.keys)
		// Views are built from the cached documents plus the existing overlays, before this batch
		// is applied. The base values below are read from these pre-batch views.
		val views = documentsView.computeViews(documents, overlays, HashSet())
		val baseChanges = ArrayList<PatchChange>()
		for (change in changes as List<ChangeOp>) {
			val document = (views[change.key] as ViewEntry).document
			var baseData: FieldData? = null
			// Each transform computes a base value from the field's current value. Transforms that
			// return null add nothing. For example, a change with two transforms where one returns
			// null yields a base write for the other path only.
			for (transform in change.transforms as List<TransformEntry>) {
				val path = transform.path
				val current = document.data.get(path)
				val base = transform.operation.computeBase(current)
				if (base != null) {
					if (baseData == null) {
						baseData = FieldData()
					}

					baseData.set(base, transform.path)
				}
			}

			if (baseData != null) {
				// A base write is added only when at least one transform produced a base. Its mask
				// covers exactly the fields set in baseData.
				baseChanges.add(PatchChange(change.key, baseData, FieldData.maskOf(baseData.root().mapValue()), Condition(null, java.lang.Boolean.TRUE)))
			}
		}

		val queue = store.mutationQueue
		val batchId = queue.nextBatchId
		// Takes the current counter as this batch's ID and advances it. For example, if
		// nextBatchId is 7, the batch gets 7 and the next batch will get 8.
		queue.nextBatchId = batchId + 1
		val batch = HostFragment(batchId, writeTime, baseChanges, changes)
		val serializer = queue.serializer as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.inlineInstall.d_2
		val builder = BatchProto.newBuilder()
		builder.setBatchId(batch.batchId)
		val codec = serializer.a as RemoteCodec
		builder.setWriteTime(RemoteCodec.encodeTime(batch.writeTime))
		// In the serialized batch, base writes come first, followed by the original changes, each
		// encoded by the same codec.
		for (change in batch.baseChanges as ArrayList<ChangeOp>) {
			builder.addBaseWrite(codec.encodeChange(change))
		}

		for (change in batch.changes as List<ChangeOp>) {
			builder.addWrite(codec.encodeChange(change))
		}

		val args = arrayOfNulls<Any>(3)
		val message: MessageLite = builder.build() as BatchProto
		val database = queue.database as ProcessingCompleteBinding
		val userId = queue.userId as String
		args[0] = userId
		args[1] = batchId
		args[2] = message.toByteArray()
		// A single row stores the whole serialized batch, keyed by user ID and batch ID.
		database.execute("INSERT INTO mutations (uid, batch_id, mutations) VALUES (?, ?, ?)", args)
		val insertedKeys = HashSet<DocKey>()
		val statement = database.db.compileStatement("INSERT INTO document_mutations (uid, path, batch_id) VALUES (?, ?, ?)")

		for (change in changes as List<ChangeOp>) {
			val key = change.key
			// insertedKeys ensures one document_mutations row and one parent-index entry per
			// document. For example, three changes to two documents produce two rows.
			if (!insertedKeys.add(key)) {
				continue
			}
			val rowArgs = arrayOf<Any?>(userId, com.bumptech.glide.d_2.p(key.path), batchId)
			statement.clearBindings()
			ProcessingCompleteBinding.bind(statement, rowArgs)
			statement.executeUpdateDelete()
			(queue.indexSink as IndexSink).addParent(key.collectionPath())
		}

		val overlayMap = HashMap<DocKey, ChangeOp>()

		for (key in batch.keys() as HashSet<DocKey>) {
			val document = (views[key] as ViewEntry).document
			var mask: FieldSet? = batch.applyTo(document, (views[key] as ViewEntry).mask)
			// For keys recorded as pending above, the mask is cleared before the overlay is built,
			// whatever applyTo returned.
			if (pendingKeys.contains(key)) {
				mask = null
			}

			val overlay = ChangeOp.overlayFor(document, mask)
			// ChangeOp.overlayFor may return null, and such keys get no overlay entry.
			if (overlay != null) {
				overlayMap[key] = overlay
			}

			if (FilterOperatorUtils.matches(document.state, 1)) {
				document.setVersion(VersionStamp.NONE)
			}
		}

		val overlayCache = store.overlays
		val id = batch.batchId
		// Overlays are saved under the new batch ID. The result pairs the computed views with that
		// ID.
		overlayCache.saveOverlays(overlayMap, id)
		return WriteResult.of(views, id)
	}

	override fun onCancel()
	{
		val view = this.first as View
		val controller = this.second as androidx.fragment.app.m_2
		val animationInfo = this.third as androidx.fragment.app.h_2
		val operation = this.fourth as z0_2
		view.clearAnimation()
		// The view's animation is stopped and its transition ended on controller.a before
		// animationInfo.a() runs. The log line is written only when fragment-manager logging is
		// enabled at that level.
		controller.a.endViewTransition(view)
		animationInfo.a()
		if (FragmentManager.isLoggingEnabled(2)) {
			Log.v("FragmentManager", "Animation from operation $operation has been cancelled.")
		}

	}

	override fun onConsentFormLoadSuccess(form: ConsentForm)
	{
		com.applovin.impl.privacy.cmp.a_2.e(this.first as com.applovin.impl.privacy.cmp.a_2, this.second as com.applovin.impl.privacy.cmp.a_2.a_3, this.third as FormError?, this.fourth as g0_2, form)
	}

	override fun onProductDetailsResponse(billingResult: BillingResult, productDetails: List<ProductDetails>)
	{
		val productType = this.first as String
		val accountId = this.second as String?
		val manager = this.third as BillingManager
		val activity = this.fourth as Activity
		if (billingResult.responseCode == 0) {
			// A successful response with an empty list returns without launching anything or
			// logging. Only the first product in the list is purchased.
			if (!productDetails.isEmpty()) {
				val paramsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails.first())
				if (productType == "subs") {
					// For subscriptions, the offer token is taken from the first offer of the
					// first product. If there are no offer details, an empty string is used.
					val offerToken = productDetails.firstOrNull()?.subscriptionOfferDetails?.firstOrNull()?.offerToken ?: ""
					paramsBuilder.setOfferToken(offerToken)
				}
				val paramsList = listOf(paramsBuilder.build())
				val flowBuilder = BillingFlowParams.newBuilder().setProductDetailsParamsList(paramsList)
				// The account ID is attached only when it is non-null and non-empty, so both cases
				// launch the flow without it.
				if (accountId != null && accountId.length != 0) {
					flowBuilder.setObfuscatedAccountId(accountId)
				}

				manager.playStoreBillingClient.launchBillingFlow(activity, flowBuilder.build())
				LoggerHolder.logger.report()
			}
			return
		}
		billingResult.debugMessage
		LoggerHolder.logger.report()
	}

	override fun then(task: Task<Any?>): Any
	{
		val api = this.second as ApiService
		val name = this.first as String
		val options = this.fourth as ColorViewHolder
		if (!task.isSuccessful) {
			// A failed token lookup is passed on as a failed task carrying the same exception, and
			// no request is built.
			val exception = task.exception!!
			return Tasks.forException<Any?>(exception)
		}
		val tokens = task.result as CallTokens
		val defaultUrl = String.format("https://%1\$s-%2\$s.cloudfunctions.net/%3\$s", api.region, api.projectId, name)
		val origin = api.origin
		// When an origin is set, the URL is the origin, a slash and the function name. Otherwise
		// it is region-projectId.cloudfunctions.net followed by the name. A malformed result is
		// rethrown as IllegalStateException.
		val address = if (origin != null) "$origin/$name" else defaultUrl
		val url: URL
		try {
			url = URL(address)
		} catch (e: MalformedURLException) {
			throw IllegalStateException(e)
		}

		Preconditions.checkNotNull(url, "url cannot be null")
		val body = HashMap<String, Any?>()
		// The encoded payload is wrapped under a single "data" key and sent as a JSON body.
		body["data"] = api.serializer.encode(this.third)
		val json = JSONObject(body as Map<*, *>)
		val requestBody = RequestBody.create(MediaType.d.b("application/json"), json.toString())
		val builder = Request.Builder()
		builder.a = HttpUrl.j.c(url.toString())
		builder.g(requestBody)
		// Each token header is added only when that token is present, so a call with no tokens
		// carries none of the three headers.
		if (tokens.authToken != null) {
			builder.d("Authorization", "Bearer " + tokens.authToken)
		}

		val instanceIdToken = tokens.instanceIdToken
		if (instanceIdToken != null) {
			builder.d("Firebase-Instance-ID-Token", instanceIdToken)
		}

		val appCheckToken = tokens.appCheckToken
		if (appCheckToken != null) {
			builder.d("X-Firebase-AppCheck", appCheckToken)
		}

		// A new client is built for each call, with two timeouts set to 70 in the unit from
		// options.
		val clientBuilder = api.client.c()
		val unit = options.timeoutUnit
		clientBuilder.w = Util.b(70L, unit)
		clientBuilder.c(70L, unit)
		val client = OkHttpClient(clientBuilder)
		val call = client.a(builder.b())
		val source = TaskCompletionSource<Any?>()
		// The returned task completes only through the callback given to the call, which holds
		// both the completion source and the api.
		call.b(GuideBinding(7, source, api))
		return source.task
	}
}
