package app.widget4

/** Local broadcast actions; the action string is the entry name. */
@Suppress("EnumEntryName")
enum class ActionKey {
    openBatterySlotImagePicker,
    openBatterySlotGifPicker,
    openBatterySlotFilePicker,
    reloadEditWidget,
}
