/*
 * Holds the paywall's display prices, SKU durations and purchase flags, builds the paywall page
 * HTML from asset files, and records purchases in Firestore. buildPaywallHtml reads CSS, JS and a
 * language-specific template through readAssetText, gathers image URLs from UserSetting, and fills
 * numbered placeholders with the price fields and generated img tags. recordPurchase reads the
 * stored product id and purchase token, writes receipt documents, then uses getSkuDuration to pick
 * the value for conversion tracking. fetchPaywallImages stores the remote image list under
 * "paywallImages", the same key buildPaywallHtml reads, so it needs to finish first for those
 * images to appear. The fields are mutable shared state, and the page shows whatever values they
 * hold at build time.
 */
package app.widget4

import app.detail.TaskCallback as SuccessListenerAdapter
import callbacks.ResultCallback
import com.sytenia.MyApp
import common.AppRegion
import com.sytenia.UserSetting
import com.sytenia.base.BaseActivityForEdgeToEdge
import app.constants.FirestoreCollections
import kotlin.collections.c_2
import app.logging.FailureLogger as FailureListener
import app.logging.LogTree
import app.prefs.PrefsUtils as PrefStore
import app.search.SubscriptionType
import textutil.summarize
import java.io.IOException
import java.util.Date

object PaywallUtils {
    // Prices
    @JvmField
    var monthPrice: String = "$9.99"
    @JvmField
    var yearPrice: String = "$24.49"
    @JvmField
    var foreverPrice: String = "$124.99"
    @JvmField
    var discountPercent: String = "79%"
    @JvmField
    var monthlyEquivalentPrice: String = "$2.04"

    @JvmField
    var accountKey: String = ""

    /**
     * Holds a Long per SKU; getSkuDuration falls back to this map for every SKU other than the
     * three fixed widget ones.
     */
    @JvmField
    val skuPrices = LinkedHashMap<String, Long>()
    @JvmField
    val skuTimes = LinkedHashMap<String, String>()

    @JvmField
    var monthDuration: Long = 0

    @JvmField
    var yearDuration: Long = 0

    @JvmField
    var foreverDuration: Long = 0

    @JvmField
    var yearPurchased: Boolean = false

    @JvmField
    var foreverPurchased: Boolean = false

    /**
     * Tier SKU product IDs
     */
    @JvmField
    val tierSkus = listOf(
            "template.shop.once.tier3",
            "template.shop.once.tier4",
            "template.shop.once.tier5",
            "template.shop.once.tier6",
            "template.shop.once.tier7",
            "template.shop.once.tier8",
            "template.shop.once.tier9",
            "template.shop.once.tier10",
            "template.shop.once.tier11",
            "template.shop.once.tier12",
            "template.shop.once.tier13",
            "template.shop.once.tier25",
            "template.shop.once.tier26"
    )

    /**
     * Value stored for a SKU, or null if none is known
     */
    @JvmStatic
    fun getSkuDuration(sku: String): Long? {
        // The three fixed SKUs always give a value, which is 0 until the duration fields are set;
        // an unknown SKU missing from skuPrices gives null, and recordPurchase then skips
        // conversion tracking.
        return when (sku) {
            "widget.month" -> monthDuration
            "widget.year" -> yearDuration
            "widget.forever" -> foreverDuration
            else -> skuPrices[sku]
        }
    }

    /**
     * Build paywall HTML from assets
     * @param context activity used to open the assets
     * @param hideY true hides placeholder 2, false hides placeholder 3
     * @return HTML string, or null if an asset or a placeholder is missing
     */
    @JvmStatic
    fun buildPaywallHtml(context: BaseActivityForEdgeToEdge, hideY: Boolean): String? {
        LogTree.log()

        // Read style and script files
        val styleContent = readAssetText(context, Language.assetPath(AssetType.css)) ?: return null
        val scriptContent = readAssetText(context, Language.assetPath(AssetType.js)) ?: return null

        // Collect images
        val _recommendImages = UserSetting.getList<String>("recommendTemplateImages") ?: emptyList()

        val _images = UserSetting.getList<String>("paywallImages") ?: emptyList()

        LogTree.log()

        var imagesHtml = ""
        val selectedKeys = mutableListOf<String>()

        // Recommended images come first, then the stored paywall images, or these eight sample
        // URLs when no paywall images are stored.
        for (imgList in listOf(_recommendImages, if (_images.isEmpty()) listOf(
                "https://cdn.example/images/sampleuser1/sampleitem1/sample-image-1.jpg?q=70&w=500",
                "https://cdn.example/images/sampleuser2/sampleitem2/sample-image-2.jpg?q=70&w=500",
                "https://cdn.example/images/sampleuser1/sampleitem3/sample-image-3.jpg?q=70&w=500",
                "https://cdn.example/images/sampleuser1/sampleitem4/sample-image-4.jpg?q=70&w=500",
                "https://cdn.example/images/sampleuser2/sampleitem5/sample-image-5.jpg?q=70&w=500",
                "https://cdn.example/images/sampleuser2/sampleitem6/sample-image-6.jpg?q=70&w=500",
                "https://cdn.example/images/sampleuser2/sampleitem7/sample-image-7.jpg?q=70&w=500",
                "https://cdn.example/images/sampleuser2/sampleitem8/sample-image-8.jpg?q=70&w=500"
        ) else _images)) {
            imgList.map { url ->
                val _path = Regex("/images/.+?/(.+?)/").find(url)?.groups?.get(1)?.value ?: c_2.randomId("toString(...)")
                if (selectedKeys.contains(_path)) {
                    LogTree.log()
                } else {
                    // Each new tag goes after the HTML built so far, so the tags keep list order
                    // and the first URL seen for a key wins.
                    imagesHtml = "\n                    $imagesHtml\n        <img src=\"$url\" />\n    "
                    LogTree.log()
                    selectedKeys.add(_path)
                }
            }
        }

        LogTree.log()

        // Determine language locale
        var _htmlLang = MyApp.language.name
        // Chinese gets a region suffix, tw for Taiwan and cn otherwise, so zh in region tw loads
        // "plan_zh-tw_android.html".
        if (MyApp.language == Language.zh) {
            _htmlLang = when (MyApp.region) {
                AppRegion.tw -> "${MyApp.language.name}-tw"
                else -> "${MyApp.language.name}-cn"
            }
        }
        // Spanish becomes es-us in region us and es-es elsewhere; every other language uses its
        // bare name.
        if (MyApp.language == Language.es) {
            _htmlLang = when (MyApp.region) {
                AppRegion.us -> "${MyApp.language.name}-us"
                else -> "${MyApp.language.name}-es"
            }
        }

        // Read HTML template
        var __html = readAssetText(context, "paywall/auto/plan_${_htmlLang}_android.html")
        __html?.summarize()
        styleContent.summarize()
        scriptContent.summarize()
        LogTree.log()

        // Check if all placeholders exist
        for (i in 1..10) {
            if (__html?.contains("<!--$i-->") != true) {
                LogTree.log()
                return null
            }
        }

        // Replace placeholders
        __html = __html!!.replace("<!--1-->", styleContent)
        // Only one of markers 2 and 3 becomes "hide-display"; the other marker stays in the output
        // as a plain HTML comment.
        __html = if (hideY) {
            __html.replace("<!--2-->", "hide-display")
        } else {
            __html.replace("<!--3-->", "hide-display")
        }
        __html = __html.replace("<!--4-->", scriptContent)
        __html = __html.replace("<!--5-->", foreverPrice)
        __html = __html.replace("<!--6-->", yearPrice)
        __html = __html.replace("<!--7-->", monthPrice)
        __html = __html.replace("<!--8-->", discountPercent)
        __html = __html.replace("<!--9-->", monthlyEquivalentPrice)
        // Images are filled in last, after every other marker has been replaced.
        __html = __html.replace("<!--10-->", imagesHtml)

        LogTree.log()

        return __html
    }

    /**
     * Read text from assets folder
     */
    @JvmStatic
    fun readAssetText(context: BaseActivityForEdgeToEdge, filePath: String): String? {
        return try {
            // The buffer size comes from available() and the asset is read into it once; any
            // IOException, such as a missing file, is printed and turned into null.
            val inputStream = context.assets.open(filePath)
            val buffer = ByteArray(inputStream.available())
            inputStream.read(buffer)
            inputStream.close()
            String(buffer, Charsets.UTF_8)
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Record purchase to Firestore
     */
    @JvmStatic
    fun recordPurchase(orderId: String) {
        val uid = MyApp.userId
        val sku = PrefStore.readStringPref("productId")
        val purchaseToken = PrefStore.readStringPref("purchaseToken")

        LogTree.log()

        // Nothing is written unless the user id, stored product id and purchase token are all
        // non-empty.
        if (uid.isNotEmpty() && sku.isNotEmpty() && purchaseToken.isNotEmpty()) {
            val fromPayment = AppState.fromPayment

            // Log payment
            fromPayment?.let { fp ->
                if (fp.itemId.isNotEmpty() && fp.uid.isNotEmpty()) {
                    FirestoreRepository.saveToCollection(
                            mapOf(
                                    "receipt" to purchaseToken,
                                    "uid" to fp.uid,
                                    "mode" to "live",
                                    "itemId" to fp.itemId,
                                    "plan" to sku,
                                    "date" to Date()
                            ),
                            FirestoreCollections.payments
                    )
                    LogTree.log()
                }
            }

            // Log android purchase
            FirestoreRepository.saveToCollection(
                    mapOf(
                            "uid" to uid,
                            "mode" to "live",
                            "receipt" to purchaseToken,
                            "productId" to sku,
                            "targetUid" to uid,
                            "createdAt" to Date(),
                            "updatedAt" to Date()
                    ),
                    FirestoreCollections.android_receipts
            )

            // Conversion tracking runs only when the SKU has a known value; the SKU is passed as
            // both product and plan, and a missing payment item becomes an empty string.
            getSkuDuration(sku)?.let { skuDuration ->
                WidgetHelper.trackConversion(
                        orderId,
                        accountKey,
                        sku,
                        skuDuration,
                        sku,
                        SubscriptionType.subscription,
                        fromPayment?.itemId ?: "",
                        purchaseToken
                )
            }

            LogTree.log()
        }
    }

    /**
     * Fetch paywall images from Firestore
     */
    @JvmStatic
    fun fetchPaywallImages() {
        val language = MyApp.language
        // The document path is banner/paywall/images/<language name>, so each language has its own
        // image list.
        FirestoreRepository.db.collection("banner").document("paywall").collection("images").document(language.name)
                .get()
                .addOnFailureListener(FailureListener(2))
                .addOnSuccessListener(SuccessListenerAdapter(18) { snapshot ->
                    // The document's "images" list is kept as JSON under "paywallImages", where the paywall page reads it.
                    val images = ((snapshot as? com.google.firebase.firestore.DocumentSnapshot)?.get("images") as? List<*>)?.map { it.toString() }
                    // The stored preference changes only when the field is a list, with each
                    // element converted through toString; otherwise the earlier value stays.
                    if (images != null) PrefStore.writeStringPref(com.google.gson.Gson().toJson(images), "paywallImages")
                })
    }
}
