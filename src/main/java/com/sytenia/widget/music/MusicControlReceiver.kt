/*
 * Turns widget button broadcasts into media commands. The play/pause action is handed entirely to
 * `WidgetUtils.toggleMusicPlayback`. Skip next and skip previous look up the active media
 * controller fresh on each broadcast and call its transport controls. Any other action is logged
 * and ignored.
 */
package com.sytenia.widget.music

import logging.LoggerHolder

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import app.ui.WidgetUtils

/**
 * BroadcastReceiver，將音樂控制指令轉送至活動中的 MediaController。
 */
class MusicControlReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        LoggerHolder.logger.debug("[Music] MusicControlReceiver onReceive action=${intent.action}")

        when (intent.action) {
            "com.sytenia.ACTION_TOGGLE_PLAY_PAUSE" -> {
                LoggerHolder.logger.debug("[Music] MusicControlReceiver: toggle play/pause")
                WidgetUtils.toggleMusicPlayback(context)
            }
            "com.sytenia.ACTION_SKIP_TO_NEXT" -> {
                LoggerHolder.logger.debug("[Music] MusicControlReceiver: skip next")
                val controller = WidgetUtils.findActiveMediaController(context)
                // With no active controller, the command is dropped after an info log and nothing
                // is dispatched.
                if (controller == null) {
                    LoggerHolder.logger.info("[Music] MusicControlReceiver: no active media controller found")
                    return
                }
                // The safe call skips the command silently when the controller exposes no
                // transport controls.
                controller.transportControls?.skipToNext()
                LoggerHolder.logger.debug("[Music] MusicControlReceiver: skipNext() dispatched")
            }
            "com.sytenia.ACTION_SKIP_TO_PREVIOUS" -> {
                LoggerHolder.logger.debug("[Music] MusicControlReceiver: skip previous")
                val controller = WidgetUtils.findActiveMediaController(context)
                if (controller == null) {
                    LoggerHolder.logger.info("[Music] MusicControlReceiver: no active media controller found")
                    return
                }
                controller.transportControls?.skipToPrevious()
                LoggerHolder.logger.debug("[Music] MusicControlReceiver: skipPrevious() dispatched")
            }
            else -> {
                LoggerHolder.logger.info("[Music] MusicControlReceiver unknown action=${intent.action}")
            }
        }
    }

}
