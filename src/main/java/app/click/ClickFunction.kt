package app.click

import android.view.View
import com.sytenia.entity.HomeGenreDetailEntity
import com.sytenia.model.SearchType

/** A genre section's own tap handling: the tapped view, the section's search type and genre. */
typealias ClickFunction = (View, SearchType, HomeGenreDetailEntity) -> Unit
