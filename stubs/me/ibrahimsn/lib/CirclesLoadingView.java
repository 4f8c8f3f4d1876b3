// Stand-in for CirclesLoadingView (me.ibrahimsn.lib), which the registry does not serve.
package me.ibrahimsn.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A row of three dots, each drawn at its own scale (0..1 of the largest radius that fits). */
public class CirclesLoadingView extends View {
    public final float[] circleScales = {1f, 1f, 1f};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CirclesLoadingView(Context context) {
        this(context, null);
    }

    public CirclesLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = getWidth() / (float) circleScales.length;
        float radius = Math.min(cell, getHeight()) / 2f;
        for (int i = 0; i < circleScales.length; i++) {
            canvas.drawCircle(cell * i + cell / 2f, getHeight() / 2f, radius * circleScales[i], paint);
        }
    }
}
