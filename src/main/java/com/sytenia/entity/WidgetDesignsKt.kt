/*
 * Builds a copy of WidgetDesigns whose mutable parts are not shared with the source. date gets a
 * new Date holding the same time, and each list is copied into a new mutable list. cards and links
 * are rebuilt element by element with copy(), and options is rebuilt from options.optionsCopy
 * through WidgetOptions.fromDictionary. All other fields are passed along unchanged.
 */
@file:JvmName("WidgetDesignsKt")

package com.sytenia.entity

import app.ui.WidgetUtils
import java.util.Date

fun WidgetDesigns.deepCopy(): WidgetDesigns {
    // toMutableList creates new lists holding the same elements, so adding to or removing from a
    // copy's list leaves the source's list as it was.
    val copiedDesigns = WidgetDesigns(
        designStyle = designStyle,
        imageName = imageName,
        backImage = backImage,
        backColor = backColor,
        themeColor = themeColor,
        fontName = fontName,
        text = text,
        text1 = text1,
        text2 = text2,
        text3 = text3,
        size = size,
        date = Date(date.time),
        avatarImage = avatarImage,
        groupId = groupId,
        channelId = channelId,
        partnerItemId = partnerItemId,
        partnerUid = partnerUid,
        partnerRecordId = partnerRecordId,
        partnerDocId = partnerDocId,
        fixed = fixed,
        premium = premium,
        partner = partner,
        moveApp = moveApp,
        moveName = moveName,
        moveValue = moveValue,
        movePreview = movePreview,
        shadowColor = shadowColor,
        shadowValue = shadowValue,
        shadowX = shadowX,
        shadowY = shadowY,
        gifSrc = gifSrc.toMutableList(),
        gifImages = gifImages.toMutableList(),
        flipSrc = flipSrc.toMutableList(),
        flipImages = flipImages.toMutableList(),
        playSrc = playSrc,
        playVideos = playVideos.toMutableList(),
        reward = reward,
        expiredType = expiredType,
        expiredAt = expiredAt ?: Date().also { WidgetUtils.prepareDate(it) },
        uniqueKey = uniqueKey,
    )
    // cards and links are assigned after construction. Each element is copied on its own, so
    // changing a copied card's fields does not affect the source's card.
    copiedDesigns.cards = cards.map { card -> card.copy() }.toMutableList()
    copiedDesigns.links = links.map { link -> link.copy() }.toMutableList()
    copiedDesigns.options = WidgetOptions.fromDictionary(options.optionsCopy)
    // The constructor needs a non-null Date, so when the source has none it passes a fresh Date
    // prepared by WidgetUtils.prepareDate. This line then sets the property back to the source
    // value, so a null expiredAt stays null in the copy.
    copiedDesigns.expiredAt = expiredAt
    return copiedDesigns
}
