/*
 * Deferred call that captures arguments for `SlideWidgetController.buildPreviewViews` and makes
 * that call when invoked, returning its result. `mode` picks the final boolean: true for mode 0
 * and false for any other value. The other ten captured values are forwarded unchanged, in
 * constructor order.
 */
package app.widget3;

import android.content.Context;

import com.sytenia.model.WidgetSetModel;

import kotlin.jvm.functions.Function0;

import app.widget4.WidgetSize;

public final class WidgetUpdateTask implements Function0 {
    public final int mode;
    public final Context context;
    public final int widgetId;
    public final PreviewData config;
    public final PreviewLayout provider;
    public final WidgetSetModel model;
    public final WidgetSize theme;
    public final int width;
    public final int height;
    public final WidgetOverlayState callback;
    public final boolean refresh;

    /**
     * Unlike `WidgetRenderTask`, this takes no `compact` flag. `refresh` comes from `z`, the
     * parameter just before `mode`.
     */
    public WidgetUpdateTask(Context context, int widgetId, PreviewData config, PreviewLayout provider, WidgetSetModel model, WidgetSize theme, int width, int height, WidgetOverlayState callback, boolean z, int mode) {
        this.mode = mode;
        this.context = context;
        this.widgetId = widgetId;
        this.config = config;
        this.provider = provider;
        this.model = model;
        this.theme = theme;
        this.width = width;
        this.height = height;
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
        WidgetOverlayState widgetOverlayState = this.callback;
        boolean z = this.refresh;
        // Both branches pass the same arguments except the last, so any new mode value other than
        // 0 takes the false branch without other changes.
        switch (this.mode) {
            case 0:
                return SlideWidgetController.buildPreviewViews(context, i, previewData, previewLayout, widgetSetModel, widgetSize, i2, i3, widgetOverlayState, z, true);
            default:
                return SlideWidgetController.buildPreviewViews(context, i, previewData, previewLayout, widgetSetModel, widgetSize, i2, i3, widgetOverlayState, z, false);
        }
    }
}
