package app.widget4

import com.sytenia.entity.ADEntity

/** The in-house ads fetched from the ads list, kept for the process so later shows skip the network. */
class AdCatalog {
    val ads: MutableList<ADEntity> = ArrayList()

    companion object {
        val instance: Lazy<AdCatalog> = lazy { AdCatalog() }
    }
}
