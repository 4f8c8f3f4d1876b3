/*
 * Holds search results and recommendation sections as LiveData for the search screen, filled from
 * two sources. For favorites, search pages through the user's Firestore favorites 20 at a time:
 * lastVisible is the paging cursor, and a 15-second fetchJob posts an empty list unless a result
 * callback cancels it first. For every other SearchType, search builds query parameters for
 * ApiRequest and passes the answer to runSearch. loadRecommendSections sends one request per
 * corner, and applyResults posts the sections only once every corner has answered and no newer
 * call has begun.
 */
package com.sytenia.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.network.ApiRequest
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.QuerySnapshot
import com.sytenia.MyApp
import com.sytenia.entity.HomeGenreDetailEntity
import com.sytenia.entity.SearchEntity
import app.widget4.SortOrder
import app.widget4.StorageInitializer
import app.widget4.WidgetSize
import kotlin.jvm.internal.M_2
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import logging.LoggerHolder
import app.widget.WidgetStyle

class SearchViewModel : ViewModel() {

    /**
     * Supplies the Firestore instance that the favorites query is built on.
     */
    private var firebaseRepository: StorageInitializer = StorageInitializer()
    /**
     * The favorites timeout coroutine; every favorites success or failure callback cancels it, and
     * so does onCleared.
     */
    private var fetchJob: Job? = null

    // 検索結果（検索・お気に入りで利用）
    private val _fetchDetail = MutableLiveData<MutableList<SearchEntity>>()
    /**
     * Cursor holding the last document of the most recent non-empty favorites page; when it is
     * non-null, search asks Firestore for the documents after it.
     */
    private var lastVisible: DocumentSnapshot? = null
    /**
     * Raised by each loadRecommendSections call; applyResults drops any answer that carries an
     * older value.
     */
    private var recommendRequestToken = 0
    /**
     * Only applyResults posts to this.
     */
    private val _fetchRecommendSections = MutableLiveData<List<SearchRecommendSection>>()

    override fun onCleared() {
        super.onCleared()
        // Stops a pending favorites timeout so it cannot post once the ViewModel is gone.
        fetchJob?.cancel()
        LoggerHolder.logger.debug()
    }

    // 検索
    @Suppress("NAME_SHADOWING")
    fun search(
        searchType: SearchType,
        page: Int,
        widgetType: WidgetSize,
        searchWiWord: String = "",
        searchOrder: SortOrder = SortOrder.downloads,
        searchWord2: String,
        isFetchMore: Boolean = false,
    ) {
        // お気に入りを取得する場合
        if (searchType == SearchType.favorites) {
            LoggerHolder.logger.debug()
            // 初期化
            fetchJob?.cancel()

            // A guest has an empty userId; that case posts an empty list and returns before any
            // query or timeout is started.
            val userID = MyApp.userId
            LoggerHolder.logger.debug()
            if (userID.isEmpty()) {
                // ゲストは空データ
                _fetchDetail.value = ArrayList()
                LoggerHolder.logger.warn()
                return
            }

            // 初回の取得の場合（リフレッシュの場合）
            if (isFetchMore) {
                // Clearing the cursor when isFetchMore is true sends the code below into the
                // first-page branch.
                lastVisible = null
            }

            // 15000 ms, so a favorites request that has not answered within 15 seconds ends with
            // an empty list.
            val maxWaitTime = 15000L
            // Launched before the query is sent, so a callback that arrives in time can cancel it.
            fetchJob = viewModelScope.launch {
                delay(maxWaitTime)

                if (isActive) {
                    LoggerHolder.logger.info()
                    _fetchDetail.value = ArrayList()
                }
            }
            // The catch covers only exceptions thrown while the query is built and sent; a failed
            // get is reported through the failure listeners instead.
            try {
                // Reads users/{userID}/favorites, keeps the six listed item types with whereIn,
                // and orders them by createdAt ascending.
                val query = firebaseRepository.firestore
                    .collection("users")
                    .document(userID)
                    .collection("favorites")
                    .whereIn(
                        "itemType",
                        mutableListOf(
                            DisplayType.templates.rawValue,
                            DisplayType.iconsets.rawValue,
                            DisplayType.widgets.rawValue,
                            DisplayType.backgrounds.rawValue,
                            DisplayType.wallpapers.rawValue,
                            DisplayType.shop.rawValue
                        )
                    )
                    .orderBy("createdAt")

                LoggerHolder.logger.debug()
                // Continuation pages go to onSearchUpdated or onSearchFailure, and first pages go
                // to onSearchLoaded or onFirstSearchFailure, because the two paths treat an empty
                // or failed result differently.
                if (lastVisible != null) {
                    LoggerHolder.logger.debug()
                    // 次のクエリ
                    query.startAfter(lastVisible!!)
                        .limit(20) // 最大20件に制限
                        .get()
                        .addOnSuccessListener { querySnapshot -> onSearchUpdated(querySnapshot) }
                        .addOnFailureListener { e -> onSearchFailure(e) }
                } else {
                    LoggerHolder.logger.debug()
                    // 初回のクエリ
                    query.limit(20) // 最大20件に制限
                        .get()
                        .addOnSuccessListener { querySnapshot -> onSearchLoaded(querySnapshot) }
                        .addOnFailureListener { e -> onFirstSearchFailure(e) }
                }

            } catch (e: Exception) {
                fetchJob?.cancel()
                LoggerHolder.logger.error()
                _fetchDetail.value = ArrayList()
            }
            // お気に入りの場合はここで終了
            return
        }

        // パラメータ
        val params = HashMap<String, String>().apply {
            // ウィジェットの場合のみ渡す
            if (searchType == SearchType.widgets) {
                // Only widget searches send the size name, plus "wiword" when it is non-empty.
                put("widget", widgetType.name)
                if (searchWiWord.isNotEmpty()) {
                    put("wiword", searchWiWord)
                }
            }
            // Any order other than downloads sends the same value, "createdAt"; for downloads the
            // key is left out.
            if (searchOrder != SortOrder.downloads) {
                put("order", "createdAt")
            }
            if (searchWord2.isNotEmpty()) {
                put("word", searchWord2)
            }
            // Icon searches send version 2 and mode "app_v1", while every other type sends mode
            // "app".
            if (searchType == SearchType.icons) {
                put("version", "2")
            }
            put("country", MyApp.countryCode)
            // The page is sent as text, so page 3 is sent as "3".
            put("page", page.toString())
            put("mode", if (searchType == SearchType.icons) "app_v1" else "app")
        }

        // API
        LoggerHolder.logger.debug()

        // サーバーからデータ取得
        val apiRequest = ApiRequest(
            searchType.key,
            params
        )
        // サーバーからデータ取得
        apiRequest.send { data, failed -> runSearch(isFetchMore, searchType, data, failed) }
    }

    // The answer of the search API (the callback of search's request).
    fun runSearch(isFetchMore: Boolean, searchType: SearchType, data: String, failed: Boolean) {
        // A failed request returns without posting anything, so observers keep the previous list.
        if (failed) return
        // The body must be a JSON object; a "response" that is missing adds no items, while one
        // that is present but not an array makes jsonArray throw.
        val response = Json.parseToJsonElement(data).jsonObject["response"]
        val responseArray = response?.jsonArray

        // 追加読み込みの場合は現在のリストに追加する
        var list: MutableList<SearchEntity> = ArrayList()
        // With isFetchMore false, the new items are added to the list already held by
        // _fetchDetail, and that same instance is posted again; with true, the list starts empty.
        if (!isFetchMore) {
            val currentList = _fetchDetail.value
            if (currentList != null) {
                list = currentList
            }
        }
        if (responseArray != null) {
            for (element in responseArray) {
                val entity = SearchEntity(element.jsonObject)
                // 他の国向けのアイテムは除外
                if (entity.countries.isNotEmpty() && !entity.countries.contains(MyApp.countryCode)) {
                    continue
                }
                // Widget results also drop items whose status is WidgetStyle.unowned.
                if (searchType == SearchType.widgets) {
                    if (entity.status != WidgetStyle.unowned) {
                        list.add(entity)
                    }
                    continue
                }
                list.add(entity)
            }
        }
        LoggerHolder.logger.debug()
        _fetchDetail.value = list
    }

    // Favorites: the answer to the next page.
    fun onSearchUpdated(querySnapshot: QuerySnapshot) {
        // Any answer, empty or not, ends the 15-second timeout.
        fetchJob?.cancel()
        LoggerHolder.logger.debug()
        // A non-empty page moves the cursor to its last document and replaces the posted list with
        // this page alone; an empty page posts an empty list and leaves the cursor unchanged.
        if (!querySnapshot.isEmpty) {
            val allResponse = toSearchEntities(querySnapshot)

            LoggerHolder.logger.debug()
            // 最後のドキュメントを保持
            lastVisible = querySnapshot.documents[querySnapshot.size() - 1]
            _fetchDetail.setValue(allResponse)
            LoggerHolder.logger.debug()
        } else {
            LoggerHolder.logger.debug()
            _fetchDetail.setValue(ArrayList())
        }
    }

    fun onSearchFailure(e: Exception) {
        fetchJob?.cancel()
        LoggerHolder.logger.error()
        // A failed continuation page clears the list shown to observers.
        _fetchDetail.value = ArrayList()
    }

    // Favorites: the answer to the first page.
    fun onSearchLoaded(querySnapshot: QuerySnapshot) {
        fetchJob?.cancel()
        LoggerHolder.logger.debug()
        if (!querySnapshot.isEmpty) {
            val allResponse = toSearchEntities(querySnapshot)

            lastVisible = querySnapshot.documents[querySnapshot.size() - 1]
            _fetchDetail.setValue(allResponse)
            LoggerHolder.logger.debug()
        } else {
            // An empty first page posts the existing list again, or an empty one if there is none,
            // so observers are notified but keep what they had.
            val currentList = _fetchDetail.value ?: ArrayList()
            _fetchDetail.setValue(currentList)
            LoggerHolder.logger.debug()
        }
    }

    fun onFirstSearchFailure(e: Exception) {
        fetchJob?.cancel()
        LoggerHolder.logger.error()
        // A failed first page keeps the existing list in the same way.
        _fetchDetail.value = _fetchDetail.value ?: ArrayList()
    }

    fun loadRecommendSections(searchWord2: String) {
        // The token is raised before any request goes out, so answers to earlier calls still in
        // flight are ignored.
        val requestToken = ++recommendRequestToken
        // Sections appear in this order, and the list size (5) is the number of answers awaited.
        val cornerTypes = listOf(
            SearchType.templates,
            SearchType.widgets,
            SearchType.iconsets,
            SearchType.wallpapers,
            SearchType.icons
        )
        // Keyed by corner; applyResults reads it in cornerTypes order, not in the order the
        // answers arrive.
        val resultMap = linkedMapOf<SearchType, List<SearchEntity>>()
        // Created with the corner count; applyResults counts it down by one for each answer.
        val pendingRequests = M_2(cornerTypes.size)

        cornerTypes.forEach { cornerType ->
            // 古いリクエストの結果は無視し、全件揃ったらセクションを作成
            val onLoaded = SearchResultCallback(requestToken, this, resultMap, cornerType, pendingRequests, cornerTypes, searchWord2)

            // Recommendation requests always use the small widget size and page 1, and never send
            // order or wiword.
            val params = HashMap<String, String>().apply {
                if (cornerType == SearchType.widgets) {
                    put("widget", WidgetSize.small.name)
                }
                if (searchWord2.isNotEmpty()) {
                    put("word", searchWord2)
                }
                if (cornerType == SearchType.icons) {
                    put("version", "2")
                }
                put("country", MyApp.countryCode)
                put("page", "1")
                put("mode", if (cornerType == SearchType.icons) "app_v1" else "app")
            }

            // A failed request or a missing "response" still reports an empty list, so the
            // countdown reaches zero; unlike runSearch, no country or widget status filter is
            // applied here.
            ApiRequest(cornerType.key, params).send { data, failed ->
                val items = ArrayList<SearchEntity>()
                if (!failed) {
                    Json.parseToJsonElement(data).jsonObject["response"]?.jsonArray?.forEach { element ->
                        items.add(SearchEntity(element.jsonObject))
                    }
                }
                onLoaded(items)
            }
        }
    }

    /**
     * Returns the mutable instance itself, so callers can also post to it.
     */
    fun fetchDetail(): MutableLiveData<MutableList<SearchEntity>> {
        return _fetchDetail
    }

    fun fetchRecommendSections(): MutableLiveData<List<SearchRecommendSection>> {
        return _fetchRecommendSections
    }

    companion object {
        /** The answer of one corner of loadRecommendSections (SearchResultCallback). */
        fun applyResults(
            requestToken: Int,
            viewModel: SearchViewModel,
            resultMap: LinkedHashMap<SearchType, List<SearchEntity>>,
            cornerType: SearchType,
            pendingRequests: M_2,
            cornerTypes: List<SearchType>,
            searchWord2: String,
            items: List<SearchEntity>,
        ) {
            // Answers from an older loadRecommendSections call are dropped without touching its
            // countdown.
            if (requestToken == viewModel.recommendRequestToken) {
                resultMap[cornerType] = items
                // Each answer lowers the count by one; the fifth answer (5 → 0) builds the
                // sections, and the token is checked again first.
                if (--pendingRequests.a <= 0 && requestToken == viewModel.recommendRequestToken) {
                    // Corners with no items get no section; if only widgets and icons return
                    // items, the result is two sections, widgets then icons.
                    val sections = cornerTypes.mapNotNull { type ->
                        val typeItems = resultMap[type] ?: ArrayList()
                        if (typeItems.isEmpty()) {
                            null
                        } else {
                            SearchRecommendSection(
                                type,
                                HomeGenreDetailEntity(
                                    type.name,
                                    type.name,
                                    "",
                                    type.title,
                                    "",
                                    searchWord2,
                                    typeItems.toMutableList()
                                )
                            )
                        }
                    }
                    // Posts a fresh list, so observers always get a new instance.
                    viewModel._fetchRecommendSections.value = sections.toMutableList()
                }
            }
        }

        /**
         * Firestoreのドキュメントを検索結果に変換する
         */
        fun toSearchEntities(documents: QuerySnapshot): ArrayList<SearchEntity> {
            // Keeps the snapshot's document order.
            val allResponse = ArrayList<SearchEntity>()
            for (document in documents) {
                @Suppress("UNCHECKED_CAST")
                val data = document.data as? MutableMap<String, Any> ?: continue
                allResponse.add(
                    SearchEntity(
                        data,
                        document.id
                    )
                )
            }
            return allResponse
        }

    }
}
