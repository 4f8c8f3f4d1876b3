package wallpaper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

import java.io.File;

import lockscreen.WidgetKind;

/**
 * Engine of the video live wallpaper: loops the saved wallpaper video, muted, on the wallpaper
 * surface, pauses while hidden and starts the video again from the beginning when the user
 * unlocks the device (unlocks less than a second apart count once).
 */
public class UserPresenceReceiver extends WallpaperService.Engine {

    private final WallpaperService service;
    public long lastUnlockAt = 0L;
    public ExoPlayer player;

    private final BroadcastReceiver presenceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!Intent.ACTION_USER_PRESENT.equals(intent.getAction())) return;
            long now = System.currentTimeMillis();
            if (now - lastUnlockAt < 1000L) return;
            lastUnlockAt = now;
            if (player != null) {
                player.seekTo(0L);
                player.play();
            }
        }
    };

    public UserPresenceReceiver(WallpaperService service) {
        service.super();
        this.service = service;
    }

    /** The downloaded wallpaper video, or else the live photo made in the app. */
    private File videoFile() {
        File downloaded = new File(service.getFilesDir(), "url_base_livewallpaper_video.mp4");
        if (downloaded.exists()) return downloaded;
        return new File(service.getFilesDir(), "live_photo_name.mp4");
    }

    /** DIY while the engine plays the video made in the app, DOWNLOADED while it plays a downloaded one. */
    public WidgetKind getWidgetKind() {
        return new File(service.getFilesDir(), "url_base_livewallpaper_video.mp4").exists() ? WidgetKind.DOWNLOADED : WidgetKind.DIY;
    }

    /** Points the player at the wallpaper video that is current now. */
    public void updateState() {
        if (player == null) return;
        File video = videoFile();
        if (video.exists()) player.setMediaItem(MediaItem.fromUri(Uri.fromFile(video)));
    }

    @Override
    public void onCreate(SurfaceHolder surfaceHolder) {
        super.onCreate(surfaceHolder);
        service.registerReceiver(presenceReceiver, new IntentFilter(Intent.ACTION_USER_PRESENT));
    }

    @Override
    public void onSurfaceCreated(SurfaceHolder holder) {
        super.onSurfaceCreated(holder);
        File video = videoFile();
        if (!video.exists()) return;
        player = new ExoPlayer.Builder(service).build();
        player.setVideoSurface(holder.getSurface());
        player.setVolume(0f);
        player.setRepeatMode(Player.REPEAT_MODE_ALL);
        player.setMediaItem(MediaItem.fromUri(Uri.fromFile(video)));
        player.prepare();
        if (isVisible()) player.play();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (player == null) return;
        if (visible) player.play(); else player.pause();
    }

    @Override
    public void onSurfaceDestroyed(SurfaceHolder holder) {
        super.onSurfaceDestroyed(holder);
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onDestroy() {
        try {
            service.unregisterReceiver(presenceReceiver);
        } catch (IllegalArgumentException ignored) {
        }
        super.onDestroy();
    }
}
