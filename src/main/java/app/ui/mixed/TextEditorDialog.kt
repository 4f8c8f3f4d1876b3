/*
 * Edits a piece of text in a full-window dialog, letting the user pick its color and, when the
 * style flag in the arguments is set, also its font and drop shadow. onViewCreated reads the
 * arguments once to fill the field and the palettes and to set the first selections; onStart then
 * sizes and decorates the window, and onResume schedules the soft keyboard. The style flag is read
 * separately in onCreate, onStart and onViewCreated, and each of them branches on it. Keyboard and
 * navigation bar heights kept in fields drive updateLayout, which moves the close button and
 * bottom panel. onDestroyView detaches the listeners and the pending runnable that onViewCreated
 * and onResume install.
 */
package app.ui.mixed

import com.sytenia.R
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import actions.ViewTask as FadeOutEndAction
import app.bridge.ServiceFactory
import results.ResultListeners as ColorPickers
import app.task.TaskRunnable
import app.ui.WidgetUtils
import app.ui.adapters.RecyclerAdapter
import app.video.thumbnails.SwitchClickListener
import app.asset.CallbackAdapter as SupportInsetsListener
import com.sytenia.ui.create.ColorTarget as EditMode
import kotlin.math.max
import kotlin.math.roundToInt
import app.ui.mixed.ValueCallback2 as TextEditorCallback
import task.dispatch.TaskDispatchListener

class TextEditorDialog : DialogFragment() {
  var colorPicker: EditMode? = null
  /**
   * Set just before the color picker registration in onViewCreated, so that call runs at most once
   * per instance even if the view is recreated. It stays false while no activity is attached.
   */
  var fontLoadStarted = false

  /** 入力中テキストの表示先。 */
  var editText: EditText? = null
  var confirmButton: TextView? = null
  var closeButton: TextView? = null

  /** キーボード表示のタイミング調整用。 */
  var inputMethodManager: InputMethodManager? = null

  /** テキスト色での即時反映に使う。 */
  var colorCode = 0
  /**
   * Parsed from the shadow argument in onViewCreated. A null value means no shadow, and
   * applyShadow clears the text shadow in that case.
   */
  var shadowColor: Int? = null
  /**
   * Derived from whether shadowColor parsed. Both applyShadow and updateShadowToggle read it.
   */
  var shadowEnabled = true
  var pendingTask: OptionListener? = null
  var colorAdapter: ColorSwatchAdapter? = null
  var shadowColorAdapter: ColorSwatchAdapter? = null
  var clearIcon: ImageView? = null
  var imageView: ImageView? = null
  var toggleView: TextView? = null
  var bottomPanel: View? = null
  /**
   * Bottom margin of the panel as inflated, captured before updateLayout rewrites it. updateLayout
   * restores it when neither a keyboard nor a bar is shown.
   */
  var bottomMarginBase = 0
  var endMarginBase = 0
  var globalLayoutListener: GlobalLayoutListener? = null
  var windowFocusListener: WindowFocusListener? = null
  var keyboardRunnable: ShowKeyboardRunnable? = null
  /**
   * Reset to zero on each onResume before a new keyboard attempt is scheduled.
   */
  var focusRetryCount = 0
  /**
   * Heights in pixels read by updateLayout. The larger of the two is the space the controls must
   * stay above.
   */
  var imeHeight = 0
  var navBarHeight = 0
  /**
   * Last positive bar height seen by updateLayout. It is reused when the keyboard is reported
   * visible but both heights are currently zero.
   */
  var lastImeHeight = 0
  /**
   * Tracks whether the close button is in its shown state. updateLayout starts a fade only when
   * this flips, so repeated layout passes do not restart the animation.
   */
  var bottomBarVisible = false
  val focusDelayMs = 320L
  val retryDelayMs = 100L
  val maxRetryCount = 12
  val fadeInDurationMs = 120L
  val fadeOutDurationMs = 120L
  /**
   * Fallback keyboard height as a fraction of the root view height, bounded below by minHeightDp.
   */
  val keyboardHeightRatio = 0.45f
  val minHeightDp = 300
  /**
   * Consumed by the first onStart that finds an edit field, so later starts do not request focus
   * again.
   */
  var focusPending = true
  /**
   * Font choices for the font palette. onViewCreated matches the family and weight arguments
   * against each option's jsFamily and jsWeight.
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
   * Swatches for the text color palette. The shadow palette copies this list with a transparent
   * swatch inserted at index 1, so from index 1 onward the two lists are offset by one.
   */
  val colorPalette = listOf(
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
    // The flag is read here because setStyle only takes effect before the dialog is created.
    // Without the flag the default dialog style is kept.
    val useStyle = arguments?.getBoolean(EXTRA_ENABLE_STYLE, false) == true
    if (useStyle) {
      setStyle(STYLE_NO_FRAME, R.style.Theme_Readerbbs3a8nm_TransparentDialog)
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.dialog_text_editor, container, false)
  }

  /**
   * Detaches what onViewCreated and onResume installed: the global layout listener, the window
   * focus listener on the decor view and the pending keyboard runnable. Each field is nulled
   * whether or not removal was possible, so a later resume starts clean.
   */
  override fun onDestroyView() {
    if (globalLayoutListener != null) {
      val view = view
      if (view != null) {
        view.viewTreeObserver?.removeOnGlobalLayoutListener(globalLayoutListener)
        globalLayoutListener = null
      } else {
        globalLayoutListener = null
      }
    } else {
      globalLayoutListener = null
    }
    val dialogWindow = dialog?.window
    val decorView = dialogWindow?.decorView
    decorView?.viewTreeObserver?.let { observer ->
      windowFocusListener?.let { listener ->
        observer.removeOnWindowFocusChangeListener(listener)
      }
    }
    windowFocusListener = null
    keyboardRunnable?.let { runnable ->
      editText?.removeCallbacks(runnable)
    }
    keyboardRunnable = null
    // DialogFragment's own onDestroyView dismisses the dialog, so calling it last keeps
    // dialog?.window reachable for the removals above.
    super.onDestroyView()
  }

  override fun onResume() {
    super.onResume()
    // Nothing is scheduled until onViewCreated has stored both the field and the input method
    // manager.
    val field = editText ?: return
    val imm = inputMethodManager ?: return
    val decorView = dialog?.window?.decorView
    // Clears the runnable and listener left by an earlier resume first, so only one keyboard
    // attempt and one focus listener are live at a time.
    keyboardRunnable?.let { runnable -> field.removeCallbacks(runnable) }
    if (decorView != null) {
      windowFocusListener?.let { listener ->
        decorView.viewTreeObserver.removeOnWindowFocusChangeListener(listener)
      }
    }
    windowFocusListener = null
    focusRetryCount = 0
    // The first attempt runs focusDelayMs (320 ms) after resume. The window focus listener is a
    // second path for the same field and manager, and it is registered only when the window has a
    // decor view.
    val runnable = ShowKeyboardRunnable(this, field, decorView, imm, 0)
    keyboardRunnable = runnable
    field.postDelayed(runnable, focusDelayMs)
    if (decorView != null) {
      val listener = WindowFocusListener(field, this, decorView, imm, 0)
      windowFocusListener = listener
      decorView.viewTreeObserver.addOnWindowFocusChangeListener(listener)
    }
  }

  override fun onStart() {
    super.onStart()
    val dialog = dialog ?: return
    // The window is forced to fill the screen with a transparent background, so the backdrop the
    // user sees is the fragment view's own background set in onViewCreated. The !! assumes a
    // window exists once a dialog does.
    dialog.window!!.setLayout(
      ViewGroup.LayoutParams.MATCH_PARENT,
      ViewGroup.LayoutParams.MATCH_PARENT
    )
    dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    dialog.window?.let { win ->
      val enableStyle = arguments?.getBoolean(EXTRA_ENABLE_STYLE, false) == true
      if (enableStyle) {
        // スタイル有効時のみ全面表示で透過背景を優先する。
        WidgetUtils.setSystemWindowFit(win, false)
        win.decorView.systemUiVisibility =
          (win.decorView.systemUiVisibility or
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        // Both branches ask for a visible keyboard and a window that resizes around it. Only
        // dimming and the layout flags differ.
        win.setSoftInputMode(
          WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE or
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        )
        // Blur behind the window is requested only from API 31 (S) onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
          win.addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND)
          com.google.android.gms.internal.ads.a_2.x(win)
        }
        // Zero dim keeps the see-through backdrop from being darkened.
        win.setDimAmount(0f)
        win.setFlags(
          WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
          WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )
      } else {
        win.setSoftInputMode(
          WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE or
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        )
        // The unstyled dialog dims whatever lies behind it by 35%.
        win.setDimAmount(0.35f)
      }
    }
    val field = editText
    if (focusPending && field != null) {
      // 初回の生成時だけフォーカス要求を消費する。
      focusPending = false
      field.requestFocus()
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    editText = view.findViewById(R.id.edittext_text_editor)
    inputMethodManager = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    confirmButton = view.findViewById(R.id.button_confirm_text_editor)
    closeButton = view.findViewById(R.id.button_close_text_editor)
    toggleView = view.findViewById(R.id.switch_text_shadow)
    clearIcon = view.findViewById(R.id.icon_clear_text)
    if (!fontLoadStarted) {
      // Registration needs an activity. If none is attached, the flag stays false and a later
      // onViewCreated tries again.
      activity?.let { activity ->
        fontLoadStarted = true
        ColorPickers.register(
          activity,
          "text_editor_color_picker",
          TextEditorCallback(this, 0),
          { ServiceFactory(2)() }
        )
      }
    }
    bottomPanel = view.findViewById(R.id.bottom_panel_text_editor)
    // Both bases are read from the inflated layout before any code adjusts margins. Missing or
    // non-margin layout params give 0.
    bottomMarginBase = (bottomPanel?.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
    endMarginBase = (confirmButton?.layoutParams as? ViewGroup.MarginLayoutParams)?.marginEnd ?: 0
    bottomPanel?.alpha = 1f
    val args = requireArguments()
    // requireArguments throws when no arguments were set, and the !! requires the layout to
    // contain the edit field. getInt returns 0 when the color key is absent, which is a fully
    // transparent color.
    editText!!.setText(args.getString(EXTRA_INPUT_TEXT))
    val initialColor = args.getInt(EXTRA_COLOR_CODE)
    colorCode = initialColor
    editText!!.setTextColor(initialColor)
    val enableStyle = args.getBoolean(EXTRA_ENABLE_STYLE, false)
    if (enableStyle) {
      view.setBackgroundColor(Color.TRANSPARENT)
      confirmButton?.setBackgroundResource(R.drawable.bg_button_confirm)
      confirmButton?.setTextColor(Color.BLACK)
      closeButton?.setTextColor(Color.BLACK)
      clearIcon?.visibility = View.VISIBLE
      view.post(TaskRunnable(this, 5))
      // One callback listens for insets on both the content view and the decor view, and both are
      // asked to dispatch insets again, so an initial value arrives without waiting for a change.
      val callback = SupportInsetsListener(this, 16)
      ViewCompat.setOnApplyWindowInsetsListener(view, callback)
      dialog?.window?.decorView?.let { decor ->
        ViewCompat.setOnApplyWindowInsetsListener(decor, callback)
        ViewCompat.requestApplyInsets(decor)
      }
      ViewCompat.requestApplyInsets(view)
      // Kept in a field so onDestroyView can remove it.
      val layoutListener = GlobalLayoutListener(view, this, 0)
      globalLayoutListener = layoutListener
      view.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    } else {
      // The unstyled mode puts a roughly 70% opaque black scrim (alpha B3) behind the editor.
      view.setBackgroundColor(Color.parseColor("#B3000000"))
      confirmButton?.setBackgroundResource(R.drawable.bg_button_round_filled)
      confirmButton?.setTextColor(Color.WHITE)
      clearIcon?.visibility = View.GONE
    }
    val colorRecycler: RecyclerView = view.findViewById(R.id.recycler_color_palette)
    colorRecycler.setLayoutManager(LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false))
    val settings = colorPalette
    // Only the styled mode binds a ColorSwatchAdapter for this palette. The unstyled mode binds a
    // RecyclerAdapter instead, and colorAdapter stays null.
    if (enableStyle) {
      val adapter = ColorSwatchAdapter(
        settings,
        initialColor,
        TextEditorCallback(this, 1),
        PaletteActionCallback(this, 0),
        0
      )
      colorAdapter = adapter
      colorRecycler.setAdapter(adapter)
    } else {
      val recyclerAdapter = RecyclerAdapter(requireActivity())
      recyclerAdapter.source = TaskDispatchListener(this, 10)
      colorRecycler.setAdapter(recyclerAdapter)
    }
    if (enableStyle) {
      colorAdapter?.let { adapter ->
        adapter.selectedColor = colorCode
        adapter.notifyDataSetChanged()
      }
    }
    if (enableStyle) {
      val initialFamily = args.getString(EXTRA_FONT_FAMILY)
      val initialWeight = args.getString(EXTRA_FONT_WEIGHT)
      val fontRecycler: RecyclerView = view.findViewById(R.id.recycler_font_palette)
      fontRecycler.setLayoutManager(LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false))
      val fontAdapter = FontAdapter(fontOptions, TextEditorCallback(this, 3))
      fontRecycler.setAdapter(fontAdapter)
      // A weight of "normal" is normalized to "400". The first option with the same family and
      // normalized weight wins; failing that, the first option with the same family. A null, blank
      // or "null" family yields the first option overall. "bold" is not mapped, so it matches only
      // a literal "bold".
      val selectedOption = initialFamily
        ?.takeIf { fam -> !fam.isNullOrBlank() && fam != "null" }
        ?.let { fam ->
          val weightKey = normalizeWeight(initialWeight)
          fontOptions.firstOrNull { opt ->
            opt.jsFamily == fam && normalizeWeight(opt.jsWeight) == weightKey
          } ?: fontOptions.firstOrNull { opt -> opt.jsFamily == fam }
        } ?: fontOptions.firstOrNull()
      if (selectedOption != null) {
        // The index is looked up by displayName. If no item matches, the adapter's selection is
        // left unchanged, but the font is still applied to the field.
        val idx = fontAdapter.items.indexOfFirst { it.displayName == selectedOption.displayName }
        if (idx >= 0) {
          fontAdapter.selectedIndex = idx
          fontAdapter.notifyDataSetChanged()
        }
        editText?.let { target -> WidgetUtils.applyCustomFont(target, selectedOption.fontName) }
        // Posted so the scroll happens after the recycler has laid out its items.
        fontRecycler.post { fontRecycler.scrollToPosition(fontAdapter.selectedIndex) }
      }
      val initialShadow = args.getString(EXTRA_SHADOW_COLOR)
      val shadowRecycler: RecyclerView = view.findViewById(R.id.recycler_text_shadow_palette)
      shadowRecycler.setLayoutManager(
        LinearLayoutManager(
          activity,
          LinearLayoutManager.HORIZONTAL,
          false
        )
      )
      toggleView?.visibility = View.GONE
      val shadowList = settings.toMutableList()
      shadowList.add(1, Color.TRANSPARENT)
      // shadowColor has not been parsed from the arguments yet, so the adapter starts on the
      // current value or transparent. The selection is corrected below once parsing is done.
      val shadowAdapter = ColorSwatchAdapter(
        shadowList,
        shadowColor ?: Color.TRANSPARENT,
        TextEditorCallback(this, 2),
        PaletteActionCallback(this, 1),
        0
      )
      shadowColorAdapter = shadowAdapter
      shadowRecycler.setAdapter(shadowAdapter)
      // A value like "#80FF0000" parses to a color. A value like "none" makes Color.parseColor
      // throw IllegalArgumentException and yields null, which disables the shadow just as a
      // missing value does.
      shadowColor = initialShadow
        ?.takeIf { shadow -> !shadow.isNullOrBlank() && shadow != "null" }
        ?.let { shadow ->
          try {
            Color.parseColor(shadow)
          } catch (e: IllegalArgumentException) {
            null
          }
        }
      shadowEnabled = shadowColor != null
      // shadowEnabled is set before the toggle and the shadow are refreshed, and the adapter
      // selection is updated last from the parsed value.
      updateShadowToggle()
      applyShadow()
      shadowColorAdapter?.let { adapter ->
        adapter.selectedColor = shadowColor ?: Color.TRANSPARENT
        adapter.notifyDataSetChanged()
      }
      view.findViewById<TextView>(R.id.label_text_font).setTextColor(Color.BLACK)
      view.findViewById<TextView>(R.id.label_text_color).setTextColor(Color.BLACK)
      view.findViewById<TextView>(R.id.label_text_shadow).setTextColor(Color.BLACK)
    } else {
      // The unstyled mode hides the font and shadow sections; their views are still inflated.
      view.findViewById<View>(R.id.label_text_font).visibility = View.GONE
      view.findViewById<View>(R.id.recycler_font_palette).visibility = View.GONE
      view.findViewById<View>(R.id.label_text_shadow).visibility = View.GONE
      view.findViewById<View>(R.id.container_text_shadow).visibility = View.GONE
    }
    // Confirm and close share one listener instance. The !! requires the confirm button id in the
    // layout.
    val clickListener = SwitchClickListener(this, 2)
    confirmButton!!.setOnClickListener(clickListener)
    closeButton?.setOnClickListener(clickListener)
  }

  /** キーボードの表示状態に合わせて閉じるボタンと下部パネルの位置を更新する。 */
  fun updateLayout() {
    // imeHeight 840 and navBarHeight 126 give 840 and store it in lastImeHeight. If both are zero,
    // the result is 0 and the earlier lastImeHeight is kept.
    val barHeight = maxOf(imeHeight, navBarHeight).let {
      if (it > 0) {
        lastImeHeight = it
      }
      it
    }
    // IME visibility comes from the root window insets. No view or no insets counts as hidden.
    val keyboardVisible = view?.let { v ->
      ViewCompat.getRootWindowInsets(v)?.isVisible(WindowInsetsCompat.Type.ime()) == true
    } ?: false
    // A nonzero navigation bar height alone also counts as visible, so the panel moves above the
    // close button whenever a bar is present.
    val layoutVisible = keyboardVisible || barHeight > 0 || navBarHeight > 0
    // The result is positive whenever layoutVisible holds. Fallback example: keyboard reported
    // visible, both heights 0, nothing remembered, root 2000 px at density 2.75. dpToPx(300) is
    // 825 and 2000 × 0.45 is 900, so 900 is used.
    val contentHeight = when {
      layoutVisible && barHeight > 0 -> barHeight
      layoutVisible -> {
        lastImeHeight.takeIf { it > 0 } ?: run {
          val rootHeight = view?.rootView?.height ?: resources.displayMetrics.heightPixels
          maxOf(dpToPx(minHeightDp), (rootHeight * keyboardHeightRatio).roundToInt())
        }
      }
      else -> 0
    }
    closeButton?.let { button ->
      if (layoutVisible && contentHeight > 0) {
        (button.layoutParams as? ConstraintLayout.LayoutParams)?.let { params ->
          params.bottomToTop = ConstraintLayout.LayoutParams.UNSET
          params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
          params.bottomMargin = dpToPx(8) + contentHeight
          params.marginEnd = dpToPx(8)
          button.layoutParams = params
          // The fade-in cancels any running animation and starts from nearly zero alpha, so an
          // unfinished fade-out cannot leave the button hidden.
          if (!bottomBarVisible) {
            bottomBarVisible = true
            button.animate().cancel()
            button.alpha = 0.001f
            button.visibility = View.VISIBLE
            button.animate().alpha(1f).setDuration(fadeInDurationMs).start()
          }
        }
      } else if (bottomBarVisible) {
        // The fade-out runs only if the button was in its shown state, and the button is handed to
        // the end action.
        bottomBarVisible = false
        button.animate().cancel()
        button.animate().alpha(0f).setDuration(fadeOutDurationMs)
          .withEndAction(FadeOutEndAction(4, button))
          .start()
      }
    }
    bottomPanel?.let { panel ->
      (panel.layoutParams as? ConstraintLayout.LayoutParams)?.let { params ->
        if (layoutVisible) {
          params.bottomToTop = R.id.button_close_text_editor
          params.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
          params.bottomMargin = dpToPx(12)
        } else {
          params.bottomToTop = ConstraintLayout.LayoutParams.UNSET
          params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
          params.bottomMargin = max(0, contentHeight) + bottomMarginBase
        }
        panel.layoutParams = params
      }
    }
  }

  fun dpToPx(dp: Int): Int {
    // Rounds to the nearest pixel; for example, 8 dp at density 2.625 is 21 px.
    return (dp * resources.displayMetrics.density).roundToInt()
  }

  fun applyShadow() {
    val target = editText ?: return
    // A disabled shadow or a missing color clears the shadow with zero radius and offset.
    if (!shadowEnabled || shadowColor == null) {
      target.setShadowLayer(0f, 0f, 0f, Color.TRANSPARENT)
      return
    }
    // 0.88 × 255 = 224.4, truncated to 224 (0xE0) and shifted into the top byte. The chosen
    // color's own alpha is discarded and its RGB kept, so 0xFFFF0000 becomes 0xE0FF0000. The
    // shadow is drawn with radius 9 and offset 3 right and down.
    val alpha = (0.88f.coerceIn(0f, 1f) * 255).toInt() shl 24
    val colorInt = alpha or (shadowColor!! and 0x00FFFFFF)
    target.setShadowLayer(9f, 3f, 3f, colorInt)
  }

  fun updateShadowToggle() {
    val enabled = shadowEnabled
    // The toggle shows as selected and fully opaque when the shadow is off, and is dimmed to 60%
    // when it is on.
    toggleView?.isSelected = !enabled
    toggleView?.alpha = if (!enabled) 1f else 0.6f
  }

  companion object {
    @JvmField
    val TAG: String = TextEditorDialog::class.java.simpleName

    /**
     * Argument keys read in onCreate, onStart and onViewCreated.
     */
    private const val EXTRA_ENABLE_STYLE = "extra_enable_style"
    private const val EXTRA_INPUT_TEXT = "extra_input_text"
    private const val EXTRA_COLOR_CODE = "extra_color_code"
    private const val EXTRA_FONT_FAMILY = "extra_font_family"
    private const val EXTRA_FONT_WEIGHT = "extra_font_weight"
    private const val EXTRA_SHADOW_COLOR = "extra_shadow_color"

    @JvmStatic
    fun normalizeWeight(weight: String?): String {
      // Null, blank and the literal text "null" become "", and "normal" in any case becomes "400".
      // Anything else is returned unchanged, so "700" and "bold" stay distinct.
      if (weight.isNullOrBlank() || weight == "null") return ""
      return if (weight.equals("normal", ignoreCase = true)) "400" else weight
    }

    /** 入力欄がウィンドウに接続されフォーカスを持てる場合にキーボードを表示する。 */
    @JvmStatic
    fun tryShowKeyboard(
      dialog: TextEditorDialog,
      field: EditText,
      decorView: View?,
      imm: InputMethodManager
    ): Boolean {
      // Every condition must hold: the fragment is added with a view, the field is attached with a
      // window token, and the window has focus. Focus is taken from the decor view when given,
      // otherwise from the field. If any condition fails, nothing is requested and false is
      // returned.
      if (dialog.isAdded && dialog.view != null && field.isAttachedToWindow &&
        field.windowToken != null &&
        (decorView?.hasWindowFocus() ?: field.hasWindowFocus())
      ) {
        field.requestFocus()
        // The insets controller is preferred, and the input method manager is used only when no
        // controller is available. true means a show request was issued, not that the keyboard
        // appeared.
        val controller = ViewCompat.getWindowInsetsController(field)
        if (controller != null) {
          controller.show(WindowInsetsCompat.Type.ime())
          return true
        }
        imm.showSoftInput(field, InputMethodManager.SHOW_IMPLICIT)
        return true
      }
      return false
    }
  }
}
