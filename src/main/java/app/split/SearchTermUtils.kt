package app.split

import android.content.Context
import app.search.SearchWidgetDesignItem
import app.search.SearchWidgetDesignSectionData
import app.ui.WidgetUtils
import app.widget4.WidgetSize
import com.sytenia.entity.WidgetClassLarge
import com.sytenia.entity.WidgetClassMedium
import com.sytenia.entity.WidgetClassSmall
import com.sytenia.entity.WidgetDesigns

/** Search-term helpers of the search page: term normalizing and widget kind suggestions. */
object SearchTermUtils {
    /** The term trimmed and lowercased, so terms compare without case. */
    fun normalize(term: String): String = WidgetUtils.normalize(term)

    /**
     * The widget kinds whose name matches the terms, one section per kind and size with that
     * kind's preview designs. With multiword every term must match the name, otherwise any term
     * does; a term matches when it contains the name or the name contains it.
     */
    fun findSuggestions(context: Context, terms: List<String>, multiword: Boolean): List<SearchWidgetDesignSectionData> {
        val kinds = WidgetClassSmall.entries.map { Triple(it.getLabel(), WidgetSize.small, it.getPreviews()) } +
            WidgetClassMedium.entries.map { Triple(it.getLabel(), WidgetSize.medium, it.getPreviews()) } +
            WidgetClassLarge.entries.map { Triple(it.displayName, WidgetSize.large, it.previews as List<*>) }
        return kinds.filter { (label, _, _) ->
            val name = normalize(label)
            fun matches(term: String) = name.isNotEmpty() && (name.contains(term) || term.contains(name))
            if (multiword) terms.all(::matches) else terms.any(::matches)
        }.map { (label, size, previews) ->
            val items = ArrayList<Any>()
            previews.filterIsInstance<WidgetDesigns>().forEach { items.add(SearchWidgetDesignItem(it, null, null, null)) }
            SearchWidgetDesignSectionData(label, size, items)
        }
    }
}
