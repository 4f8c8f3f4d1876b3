package app.dispatch3

/**
 * The kind of a row on the settings screen. SettingsAdapter picks row layouts by ordinal: 4 is
 * the account row, 10 the premium row, and 21-24 the section header and spacer rows.
 */
@Suppress("EnumEntryName")
enum class SettingType {
    unowned,
    url,
    paywall_primary,
    paywall_remove_ads,
    login,
    logout,
    restore,
    delete_account,
    contact,
    error_guide,
    premium,
    home_app,
    power_saving,
    location,
    schedule,
    temperature,
    sign,
    reload_all_widgets,
    widget_data,
    version,
    user_debug,
    header,
    space,
    alert_home,
    other,
}
