// Moved from src/main/java/app/video/thumbnails/DataBindingBase.kt: the kinds and members of that class whose code copies outside
// libraries' internals. No code of this app constructs them, and they need those libraries'
// internals to compile, so they are not built. Each block keeps its first-commit lines.
package app.video.thumbnails

// first commit lines 20-23
import com.applovin.mediation.nativeAds.MaxNativeAd
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.google.android.material.datepicker.n_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.f_2

// first commit lines 44-49
import media.player.MediaPlayerBase
import app.asset.ClickHandler
import playerui.DismissHandler
import playerui.FragmentHost
import playerui.ItemViewHolder
import playerui.TrackAdapter

// first commit lines 51-55
import textfield.DelayedAnimateTask
import textfield.DropdownController
import textfield.PopupController
import tracks.TrackParameters
import tracks.TrackParametersBuilder

// first commit lines 122-231
  UrlHandler.showAlert(activity, WidgetUtils.getString(R.string.no_net), null, 4)
}

            12 -> {
                val controller = target as PopupController
                val input = controller.editText
                if (input != null) {
                    // The refresh runs after clearing so the controller's state reflects the now
                    // empty field.
                    input.text?.clear()
                    controller.refreshState()
                }
            }
            13 -> (target as DropdownController).toggleDropdown()
            14 -> {
                val task = target as DelayedAnimateTask
                val editText = task.editText
                if (editText != null) {
                    // The caret is saved first because swapping the transformation method can move
                    // it. It is restored only if it was valid; -1 means no selection.
                    val selectionEnd = editText.selectionEnd
                    val current = task.editText
                    // Masked text becomes plain; anything else, including no method at all,
                    // becomes masked.
                    if (current != null && current.transformationMethod is PasswordTransformationMethod) {
                        task.editText!!.transformationMethod = null
                    } else {
                        task.editText!!.transformationMethod = PasswordTransformationMethod.getInstance()
                    }
                    if (selectionEnd >= 0) {
                        task.editText!!.setSelection(selectionEnd)
                    }
                    task.refreshState()
                }
            }
            15 -> {
                val host = target as FragmentHost
                host.setFullscreen(!host.isFullscreen)
            }
            16 -> {
                val host = (target as TrackAdapter).host
                val player = host.player
                // Nothing happens unless the player reports command 29 as available. In that case
                // the settings window also stays open.
                if (player != null && (player as MediaPlayerBase).isCommandAvailable(29)) {
                    val parameters = (host.player as ClickHandler).currentTrackParameters()
                    val currentPlayer = host.player
                    val builder = TrackParametersBuilder(parameters)
                    builder.clearOverrides(1)
                    builder.enableType(1)
                    val updated = TrackParameters(builder)
                    (currentPlayer as ClickHandler).applyTrackParameters(updated)
                    val settingsAdapter = host.settingsAdapter
                    val label = host.resources.getString(2132017505)
                    (settingsAdapter.descriptions as Array<String>)[1] = label
                    host.settingsWindow.dismiss()
                }
            }

            17 -> {
                val holder = target as ItemViewHolder
                val host = holder.host
                val bindingAdapterPosition = holder.bindingAdapterPosition
                val anchor = host.anchorView
                // Position 0 opens the options list and 1 the track list. Any other position,
                // including -1 for a detached holder, only closes the window.
                if (bindingAdapterPosition == 0) {
                    host.showSettingsWindow(host.optionsAdapter, anchor)
                } else if (bindingAdapterPosition == 1) {
                    host.showSettingsWindow(host.trackAdapter, anchor)
                } else {
                    host.settingsWindow.dismiss()
                }
            }

            18 -> {
                val host = (target as TrackAdapter).host
                val player = host.player
                if (player != null && (player as MediaPlayerBase).isCommandAvailable(29)) {
                    val parameters = (host.player as ClickHandler).currentTrackParameters()
                    val currentPlayer = host.player
                    val builder = TrackParametersBuilder(parameters)
                    // Same guard as kind 16, but here type 3 overrides are cleared and the
                    // language and role preferences are reset to none.
                    builder.clearOverrides(3)
                    builder.ignoredFlags = -3
                    builder.setPreferredLanguages(arrayOf<String>())
                    builder.roleFlags = 0
                    val updated = TrackParameters(builder)
                    (currentPlayer as ClickHandler).applyTrackParameters(updated)
                    host.settingsWindow.dismiss()
                }
            }

            19 -> {
  val fragmentHost = target as DismissHandler
  // onControlClicked runs for every view. Only the two close ids also start an animation; other
  // ids do nothing more.
  fragmentHost.onControlClicked()
  when (view.id) {
    R.id.close -> {
      fragmentHost.closeAnimator.start()
      Unit
    }

    R.id.bt_close -> {
      fragmentHost.buttonCloseAnimator.start()
      Unit
    }
  }

// first commit lines 237-242
            23 -> MaxNativeAdView.b(target as MaxNativeAd, view)
            24 -> {
                (target as n_2).d()
                throw NullPointerException()
            }
            25 -> (target as f_2).a.a("https://cdn-f.adsmoloco.com/moloco-cdn/privacy.html")
