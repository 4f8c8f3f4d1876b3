/*
 * Shows a full-screen dialog for editing a text string together with its color, font and shadow,
 * seeded from the EXTRA_ argument keys. EXTRA_ENABLE_STYLE chooses between two modes: a frameless,
 * transparent mode with color, font and shadow pickers, and a dimmed plain mode where the font and
 * shadow rows are hidden. onCreate picks the theme, onViewCreated binds views, reads the arguments
 * and builds the adapters, and onStart sizes and styles the window. onResume schedules keyboard
 * display through a delayed runnable and a window-focus listener, and onDestroyView removes both.
 * updateLayout places the confirm button and bottom bar from the imeHeight and navBarHeight
 * fields, which the shown code only reads.
 */
package com.sytenia.ui.create

import com.sytenia.R
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsetsController
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import actions.ViewTask
import app.ui.adapters.RecyclerAdapter
import app.asset.CallbackAdapter
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams as ConstraintLayoutParams
import app.ui.mixed.ColorSwatchAdapter
import app.ui.mixed.FontAdapter
import app.ui.mixed.GlobalLayoutListener
import app.ui.mixed.ShowKeyboardRunnable
import app.ui.mixed.WindowFocusListener
import graphics.DrawableUtils
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import app.video.thumbnails.SwitchClickListener
import math.MathUtils
import results.ResultListeners
import text.StringUtils
import app.ui.WidgetUtils
import app.ui.mixed.TextEditFontOption

class TextEditorDialogFragment : DialogFragment() {

  var inputField: EditText? = null
  var inputMethodManager: InputMethodManager? = null
  var closeButton: TextView? = null
  var applyButton: TextView? = null
  var toggleLabel: TextView? = null
  var previewIcon: ImageView? = null
  var colorAdapter: ColorSwatchAdapter? = null
  var shadowAdapter: ColorSwatchAdapter? = null
  var callbackHolder: ColorTarget? = null
  /**
   * Set the first time onViewCreated registers the color-picker result listener, so a recreated
   * view on the same instance does not register a second one.
   */
  var colorPickerRegistered = false
  /**
   * The text color read from EXTRA_COLOR_CODE, which is 0 when the key is absent because getInt
   * defaults to 0.
   */
  var colorCode = 0
  /**
   * The parsed shadow color. Null means no shadow, and updateShadow then clears the shadow layer
   * whatever shadowEnabled says.
   */
  var shadowColor: Int? = null
  var sheetHelper: TextEditSession? = null
  var bottomBar: View? = null
  /**
   * Read from the bottom bar's layout params before updateLayout changes them, and added back as
   * the bottom margin when the keyboard is treated as hidden.
   */
  var bottomMarginBase = 0
  var endMarginBase = 0
  /**
   * Tracks whether the confirm button has faded in, so updateLayout animates only when the shown
   * or hidden state changes and not on every layout pass.
   */
  var buttonShown = false
  var globalLayoutListener: GlobalLayoutListener? = null
  var focusChangeListener: WindowFocusListener? = null
  var keyboardRunnable: ShowKeyboardRunnable? = null
  /**
   * Reset to 0 at every onResume, just before a new keyboard runnable is posted.
   */
  var delayCount = 0
  var imeHeight = 0
  var navBarHeight = 0
  /**
   * The last non-zero bottom inset. updateLayout falls back to it when the current insets read 0
   * but the IME is still reported visible.
   */
  var lastKeyboardHeight = 0
  /**
   * Set once the bottom bar has had its single fade-in, which starts on the first updateLayout
   * call.
   */
  var bottomAnimated = false
  /**
   * Lets onStart request focus on the input field only on the first start after the field exists.
   */
  var autoFocus = true
  var shadowEnabled = true
  /**
   * Ensures the entrance fade is posted only once per fragment instance.
   */
  var entranceAnimated = false
  val fadeInDuration = 120L
  val fadeOutDuration = 120L
  val focusDelay = 320L
  val shortDelay = 100L
  /**
   * Used for the fallback keyboard height as a share of the root view height, floored at
   * minHeightDp. For example, a root height of 2000 px gives 900 px; at density 3.0, 300 dp is 900
   * px, so the result is 900.
   */
  val heightRatio = 0.45f
  val minHeightDp = 300
  val cornerRadius = 12
  val showDelay = 140L
  val showStartDelay = 20L
  val keyboardDelay = 240L
  val keyboardRetryDelay = 40L

  companion object {
    val TAG = TextEditorDialogFragment::class.java.simpleName

    @JvmStatic
    fun normalizeWeight(value: String?): String {
      // Null, blank and the literal string "null" all collapse to "", so a missing weight compares
      // equal to another missing weight.
      if (value == null || StringUtils.isBlank(value) || value == "null") return ""
      // "normal" in any letter case maps to "400". Every other value, such as "bold", is returned
      // unchanged, so it matches only by exact string.
      if (value.equals("normal", ignoreCase = true)) return "400"
      return value
    }

    // Shows the soft keyboard once the field is attached and its window has focus
    @JvmStatic
    fun showKeyboardIfReady(
      frag: TextEditorDialogFragment,
      field: EditText,
      decor: View?,
      imm: InputMethodManager,
    ): Boolean {
      // Returns false without side effects when the fragment or field is not ready, so a caller
      // can try again later.
      if (!frag.isAdded || frag.view == null) return false
      if (!field.isAttachedToWindow || field.windowToken == null) return false
      // Checks focus on the dialog's decor view when one is given, because the field sits in the
      // dialog's window; otherwise it asks the field itself.
      val hasFocus = if (decor != null) decor.hasWindowFocus() else field.hasWindowFocus()
      if (!hasFocus) return false
      
      // Requests focus before showing the IME, because the keyboard attaches to the focused view.
      field.requestFocus()
      val ctrl = ViewCompat.getWindowInsetsController(field)
      if (ctrl != null) {
        // 顯示 IME
        ctrl.show(WindowInsetsCompat.Type.ime())
      } else {
        // Fallback for when no insets controller is available for the field.
        imm.showSoftInput(field, InputMethodManager.SHOW_IMPLICIT)
      }
      return true
    }

    /**
     * Argument keys read in onCreate, onStart and onViewCreated. EXTRA_ENABLE_STYLE also picks the
     * theme and window setup.
     */
    const val EXTRA_ENABLE_STYLE = "extra_enable_style"
    const val EXTRA_INPUT_TEXT = "extra_input_text"
    const val EXTRA_COLOR_CODE = "extra_color_code"
    const val EXTRA_FONT_FAMILY = "extra_font_family"
    const val EXTRA_FONT_WEIGHT = "extra_font_weight"
    const val EXTRA_SHADOW_COLOR = "extra_shadow_color"
  }

  /**
   * Font choices for the font row. The first entry is the default selection when the arguments
   * name no family or no entry matches.
   */
  val fontOptions = listOf(
    TextEditFontOption("NotoSansJP-Light", "Noto Sans JP", "300", "NotoSansJP-Light"),
    TextEditFontOption("NotoSansJP-SemiBold", "Noto Sans JP", "600", "NotoSansJP-SemiBold"),
    TextEditFontOption("CodeNewRoman", "CodeNewRoman", "400", "CodeNewRoman"),
    TextEditFontOption("Dongle-Regular", "Dongle-Regular", "400", "Dongle-Regular"),
    TextEditFontOption("DotGothic16-Regular", "DotGothic16-Regular", "400", "DotGothic16-Regular"),
    TextEditFontOption("ErikaType", "ErikaType", "400", "ErikaType"),
    TextEditFontOption("SVBasicManual", "SVBasicManual", "400", "SVBasicManual"),
    TextEditFontOption("Yomogi-Regular", "Yomogi-Regular", "400", "Yomogi-Regular"),
    TextEditFontOption("monofonto", "monofonto", "400", "monofonto")
  )

  /**
   * Palette shared by the text-color swatches and, with one extra 0 entry inserted at index 1, by
   * the shadow swatches.
   */
  val colorOptions = listOf(
    Color.parseColor("#D3D3D3"),
    Color.parseColor("#FFFFFF"),
    Color.parseColor("#888888"),
    Color.parseColor("#000000"),

    Color.parseColor("#FF3366"),
    Color.parseColor("#FF6B35"),
    Color.parseColor("#FFCB45"),
    Color.parseColor("#7AE582"),
    Color.parseColor("#00E6C3"),
    Color.parseColor("#2EC4FF"),
    Color.parseColor("#4D5DFF"),
    Color.parseColor("#9B5DE5"),
    Color.parseColor("#F15BB5"),
    Color.parseColor("#FC2C8A"),
    Color.parseColor("#C68E55"),
    Color.parseColor("#8A5A44"),

    Color.parseColor("#FFB8C5"),
    Color.parseColor("#FFD0A9"),
    Color.parseColor("#FFEF9F"),
    Color.parseColor("#C7F9CC"),
    Color.parseColor("#A0F1EA"),
    Color.parseColor("#ADE8FF"),
    Color.parseColor("#BDC6FF"),
    Color.parseColor("#E0C1F4"),
    Color.parseColor("#FFC6E5"),
    Color.parseColor("#FFAFD1"),
    Color.parseColor("#F0E4C5"),
    Color.parseColor("#E6D2C0"),

    Color.parseColor("#FF0000"),
    Color.parseColor("#FF4500"),
    Color.parseColor("#FFA500"),
    Color.parseColor("#FFFF00"),
    Color.parseColor("#9ACD32"),
    Color.parseColor("#008000"),
    Color.parseColor("#00FFFF"),
    Color.parseColor("#0000FF"),
    Color.parseColor("#4B0082"),
    Color.parseColor("#800080"),
    Color.parseColor("#FF1493"),
    Color.parseColor("#A52A2A"),

    Color.parseColor("#FFCCCC"),
    Color.parseColor("#FFD8CC"),
    Color.parseColor("#FFE5CC"),
    Color.parseColor("#FFFFCC"),
    Color.parseColor("#E5FFCC"),
    Color.parseColor("#CCFFCC"),
    Color.parseColor("#CCFFE5"),
    Color.parseColor("#CCFFFF"),
    Color.parseColor("#CCE5FF"),
    Color.parseColor("#CCCCFF"),
    Color.parseColor("#E5CCFF"),
    Color.parseColor("#FFCCFF"),

    Color.parseColor("#A26769"),
    Color.parseColor("#B78A7D"),
    Color.parseColor("#C9AE7C"),
    Color.parseColor("#86A778"),
    Color.parseColor("#78A99A"),
    Color.parseColor("#7095AB"),
    Color.parseColor("#7A82AA"),
    Color.parseColor("#9A7DAB"),
    Color.parseColor("#B07B9F"),
    Color.parseColor("#5C5E6D"),
    Color.parseColor("#AD9A89"),
    Color.parseColor("#8A746A")
  )

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The frameless bottom-sheet theme applies only in styled mode; plain mode keeps the default
    // dialog style.
    if (arguments?.getBoolean(EXTRA_ENABLE_STYLE, false) == true) {
      setStyle(STYLE_NO_FRAME, R.style.TextEditorBottomSheetTheme)
    }
  }

  // Inflates the fragment layout
  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View = inflater.inflate(R.layout.fragment_text_editor, container, false)

  // Cleans up listeners when the view is destroyed
  override fun onDestroyView() {
    // Removes the layout listener added in onViewCreated, so it cannot call into the fragment
    // after its view is gone.
    view?.let { rootView -> globalLayoutListener?.let { rootView.viewTreeObserver.removeOnGlobalLayoutListener(it) } }
    globalLayoutListener = null
    // Removes the focus listener added in onResume from the decor view's observer.
    dialog?.window?.decorView?.viewTreeObserver?.let { vto -> focusChangeListener?.let { vto.removeOnWindowFocusChangeListener(it) } }
    focusChangeListener = null
    // Drops any keyboard runnable still waiting in the field's message queue.
    keyboardRunnable?.let { runnable -> inputField?.removeCallbacks(runnable) }
    keyboardRunnable = null
    super.onDestroyView()
  }

  // Re-triggers focus and keyboard when the fragment resumes
  override fun onResume() {
    super.onResume()
    val field = inputField ?: return
    val imm = inputMethodManager ?: return
    val decor = dialog?.window?.decorView
    // Clears any runnable and focus listener from an earlier resume, so repeated resumes never
    // stack duplicate callbacks.
    keyboardRunnable?.let { runnable -> field.removeCallbacks(runnable) }
    focusChangeListener?.let { listener -> decor?.viewTreeObserver?.removeOnWindowFocusChangeListener(listener) }
    focusChangeListener = null
    delayCount = 0
    val runnable = ShowKeyboardRunnable(this, field, decor, imm, 2)
    keyboardRunnable = runnable
    // The first keyboard attempt runs after focusDelay (320 ms), not immediately on resume.
    field.postDelayed(runnable, focusDelay)
    // Attaches focus listener to show keyboard when window regains focus
    decor?.let { d ->
      focusChangeListener = WindowFocusListener(field, this, d, imm, 1)
      // The listener gives another chance to show the keyboard when the dialog window gains focus
      // later.
      d.viewTreeObserver.addOnWindowFocusChangeListener(focusChangeListener!!)
    }
  }

  // Configure window appearance and request input focus once
  override fun onStart() {
    super.onStart()
    dialog?.let { dialogInstance ->
      dialogInstance.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
      dialogInstance.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
      dialogInstance.window?.let { window ->
        if (arguments?.getBoolean(EXTRA_ENABLE_STYLE, false) == true) {
          // In styled mode the window lays out behind the system bars, resizes for the IME, is not
          // dimmed and has no layout limits.
          WidgetUtils.setFitsSystemWindows(window, false)
          val decor = window.decorView
          decor.systemUiVisibility = decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
          window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
          if (Build.VERSION.SDK_INT >= 31) {
            // The blur-behind flag is added only on API 31 and above.
            window.addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND)
            com.google.android.gms.internal.ads.a_2.x(window)
          }
          window.setDimAmount(0f)
          window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        } else {
          window.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
          )
          // Plain mode dims whatever lies behind the dialog to 35 percent.
          window.setDimAmount(0.35f)
        }
      }
      if (autoFocus) {
        inputField?.let {
          // Cleared only once the field exists, so a start with no field yet still allows a later
          // focus request.
          autoFocus = false
          it.requestFocus()
        }
      }
    }
  }

  // Initializes views, listeners, and adapters once view is created
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    if (!entranceAnimated) {
      entranceAnimated = true
      // The root view starts almost fully transparent, and the task posted next runs after the
      // first layout.
      view.alpha = 0.001f
      view.post(com.vungle.ads.internal.ui.b_2(5, view, this))
    }
    inputField = view.findViewById(R.id.etTextInput)
    inputMethodManager = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    closeButton = view.findViewById(R.id.btnCancel)
    applyButton = view.findViewById(R.id.btnConfirm)
    toggleLabel = view.findViewById(R.id.shadowEnable)
    previewIcon = view.findViewById(R.id.iconIphone)
    if (!colorPickerRegistered) {
      activity?.let { act ->
        colorPickerRegistered = true
        // Registers, under the key "text_editor_color_picker", with the activity rather than the
        // fragment.
        ResultListeners.register(
          act,
          "text_editor_color_picker",
          EditControlCallback(this, 3),
          com.moloco.sdk.service_locator.g_2(28),
        )
      }
    }
    bottomBar = view.findViewById(R.id.bottomBar)
    // Both base margins are read here, before updateLayout rewrites the layout params.
    bottomMarginBase = (bottomBar?.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
    endMarginBase = (closeButton?.layoutParams as? ViewGroup.MarginLayoutParams)?.marginEnd ?: 0
    // The bottom bar stays nearly invisible until the first updateLayout call fades it in.
    bottomBar?.alpha = 0.001f
    val args = requireArguments()

    inputField!!.setText(args.getString(EXTRA_INPUT_TEXT))
    colorCode = args.getInt(EXTRA_COLOR_CODE)
    inputField!!.setTextColor(colorCode)

    val enableStyle = args.getBoolean(EXTRA_ENABLE_STYLE, false)
    if (enableStyle) {
      view.setBackgroundColor(Color.TRANSPARENT)
      closeButton?.setBackgroundResource(R.drawable.top_left)
      closeButton?.setTextColor(Color.BLACK)
      applyButton?.setTextColor(Color.BLACK)
      previewIcon?.visibility = View.VISIBLE
      view.post(androidx.activity.l(this, 25))
      // Inset listener shared by the content view and the dialog's decor view
      val insetListener = CallbackAdapter(this, 27)
      ViewCompat.setOnApplyWindowInsetsListener(view, insetListener)
      dialog?.window?.decorView?.let { decor ->
        ViewCompat.setOnApplyWindowInsetsListener(decor, insetListener)
        ViewCompat.requestApplyInsets(decor)
      }
      ViewCompat.requestApplyInsets(view)
      // Kept in a field so onDestroyView can remove this exact listener instance.
      globalLayoutListener = GlobalLayoutListener(view, this, 1)
      view.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener!!)
    } else {
      // Plain mode uses an opaque black scrim at about 70 percent alpha (0xB3 is 179 out of 255).
      view.setBackgroundColor(Color.parseColor("#B3000000"))
      closeButton?.setBackgroundResource(R.drawable.black_button_h)
      closeButton?.setTextColor(Color.WHITE)
      previewIcon?.visibility = View.GONE
    }

    val colorRv = view.findViewById<RecyclerView>(R.id.rvTextColor)
    colorRv.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
    val colors = colorOptions
    if (enableStyle) {
      // Styled mode gets a swatch adapter opened on the current colorCode. Plain mode gets a
      // generic RecyclerAdapter instead.
      colorAdapter = ColorSwatchAdapter(
        colors,
        colorCode,
        EditControlCallback(this, 2),
        ColorPickerAction(this, 1),
        1,
      )
      colorRv.adapter = colorAdapter
    } else {
      val emptyAdapter = RecyclerAdapter(requireActivity())
      emptyAdapter.source = com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.inlineInstall.d_2(this)
      colorRv.adapter = emptyAdapter
    }

    if (enableStyle) {
      colorAdapter?.selectedColor = colorCode
      colorAdapter?.notifyDataSetChanged()
    }

    // Sets up font adapter and selects initial font if matching
    if (enableStyle) {
      val initFamily = args.getString(EXTRA_FONT_FAMILY)
      val initWeight = args.getString(EXTRA_FONT_WEIGHT)
      val fontRv = view.findViewById<RecyclerView>(R.id.rvTextFont)
      fontRv.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
      val fontAdapter = FontAdapter(fontOptions, EditControlCallback(this, 0))
      fontRv.adapter = fontAdapter
      // An absent, blank or "null" family gives no initial match. Otherwise the first option
      // matching both family and normalized weight wins, then the first option with that family
      // alone. For example, weight "normal" becomes "400" and matches an option whose weight
      // normalizes to "400".
      val initOption = if (initFamily == null || StringUtils.isBlank(initFamily) || initFamily == "null") {
        null
      } else {
        val normWeight = normalizeWeight(initWeight)
        fontOptions.firstOrNull { it.jsFamily == initFamily && normalizeWeight(it.jsWeight) == normWeight }
          ?: fontOptions.firstOrNull { it.jsFamily == initFamily }
      }
      // With no match, the first font option is selected.
      val targetOption = initOption ?: fontOptions.firstOrNull()
      if (targetOption != null) {
        // The adapter row is found by display name. If no row matches, the selection stays
        // unchanged, but the font is still applied to the field.
        val idx = fontAdapter.items.indexOfFirst { it.displayName == targetOption.displayName }
        if (idx >= 0) {
          fontAdapter.selectedIndex = idx
          fontAdapter.notifyDataSetChanged()
        }
        inputField?.let { WidgetUtils.applyFont(it, targetOption.fontName) }
        fontRv.post(com.vungle.ads.internal.ui.b_2(4, fontRv, fontAdapter))
      }
      val initShadow = args.getString(EXTRA_SHADOW_COLOR)
      val shadowRv = view.findViewById<RecyclerView>(R.id.rvTextShadow)
      shadowRv.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
      // The shadow on/off label is hidden in styled mode, although updateToggleState still styles
      // it.
      toggleLabel?.visibility = View.GONE
      // Builds a copy of the palette with 0 inserted at position 1, so every later color shifts
      // one place. selectedColor 0 then matches this inserted entry when there is no shadow.
      val shadowColors = colors.toMutableList().apply { add(1, 0) }
      shadowAdapter = ColorSwatchAdapter(
        shadowColors,
        shadowColor ?: 0,
        EditControlCallback(this, 1),
        ColorPickerAction(this, 0),
        1,
      )
      shadowRv.adapter = shadowAdapter
      // A color string Color.parseColor cannot read becomes null instead of throwing, so the
      // dialog opens with no shadow.
      shadowColor = if (initShadow == null || StringUtils.isBlank(initShadow) || initShadow == "null") {
        null
      } else {
        try {
          Color.parseColor(initShadow)
        } catch (e: IllegalArgumentException) {
          null
        }
      }
      // The shadow starts enabled only when a valid color was supplied.
      shadowEnabled = shadowColor != null
      updateToggleState()
      updateShadow()
      shadowAdapter?.selectedColor = shadowColor ?: 0
      shadowAdapter?.notifyDataSetChanged()
      view.findViewById<TextView>(R.id.fontLabel).setTextColor(Color.BLACK)
      view.findViewById<TextView>(R.id.titleLabel).setTextColor(Color.BLACK)
      view.findViewById<TextView>(R.id.shadowLabel).setTextColor(Color.BLACK)
    } else {
      view.findViewById<View>(R.id.fontLabel).visibility = View.GONE
      view.findViewById<View>(R.id.rvTextFont).visibility = View.GONE
      view.findViewById<View>(R.id.shadowLabel).visibility = View.GONE
      view.findViewById<View>(R.id.toolbarInner).visibility = View.GONE
    }

    // Both buttons share one listener instance.
    val clickListener = SwitchClickListener(this, 27)
    closeButton!!.setOnClickListener(clickListener)
    applyButton?.setOnClickListener(clickListener)
  }

  // Applies the selected shadow color to the input text, or clears the shadow
  fun updateShadow() {
    val field = inputField ?: return
    if (shadowEnabled && shadowColor != null) {
      // The alpha is 0.88 × 255 = 224.4, which truncates to 224 (0xE0). The clamp leaves 0.88 as
      // it is.
      val alpha = (MathUtils.clamp(0.88f, 0f, 1f) * 255).toInt()
      // Keeps the shadow's RGB and replaces its alpha byte, so 0xFF000000 becomes 0xE0000000. The
      // radius is 9 and the x and y offsets are 3 px each.
      field.setShadowLayer(9f, 3f, 3f, (shadowColor!! and 0x00FFFFFF) or (alpha shl 24))
    } else {
      field.setShadowLayer(0f, 0f, 0f, Color.TRANSPARENT)
    }
  }

  fun dpToPx(value: Int): Int {
    val density = resources.displayMetrics.density
    // Multiplies by display density and rounds. For example, 8 dp at density 2.625 is 21 px.
    return DrawableUtils.roundToInt(value * density)
  }

  fun updateLayout() {
    // The larger of the IME and navigation-bar insets stands for the keyboard area's height.
    val maxInset = maxOf(imeHeight, navBarHeight)
    if (maxInset > 0) {
      lastKeyboardHeight = maxInset
    }
    // Check if the IME is visible
    val isImeVisible = view?.let { v ->
      ViewCompat.getRootWindowInsets(v)?.isVisible(8) == true
    } ?: false
    // container height = max(IME height, nav bar height)
    val containerHeight = maxInset
    // Treated as shown when the IME is visible or a bottom inset is known
    val keyboardShown = isImeVisible || containerHeight > 0 || navBarHeight > 0
    // Determine height: the current inset, else the last known one, else a share of the screen height; 0 when hidden
    val rawHeight = if (keyboardShown && containerHeight > 0) {
      containerHeight
    } else if (keyboardShown && lastKeyboardHeight > 0) {
      lastKeyboardHeight
    } else if (keyboardShown) {
      val total = view?.rootView?.height ?: resources.displayMetrics.heightPixels
      val calculated = DrawableUtils.roundToInt(total * heightRatio)
      maxOf(dpToPx(minHeightDp), calculated)
    } else {
      0
    }
    val buttonHeight = rawHeight

    applyButton?.let { applyBtn ->
      if (keyboardShown && buttonHeight > 0) {
        val lp = applyBtn.layoutParams as? ConstraintLayoutParams
        if (lp != null) {
          // Pins the button to the parent's bottom (0 is the parent id, -1 unsets the constraint)
          // and lifts it above the keyboard. For example, a height of 900 px at density 3 gives a
          // margin of 24 + 900 = 924 px.
          lp.bottomToTop = -1
          lp.bottomToBottom = 0
          lp.bottomMargin = dpToPx(8) + buttonHeight
          lp.setMarginEnd(dpToPx(8))
          applyBtn.layoutParams = lp
          // Fades the button in only on the change from hidden to shown.
          if (!buttonShown) {
            buttonShown = true
            applyBtn.animate().cancel()
            applyBtn.alpha = 0.001f
            applyBtn.visibility = View.VISIBLE
            applyBtn.animate().alpha(1f).setDuration(fadeInDuration).start()
          }
        }
      } else if (buttonShown) {
        buttonShown = false
        applyBtn.animate().cancel()
        applyBtn.animate()
          .alpha(0f)
          .setDuration(fadeOutDuration)
          .withEndAction(ViewTask(4, applyBtn))
          .start()
      }
    }

    bottomBar?.let { toolbar ->
      val lp = toolbar.layoutParams as? ConstraintLayoutParams
      if (lp != null) {
        if (keyboardShown) {
          // While shown, the toolbar sits 12 dp above the confirm button.
          lp.bottomToTop = R.id.btnConfirm
          lp.bottomToBottom = -1
          lp.bottomMargin = dpToPx(12)
        } else {
          lp.bottomToTop = -1
          lp.bottomToBottom = 0
          // While hidden, buttonHeight is 0 here, so the margin equals bottomMarginBase.
          lp.bottomMargin = maxOf(0, buttonHeight) + bottomMarginBase
        }
        toolbar.layoutParams = lp
      }
    }

    // Runs after the layout work above, so an early return for a missing bottom bar skips nothing
    // else.
    if (!bottomAnimated) {
      val toolbar = bottomBar ?: return
      bottomAnimated = true
      toolbar.animate().alpha(1f).setStartDelay(showStartDelay).setDuration(showDelay).start()
    }
  }

  fun updateToggleState() {
    val enabled = shadowEnabled
    // The label is marked selected and fully opaque when the shadow is off, and dimmed to 0.6
    // alpha when it is on.
    toggleLabel?.isSelected = !enabled
    toggleLabel?.alpha = if (!enabled) 1.0f else 0.6f
  }
}
