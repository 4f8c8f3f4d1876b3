/*
 * Looks up Typefaces for font names from three sources: fonts under the assets "fonts/" folder,
 * .ttf/.otf files in the app-private "sytenia_fonts" directory, and names resolved by FontResolver
 * and then requested through c_2.requestFont. loadFonts indexes that directory into fontPaths and
 * the entry lists, and loadTypeface(context, ...) can only find files that an earlier loadFonts
 * call recorded. Each source has its own Typeface cache, and nothing here removes cache entries.
 * The assets property must be set before loadTypefaceAsync reaches the asset branch or before
 * loadTypeface() runs, or the lateinit access throws. Results reach callers through callbacks,
 * where null means no font.
 */
package app.strings

import android.content.Context
import android.content.ContextWrapper
import android.content.res.AssetManager
import android.graphics.Typeface
import android.support.v4.media.session.b_2
import app.callback.FontCallbackWrapper
import logging.LoggerHolder
import app.search.ActionLambda
import app.widget4.FontQuery
import app.widget4.FontResolver
import com.bumptech.glide.c_2
import java.io.File
import java.io.IOException
import java.util.Comparator
import java.util.Locale
import kotlin.jvm.internal.Ref

object FontManager {

    // 에셋 폰트 Typeface 캐시 (에셋 폰트 파일명 키)
    val typefaceCache = mutableMapOf<String, Typeface>()
    // 폰트명 → 에셋 폰트 파일명 매핑
    val assetFontFiles = mutableMapOf<String, String>()

    // 하드코딩된 에셋 폰트 매핑 (시스템 폰트명 → 앱 내 에셋 폰트 파일명)
    val assetFontMap = mapOf(
        "Charter-Roman" to "Charter-Bold.ttf",
        "Futura-CondensedMedium" to "OpenSans-CondBold.ttf",
        "HoeflerText-Italic" to "com_hoefler-text-black-italic.ttf",
        "Optima-Regular" to "LinBiolinum_RB.ttf",
        "Rockwell-Italic" to "arvo-bold-italic.ttf",
        "TimesNewRomanPS-ItalicMT" to "nimbus-roman-no9-l-bold-italic.otf",
        "TimesNewRomanPSMT" to "nimbus-roman-no9-l-bold.otf",
        "TrebuchetMS" to "nimbus-roman-no9-l-bold.otf",
        "Rockwell-Italic" to "arvo-bold-italic.ttf",
        "CookieRunOTF-Regular" to "CookieRunOTF-Black.ttf",
        "AmericanTypewriter-Light" to "KiwiMaru-Medium.ttf",
        "AvenirNext-Regular" to "Roboto-Black.ttf",
        "AvenirNext-DemiBold" to "Roboto-Black.ttf",
        "AvenirNext-Italic" to "Roboto-BlackItalic.ttf",
        "AvenirNext-Medium" to "Roboto-Black.ttf",
        "AvenirNext-MediumItalic" to "Roboto-BlackItalic.ttf",
        "AvenirNext-UltraLight" to "Roboto-Black.ttf",
        "AvenirNext-UltraLightItalic" to "Roboto-BlackItalic.ttf",
        "AvenirNextCondensed-Regular" to "RobotoCondensed-Bold.ttf",
        "AvenirNextCondensed-BoldItalic" to "RobotoCondensed-BoldItalic.ttf",
        "AvenirNextCondensed-Italic" to "RobotoCondensed-BoldItalic.ttf",
        "AvenirNextCondensed-Medium" to "RobotoCondensed-Bold.ttf",
        "AvenirNextCondensed-MediumItalic" to "RobotoCondensed-BoldItalic.ttf",
        "AvenirNextCondensed-UltraLight" to "RobotoCondensed-Bold.ttf",
        "AvenirNextCondensed-UltraLightItalic" to "RobotoCondensed-BoldItalic.ttf",
        "BodoniSvtyTwoITCTT-Book" to "LibreBodoni-Bold.ttf",
        "BodoniSvtyTwoITCTT-BookIta" to "LibreBodoni-Italic.ttf",
        "EuphemiaUCAS-Bold" to "Assistant-Bold.ttf",
        "GillSans-Bold" to "NotoSans-ExtraBold.ttf",
        "GillSans-BoldItalic" to "NotoSans-ExtraBoldItalic.ttf",
        "GillSans-LightItalic" to "NotoSans-BoldItalic.ttf",
        "GillSans-SemiBold" to "NotoSans-ExtraBold.ttf",
        "GillSans-SemiBoldItalic" to "NotoSans-ExtraBoldItalic.ttf",
        "GillSans-UltraBold" to "NotoSans-Black.ttf",
        "Menlo-Italic" to "RobotoMono-BoldItalic.ttf"
    )

    // 폰트 로딩 시 사용할 AssetManager
    lateinit var assets: AssetManager

    // 파일 시스템 기반 폰트 관리
    val fileTypefaceCache = mutableMapOf<String, Typeface>()
    /**
     * Each file is stored under four keys: the raw name, its lowercase form, the form filtered by
     * c_2.isFontKeySeparator, and that form without '-' or '_'. loadFonts never clears this map.
     */
    val fontPaths = mutableMapOf<String, String>()  // fontName → file path 매핑


    /**
     * Rebuilt by each loadFonts call: first the unique entries in descending path order, then the
     * duplicate entries in descending path order.
     */
    val fontEntries = ArrayList<FontQuery>()       // 폰트 엔트리 목록
    /**
     * Cleared at the start of each loadFonts call, so only names seen in the current call count
     * as duplicates.
     */
    val fontFileNames = ArrayList<String>()        // 유닉 폰트 파일명 목록
    /**
     * Filled only from the unique entries, so it stays empty when loadFonts runs with
     * isTypefaceFailed true.
     */
    val fontFamilyNames = ArrayList<String>()      // 폰트 패밀리명 목록

    /**
     * With isTypefaceFailed true, every font file is listed as a duplicate entry. Otherwise only
     * the first file for each normalized name counts as unique.
     */
    fun loadFonts(isTypefaceFailed: Boolean) {

        if (!isTypefaceFailed) {
            LoggerHolder.logger.debug()
        }



        val context = b_2.appContext()
        val cw = ContextWrapper(context)


        // getDir with mode 0 opens the private directory and creates it if it does not exist.
        val fontDirPath = cw.getDir("sytenia_fonts", 0).path
        val fontDir = File(fontDirPath)



        // walk is lazy, so count() below traverses the tree once and the for loop traverses it a
        // second time. The first item is the directory itself, and the extension check skips it.
        val files: Sequence<File> = fontDir.walk()
        fontFamilyNames.clear()
        fontFileNames.clear()
        fontEntries.clear()
        // Both maps are keyed by full file path, so two files that share a normalized name still
        // get separate entries.
        val dupMap = mutableMapOf<String, FontQuery>()
        val uniquMap = mutableMapOf<String, FontQuery>()

        val size = files.count()






        if (size > 0) {

            for (file in files) {
                val fontKey = file.path
                val fontFileName = file.name
                val extension = file.extension


                // The extension check ignores case, so "Font.TTF" is accepted.
                val lowerExtension = extension.lowercase(Locale.getDefault())


                // ttf, otf 파일만 처리
                if (!(lowerExtension == "ttf" || lowerExtension == "otf")) continue


                LoggerHolder.logger.debug()
                file.extension
                file.path



                // Keeps the text before the first '.', so "Open_Sans-Bold.v2.ttf" gives
                // "Open_Sans-Bold". A file with an extension always contains a '.', so indexOf
                // never returns -1 here.
                val rawFamilyName = fontFileName.substring(
                    0,
                    fontFileName.indexOf('.')
                )


                // 폰트맵에 여러 형태로 이름 저장
                fontPaths.set(rawFamilyName,fontKey)
                // When two files produce the same key, the file walked later overwrites the
                // earlier path.
                fontPaths[rawFamilyName.lowercase(Locale.getDefault())] = fontKey
                // Characters for which c_2.isFontKeySeparator returns true are dropped from the
                // lowercase name.
                val trimxx = rawFamilyName.lowercase(Locale.getDefault()).filter { !c_2.isFontKeySeparator(it) }
                fontPaths[trimxx] = fontKey



               // Example: "Open_Sans-Bold" becomes "open_sans-bold" and then "opensansbold",
               // assuming the separator filter left those characters in place.
               val trim = trimxx.replace(Regex("-|_"),"")

               fontPaths[trim] =fontKey

               if(isTypefaceFailed) {
                   // In this mode uniquMap stays empty, and fontFileNames still collects each
                   // distinct trimmed name once.
                   dupMap[fontKey] = FontQuery(trim,trim)
                   if (!fontFileNames.contains(trim)) {
                       fontFileNames.add(trim
                       )
                   }
               } else {
                   // Which file counts as the first one for a given name depends on the walk order
                   // of the file system.
                   if (fontFileNames.contains(trim)) {
                       dupMap[fontKey] = FontQuery(trim,trim)
                       continue
                   }

                   uniquMap[fontKey] = FontQuery(trim,trim)

                    fontFileNames.add(trim)
               }

            }


            LoggerHolder.logger.debug()
            uniquMap.size
            dupMap.size


            //  중복되지 않은 폰트셋
            if(uniquMap.isNotEmpty()) {
                // reverseOrder sorts the path strings in descending order, so "/d/b.ttf" comes
                // before "/d/a.ttf".
                for ((key, entry) in uniquMap.toSortedMap(Comparator.reverseOrder())
                ) {
                    fontEntries.add(entry)
                    fontFamilyNames.add(entry.fontName)

                    LoggerHolder.logger.debug()

                }
            }

            // 중복되는  폰츠셋
            if(dupMap.isNotEmpty()) {
                // Duplicates go only into fontEntries. They never reach fontFamilyNames.
                for ((key, entry) in dupMap.toSortedMap(Comparator.reverseOrder())
                ) {

                    fontEntries.add(entry)
                    LoggerHolder.logger.debug()
                    entry.fontName
                }
            }
        }

        if(isTypefaceFailed){
            fontEntries.size
            fontFileNames.toString()
            fontEntries.toString()
            LoggerHolder.logger.debug()
        }else {
            fontEntries.size
            fontFamilyNames.toString()
            fontEntries.toString()
            LoggerHolder.logger.debug()

        }
    }



    /**
     * Returns true when either map holds a non-empty value for this exact name. Keys are not
     * normalized, so the caller must pass one of the stored forms.
     */
    fun isFontAvailable(fontName: String): Boolean {
        val fontFile = assetFontFiles[fontName]
        val fontPath = fontPaths[fontName]
        if (fontFile.isNullOrEmpty() && fontPath.isNullOrEmpty()) return false
        return true
    }



    /**
     * With isTypefaceFailed true, the lookup name becomes FontResolver's queryName. Every outcome
     * after that step passes through ActionLambda together with the original fontName and the name
     * ref.
     */
    fun  loadTypeface (context: Context,fontName :String,isTypefaceFailed : Boolean,callback: (Typeface?) -> Any?) {
        LoggerHolder.logger.debug()

        val fontFamilyNameRef = Ref.ObjectRef<String>()
        fontFamilyNameRef.element = fontName


      if(isTypefaceFailed){
          val resolved = FontResolver.resolveFont(fontName)


                if(resolved==null){
                    // This failure calls the raw callback directly, bypassing the ActionLambda
                    // wrapper.
                    callback.invoke(null)
                    return
                }



          fontFamilyNameRef.element =    resolved.queryName?:run {
              callback.invoke(null)
              return
          }

        }

        fontFamilyNameRef.element
        LoggerHolder.logger.debug()

        val finalFontFamilyName = fontFamilyNameRef.element


        val onLoaded : (Typeface?) -> Unit = { ActionLambda(5,fontName, callback,fontFamilyNameRef,context).invoke(it) }

        // An exact key match in fontPaths is required, and a miss reports null through the
        // wrapper.
        val filePath = fontPaths[finalFontFamilyName]?:run{
            onLoaded.invoke(null)
            return
        }


        LoggerHolder.logger.debug()

        // The cache is keyed by file path, so different names that point to one file share a
        // single Typeface.
        if(fileTypefaceCache.containsKey(filePath)){
           return  onLoaded.invoke(   fileTypefaceCache[filePath])
        }


        val file = File(filePath)
        try {
            file.path
            LoggerHolder.logger.debug()



            // When creation fails, nothing is cached, so a later call tries the file again.
            val typeface = Typeface.createFromFile(file)


            fileTypefaceCache[filePath] = typeface


           return     onLoaded.invoke(typeface)


        }catch (e:Exception){
            LoggerHolder.logger.warn()
            file.getPath()
            return    onLoaded.invoke(null)
        }





    }

    /**
     * Keyed by the requested font name, not the asset file name, so two names that map to the same
     * asset each create their own Typeface.
     */
    val assetTypefaceCache = mutableMapOf<String, Typeface>()

    /**
     * Asset-mapped names are checked first. Any other name goes through FontResolver, has its
     * three-digit number raised by 300, and is then requested through c_2.requestFont.
     */
    fun loadTypefaceAsync(context : Context,fontName : String, callback: (Typeface?) -> Unit) {


        val newName =assetFontMap[fontName]

        if(newName!=null){

            LoggerHolder.logger.debug()
            // Both the asset cache hit and the freshly loaded asset are reported through this
            // wrapper, not through the raw callback.
            val assetCallback: (Typeface?) -> Unit = FontCallbackWrapper(  12 ,callback)

            "[asset] find ok font ".plus(newName)

          LoggerHolder.logger.debug()

            if (assetTypefaceCache.containsKey(fontName)) {
                             return   assetCallback(assetTypefaceCache[fontName]) }

            // Only IOException is caught, and any other exception from createFromAsset propagates
            // to the caller.
            try {
                val typeface =
                    Typeface.createFromAsset(assets, "fonts/".plus(newName))

                assetTypefaceCache[ fontName] = typeface

                    return assetCallback(typeface)

            } catch (e: IOException) {
                LoggerHolder.logger.warn()
                e.toString()
                return  assetCallback(null)
            }


        }

        val resolved = FontResolver.resolveFont(fontName)
        val fontFamilyNameRef = Ref.ObjectRef<String>()


        if(resolved!=null){

            val queryName = resolved.queryName
            if (queryName != null) {

                fontFamilyNameRef.element = queryName
                LoggerHolder.logger.debug()

                // Takes the first run of three digits, so "Sans 1234" yields "123".
                val matchWeight = "\\d{3}".toRegex().find(fontFamilyNameRef.element)?.value
                LoggerHolder.logger.debug()

                // Names with no three-digit run give up at once with null.
                if(matchWeight==null){
                    fontFamilyNameRef.element.toString()
                    LoggerHolder.logger.debug()
                    return  callback(null)

                }
                // 이름의 3자리 굵기 값에 300을 더한 이름으로 교체
                val weightNum = matchWeight.toInt() + 300
                // Example: "NotoSansJP 400" gives 700 and becomes "NotoSansJP 700". A value of 800
                // would become "1100". The call to replace changes every occurrence of the matched
                // digits.
                fontFamilyNameRef.element = fontFamilyNameRef.element.replace(matchWeight, weightNum.toString(), false)
                LoggerHolder.logger.debug()

                // The result is delivered through FontLoadCallback, which holds the changed name
                // and the original callback.
                c_2.requestFont(
                    context,
                    fontFamilyNameRef.element,
                    FontLoadCallback(fontFamilyNameRef, callback, 0))
                return
            }
        }

        // Reached when FontResolver returns nothing or the result has no queryName.
        callback(null)
    }

    /**
     * Loads the single asset that assetFontFiles maps to "NotoSerifJP-Medium", and returns null if
     * that mapping is missing.
     */
    fun loadTypeface(): Typeface? {
        val notoSerif = assetFontFiles["NotoSerifJP-Medium"]

        if(notoSerif==null) {
            LoggerHolder.logger.warn()
            return null
        }


        LoggerHolder.logger.debug()

        // 1. 이미 로드되어 캐시에 있으면 바로 반환
        if (typefaceCache.containsKey(notoSerif)) {
            return typefaceCache[notoSerif]
        }

        // 2. Typeface 로드 후 캐시에 저장 후 반환
        val typeface = Typeface.createFromAsset(assets, "fonts/$notoSerif")
        // typefaceCache is keyed by the asset file name. Because there is no try block here, a
        // failing createFromAsset throws to the caller and nothing is cached.
        typefaceCache[notoSerif] = typeface
        return typeface





    }
}
