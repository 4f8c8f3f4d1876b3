/*
 * Feeds a seven-column weekly forecast grid in which each cell shows the weekday, a weather glyph
 * and the min and max temperatures of one ForecastItem. setWidgetModel copies colour, alpha,
 * shadow, typeface and style values from a WidgetSetModel into fields and triggers a redraw.
 * getView then applies those fields to each cell. Cell width is the metrics width split seven
 * ways, and cell height is the full metrics height.
 */
package app.ui.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.GridLayout
import logging.LoggerHolder
import app.strings.MessageDialogHelper
import app.ui.WidgetUtils
import app.ui.longToDate
import app.widget4.formatWeekdayUpper
import app.widget.ForecastItem
import app.widget.WidgetStyle
import com.sytenia.R
import com.sytenia.databinding.WeatherWeekRowItemBinding
import com.sytenia.entity.UIColor
import com.sytenia.model.WidgetSetModel

class WeatherAdapter(
	private val context: Context,
	private val contents: List<ForecastItem>,
	private val gridSize: DisplayMetrics,
	private val withMargins: Boolean
) : BaseAdapter() {
	
	/**
	 * Colour and alpha stay at 256 until setWidgetModel runs; alpha is later divided by 255 for
	 * View.alpha.
	 */
	private var textColor: Int = 256
	private var textAlpha: Int = 256
	/**
	 * Holds the model's shadowColor string, which is passed as the last argument to
	 * applyTextShadow.
	 */
	private var fontName: String? = UIColor.Companion.clear
	private var typeface: Typeface? = Typeface.DEFAULT
	private var shadowRadius: Float = 0f
	private var shadowDx: Float = 0f
	private var shadowDy: Float = 0f
	/**
	 * Supplies originalTypeface and the style settings for the glyph cell.
	 */
	private var model: WidgetSetModel = WidgetSetModel()
	private var styleType: WidgetStyle = WidgetStyle.unowned

	/**
	 * Splits themeColor into colour and alpha parts, then copies the shadow, typeface and style
	 * values. Cells pick up the changes only through the redraw at the end.
	 */
	fun setWidgetModel(
		widgetModel: WidgetSetModel,
	) {
		model = widgetModel
		textColor = WidgetUtils.parseHexColor(widgetModel.themeColor)
		textAlpha = WidgetUtils.parseAlphaFromHex(widgetModel.themeColor)
		
		val backColor = WidgetUtils.parseHexColor(widgetModel.backColor)
		val backAlpha = WidgetUtils.parseAlphaFromHex(widgetModel.backColor)
		fontName = widgetModel.shadowColor
		shadowRadius = widgetModel.shadowValue
		shadowDx = widgetModel.shadowX
		shadowDy = widgetModel.shadowY
		typeface = widgetModel.typeface
		styleType = widgetModel.activeStyle
		
		LoggerHolder.codecCallbacks().relayFourth()
		notifyDataSetChanged()
	}
	
	/**
	 * Fixed at seven cells whatever the size of contents, so contents needs at least seven items
	 * or getItem and getView throw IndexOutOfBoundsException.
	 */
	override fun getCount(): Int = 7

	override fun getItem(position: Int): Any = contents[position]

	override fun getItemId(position: Int): Long = position.toLong()

	@SuppressLint("SetTextI18n")
	override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
		val binding: WeatherWeekRowItemBinding
		// The view class is compared with a property reference, so a new row is inflated every time
		if ((convertView?.javaClass as Any?) != JavaClassProperty8) {
			val inflatedView = LayoutInflater.from(context).inflate(R.layout.weather_week_row_item, parent, false)
			binding = WeatherWeekRowItemBinding.bind(inflatedView)
			// The binding is stored as the row's tag so the reuse branch can recover it.
			binding.root.tag = binding
		} else {
			binding = convertView!!.tag as WeatherWeekRowItemBinding
		}
		
		val content = contents[position]
		
		val screenWidth = gridSize.widthPixels
		// Integer division: a width of 1080 px gives 154 px cells and drops the remaining 2 px.
		val itemWidth = screenWidth / 7
		val height = gridSize.heightPixels
		val columnSpecToSet = GridLayout.LayoutParams(
			ViewGroup.LayoutParams(
				itemWidth,
				height
			)
		)
		
		binding.root.layoutParams = columnSpecToSet
		
		val weekTextView = binding.weekLabel
		val tempTextView = binding.weatherImageView
		val minTextView = binding.tempMinLabel
		val maxTextView = binding.tempMaxLabel
		
		// Set text
		val dayOfWeek: String =
			content.timestamp?.longToDate()?.let { formatWeekdayUpper(it) }
				?: ""
		val temperatureRange = content.temperatureRange
		
		// A missing timestamp leaves the weekday label empty.
		weekTextView.text = dayOfWeek
		
		// Takes the second value of the first weather pair. first() throws NoSuchElementException
		// on an empty list, while a null list gives an empty key.
		val path: String = content.weatherList?.first()?.second ?: ""
		// The lookup key is the path prefixed with w. When fromRawValue finds no match, the glyph
		// view is left as inflated.
		MessageDialogHelper.fromRawValue("w$path")?.text?.let {
			tempTextView.typeface = model.originalTypeface
			tempTextView.text = it
			WidgetUtils.applyWidgetTextStyle(tempTextView, textColor, textAlpha, model, false)
		}
		// withMargins adds 20 dp above and below the glyph only.
		if (withMargins) {
			val layoutParams = tempTextView.layoutParams as ViewGroup.MarginLayoutParams
			layoutParams.setMargins(
				0,
				WidgetUtils.dpToPx(20),
				0,
				WidgetUtils.dpToPx(20)
			)
			tempTextView.layoutParams = layoutParams
		}
		
		// The minimum is truncated toward zero: 21.7 becomes 21° and -3.6 becomes -3°. A missing
		// range or value gives empty text.
		minTextView.text = (temperatureRange?.min as Float?)?.toInt()
			?.let { "${it.toString()}°" } ?: ""
		
		// The maximum follows the same rule as the minimum.
		maxTextView.text = temperatureRange?.let {
			it.max as Float?
		}?.let {
			it.toInt().toString() + "°"
		} ?: ""

		LoggerHolder.codecCallbacks().relayFourth()

		// The three text labels share the model typeface; the glyph keeps the originalTypeface set
		// above.
		maxTextView.typeface = typeface
		minTextView.typeface = typeface
		weekTextView.typeface = typeface

		// Each label gets colour, alpha and shadow the same way; for example, an alpha of 128
		// becomes about 0.5 opacity.
		maxTextView.setTextColor(textColor)
		maxTextView.alpha = textAlpha.toFloat() / 255
		WidgetUtils.applyTextShadow(maxTextView, styleType, shadowRadius, shadowDx, shadowDy, fontName)

		minTextView.setTextColor(textColor)
		minTextView.alpha = textAlpha.toFloat() / 255
		WidgetUtils.applyTextShadow(minTextView, styleType, shadowRadius, shadowDx, shadowDy, fontName)

		weekTextView.setTextColor(textColor)
		weekTextView.alpha = textAlpha.toFloat() / 255
		WidgetUtils.applyTextShadow(weekTextView, styleType, shadowRadius, shadowDx, shadowDy, fontName)
		
		// Return the view
		return binding.root
	}
}
