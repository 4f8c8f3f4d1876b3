// Stand-in for uCrop (com.yalantis:ucrop), which the registry does not serve.
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An image view whose picture moves with postTranslate. */
public class GestureCropImageView extends ImageView {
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
}
