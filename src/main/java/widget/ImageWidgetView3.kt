/*
 * Builds a row of two icons. The constructor inflates the layout and checks that both icon views
 * exist. render sizes the row, paints its rounded background and fills the icons. The first icon
 * always shows a WeatherInfoWidgetView passed through F_2.drawToBitmap and scaled down; the second
 * is filled only for calendar styles. render stores the style and model in the public fields
 * before drawing the icons, because the child views are rendered from those fields rather than
 * from the parameters.
 */
package widget

import android.content.Context
import android.graphics.Color
import android.util.Size
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import app.binding.IconPairBinding
import com.moloco.sdk.internal.publisher.F_2
import com.sytenia.R
import com.sytenia.model.WidgetSetModel
import app.widget.WidgetStyle
import text.StringUtils
import app.ui.createSolidBitmap
import app.ui.parseAlphaFromHex
import app.ui.parseHexColor
import app.ui.scaleBitmapToSize
import app.ui.toRoundedDrawable
import views.ViewFinder
import widget2.CalendarWidgetView
import widget2.WeatherInfoWidgetView

class ImageWidgetView3(context: Context) : LinearLayout(context, null, 0) {

    private val binding: IconPairBinding

    /**
     * Both fields hold these defaults until render first runs, and each render call overwrites
     * them.
     */
    var widgetStyle: WidgetStyle = WidgetStyle.unowned
    var widgetModel: WidgetSetModel = WidgetSetModel()


    init {
        val view = LayoutInflater.from(context).inflate(R.layout.instant_search_cluster_layout, this, false)
        addView(view)

        val rootLayout = view as LinearLayout

        // Ищем обязательные дочерние элементы; при отсутствии сообщаем имя ресурса
        var missingId = 2131362563
        // Each lookup runs only if the one before it found its view, and missingId is set just
        // before it. So when the check below fails, the exception names the first child that was
        // not found.
        val firstIcon = ViewFinder.findChildViewById(2131362563, view) as ImageView?
        val secondIcon = if (firstIcon == null) null else {
            missingId = 2131363139
            ViewFinder.findChildViewById(2131363139, view) as ImageView?
        }
        if (firstIcon == null || secondIcon == null) {
            val resourceName = view.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }

        binding = IconPairBinding(rootLayout, rootLayout, firstIcon, secondIcon)
    }


    fun render(width: Int, height: Int, widgetStyle: WidgetStyle, widgetModel: WidgetSetModel) {
        val rootLayout = binding.rootLayout
        val firstIcon = binding.firstIcon
        val secondIcon = binding.secondIcon
        rootLayout.layoutParams.width = width
        rootLayout.layoutParams.height = height

        this.widgetStyle = widgetStyle
        this.widgetModel = widgetModel

        val themeColor = parseHexColor(widgetModel.themeColor)
        val themeAlpha = parseAlphaFromHex(widgetModel.themeColor)
        val backColor = parseHexColor(widgetModel.backColor)
        val backAlpha = parseAlphaFromHex(widgetModel.backColor)

        val widthPixels = width
        val heightPixels = height

        // Создаем прозрачный фон для самого дочернего элемента
        setBackgroundColor(Color.TRANSPARENT)

        val backImage = widgetModel.backImage
        // A backImage takes precedence over backColor. backAlpha is applied only to the generated
        // solid-color bitmap. If createSolidBitmap returns null, the view keeps the transparent
        // background set above.
        if (backImage != null) {
            // Если есть изображение, используем его
            val image = toRoundedDrawable(backImage)
            this.background = image
        } else {
            // Создаем битмап с цветом
            val image = createSolidBitmap(widthPixels, heightPixels, backColor)

            if (image != null) {
                val roundImage = toRoundedDrawable(image)

                setBackground(roundImage)
                background.alpha = backAlpha
            }
        }


        // Создаем прозрачный фон для дочерних иконок
        firstIcon.setBackgroundColor(Color.TRANSPARENT)
        secondIcon.setBackgroundColor(Color.TRANSPARENT)

        val firstView = WeatherInfoWidgetView(context)
        firstView.render(width, width, this.widgetStyle, this.widgetModel)
        val firstBitmap = F_2.drawToBitmap(firstView)

        // The weather view is rendered as a width×width square and then scaled to half the width;
        // for example, width 400 gives a 200×200 icon bitmap.
        val size = width / 2

        firstIcon.setImageBitmap(
            scaleBitmapToSize(
                firstBitmap, Size(size, size)
            )
        )


        // Only styles whose name ends in "_calendar" get a second icon. For other styles
        // secondIcon keeps whatever bitmap it already had, because nothing clears it here.
        if (StringUtils.endsWith(this.widgetStyle.name, "_calendar", false)) {
            val secondView = CalendarWidgetView(context)
            secondView.update(width, width, this.widgetStyle, this.widgetModel)
            val secondBitmap = F_2.drawToBitmap(secondView)

            secondIcon.setImageBitmap(
                scaleBitmapToSize(
                    secondBitmap, Size(size, size)
                )
            )
        }



        // Измеряем элемент
        this.measure(width, height)
        // Задаем его размеры
        this.layout(0, 0, width, height)
        // layout and setMeasuredDimension pin the view to exactly width×height at the origin,
        // whatever measure produced.
        this.setMeasuredDimension(width, height)
        this.invalidate()

    }

}
