/*
 * MediaController callback that mirrors the controlled session into MusicSessionManager's static
 * state. When a metadata change carries a usable bitmap, it updates currentTrack and notifies
 * listeners at once. Without one, it records a pending load and, if an artwork URI is present,
 * fetches the art in a coroutine. Playback changes update the playing flag and position, start or
 * stop polling, and notify listeners unless a load is pending. Session destruction disconnects the
 * controller.
 */
package music;

import android.graphics.Bitmap;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.PlaybackState;

import coroutines.CoroutineBuilders;
import logging.LoggerHolder;
import app.logging2.CodecCallbacks;

public final class MusicSessionCallback2 extends MediaController.Callback {
   @Override
   public final void onMetadataChanged(MediaMetadata metadata) {
      logging.LogRelay logger = LoggerHolder.logger;
      if(metadata != null) {
         metadata.getString("android.media.metadata.TITLE");
      }

      logger.debug(new Object[0]);
      if(metadata != null) {
         MusicPlaybackState prev = MusicSessionManager.currentTrack;

         // Missing text fields become empty strings, so the stored track never holds null title,
         // artist or album.
         String title  = metadata.getString("android.media.metadata.TITLE"),
                 artist = metadata.getString("android.media.metadata.ARTIST"),
                 album = metadata.getString("android.media.metadata.ALBUM");
         if (title == null) {
            title = "";
         }
         if (artist == null) {
            artist = "";
         }
         if (album == null) {
            album = "";
         }

         // MediaMetadata.getLong returns 0 when the duration key is absent, so an unknown length
         // is stored as 0.
         long duration = metadata.getLong("android.media.metadata.DURATION");

         // Metadata has no source package, so the one already in currentTrack is carried over.
         String sourceAppPackage = MusicSessionManager.currentTrack.sourceAppPackage;
         MediaController mediaController = MusicSessionManager.activeController;

         // Artwork is looked up in order: ALBUM_ART, then ART, then DISPLAY_ICON. The first
         // non-null bitmap wins.
         Bitmap artJPG = metadata.getBitmap("android.media.metadata.ALBUM_ART");
         if (artJPG == null) {
            artJPG = metadata.getBitmap("android.media.metadata.ART");
            if (artJPG == null) {
               artJPG = metadata.getBitmap("android.media.metadata.DISPLAY_ICON");
            }
         }

         // A null result from scaling sends control to the URI path, where the track is not
         // updated in this call.
         Bitmap artBitmap = MusicSessionManager.scaleBitmapDown(artJPG);
         if (artBitmap == null) {
            String artUri = metadata.getString("android.media.metadata.ART_URI");
            if (artUri == null) {
               artUri = metadata.getString("android.media.metadata.ALBUM_ART_URI");
               if (artUri == null) {
                  artUri = metadata.getString("android.media.metadata.DISPLAY_ICON_URI");
               }
            }

            // The new text fields and duration are recorded as a pending load. Its id is captured
            // as loadId for the artwork coroutine.
            long pendingLoadId = MusicSessionManager.scheduleAlbumArtLoad(duration, title, artist, album, sourceAppPackage);
            if (artUri != null) {
               String message = "[MusicSessionManager] Loading album art from URI: " + artUri;
      
               CodecCallbacks.debug(new Object[0]);

               Long loadId = pendingLoadId;
               String uri = artUri;
               // The artwork fetch runs in MusicSessionManager.scope, so this callback returns
               // without waiting for the image.
               CoroutineBuilders.launch(MusicSessionManager.scope, null, (scope, cont) -> new ArtworkUpdater(loadId, uri).update(cont), 3);
            } else {
               // With no artwork URI, nothing is launched here and currentTrack keeps its old text
               // until something else flushes the pending load.
               logger.debug(new Object[0]);
            }
         } else {
            // A bitmap is already in hand, so any pending load is cleared first; null is passed
            // rather than a specific id.
            MusicSessionManager.clearPendingLoad((Long)null);

            MusicSessionManager.updateTrackState(title, artist, album, duration, artBitmap, sourceAppPackage, MusicSessionManager.currentTrack, "callback_metadata");
            MusicSessionManager.notifyTrackCallbacks();
            // prev was captured before updateTrackState, so listeners receive the before and after
            // states tagged as callback_metadata.
            MusicSessionManager.dispatchStateChange(prev, MusicSessionManager.currentTrack, "callback_metadata");
         }
      }
   }

   @Override
   public final void onPlaybackStateChanged(PlaybackState state) {
      logging.LogRelay logger = LoggerHolder.logger;
      MediaController controller = MusicSessionManager.activeController;
      Integer s;
      if(state != null) {
         s = state.getState();
      } else {
         s = null;
      }

      if((s == null || s.intValue() != 0) && (s == null || s.intValue() != 1) && (s == null || s.intValue() != 2) && (s == null || s.intValue() != 3) && (s == null || s.intValue() != 4) && (s == null || s.intValue() != 5) && (s == null || s.intValue() != 6) && (s == null || s.intValue() != 7) && (s == null || s.intValue() != 8) && (s == null || s.intValue() != 9) && (s == null || s.intValue() != 10) && (s == null || s.intValue() != 11) && s != null) {
         s.toString();
      }

      if(state != null) {
         state.getPosition();
      }

      logger.debug(new Object[0]);
      if(state != null) {
         MusicPlaybackState prev = MusicSessionManager.currentTrack;
         // States 3 and 6 are STATE_PLAYING and STATE_BUFFERING, so buffering also counts as
         // playing.
         boolean playing = state.getState() == 3 || state.getState() == 6;
         long pos = state.getPosition();

         // Only the playing flag, position and wall-clock timestamp change; text, art, duration
         // and source package are kept from the previous state.
         MusicSessionManager.currentTrack = prev.copy(playing, prev.getTitle(), prev.getArtist(), prev.getAlbum(), prev.getAlbumArt(), pos, prev.duration, prev.sourceAppPackage, System.currentTimeMillis());
         // Position polling runs only while playing; PositionUpdateTask also stops itself once
         // isPlaying turns false.
         if(playing) {
            MusicSessionManager.startPolling();
         } else {
            MusicSessionManager.stopPolling();
         }

         // While an artwork load is pending, listeners are not told about this change, though the
         // new playing flag and position are already stored in currentTrack.
         if(MusicSessionManager.pendingLoad != null) {
            CodecCallbacks.debug(new Object[0]);
         } else {
            MusicSessionManager.notifyTrackCallbacks();
            MusicSessionManager.dispatchStateChange(prev, MusicSessionManager.currentTrack, "callback_playback_state");
         }
      }
   }

   @Override
   public final void onSessionDestroyed() {
      logging.LogRelay logger = LoggerHolder.logger;
      Object[] args = new Object[0];
      logger.debug(args);
      MediaController controller = MusicSessionManager.activeController;
      MusicSessionManager.disconnectController();
   }
}
