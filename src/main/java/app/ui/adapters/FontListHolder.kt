/*
 * Sets up a row that holds a horizontally scrolling list, whose adapter is filled with fixed lists
 * of font names. All the work happens during construction. The adapter property is created first.
 * The init block then finds the nested recycler view and gives it a horizontal layout manager and
 * item spacing. Next it hands the adapter the row's context, fills the items, labels, choices,
 * options and entries, and only then attaches the adapter. Each holder builds its own adapter and
 * lists, so no state is shared between rows.
 */
package app.ui.adapters

import decoration.SpacingItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import com.sytenia.R

/**
 * rootView is expected to contain a view with id recycler_view; every other view in the row is
 * left untouched.
 */
class FontListHolder(rootView: View) : RecyclerView.ViewHolder(rootView) {

    /**
     * This is initialized before the init block runs, because Kotlin runs property initializers
     * and init blocks in declaration order. The init block depends on the adapter already existing
     * when it writes to it.
     */
    val adapter: MenuItemAdapter = MenuItemAdapter()

    init {
        val context = itemView.context

        // findViewById can return null, so the result is typed nullable and the setup calls that
        // follow use safe calls, which are skipped when the view is absent.
        val recyclerView: RecyclerView? = itemView.findViewById(R.id.recycler_view)

        // Horizontal orientation with reverseLayout set to false lays the items out left to right
        // in a single scrolling row.
        recyclerView?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // The spacing amount 8 is passed unchanged to SpacingItemDecoration, which applies it
        // between the list's items. This happens once per holder.
        recyclerView?.addItemDecoration(SpacingItemDecoration(8))
        // The adapter gets the row view's context before any of its lists are set, so the context
        // is already there when the adapter later binds items.
        adapter.context = context

        // Initialize and populate the adapter lists
        adapter.items = ArrayList()
        // items and labels start as new empty ArrayLists, while the three lists below come preset.
        // choices is built with arrayListOf and options with mutableListOf, both mutable at
        // runtime, but entries is built with listOf. Several names appear in more than one of
        // these lists, and each list is set independently of the others.
        adapter.labels = ArrayList()

        // Setting choices
        adapter.choices = arrayListOf(
            "CharterNew",
            "NimbusRomNo9L",
            "SofiaCondensedNew",
            "ShareTechMono-Regular",
            "TimesNewRomanPSMT",
            "HiraMaruProN-W4",
            "BodoniSvtyTwoITCTT-Bold",
            "Futura-MediumItalic",
            "TimesNewRomanPS-BoldMT",
            "Poly-Regular",
            "Limelight-Regular",
            "Optima-Regular",
            "Modak",
            "AbrilFatface-Regular",
            "FredokaOne-Regular",
            "DMSerifDisplay-Regular",
            "Sail-Regular",
            "AmaticSC-Regular",
            "Creepster-Regular",
            "Lobster-Regular",
            "PermanentMarker-Regular",
            "Smokum-Regular",
            "Dongle-Regular",
            "DotGothic16-Regular",
            "EricaType-Regular",
            "HachiMaruPop-Regular",
            "HiMelody-Regular",
            "Inconsolata-Regular",
            "NovaMono",
            "RubikMonoOne-Regular",
            "SecretCode",
            "SVBasicManual",
            "Senobi-Gothic-Regular",
            "Stick-Regular",
            "VT323-Regular",
            "WhiteRabbit",
            "Yomogi-Regular",
            "Monofonto-Regular",
            "CodeNewRoman",
            "CookieRunOTF-Black",
            "CookieRunOTF-Regular",
            "SourceHanSans-Regular",
            "Mushin",
            "AlNile-Bold",
            "AmericanTypewriter-Bold",
            "AmericanTypewriter-Condensed",
            "AmericanTypewriter-Light",
            "AmericanTypewriter-Semibold",
            "AppleSDGothicNeo-Light",
            "AppleSDGothicNeo-Medium",
            "AppleSDGothicNeo-Thin",
            "AppleSDGothicNeo-UltraLight",
            "Arial-BoldMT",
            "Arial-ItalicMT",
            "ArialHebrew-Bold",
            "ArialHebrew-Light",
            "Avenir-BlackOblique",
            "Avenir-Book",
            "Avenir-HeavyOblique",
            "Avenir-Light",
            "Avenir-LightOblique",
            "Avenir-Medium",
            "Avenir-MediumOblique",
            "Avenir-Oblique",
            "Avenir-Roman",
            "AvenirNext-BoldItalic",
            "AvenirNext-DemiBold",
            "AvenirNext-HeavyItalic",
            "AvenirNext-Italic",
            "AvenirNext-Medium",
            "AvenirNext-MediumItalic",
            "AvenirNext-Regular",
            "AvenirNext-UltraLight",
            "AvenirNext-UltraLightItalic",
            "AvenirNextCondensed-BoldItalic",
            "AvenirNextCondensed-DemiBold",
            "AvenirNextCondensed-HeavyItalic",
            "AvenirNextCondensed-Italic",
            "AvenirNextCondensed-Medium",
            "AvenirNextCondensed-MediumItalic",
            "AvenirNextCondensed-Regular",
            "AvenirNextCondensed-UltraLight",
            "AvenirNextCondensed-UltraLightItalic",
            "Baskerville-Bold",
            "Baskerville-BoldItalic",
            "Baskerville-SemiBoldItalic",
            "BodoniSvtyTwoITCTT-Book",
            "BodoniSvtyTwoITCTT-BookIta",
            "BodoniSvtyTwoOSITCTT-Book",
            "BodoniSvtyTwoOSITCTT-BookIt",
            "ChalkboardSE-Light",
            "ChalkboardSE-Regular",
            "Charter-BlackItalic",
            "Charter-Bold",
            "Charter-Roman",
            "Cochin-Bold",
            "Cochin-BoldItalic",
            "Copperplate-Bold",
            "Copperplate-Light",
            "Courier-Bold",
            "Courier-BoldOblique",
            "CourierNewPS-BoldMT",
            "CourierNewPS-ItalicMT",
            "DamascusBold",
            "DamascusLight",
            "DevanagariSangamMN-Bold",
            "Didot-Bold",
            "Didot-Italic",
            "EuphemiaUCAS-Bold",
            "EuphemiaUCAS-Italic",
            "Futura-CondensedExtraBold",
            "Futura-CondensedMedium",
            "Galvji-Bold",
            "GeezaPro-Bold",
            "Georgia-Bold",
            "Georgia-BoldItalic",
            "GillSans-Bold",
            "GillSans-BoldItalic",
            "GillSans-LightItalic",
            "GillSans-SemiBold",
            "GillSans-SemiBoldItalic",
            "GillSans-UltraBold",
            "Helvetica-Bold",
            "Helvetica-BoldOblique",
            "Helvetica-Oblique",
            "HelveticaNeue-Bold",
            "HelveticaNeue-BoldItalic",
            "HelveticaNeue-Italic",
            "HelveticaNeue-Light",
            "HelveticaNeue-LightItalic",
            "HelveticaNeue-Medium",
            "HelveticaNeue-MediumItalic",
            "HelveticaNeue-Thin",
            "HelveticaNeue-ThinItalic",
            "HelveticaNeue-UltraLightItalic",
            "HiraMinProN-W6",
            "HiraginoSans-W6",
            "HiraginoSans-W7",
            "HoeflerText-BlackItalic",
            "HoeflerText-Italic",
            "Kailasa-Bold",
            "MalayalamSangamMN-Bold",
            "MarkerFelt-Wide",
            "Menlo-BoldItalic",
            "Menlo-Italic",
            "MuktaMahee-Light",
            "MuktaMahee-Regular",
            "MyanmarSangamMN-Bold",
            "Noteworthy-Light",
            "NotoNastaliqUrdu-Bold",
            "NotoSansKannada-Light",
            "NotoSansKannada-Regular",
            "NotoSansMyanmar-Light",
            "NotoSansMyanmar-Regular",
            "NotoSansOriya-Bold",
            "Optima-BoldItalic",
            "Optima-ExtraBlack",
            "Palatino-BoldItalic",
            "Palatino-Italic",
            "Papyrus-Condensed",
            "Rockwell-BoldItalic",
            "Rockwell-Italic",
            "SinhalaSangamMN-Bold",
            "SnellRoundhand-Black",
            "SnellRoundhand-Bold",
            "TamilSangamMN-Bold",
            "Thonburi-Bold",
            "Thonburi-Light",
            "TimesNewRomanPS-BoldMT",
            "TimesNewRomanPS-ItalicMT",
            "TrebuchetMS",
            "TrebuchetMS-Bold",
            "Verdana-Bold",
            "Verdana-BoldItalic",
        )

        // Setting options
        adapter.options = mutableListOf(
            "AlNile-Bold",
            "DamascusBold",
            "DamascusLight",
            "DevanagariSangamMN-Bold",
            "Galvji-Bold",
            "GeezaPro-Bold",
            "GranthaSangamMN-Regular",
            "Kailasa-Bold",
            "KohinoorBangla-Regular",
            "KohinoorBangla-Semibold",
            "KohinoorDevanagari-Regular",
            "KohinoorDevanagari-Semibold",
            "KohinoorGujarati-Regular",
            "KohinoorGujarati-Light",
            "KohinoorTelugu-Regular",
            "KohinoorTelugu-Medium",
            "MalayalamSangamMN-Bold",
            "MyanmarSangamMN-Bold",
            "PingFangHK-Regular",
            "PingFangHK-Medium",
            "PingFangHK-Ultralight",
            "PingFangSC-Regular",
            "PingFangSC-Medium",
            "PingFangSC-Ultralight",
            "PingFangTC-Regular",
            "PingFangTC-Medium",
            "PingFangTC-Ultralight",
            "SinhalaSangamMN-Bold",
            "TamilSangamMN-Bold",
            "Thonburi-Bold",
            "Thonburi-Light",
        )

        // Setting entries
        adapter.entries = listOf(
            "Avenir-Book",
            "EricaType-Regular",
            "Avenir-Light",
            "Avenir-Medium",
            "Avenir-Roman",
            "AvenirNext-DemiBold",
            "AvenirNext-Medium",
            "AvenirNextCondensed-DemiBold",
            "AvenirNextCondensed-Medium",
            "BodoniSvtyTwoITCTT-Bold",
            "BodoniSvtyTwoITCTT-Book",
            "Charter-Bold",
            "Charter-Roman",
            "Copperplate-Bold",
            "Copperplate-Light",
            "Monofonto-Regular",
            "Mushin",
            "NovaMono",
            "SecretCode",
            "ShareTechMono-Regular",
            "TimesNewRomanPS-BoldMT",
            "TimesNewRomanPSMT",
            "DotGothic16-regular",
            "VT323-Regular",
            "yomogi-regular",
            "Senobi-Gothic-Regular"
        )

        // The adapter is attached last, after every list is filled, so the first layout pass sees
        // complete data. The non-null assertion throws NullPointerException here if recycler_view
        // was not found, even though the earlier safe calls were skipped quietly.
        recyclerView!!.adapter = adapter


    }
}
