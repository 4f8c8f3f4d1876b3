/*
 * Builds the address of one of two DIY list JSON files and starts an ApiRequest for it. The result
 * goes to a DiyDataLoader tagged with the list kind. invoke returns a new H_2 right away without
 * waiting for the request. Each call reads the "show_diy_all" preference again, so a changed
 * setting applies to the next load.
 */
package com.sytenia.model

import androidx.lifecycle.H_2
import app.network.ApiRequest
import com.mbridge.msdk.video.signal.communication.b_2
import com.sytenia.MyApp

/**
 * listType 0 selects the top list; any other value selects the full list.
 */
class DiyListLoader(
    val viewModel: DIYViewModel,
    val listType: Int
) : Function0<H_2<Any>> {

    override fun invoke(): H_2<Any> {
        return when (listType) {
            0 -> {
                val tag = H_2<Any>()
                val data = HashMap<String, Any>()
                val tempLang = if (MyApp.isJapanese) "ja" else "en"
                val context = b_2.appContext("show_diy_all", "forKey", "show_diy_all", "key")
                val sharedPreferences = context.getSharedPreferences("widgetclubapp", 0)
                // For example, a Japanese user with show_diy_all on gets diys_top_v1_all_ja.json,
                // and an English user with it off gets diys_top_v1_en.json.
                val url = String.format(
                    "https://s.diyhub.example/api/test-list/diys_top_v1_%s.json",
                    if (sharedPreferences?.getBoolean("show_diy_all", false) == true) {
                        if (MyApp.isJapanese) "all_ja" else "all_en"
                    } else tempLang)
                ApiRequest(null, data, url, 1).execute(DiyDataLoader(viewModel, 0))
                tag
            }

            else -> {
                val tag = H_2<Any>()
                val data = HashMap<String, Any>()
                val tempLang = if (MyApp.isJapanese) "ja" else "en"
                val context = b_2.appContext("show_diy_all", "forKey", "show_diy_all", "key")
                val sharedPreferences = context.getSharedPreferences("widgetclubapp", 0)
                val url = String.format(
                    "https://s.diyhub.example/api/test-list/diys_v1_%s.json",
                    if (sharedPreferences?.getBoolean("show_diy_all", false) == true) {
                        if (MyApp.isJapanese) "all_ja" else "all_en"
                    } else tempLang)
                // This is tagged 1 for every non-zero listType, so DiyDataLoader only ever sees 0
                // or 1.
                ApiRequest(null, data, url, 1).execute(DiyDataLoader(viewModel, 1))
                tag
            }
        }
    }
}
