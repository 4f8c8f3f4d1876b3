/*
 * Deferred call that captures every argument for `SlideWidgetController.buildLaunchViews` and
 * makes that call when invoked, returning its result. `mode` chooses the last argument: mode 0
 * passes true, and any other mode passes false, so 1 and -1 both pass false. The other eleven
 * captured values are forwarded unchanged, in the order the constructor received them.
 */
package app.widget3;

import android.content.Context;

import com.sytenia.model.WidgetSetModel;

import kotlin.jvm.functions.Function0;

import app.widget4.WidgetSize;

public final class WidgetRenderTask implements Function0 {
    public final int mode;
    public final Context context;
    public final int widgetId;
    public final PreviewData config;
    public final PreviewLayout provider;
    public final WidgetSetModel model;
    public final WidgetSize theme;
    public final int width;
    public final int height;
    public final boolean compact;
    public final WidgetOverlayState callback;
    public final boolean refresh;

    /**
     * `compact` and `z` are both booleans with `callback` between them, so swapping them at a call
     * site still compiles. `z` is stored as `refresh`.
     */
    public WidgetRenderTask(Context context, int widgetId, PreviewData config, PreviewLayout provider, WidgetSetModel model, WidgetSize theme, int width, int height, boolean compact, WidgetOverlayState callback, boolean z, int mode) {
        this.mode = mode;
        this.context = context;
        this.widgetId = widgetId;
        this.config = config;
        this.provider = provider;
        this.model = model;
        this.theme = theme;
        this.width = width;
        this.height = height;
        this.compact = compact;
        this.callback = callback;
        this.refresh = z;
    }

    @Override
    public final Object invoke() {
        android.content.Context context = this.context;
        int i = this.widgetId;
        PreviewData previewData = this.config;
        PreviewLayout previewLayout = this.provider;
        WidgetSetModel widgetSetModel = this.model;
        WidgetSize widgetSize = this.theme;
        int i2 = this.width;
        int i3 = this.height;
        boolean z = this.compact;
        WidgetOverlayState widgetOverlayState = this.callback;
        boolean z2 = this.refresh;
        // Only the final boolean differs between the two branches; every other argument is the
        // same captured value.
        switch (this.mode) {
            case 0:
                return SlideWidgetController.buildLaunchViews(context, i, previewData, previewLayout, widgetSetModel, widgetSize, i2, i3, z, widgetOverlayState, z2, true);
            default:
                return SlideWidgetController.buildLaunchViews(context, i, previewData, previewLayout, widgetSetModel, widgetSize, i2, i3, z, widgetOverlayState, z2, false);
        }
    }
}
