// Stand-in for uCrop (com.yalantis:ucrop), which the registry does not serve.
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An image view whose picture moves with postTranslate and zooms (double tap) up to 10x. */
public class GestureCropImageView extends ImageView {
    private static final float MAX_SCALE = 10f;
    private static final int DOUBLE_TAP_STEPS = 5;

    /** The zoom animation running, if any. */
    public Runnable x;

    public GestureCropImageView(Context context) {
        this(context, null);
    }

    public GestureCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void postTranslate(float deltaX, float deltaY) {
        if (deltaX == 0 && deltaY == 0) return;
        Matrix m = new Matrix(getImageMatrix());
        m.postTranslate(deltaX, deltaY);
        setImageMatrix(m);
    }

    public float getCurrentScale() {
        float[] values = new float[9];
        getImageMatrix().getValues(values);
        return (float) Math.sqrt(values[Matrix.MSCALE_X] * values[Matrix.MSCALE_X] + values[Matrix.MSKEW_Y] * values[Matrix.MSKEW_Y]);
    }

    public float getMaxScale() {
        return MAX_SCALE;
    }

    /** The next step of the double-tap zoom: DOUBLE_TAP_STEPS taps go from 1x to the max. */
    public float getDoubleTapTargetScale() {
        return getCurrentScale() * (float) Math.pow(MAX_SCALE, 1.0 / DOUBLE_TAP_STEPS);
    }

    /** Scales the picture to scale around (px, py). */
    public void zoomTo(float scale, float px, float py) {
        float current = getCurrentScale();
        if (current <= 0f || scale <= 0f) return;
        Matrix m = new Matrix(getImageMatrix());
        m.postScale(scale / current, scale / current, px, py);
        setImageMatrix(m);
    }
}
