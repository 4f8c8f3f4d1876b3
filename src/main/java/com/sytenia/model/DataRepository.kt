/*
 * Loads the home catalog once from the top endpoint on a background coroutine, turns its JSON
 * array of sections into menu entries, detail sections and DIY entries, and publishes them as one
 * Triple through a LiveData. A fetch starts only while the LiveData holds null and no other fetch
 * is running; isFetching is set before launching and cleared in finally. When recommendation keys
 * are stored in preferences, items picked from other sections form an extra featured section
 * placed first; otherwise sections are copied through as they are. refresh clears the published
 * value and starts a new fetch.
 */
package com.sytenia.model

import android.support.v4.media.session.b_2
import androidx.lifecycle.MutableLiveData
import com.sytenia.entity.HomeGenreDetailEntity
import com.sytenia.entity.HomeGenreMenuEntity
import com.sytenia.entity.LightDIYEntity
import com.sytenia.entity.SearchEntity
import common.ApiClient
import app.widget4.ApiEndpoint as ApiPath
import app.widget4.ContentCategory
import app.constants.PleaseNoteText as RemoteConfigKey
import common.TraceLog
import app.image.ImageLoader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import logging.LoggerHolder
import app.network.ApiRequest
import app.prefs.PrefsUtils
import app.ui.splitNonEmpty

object DataRepository {
    /**
     * Private backing LiveData; fetchedData and getFetchedDataLiveData both return this same
     * instance, so observers of either see every update.
     */
    private val _fetchedData =
        MutableLiveData<Triple<List<HomeGenreMenuEntity>, List<HomeGenreDetailEntity>, List<LightDIYEntity>>?>()
    val fetchedData: MutableLiveData<Triple<List<HomeGenreMenuEntity>, List<HomeGenreDetailEntity>, List<LightDIYEntity>>?>
        get() = _fetchedData

    /**
     * Guards against overlapping fetches. It is set on the calling thread before the coroutine
     * starts and cleared in the coroutine's finally block.
     */
    private var isFetching = false

    fun getFetchedDataLiveData(): MutableLiveData<Triple<List<HomeGenreMenuEntity>, List<HomeGenreDetailEntity>, List<LightDIYEntity>>?> =
        _fetchedData

    fun isFetching(): Boolean = isFetching

    /**
     * Called from the finally block of each fetch. Calling it while a fetch is still running would
     * let a second fetch start alongside it.
     */
    fun resetFetching() {
        isFetching = false
    }

    // --------------------------
    // region: Public APIs
    // --------------------------

    fun fetchDataAllGenreTemplates() {
        // Any non-null value blocks a new fetch, including the empty Triple published after a
        // failure. Only refresh, which sets null first, starts another fetch.
        val currentData = _fetchedData.value
        if (currentData != null || isFetching) return
        isFetching = true

        LoggerHolder.logger.d("fetchDataAllGenreTemplates")
        TraceLog.mark("fetchDataAllGenre")

        // Each call creates a new scope that no lifecycle owns, so the work runs to the end even
        // if the caller goes away.
        CoroutineScope(Dispatchers.Default).launch {
            ImageLoader.ensureInitialized()

            val cacheStore = b_2.apiClient().urlFor(ApiPath.top)
            LoggerHolder.logger.d("[all] fetch start $cacheStore")

            val prefs = HashMap<String, String>()
            prefs["mode"] = "app"

            try {
                val request = ApiRequest(null, prefs, cacheStore, 1)

                // A response that is not a String fails the cast, and the catch below publishes
                // empty lists.
                val jsonString = ApiClient.fetch(request) as String
                TraceLog.mark("fetchDataAllGenre")
                TraceLog.mark("fetchDataAllGenre:parse")
                // The body must be a JSON array of section objects. Anything else throws and ends
                // in the same empty result.
                val parsedJson = Json.decodeFromString<JsonArray>(jsonString)
                TraceLog.mark("fetchDataAllGenre:newJson")

                // Both preference values are comma-separated. If no keys are stored, the plain
                // branch below is used and no featured section is built.
                val featuredKeys = splitNonEmpty(
                    PrefsUtils.readStringPref(RemoteConfigKey.recommendTemplateKeys.key),
                    ","
                )
                val featuredItems = splitNonEmpty(
                    PrefsUtils.readStringPref(RemoteConfigKey.recommendTemplateItems.key),
                    ","
                )
                LoggerHolder.logger.d("recommend keys=$featuredKeys items=$featuredItems")

                val menuList = ArrayList<HomeGenreMenuEntity>()
                val detailList = ArrayList<HomeGenreDetailEntity>()
                val diyList = ArrayList<LightDIYEntity>()

                // Sets how many premium items, then how many free items, go into each round of the
                // interleave below.
                val maxItemsPerGroup = if (b_2.isLargeScreen()) 2 else 1

                if (featuredKeys.isNotEmpty()) {
                    // region: FEATURED SECTION
                    // --------------------------

                    val featuredDetail = HomeGenreDetailEntity.createRecommendEntity()
                    // The menu entry is derived now, but it is only inserted if at least one
                    // recommended item is found.
                    val featuredMenu = featuredDetail.toMenuEntity()

                    val recommendedItems = ArrayList<SearchEntity>()
                    // Shared across all sections, so an item that appears in several sections is
                    // picked at most once.
                    val seenIds = ArrayList<String>()
                    val featuredItemsFinal = ArrayList<SearchEntity>()
                    // Sections are numbered from 3 in this branch. The number advances for every
                    // section, including those left out of the menu.
                    var sectionOrder = 3

                    // Parse every section of the JSON body
                    for (sectionJson in parsedJson.jsonArray) {
                        val genreMenu = HomeGenreMenuEntity(sectionJson)
                        val genreDetail = HomeGenreDetailEntity(sectionJson, sectionOrder)

                        // DIY sections replace their items with SearchEntity copies of the parsed
                        // LightDIYEntity objects. Each LightDIYEntity is also collected into
                        // diyList.
                        if (genreMenu.key == "diys") {
                            LoggerHolder.logger.d("parse diys")
                            val diyItems = ArrayList<SearchEntity>()
                            val itemsJson = sectionJson.jsonObject["items"]
                            if (itemsJson != null) {
                                for (diyJson in itemsJson.jsonArray) {
                                    try {
                                        val lightDIY = LightDIYEntity(diyJson.jsonObject)
                                        diyList.add(lightDIY)

                                        val diyItem = SearchEntity().apply {
                                            itemId = lightDIY.itemId
                                            imgSrc = lightDIY.imageURL
                                            videoSrc = lightDIY.videoURL
                                            itemType = ContentCategory.widget
                                            isPremium = lightDIY.premium
                                            setDiyTitle()
                                            visibility = Visibility.PUBLIC
                                            notes = lightDIY.sourceURL
                                        }
                                        diyItems.add(diyItem)
                                        LoggerHolder.logger.d("diy item added")
                                    } catch (error: Exception) {
                                        LoggerHolder.logger.w("diy item parse failed: $error")
                                    }
                                }
                            }
                            // If the section has no items array, it ends up with an empty item
                            // list.
                            genreDetail.items = diyItems
                        }

                        // Every section goes into the detail list, including those excluded from
                        // the menu just below.
                        detailList.add(genreDetail)

                        // Widgets, iconsets and partner sections get no menu entry and supply no
                        // featured items.
                        if (!(listOf(
                                DisplayType.widgets.rawValue,
                                DisplayType.iconsets.rawValue,
                                "partner"
                            )).contains(genreMenu.key)
                        ) {

                            menuList.add(genreMenu)

                            // Look at up to four unseen items per section; stop at the first one that is not featured
                            var previewCount = 0
                            for (searchItem in genreDetail.items) {
                                // Items already picked are skipped without counting. Picking stops
                                // at the first unseen item that is neither listed in featuredItems
                                // nor in a section listed in featuredKeys. For example, if the
                                // section key is not featured and the items are A (listed), B (not
                                // listed) and C (listed), only A is picked.
                                if (previewCount < 4 && !seenIds.contains(searchItem.itemId)) {
                                    previewCount++
                                    if (!featuredItems.contains(searchItem.itemId) &&
                                        !featuredKeys.contains(genreMenu.key)
                                    ) {
                                        break
                                    }
                                    seenIds.add(searchItem.itemId)
                                    // Picks from the templates section are kept apart and later
                                    // inserted as one block in the middle.
                                    if (genreMenu.key == "templates") {
                                        featuredItemsFinal += searchItem
                                    } else {
                                        recommendedItems += searchItem
                                    }
                                }
                            }
                        }
                        sectionOrder++
                    }

                    // The featured section is added only when non-template picks exist. Template
                    // picks alone do not create it.
                    if (detailList.size > 0 && recommendedItems.size > 0) {
                        menuList.add(0, featuredMenu)
                        // Most-clicked items come first. Ties keep their original order because
                        // the sort is stable.
                        val sortedItems = recommendedItems.sortedByDescending { it.clickCount }

                        val premiumItems = sortedItems.filter { it.isPremium }
                        val freeItems = sortedItems.filterNot { it.isPremium }

                        // Each round takes up to maxItemsPerGroup premium items, then up to
                        // maxItemsPerGroup free items. With 1, premium P1 and P2 and free F1, F2
                        // and F3 become P1 F1 P2 F2 F3; with 2, they become P1 P2 F1 F2 F3.
                        val interleaved = ArrayList<SearchEntity>()
                        var premiumIndex = 0
                        var freeIndex = 0

                        // Interleave premium and free items
                        while (premiumIndex < premiumItems.size || freeIndex < freeItems.size) {
                            for (i in 0 until maxItemsPerGroup) {
                                if (premiumIndex < premiumItems.size) {
                                    interleaved += premiumItems[premiumIndex++]
                                }
                            }
                            for (i in 0 until maxItemsPerGroup) {
                                if (freeIndex < freeItems.size) interleaved += freeItems[freeIndex++]
                            }
                        }

                        if (interleaved.isEmpty()) {
                            interleaved.addAll(featuredItemsFinal)
                        } else {
                            // Template picks are inserted at the midpoint, rounded down. With five
                            // interleaved items, they go in at index 2, after the first two.
                            interleaved.addAll(interleaved.size / 2, featuredItemsFinal)
                        }

                        featuredDetail.items = interleaved
                        // The featured section leads the detail list, matching its menu entry at
                        // index 0.
                        detailList.add(0, featuredDetail)
                    }

                    // The featured section is logged even when it was not added to the lists.
                    LoggerHolder.logger.d("recommend items=${featuredDetail.items.size}")

                    //endregion --------------------------
                } else {
                    // region: PLAIN SECTIONS
                    // --------------------------

                    var sectionOrder = 2
                    // Sections are numbered from 2 in this branch, with no featured section ahead
                    // of them.
                    for (sectionJson in parsedJson.jsonArray) {
                        var diyItems: List<SearchEntity>?
                        val genreMenu = HomeGenreMenuEntity(sectionJson)
                        val genreDetail = HomeGenreDetailEntity(sectionJson, sectionOrder)

                        if (genreMenu.key == "diys") {
                            LoggerHolder.logger.d("parse diys")
                            diyItems = ArrayList<SearchEntity>()
                            val itemsJson = sectionJson.jsonObject["items"]
                            if (itemsJson != null) {
                                for (diyJson in itemsJson.jsonArray) {
                                    try {
                                        val lightDIY = LightDIYEntity(diyJson.jsonObject)
                                        diyList.add(lightDIY)

                                        val diyItem = SearchEntity().apply {
                                            itemId = lightDIY.itemId
                                            imgSrc = lightDIY.imageURL
                                            videoSrc = lightDIY.videoURL
                                            itemType = ContentCategory.widget
                                            isPremium = lightDIY.premium
                                            setDiyTitle()
                                            visibility = Visibility.PUBLIC
                                            notes = lightDIY.sourceURL
                                        }
                                        diyItems.add(diyItem)
                                        LoggerHolder.logger.d("diy item added")
                                    } catch (error: Exception) {
                                        LoggerHolder.logger.w("diy item parse failed: $error")
                                    }
                                }
                            }
                            genreDetail.items = diyItems
                        }

                        // Unlike the featured branch, partner sections keep their menu entry here.
                        // Every section is still added to the detail list.
                        if (!(listOf(
                                DisplayType.widgets.rawValue,
                                DisplayType.iconsets.rawValue
                            )).contains(genreMenu.key)
                        ) {
                            menuList.add(genreMenu)
                        }
                        detailList.add(genreDetail)
                        sectionOrder++
                    }
                    LoggerHolder.logger.d("sections parsed")

                    //endregion --------------------------
                }

                // LiveData values must be set on the main thread, so publishing switches
                // dispatchers. Observers receive the three lists together.
                withContext(Dispatchers.Main) {
                    TraceLog.mark("fetchDataAllGenre:parse")
                    fetchedData.value = Triple(menuList, detailList, diyList)
                }

                LoggerHolder.logger.d("fetch done menus=${menuList.size} diys=${diyList.size}")
            } catch (ex: Exception) {
                // Any failure in the request, the cast or the parsing lands here.
                LoggerHolder.logger.w("fetch failed: $ex")
                withContext(Dispatchers.Main) {
                    // The empty Triple is non-null, so later calls return early until refresh
                    // clears it.
                    fetchedData.value = Triple(ArrayList(), ArrayList(), ArrayList())
                }
            } finally {
                // This runs after success and failure alike, so a failed fetch never leaves the
                // guard stuck.
                resetFetching()
            }
        }
    }

    fun refresh() {
        // This sets the LiveData value directly, so refresh must be called on the main thread. If
        // a fetch is already running, clearing the value still starts no second fetch, because
        // isFetching blocks it.
        fetchedData.value = null
        fetchDataAllGenreTemplates()
    }
}
