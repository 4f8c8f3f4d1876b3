/*
 * Turns a JSON response string into entity lists and posts them to the DIYViewModel's live data,
 * with kind choosing the payload shape. When flag is true the data is ignored and only the logger
 * is called. Kind 0 expects an object holding diys, wallpapers and livephotos arrays and posts a
 * Triple of the three lists to getFetchTopData. Any other kind expects a bare array of DIY items
 * and posts that one list, unpadded, to getFetchListData.
 */
package com.sytenia.model

import android.os.Build
import androidx.lifecycle.H_2
import logging.LoggerHolder
import app.widget4.WidgetHelper
import com.sytenia.MyApp
import com.sytenia.entity.LightDIYEntity
import com.sytenia.entity.SearchEntity
import json.JsonElements
import json.JsonParser

class DiyDataLoader(
    private val viewModel: DIYViewModel,
    private val kind: Int,
) : (String, Boolean) -> Unit {
    override fun invoke(data: String, flag: Boolean) {
        when (kind) {
            0 -> if (flag) {
            LoggerHolder.logger.relayFourth()
        } else {
            val jsonObject = JsonElements.asJsonObject(JsonParser.DEFAULT.parse(data))
            val diysArray = jsonObject["diys"]?.let { WidgetHelper.jsonArrayOrNull(it) }?.let { array ->
                array.map { item ->
                    LightDIYEntity(JsonElements.asJsonObject(item))
                }.toMutableList()
            } ?: arrayListOf()
            // live is kept only when SDK_INT is above 30 and Build.MANUFACTURER does not contain
            // lowercase realme; otherwise each entity's live is set false in place and the same
            // objects are returned.
            val diys = if (Build.VERSION.SDK_INT > 30 && !Build.MANUFACTURER.contains("realme")) {
                diysArray
            } else {
                diysArray.map { entity -> entity.live = false; entity }.toMutableList()
            }
            // Pad the list so it fills complete rows of three
            val remainder = diys.size % 3
            if (remainder != 0) {
                // For example, 7 items leave remainder 1, so 2 blank LightDIYEntity objects are
                // added to reach 9.
                val fillCount = 3 - remainder
                repeat(fillCount) { diys.add(LightDIYEntity()) }
            }
            // Items that list countries are kept only when MyApp.countryCode is among them, and an
            // empty list keeps the item for every country.
            val wallpapers = jsonObject["wallpapers"]?.let { WidgetHelper.jsonArrayOrNull(it) }?.let { array ->
                array.map { item ->
                    SearchEntity(JsonElements.asJsonObject(item))
                }.filter { entity ->
                    entity.countries.isEmpty() || entity.countries.contains(MyApp.countryCode)
                }.toMutableList()
            } ?: arrayListOf()
            val livePhotos = jsonObject["livephotos"]?.let { WidgetHelper.jsonArrayOrNull(it) }?.let { array ->
                array.map { item ->
                    SearchEntity(JsonElements.asJsonObject(item))
                }.filter { entity ->
                    entity.countries.isEmpty() || entity.countries.contains(MyApp.countryCode)
                }.toMutableList()
            } ?: arrayListOf()
            LoggerHolder.logger.relayFourth()
            (viewModel.getFetchTopData() as H_2<Any>).value = Triple(diys, wallpapers, livePhotos)
        }
        else -> if (flag) {
            LoggerHolder.logger.relayFourth()
        } else {
            val diysArray = JsonParser.DEFAULT.parse(data)?.let { WidgetHelper.jsonArrayOrNull(it) }?.let { array ->
                array.map { item ->
                    LightDIYEntity(JsonElements.asJsonObject(item))
                }.toMutableList()
            } ?: arrayListOf()
            val diys = if (Build.VERSION.SDK_INT > 30 && !Build.MANUFACTURER.contains("realme")) {
                diysArray
            } else {
                diysArray.map { entity -> entity.live = false; entity }.toMutableList()
            }
            LoggerHolder.logger.relayFourth()
            (viewModel.getFetchListData() as H_2<Any>).value = diys
        }
    }
}
}
