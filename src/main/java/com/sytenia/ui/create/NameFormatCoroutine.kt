/*
 * For each non-empty original icon label with a setting under formatA, marks the formatB name of
 * that label as viewed in LocalStore, and does the same for the new name at the same position when
 * that name is non-empty and differs.
 */
package com.sytenia.ui.create

import app.widget4.LocalStore

suspend fun formatAndRecordNames(
    activity: CreateIconsetActivity,
    formatA: String,
    formatB: String,
    newNames: List<String>
) {
    var index = 0
    for (label in activity.originalIcons) {
        // index is advanced before the empty-label skip, so index - 1 stays the label's position;
        // for labels "" and "a", "a" pairs with newNames[1].
        index++
        if (label.isEmpty()) continue
        if (LocalStore.hasSetting(String.format(formatA, label))) {
            LocalStore.recordViewed(String.format(formatB, label))
            // A position past the end of newNames counts as no new name.
            val extra = newNames.getOrNull(index - 1) ?: ""
            if (extra.isNotEmpty() && extra != label) {
                LocalStore.recordViewed(String.format(formatB, extra))
            }
        }
    }
}
