// Kinds whose code copied outside libraries' internals (not constructed by this app) were dropped; the libraries carry that code.
package app.bridge

import app.strings.JsonWrapper
import app.widget4.WidgetHelper
import com.sytenia.MyApp
import com.sytenia.entity.RecommendSelectEntity
import com.sytenia.entity.SearchEntity
import com.sytenia.entity.UserEntity
import com.sytenia.model.ShopViewModel
import com.sytenia.model.WalkViewModel
import jsonutil.toListOrEmpty
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * One callback type serves several handlers. The selector picks the branch, and captured holds the
 * view model that branch casts to and feeds.
 */
class LambdaDispatcher(
    @JvmField val captured: Any?,
    @JvmField val selector: Int,
) : Function2<Any?, Any?, Any?> {
    /**
     * p1 must be the result JSON text and p2 the error flag. A selector other than 14 or 15 does
     * nothing, and every path returns Unit.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        @Suppress("UNCHECKED_CAST", "NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS", "KotlinRedundantDiagnosticSuppress")
        when (selector) {
            14 -> {
                val shopViewModel = captured as ShopViewModel
                val resultJson = p1 as String
                val isError = p2 as Boolean
                if (isError) {
                    L7.e_2.debug()
                } else {
                    // The root must be a JSON object. Each of creators, items and sets falls back
                    // to an empty mutable list when its key is absent or jsonArrayOrNull returns
                    // null.
                    val root = Json.parseToJsonElement(resultJson).jsonObject
                    val creators = root["creators"]?.let { array ->
                        WidgetHelper.jsonArrayOrNull(array)?.let { arr ->
                            arr.map {
                                // The uid is read as primitive content, and an absent uid becomes
                                // an empty string.
                                UserEntity(
                                    it.jsonObject,
                                    it.jsonObject["uid"]?.jsonPrimitive?.content ?: ""
                                )
                            }.toMutableList()
                        }
                    } ?: mutableListOf()

                    // An entry is kept when its countries are empty or include MyApp.countryCode.
                    // For example, countries ["DE"] with code "FR" is dropped, while [] is always
                    // kept.
                    val items = root["items"]?.let { array ->
                        WidgetHelper.jsonArrayOrNull(array)?.let { arr ->
                            arr.map { SearchEntity(it.jsonObject) }
                                .filter { it.countries.isEmpty() || it.countries.contains(MyApp.countryCode) }
                                .toMutableList()
                        }
                    } ?: mutableListOf()

                    val sets = root["sets"]?.let { array ->
                        WidgetHelper.jsonArrayOrNull(array)?.let { arr ->
                            arr.map { SearchEntity(it.jsonObject) }
                                .filter { it.countries.isEmpty() || it.countries.contains(MyApp.countryCode) }
                                .toMutableList()
                        }
                    } ?: mutableListOf()

                    L7.e_2.debug()
                    // The three lists go to k in the fixed order creators, items, sets as one
                    // Triple.
                    shopViewModel.shopData().k(
                        Triple(creators, items, sets)
                    )
                }
            }
            15 -> {
                val walkViewModel = captured as WalkViewModel
                val resultJson = p1 as String
                val isError = p2 as Boolean
                if (isError) {
                    // On error an empty list is still handed to k, so recommendSelects always
                    // receives a value.
                    walkViewModel.recommendSelects().k(mutableListOf<RecommendSelectEntity>())
                } else {
                    // The text is read back as UTF-8 bytes for JsonWrapper. The toListOrEmpty
                    // result is cast to Iterable<JsonWrapper>, and each element becomes one
                    // RecommendSelectEntity.
                    val inputStream = resultJson.byteInputStream(Charsets.UTF_8)
                    val jsonReader = JsonWrapper(inputStream)
                    val list = (toListOrEmpty(jsonReader) as Iterable<JsonWrapper>).map {
                        RecommendSelectEntity(it)
                    }.toMutableList()
                    walkViewModel.recommendSelects().k(list)
                }
            }
        }
        return Unit
    }
}
