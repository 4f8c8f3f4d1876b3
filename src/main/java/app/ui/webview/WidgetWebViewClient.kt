/*
 * Reacts to WebView page events for three host screens picked by activityType: 0 is the weather
 * browser, 1 the widget creation screen, and any other value the DIY canvas screen. On page finish
 * it either hides progress, or builds JavaScript that relabels, reorders and resizes the page's
 * widget sections and reroutes clicks to the Android bridge, or loads control icons and starts
 * importing canvas settings. Load errors show a message only for type 2, and only type 1 takes
 * over link navigation, sending the URL path to the host. Each branch casts activity, so a host of
 * the wrong class makes it throw.
 */
package app.ui.webview

import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.lifecycle.lifecycleScope
import app.actions.DeviceBrands
import kotlinx.coroutines.launch
import logging.LoggerHolder
import kotlinx.coroutines.Dispatchers
import app.widget4.WidgetSize
import app.widget4.WidgetStore
import app.ui.WidgetUtils
import com.sytenia.base.BaseActivityForEdgeToEdge
import com.sytenia.entity.WidgetClassLarge
import com.sytenia.entity.WidgetClassMedium
import com.sytenia.entity.WidgetClassSmall
import com.sytenia.ui.create.CreateWidgetActivity
import com.sytenia.ui.create.DIYWebViewActivity
import com.sytenia.ui.create.ImportCanvasSettingsCoroutine
import com.sytenia.ui.create.ValueCallbackHandler
import com.sytenia.ui.weather.WeatherBrowserActivity

/**
 * WidgetWebViewClient
 * WebViewのイベントを処理するクライアントクラス
 */
class WidgetWebViewClient(
    val activity: BaseActivityForEdgeToEdge,
    val activityType: Int
) : WebViewClient() {

    override fun onPageFinished(view: WebView?, url: String?) {
        when (activityType) {
            // WeatherBrowserActivity - ローディング非表示と雲画像の補正
            0 -> {
                // The cloud fix is posted with a 200 ms delay, so the check for a drawn canvas
                // runs after that interval rather than right when the page reports finished.
                val host = activity as WeatherBrowserActivity
                (host.binding.progressBar as ProgressBar).visibility = View.GONE
                (host.binding.webView as WebView).postDelayed(
                    WeatherPageRunnable(host, 0),
                    200L
                )
            }

            // CreateWidgetActivity - ウィジェットタイプ別のタイトル処理
            1 -> {
                val host = activity as CreateWidgetActivity

                // Everything below builds one script string; when no type is selected nothing is
                // injected, but onPageLoaded still runs.
                WidgetStore.selectedType?.let { type ->
                    var script = """document.body.classList.remove('tag-ready');"""
                    
                    when (type) {
                        WidgetSize.small -> {
                            // Each title element whose id equals an enum rawValue gets that enum's
                            // label through the page's changeTitleById.
                            WidgetClassSmall.values().forEach { item ->
                                if (DeviceBrands.isRedmiDevice(host) && item == WidgetClassSmall.small_music) {
                                    return@forEach
                                }
                                script += """changeTitleById('${item.rawValue}', '${item.getLabel()}');"""
                            }
                            if (DeviceBrands.isRedmiDevice(host)) {
                                // Hides the .type-title block around the small_music heading, and
                                // the following block too if it carries type-detail-tabs.
                                script += """(function() {
    var heading = document.getElementById('small_music');
    if (!heading) { return; }
    var titleBlock = heading.closest('.type-title');
    if (titleBlock) {
        titleBlock.style.display = 'none';
        var detailBlock = titleBlock.nextElementSibling;
        if (detailBlock && detailBlock.classList && detailBlock.classList.contains('type-detail-tabs')) {
            detailBlock.style.display = 'none';
        }
    }
})();"""
                            }
                        }

                        WidgetSize.medium -> {
                            WidgetClassMedium.values().forEach { item ->
                                script += """changeTitleById('${item.rawValue}', '${item.getLabel()}');"""
                            }
                        }

                        WidgetSize.large -> {
                            // Large items use displayName, while small and medium use getLabel().
                            WidgetClassLarge.values().forEach { item ->
                                script += """changeTitleById('${item.rawValue}', '${item.displayName}');"""
                            }
                        }
                    }

                    // Each pair moves the first section to just after the second. For large, music
                    // goes after weather and then calendar goes after music, so three sections
                    // sharing a parent end in the order weather, music, calendar.
                    val moveRules: List<Pair<String, String>> = when (type) {
                        WidgetSize.large -> listOf(
                            "large_music" to "large_weather",
                            "large_calendar" to "large_music"
                        )
                        
                        WidgetSize.medium -> listOf(
                            "medium_music" to "medium_flip"
                        )
                        
                        else -> emptyList()
                    }

                    if (moveRules.isNotEmpty()) {
                        // moveSectionAfter moves a title and its type-detail-tabs sibling
                        // together, and only when both pairs exist and share one parent.
                        // moveTagAfter moves the matching data-tag-for button after its target's
                        // button, and removes the source row if that move left it empty.
                        script += """
                            (function() {
                                function findSectionContainer(sectionId) {
                                    var title = document.getElementById(sectionId);
                                    return title ? title.closest('.type-title') : null;
                                }
                                function moveSectionAfter(sectionId, afterSectionId) {
                                    var sectionContainer = findSectionContainer(sectionId);
                                    var afterContainer = findSectionContainer(afterSectionId);
                                    if (!sectionContainer || !afterContainer || sectionContainer === afterContainer) {
                                        return;
                                    }
                                    var sectionDetail = sectionContainer.nextElementSibling;
                                    var afterDetail = afterContainer.nextElementSibling;
                                    if (!sectionDetail || !afterDetail) {
                                        return;
                                    }
                                    if (!sectionDetail.classList || !sectionDetail.classList.contains('type-detail-tabs')) {
                                        return;
                                    }
                                    if (!afterDetail.classList || !afterDetail.classList.contains('type-detail-tabs')) {
                                        return;
                                    }
                                    var parent = afterContainer.parentNode;
                                    if (!parent || sectionContainer.parentNode !== parent || sectionDetail.parentNode !== parent) {
                                        return;
                                    }
                                    var insertBeforeNode = afterDetail.nextSibling;
                                    parent.insertBefore(sectionContainer, insertBeforeNode);
                                    parent.insertBefore(sectionDetail, sectionContainer.nextSibling);
                                }
                                function moveTagAfter(sectionId, afterSectionId) {
                                    var tagButton = document.querySelector('[data-tag-for="' + sectionId + '"]');
                                    var afterTagButton = document.querySelector('[data-tag-for="' + afterSectionId + '"]');
                                    if (!tagButton || !afterTagButton || tagButton === afterTagButton) {
                                        return;
                                    }
                                    var sourceRow = tagButton.parentNode;
                                    var targetRow = afterTagButton.parentNode;
                                    if (!sourceRow || !targetRow) {
                                        return;
                                    }
                                    targetRow.insertBefore(tagButton, afterTagButton.nextSibling);
                                    if (sourceRow !== targetRow && sourceRow.childElementCount === 0) {
                                        sourceRow.remove();
                                    }
                                }
                                ${moveRules.joinToString("") { "moveSectionAfter('${it.first}', '${it.second}');" }}
                                ${moveRules.joinToString("") { "moveTagAfter('${it.first}', '${it.second}');" }}
                            })();
                        """.trimIndent()
                    }

                    if (WidgetUtils.isTabletLayout(host)) {
                        // On tablet layouts, 20% gives five columns per row for large and
                        // 33.333333% gives three for other sizes; flex, max-width and width are
                        // all set to the same percentage.
                        val percent = if (type == WidgetSize.large) 20 else 33.333333
                        script += """
                            (function() {
                                var items = document.querySelectorAll('ul.custom-columns > li.custom-column');
                                if (!items || items.length === 0) {
                                    return;
                                }
                                for (var i = 0; i < items.length; i++) {
                                    items[i].style.flex = '0 0 ${percent}%';
                                    items[i].style.maxWidth = '${percent}%';
                                    items[i].style.width = '${percent}%';
                                }
                            })();
                        """.trimIndent()
                    }

                    // After tag-ready is added, window.handleClick is replaced. It appends the
                    // clicked element's image (data-src first, else src) as ?src= or &src=,
                    // depending on whether the URL already has a query. For example, page?id=1
                    // with a.png becomes page?id=1&src=a.png. It then passes the URL to
                    // Android.task if that bridge exists.
                    script += """document.body.classList.add('tag-ready');"""

                    // クリック時に画像のURLを付けて Android.task へ渡す
                    script += """
            (function(){
                try {
                    var __orig = window.handleClick;
                    window.handleClick = function(url){
                        try {
                            var el = (typeof event !== 'undefined' && event && event.currentTarget) ? event.currentTarget : null;
                            if (el) {
                                var img = el.querySelector('img[data-src]') || el.querySelector('img');
                                if (img) {
                                    var src = img.getAttribute('data-src') || img.src;
                                    if (src) {
                                        url = url + (url.indexOf('?') === -1 ? '?src=' : '&src=') + encodeURIComponent(src);
                                    }
                                }
                            }
                        } catch(e) {}
                        if (window.Android && window.Android.task) { window.Android.task(url); }
                    };
                } catch(e) {}
            })();
        """

                    host.webView.evaluateJavascript(script, ValueCallbackHandler(0))
                }
                // This runs once the injection is queued, not once the script has finished,
                // because evaluateJavascript is asynchronous.
                host.onPageLoaded()
            }

            // DIYWebViewActivity - アイコン画像の設定とキャンバス設定の読み込み
            else -> {
                // Any activityType other than 0 and 1 is treated as the DIY screen here, though
                // onReceivedError handles only 2 as DIY.
                super.onPageFinished(view, url)
                LoggerHolder.logger.debug()
                val host = activity as DIYWebViewActivity
                LoggerHolder.logger.debug()
                LoggerHolder.logger.debug()
                // Missing icon paths become empty strings, which the script below hands to
                // loadImage as they are.
                val deleteIcon = host.getIconPath(2131231313).orEmpty()
                val changeIcon = host.getIconPath(2131231309).orEmpty()
                val plusIcon = host.getIconPath(2131231312).orEmpty()
                val resizeRotateIcon = host.getIconPath(2131231314).orEmpty()
                val customIcon = host.getIconPath(2131231311).orEmpty()
                LoggerHolder.logger.debug()
                host.canvasState().currentUrl()
                LoggerHolder.logger.debug()
                val urlString = host.canvasState().currentUrl()
                LoggerHolder.logger.debug()
                // The centre progress bar is shown first, then the canvas import runs on the IO
                // dispatcher in the activity's lifecycle scope, so it is cancelled if the activity
                // is destroyed.
                host.centerProgressBar.visibility = View.VISIBLE
                host.lifecycleScope.launch(Dispatchers.IO, block = ImportCanvasSettingsCoroutine(null, host, urlString))
                // Each icon's loadImage callback stores the image and calls setupControls again,
                // and setupControls also runs once at the end. So the controls are set up before
                // any icon loads and again as each icon arrives.
                val baseScript = """
        const deleteIconPath = '$deleteIcon';
        const resizeRotateIconPath = '$resizeRotateIcon';
        const customIconPath = '$customIcon';
        const changeIconPath = '$changeIcon';
        const plusIconPath = '$plusIcon';

        // 画像のロードとコントロール設定
        loadImage(deleteIconPath, (img) => {
            deleteIcon = img;
            setupControls();
        });
        loadImage(resizeRotateIconPath, (img) => {
            resizeRotateIcon = img;
            setupControls();
        });
        loadImage(customIconPath, (img) => {
            customIcon = img;
            setupControls();
        });
        loadImage(changeIconPath, (img) => {
            changeIcon = img;
            setupControls();
        });
        loadImage(plusIconPath, (img) => {
            plusIcon = img;
            setupControls();
        });

        setupControls();
    """.trimIndent()
                host.requireWebView().evaluateJavascript(baseScript, null)
            }
        }
    }

    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        when (activityType) {
            // DIYWebViewActivity - エラー表示
            2 -> {
                super.onReceivedError(view, errorCode, description, failingUrl)
                LoggerHolder.logger.error()
                // Only the DIY screen reacts beyond the default: it hides its progress and shows a
                // string resource as the error.
                val host = activity as DIYWebViewActivity
                DIYWebViewActivity.hideProgress(host)
                val message = host.getString(2132018872)
                DIYWebViewActivity.showError(host, message)
            }

            else -> {
                super.onReceivedError(view, errorCode, description, failingUrl)
            }
        }
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        return when (activityType) {
            // CreateWidgetActivity - URLのパスを渡す
            1 -> {
                // Only the path is passed, so scheme, host and query are dropped; a null request
                // or URL yields the text "null". Returning true stops the WebView from loading the
                // URL itself.
                val url = request?.url
                val result = url?.path.toString()
                (activity as CreateWidgetActivity).handleUrlPath(result)
                true
            }
            
            else -> super.shouldOverrideUrlLoading(view, request)
        }
    }
}
