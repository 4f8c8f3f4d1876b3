/*
 * Self-rescheduling Runnable that, while the current track is flagged as playing, estimates the
 * playback position about once a second from the controller's last reported state and stores it in
 * currentTrack. When playing stops, it clears pollingActive and does not post itself again.
 */
package music;

import android.graphics.Bitmap;
import android.media.session.MediaController;
import android.media.session.PlaybackState;
import android.os.SystemClock;

public final class PositionUpdateTask implements Runnable {
   @Override
   public final void run() {
      if(MusicSessionManager.currentTrack.isPlaying) {
         MediaController mediaController = MusicSessionManager.activeController;
         if(mediaController != null) {
            PlaybackState playbackState = mediaController.getPlaybackState();
            // Only state 3, STATE_PLAYING, moves the estimate forward; a missing controller or any
            // other state leaves the position unchanged but still reschedules.
            if(playbackState != null && playbackState.getState() == 3) {
               // Estimate the current position from the last reported one and the playback speed
               long lastUpdate = playbackState.getLastPositionUpdateTime();
               long position = playbackState.getPosition();
               float speed = playbackState.getPlaybackSpeed();
               long now = SystemClock.elapsedRealtime();
               // Example: position 30000 ms reported at elapsed time 100000, now 102500, speed 1.0
               // gives 2500 + 30000 = 32500; at speed 2.0 it gives 35000.
               long estimated = (long)((float)(now - lastUpdate) * speed) + position;
               long duration = MusicSessionManager.currentTrack.duration;
               MusicPlaybackState track = MusicSessionManager.currentTrack;
               // The estimate is clamped to the track duration, so with a duration of 0 any
               // positive estimate is stored as 0.
               MusicSessionManager.currentTrack = track.copy(track.isPlaying, track.getTitle(), track.getArtist(), track.getAlbum(), track.getAlbumArt(), estimated > duration ? duration : estimated, track.duration, track.sourceAppPackage, System.currentTimeMillis());
            }
         }

         // The same instance is reposted, so one loop keeps running until isPlaying is false.
         MusicSessionManager.mainHandler.postDelayed((Runnable)this, 1000L);
      } else {
         MusicSessionManager.pollingActive = false;
      }
   }
}
