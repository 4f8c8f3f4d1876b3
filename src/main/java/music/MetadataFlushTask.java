/*
 * Runnable carrying a request token: kind 0 writes deferred track metadata into
 * MusicSessionManager's shared state and notifies listeners, and any other kind passes the token
 * to tk.a.
 */
package music;

import android.media.session.MediaController;

import com.inmobi.media.tk;

public final class MetadataFlushTask implements Runnable {
   public final int kind;
   public final long token;

   public MetadataFlushTask(long token, int kind) {
      this.kind = kind;
      this.token = token;
   }

   @Override
   public final void run() {
      switch (this.kind) {
         case 0: {
            MediaController controller = MusicSessionManager.activeController;
            DeferredArtworkMetadata pending = MusicSessionManager.pendingLoad;
            // Only flush if the deferred metadata still belongs to this request
            if (pending != null && pending.requestId == this.token) {
               MusicPlaybackState saved = MusicSessionManager.previousTrack;
               // previousTrack takes precedence when set; otherwise the current track is the
               // "before" state handed to dispatchStateChange.
               MusicPlaybackState prev = saved == null ? MusicSessionManager.currentTrack : saved;
               // Art is passed as null, and currentTrack is the base state that the pending title,
               // artist, album, duration and source package are applied to.
               MusicSessionManager.updateTrackState(pending.title, pending.artist, pending.album, pending.duration, null, pending.sourceAppPackage, MusicSessionManager.currentTrack, "deferred_metadata_flush");
               MusicSessionManager.clearPendingLoad(this.token);
               // Listeners run only after the track state is updated and the pending load is
               // cleared, so they see the flushed metadata.
               MusicSessionManager.notifyTrackCallbacks();
               MusicSessionManager.dispatchStateChange(prev, MusicSessionManager.currentTrack, "deferred_metadata_flush");
            }
            break;
         }
         default:
            tk.a(this.token);
      }
   }
}
