/*
 * Handles clicks for several lists through one listener, choosing by variant how to read its four
 * untyped constructor values. Variant 0 handles a tapped widget design. On Android R or lower, a
 * restricted design only gets a dialog, shown on the nearest AppCompatActivity. Otherwise a link
 * on the item opens directly, or widget setup is started. Variant 1 and every other variant
 * rebuild the track selection parameters of one of two player types with a single-track override,
 * then report the chosen label and close the settings popup.
 */
package app.search

import android.content.Context
import android.content.ContextWrapper
import android.os.Build
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.startup.ActionEvent as ButtonCallback
import app.alert.AlertDialogBuilder
import app.collections.FixedList
import app.dialog2.ButtonStyle
import app.dialog2.DialogAction
import app.dialog2.DialogStyle
import app.legacyplayer.core.LegacyPlayer
import app.legacyplayer.core.LegacyPlayerImpl
import app.legacyplayer.selection.LegacySelectionParameters
import app.legacyplayer.selection.LegacySelectionParametersBuilder
import app.legacyplayer.selection.LegacyTrackOverride
import app.legacyplayer.source.LegacyTrackGroup
import app.legacyplayer.ui.LegacyPlayerControls
import app.legacyplayer.ui.LegacyTrackMenuItem
import app.player.common.MediaTrackGroup
import app.player.common.PlaybackController
import app.player.common.TrackOverride
import app.player.core.PlayerBase
import app.player.engine.PlayerImpl
import app.player.selection.SelectionParameters
import app.player.selection.SelectionParametersBuilder
import app.player.ui.PlayerControls
import app.player.ui.TrackMenuAdapter
import app.player.ui.TrackMenuItem
import app.ui.WidgetUtils
import app.widget.WidgetStyle as OwnershipStatus
import app.widget4.NavigationHelper
import app.widget4.WidgetHelper
import com.sytenia.entity.RecordWidgetEntity
import com.sytenia.entity.WidgetDesigns
import com.sytenia.entity.deepCopy

/**
 * The four Any? values have meaning only together with variant; a mismatched combination fails
 * with ClassCastException at the first cast in onClick.
 */
class ClickHandler(
  val source: Any?,
  val host: Any?,
  val holder: Any?,
  val entry: Any?,
  val variant: Int
) : View.OnClickListener {
  override fun onClick(v: View?) {
    // Any variant other than 0 or 1, for example 2 or -1, falls into the else branch.
    when (variant) {
      // Opens a widget design, its link or an explanation dialog
      0 -> {
        val design = source as WidgetDesigns
        var context = host as Context
        val colors = holder as SearchWidgetDesignItem
        val designItem = entry as WidgetAdapter
        // This check runs before the link or setup handling, so on SDK 30 or lower a restricted
        // design never navigates; on newer versions it falls through to the normal path.
        if (design.designStyle.isRestricted() && Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
          var activity: AppCompatActivity?
          while (true) {
            if (context is AppCompatActivity) {
              activity = context
              break
            }
            if (context !is ContextWrapper) {
              activity = null
              break
            }
            context = context.baseContext
          }
          // With no activity in the chain, no dialog appears and the return below still ends the
          // click.
          if (activity != null) {
            val title = WidgetUtils.getString(2132017204)
            val message = WidgetUtils.getString(2132017203)
            val dialog = AlertDialogBuilder(title, message, DialogStyle.DIALOG, true)
            dialog.addAction(DialogAction(WidgetUtils.getString(2132018077), ButtonStyle.DEFAULT, ButtonCallback(14)))
            dialog.show(activity)
          }
          return
        }
        // A non-null createOption link takes precedence over the setup flow, and itemSize is then
        // never read.
        val link = colors.createOption
        if (link != null) {
          NavigationHelper.createWidget(context, link)
        } else {
          // itemSize must be set on this path, or the !! throws NullPointerException.
          val widgetType = designItem.itemSize!!
          val entity = RecordWidgetEntity()
          entity.widgetStyle = design.designStyle
          // Setup receives the result of deepCopy rather than design itself.
          val designs = design.deepCopy()
          // An unowned style only shows a toast; setup is not opened.
          if (entity.widgetStyle == OwnershipStatus.unowned) {
            WidgetUtils.showToast(context, WidgetUtils.getString(2132018901))
          } else {
            WidgetHelper.openWidgetSetup(context, entity, designs = designs, widgetType = widgetType)
          }
        }
        return
      }
      // Applies the chosen track from the settings menu
      1 -> {
        val adapter = source as TrackMenuAdapter
        val player = host as PlaybackController
        val trackGroup = holder as MediaTrackGroup
        val trackItem = entry as TrackMenuItem
        val basePlayer = player as PlayerBase
        // When command 29 is not available, nothing changes and the popup stays open.
        if (basePlayer.isCommandAvailable(29)) {
          val playerImpl = basePlayer as PlayerImpl
          val parameters = playerImpl.getSelectionParameters()
          val builder = SelectionParametersBuilder(parameters)
          // The override selects exactly one track index within the tapped group.
          val override = TrackOverride(trackGroup, FixedList.of(trackItem.trackIndex))
          val overrideGroup = override.trackGroup
          // Overrides of the same type are cleared before the new one is put in, so the new
          // override is not added on top of them.
          builder.clearOverridesOfType(overrideGroup.type)
          builder.overrides[overrideGroup] = override
          // The type to enable is taken from the item's own group, not from the trackGroup passed
          // as holder.
          builder.enableType(trackItem.group.trackGroup.type)
          playerImpl.setSelectionParameters(SelectionParameters(builder))
          adapter.onTrackChosen(trackItem.label)
          (adapter.controls as PlayerControls).settingsPopup.dismiss()
        }
        return
      }
      // Applies the chosen track from the settings menu of the other player
      else -> {
        // Unlike variant 1, this branch has no command-availability check, so the selection is
        // always applied.
        val adapter = source as TrackMenuAdapter
        val player = host as LegacyPlayer
        val trackGroup = holder as LegacyTrackGroup
        val trackItem = entry as LegacyTrackMenuItem
        val playerImpl = player as LegacyPlayerImpl
        val parameters = playerImpl.getSelectionParameters()
        val builder = LegacySelectionParametersBuilder(parameters)
        val override = LegacyTrackOverride(trackGroup, FixedList.of(trackItem.trackIndex))
        val overrideGroup = override.trackGroup
        builder.clearOverridesOfType(overrideGroup.type)
        builder.overrides[overrideGroup] = override
        builder.enableType(trackItem.group.trackGroup.type)
        playerImpl.setSelectionParameters(LegacySelectionParameters(builder))
        adapter.onTrackChosen(trackItem.label)
        (adapter.controls as LegacyPlayerControls).settingsPopup.dismiss()
        return
      }
    }
  }
}
