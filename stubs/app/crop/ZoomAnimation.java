// Stand-in for uCrop's zoom-to-position animation (com.yalantis:ucrop internals), which the registry does not serve.
package app.crop;

import com.yalantis.ucrop.view.GestureCropImageView;

/** Zooms the image from startScale by deltaScale around (x, y) over 200 ms, a frame at a time. */
public class ZoomAnimation implements Runnable {
    private static final long DURATION_MS = 200L;
    private final GestureCropImageView view;
    private final float startScale;
    private final float deltaScale;
    private final float x;
    private final float y;
    private final long startTime = System.currentTimeMillis();

    public ZoomAnimation(GestureCropImageView view, float startScale, float deltaScale, float x, float y) {
        this.view = view;
        this.startScale = startScale;
        this.deltaScale = deltaScale;
        this.x = x;
        this.y = y;
    }

    @Override
    public void run() {
        float fraction = Math.min(1f, (System.currentTimeMillis() - startTime) / (float) DURATION_MS);
        view.zoomTo(startScale + deltaScale * fraction, x, y);
        if (fraction < 1f) view.post(this);
    }
}
