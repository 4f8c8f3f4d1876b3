/*
 * Loads home screen content: carousel banners straight from Firestore, plus category lists and
 * user search results from the HTTP API, decoded with kotlinx.serialization. The carousel is
 * fetched once, through a lazy delegate, the first time _fetchCarousel is read. Category lists
 * live in one LiveData per SearchType, so repeated loadCategory calls share and reuse it, while
 * performSearch hands its results only to its completion callback.
 */
package com.sytenia.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import logging.LoggerHolder
import app.network.ApiRequest
import app.network.RequestCallback
import app.widget4.ApiEndpoint
import app.widget4.SortOrder
import app.widget4.StorageInitializer
import app.widget4.WidgetSize
import com.sytenia.MyApp
import com.sytenia.entity.TopBannerEntity as BannerEntity
import com.sytenia.entity.HomeGenreDetailEntity
import com.sytenia.entity.SearchEntity
import com.sytenia.entity.UserEntity
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

class HomeViewModel : ViewModel() {
    // Java-style accessors that callers use; the same values as the properties.
    @JvmName("getFetchCarouselFn") fun getFetchCarousel(): LiveData<List<BannerEntity>?> = fetchCarousel

    /**
     * Declared before the lazy carousel properties because their first read runs during
     * construction and needs this already set.
     */
    private var firebaseRepository = StorageInitializer()

    /**
     * lazy runs fetchCarouselData at most once, on the first read of _fetchCarousel; fetchCarousel
     * reads it in its initializer, so the query starts when the ViewModel is created.
     */
    private val fetchCarouselDelegate = lazy {
        fetchCarouselData()
    }

    /**
     * トップカルーセルのバナーを取得する
     */
    fun fetchCarouselData() : MutableLiveData<List<BannerEntity>?>{
        // A fresh LiveData per call, returned still empty and filled later by the query listeners.
        val result : MutableLiveData<List<BannerEntity>?> = MutableLiveData()
        firebaseRepository.firestore
            .collection("banner")
            .document("top-carousel")
            .collection("platform-main-short")
            .whereEqualTo("lang", if(MyApp.isJapanese) "ja" else "en")
            .orderBy("priority")
            .get()
            .addOnSuccessListener { snapshot ->
                LoggerHolder.logger.relayFourth("ahey ${snapshot.documents.size}")
                // Documents with no data are skipped.
                result.postValue(snapshot.documents.mapNotNull { doc ->
                    doc.data?.let { BannerEntity(it, doc.id) }
                })
            }.addOnFailureListener {
                LoggerHolder.logger.relayFourth("RepositoryCallback ${it}")
                // A failure still posts a value, an empty list, so null is only the value before
                // any result arrives.
                result.postValue(emptyList())
            }
        return result
    }

    /**
     * Public and mutable; fetchCarousel exposes the same object read-only, and getFetchCarousel
     * returns it for Java callers.
     */
    val _fetchCarousel: MutableLiveData<List<BannerEntity>?> by fetchCarouselDelegate

    val fetchCarousel: LiveData<List<BannerEntity>?> = _fetchCarousel

    /**
     * One LiveData per SearchType, created on first request and kept for the ViewModel's life;
     * loadCategory always returns this instance.
     */
    private val _categoryDataCache = mutableMapOf<SearchType, MutableLiveData<List<HomeGenreDetailEntity>?>>()

    fun loadCategory(type: SearchType, isRefresh: Boolean): LiveData<List<HomeGenreDetailEntity>?> {
        LoggerHolder.logger.relayFourth("loadCategory: $type")

        val cacheEntity = _categoryDataCache.getOrPut(type) { MutableLiveData() }

        // Skip if already loaded (except when refreshing)
        if (!isRefresh && cacheEntity.value != null && cacheEntity.value?.isEmpty() != true) {
            LoggerHolder.logger.relayFourth("skip: $type")
            return cacheEntity
        }
        // Only non-null data is posted; after a failure the LiveData keeps whatever it held
        // before.
        val callback: (List<HomeGenreDetailEntity>?, StatusCode) -> Unit = callback@{ data, status ->
            if (data != null) {
                LoggerHolder.logger.relayFourth("TYPE_cache: $type")
                cacheEntity.postValue(data)
            } else {
                LoggerHolder.logger.relayFourth("TYPE_error: $type")
            }
        }

        val params = hashMapOf("mode" to "app")
        LoggerHolder.logger.relayFourth("fetch: $type")
        // Only these five types map to an API path.
        val path = when (type) {
            SearchType.templates -> MyApp.apiEndpoints.pathOf(ApiEndpoint.templates)
            SearchType.widgets -> MyApp.apiEndpoints.pathOf(ApiEndpoint.widgets)
            SearchType.iconsets -> MyApp.apiEndpoints.pathOf(ApiEndpoint.iconsets)
            SearchType.wallpapers -> MyApp.apiEndpoints.pathOf(ApiEndpoint.wallpapers)
            SearchType.livephotos -> MyApp.apiEndpoints.pathOf(ApiEndpoint.livePhotos)
            else -> ""
        }

        ApiRequest(path, params, null).a(object : RequestCallback {
            override fun onSuccess(data: String?) {
                if (data != null) {
                    // Lenient decoding: unknown JSON keys are ignored, nulls or unknown enum
                    // values in fields with defaults fall back to those defaults, and NaN and
                    // Infinity are accepted. A body that still does not parse makes
                    // decodeFromString throw inside onSuccess.
                    val decoder = Json {
                        ignoreUnknownKeys = true
                        coerceInputValues = true
                        allowSpecialFloatingPointValues = true
                    }
                    val results: List<HomeGenreDetailEntity> = decoder.decodeFromString(
                        ListSerializer(HomeGenreDetailEntity.serializer()),
                        data
                    )
                    // An empty array counts as noResult, a non-empty one as ok.
                    val status = if (results.isEmpty()) StatusCode.noResult else StatusCode.ok
                    callback(results, status)
                } else {
                    callback(null, StatusCode.serverError)
                }
            }

            override fun onFailure(error: Throwable) {
                LoggerHolder.logger.relayFourth("RequestCallback ${error}")
                callback(null, StatusCode.serverError)
            }
        })

        // Returned right away; data arrives later through postValue, so callers observe it rather
        // than read it.
        return cacheEntity
    }

    /**
     * Builds query parameters for one results page and calls completion with the decoded entries
     * and a status, or with null and serverError; nothing here is cached.
     */
    fun performSearch(
        searchType: SearchType,
        user: UserEntity,
        page: Int,
        completion: (List<SearchEntity>?, StatusCode) -> Unit
    ) {
        val widgetType = WidgetSize.small
        val sortField = SortOrder.downloads
        val word = ""
        val wiword = ""
        val params = hashMapOf<String, String>()
        params["mode"] = "app"

        // Only widget searches add a size filter, here always the name of WidgetSize.small.
        if (searchType == SearchType.widgets) {
            params["widget"] = widgetType.name

            if (wiword.isNotEmpty()) {
                params["wiword"] = wiword
            }
        }

        if (word.isNotEmpty()) {
            params["word"] = word
        }

        params["page"] = page.toString()
        LoggerHolder.logger.relayFourth("访问的参数：${params}")

        val userDocId = user.docId
        // For example docId "u1" with SearchType.widgets gives /search/user/u1/widgets, sent with
        // mode=app, widget=small and the page number.
        val url = "/search/user/${userDocId}/${searchType.name}"
        ApiRequest(url, params, null).a(callback = object : RequestCallback {
            override fun onSuccess(data: String?) {
                if (data != null) {
                    val decoder = Json {
                        ignoreUnknownKeys = true
                        coerceInputValues = true
                        allowSpecialFloatingPointValues = true
                    }
                    LoggerHolder.logger.relayFourth(message = data)
                    val results: List<SearchEntity> = decoder.decodeFromString(
                        ListSerializer(SearchEntity.serializer()),
                        data
                    )
                    val jsonType = data.contains("image\":null")
                    LoggerHolder.logger.relayFourth(
                        message = "${
                            results.map { it.getImage1() }.take(5)
                        },${
                            results.map { it.getImage2() }.take(5)
                        },${jsonType}"
                    )
                    val status = if (results.isEmpty()) StatusCode.noResult else StatusCode.ok
                    completion(results, status)
                } else {
                    completion(null, StatusCode.serverError)
                }
            }

            override fun onFailure(error: Throwable) {
                LoggerHolder.logger.relayFourth("RequestCallback ${error}")
                completion(null, StatusCode.serverError)
            }
        })
    }

}
