package com.sytenia.widget

import app.widget4.AppState
import com.bumptech.glide.c_2
import com.sytenia.entity.RecordIconsetEntity

// The unlock state of an icon set as IconAppWidgetConfigureActivity reads it.

/** Unlocked for this user by a rewarded ad (the set's docId is among the user's rewards). */
fun RecordIconsetEntity.isIconsetUnlocked(): Boolean = AppState.currentUser.rewards.contains(docId)

/** Every icon of the set is free: the set carries no paid plan. */
fun RecordIconsetEntity.isAllIconFree(): Boolean = !isPaid

/** The set itself is not a premium item. */
fun RecordIconsetEntity.isIconsetFree(): Boolean = !isPremium

/** The set was bought (its docId is among the recorded purchase ids). */
fun RecordIconsetEntity.isIconsetPurchased(): Boolean = c_2.y().contains(docId)

/** The set's id when a rewarded ad can still unlock it; null when no ad is needed or offered. */
fun RecordIconsetEntity.getAdStatus(): String? =
    if (reward && !isIconsetUnlocked() && !isIconsetPurchased()) docId else null
