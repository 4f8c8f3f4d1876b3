/*
 * Names each editing option a widget editor can offer and resolves it to a display label. getLabel
 * reads text through WidgetUtils.getAppString for every option except ios16Link, which has an
 * empty label. tapFlipImage is the one option whose text depends on the Android version the app
 * runs on.
 */
package com.sytenia.model

import android.os.Build
import app.ui.WidgetUtils
import com.sytenia.R

enum class EditWidgetMenu {
    premiumLink, tapPlayVideo,tapFlipImage, textLineView, flipPhotos, slide, ios16Link, openApp, backImage, backColor, themeColor, font,
    text, shadow, video, gifSelect, frameSelect, countdownWidgetSettingName, countdownWidgetSettingDate, anniversaryWidgetSettingName,
    anniversaryWidgetSettingDate, rotationSelect, animationSelect, shapeSelect, selectYoutubeChannel, youtubeAlert, timeFormat,
    batteryImageSelect, batteryMascotImageSelect, batteryMascotMediaTextSelect,
    batteryIconSelect, batteryTextPosition, batteryFontSize,batteryTextColor;

    /**
     * The when is an expression with no else branch, so it must cover every constant: adding a
     * menu entry without a label here fails to compile. Each call looks the string up again
     * instead of caching it.
     */
    fun getLabel(): String {
        return when (this) {
            premiumLink -> WidgetUtils.getAppString(R.string.premium_widget)
            openApp -> WidgetUtils.getAppString(R.string.open_app)
            backColor -> WidgetUtils.getAppString(R.string.background_color)
            backImage -> WidgetUtils.getAppString(R.string.background_image)
            themeColor -> WidgetUtils.getAppString(R.string.theme_color)
            font -> WidgetUtils.getAppString(R.string.font)
            text -> WidgetUtils.getAppString(R.string.text)
            video -> WidgetUtils.getAppString(R.string.select_video)
            gifSelect -> WidgetUtils.getAppString(R.string.select_gif)
            frameSelect -> WidgetUtils.getAppString(R.string.smartphone_frame)
            countdownWidgetSettingName -> WidgetUtils.getAppString(R.string.countdown_name)
            countdownWidgetSettingDate -> WidgetUtils.getAppString(R.string.countdown_date)
            anniversaryWidgetSettingName -> WidgetUtils.getAppString(R.string.event_name)
            anniversaryWidgetSettingDate -> WidgetUtils.getAppString(R.string.event_date)
            rotationSelect -> WidgetUtils.getAppString(R.string.rotation_select)
            animationSelect -> WidgetUtils.getAppString(R.string.animation_select)
            shapeSelect -> WidgetUtils.getAppString(R.string.shape_select)
            // ios16Link is the only option with no resource lookup; it returns an empty string, so
            // any label shown for it is blank.
            ios16Link -> ""
            shadow -> WidgetUtils.getAppString(R.string.shadow)
            tapPlayVideo -> WidgetUtils.getAppString(R.string.tap_play_video)
            tapFlipImage -> {
                // VERSION_CODES.R is API 30, so Android 11 and below use the photo string and API
                // 31 and up use tap_flip_image; for example SDK_INT 30 gives photo and 31 gives
                // tap_flip_image.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R)
                    WidgetUtils.getAppString(R.string.photo)
                else
                    WidgetUtils.getAppString(R.string.tap_flip_image)
            }
            textLineView -> WidgetUtils.getAppString(R.string.text_line)
            flipPhotos -> WidgetUtils.getAppString(R.string.select_flip_photos)
            slide -> WidgetUtils.getAppString(R.string.slide)
            selectYoutubeChannel -> WidgetUtils.getAppString(R.string.select_youtube_channel)
            youtubeAlert -> WidgetUtils.getAppString(R.string.alert_for_youtube_api_usability)
            timeFormat,-> WidgetUtils.getAppString(R.string.time_format)
            batteryImageSelect -> WidgetUtils.getAppString(R.string.battery_image_select)
            batteryMascotImageSelect -> WidgetUtils.getAppString(R.string.battery_mascot_image_select)
            batteryMascotMediaTextSelect -> WidgetUtils.getAppString(R.string.battery_mascot_media_edit_text_select)
            batteryIconSelect -> WidgetUtils.getAppString(R.string.battery_icon_select)
            batteryTextPosition -> WidgetUtils.getAppString(R.string.battery_text_position)
            batteryFontSize -> WidgetUtils.getAppString(R.string.battery_text_size)
            batteryTextColor -> WidgetUtils.getAppString(R.string.battery_text_color)
        }
    }
}
