package app.widget

/**
 * Who may use a placed widget. Tap routing goes by ordinal: 2 (vipNg) opens the payment screen,
 * 3 (partnerNg) the partner link, 5 (partnerCreatorOk) the item page.
 */
enum class OwnershipState {
    unowned,
    vipOk,
    vipNg,
    partnerNg,
    partnerProOk,
    partnerCreatorOk,
}
