package app.dispatch3

/**
 * The kind of a row on the settings screen. Its callers branch on the ordinal, so the order here
 * is the one they share: SettingsAdapter draws 4 as the account row, 10 as the premium row, 20
 * taller, and 21-24, 27 and 29 as section header and spacer rows; its SettingClickListener opens
 * urls (1), review (2), share (3), the paywall (10-12), the widget help of the error guide row (14),
 * the icon help (15) and the contact mail (16); SettingActionHandler.handleItemClick runs the
 * others (4-9, 13, 18-20, 25, 26, 28, 30, 31). Entries no row of the screen uses keep those
 * ordinals in place.
 */
@Suppress("EnumEntryName")
enum class SettingType {
    unowned,
    url,
    review,
    share,
    login,
    logout,
    delete_account,
    location,
    temperature,
    restore,
    premium,
    paywall_primary,
    paywall_remove_ads,
    premium_debug,
    error_guide,
    icon_help,
    contact,
    unused_17,
    schedule,
    sign,
    home_app,
    header,
    space,
    other,
    widget_data,
    alert_home,
    power_saving,
    unused_27,
    version,
    unused_29,
    user_debug,
    reload_all_widgets,
}
