package com.sytenia.entity

import app.dispatch3.SettingType

/**
 * When omitted, action defaults to SettingType.unowned and url to empty.
 */
data class SettingEntity(
  val title: String,
  val right: String,
  val action: SettingType = SettingType.unowned,
  val url: String = ""
) {
    // Java-style accessors that callers use; the same values as the properties.
    @JvmName("getActionFn") fun getAction(): SettingType = action
    @JvmName("getRightFn") fun getRight(): String = right
    @JvmName("getTitleFn") fun getTitle(): String = title

}
