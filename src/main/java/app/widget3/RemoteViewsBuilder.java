/*
 * Deferred builder of a widget's `RemoteViews`. `invoke` builds the base views with
 * `SlideWidgetController.buildViews` from the captured arguments. It then binds a license banner,
 * any footer and hint handling, and an action intent onto that same `RemoteViews` before returning
 * it. All inputs are fixed in the constructor, so each call of `invoke` rebuilds from the same
 * values.
 */
package app.widget3;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import com.sytenia.model.WidgetSetModel;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

import app.widget4.WidgetSize;

public final class RemoteViewsBuilder implements Function0 {
    public final Context context;
    public final PreviewData config;
    public final PreviewFrames layoutInfo;
    public final PreviewLayout provider;
    public final boolean hasTitle;
    public final boolean showFooter;
    public final WidgetSetModel model;
    public final Bitmap background;
    public final WidgetOverlayState callback;
    public final String title;
    public final WidgetSize theme;
    public final int widgetId;
    public final int sizeIndex;
    public final boolean showBorder;
    public final boolean rounded;

    /**
     * The parameter order differs from the field declaration order. `sizeIndex` is the fifth
     * argument, the three booleans `showBorder`, `rounded` and `hasTitle` are spread through the
     * list, and `title` is last.
     */
    public RemoteViewsBuilder(Context context, int widgetId, PreviewData config, PreviewFrames layoutInfo, int sizeIndex, PreviewLayout provider, WidgetSetModel model, WidgetSize theme, boolean showBorder, Bitmap background, boolean rounded, WidgetOverlayState callback, boolean hasTitle, boolean showFooter, String title) {
        this.context = context;
        this.widgetId = widgetId;
        this.config = config;
        this.layoutInfo = layoutInfo;
        this.sizeIndex = sizeIndex;
        this.provider = provider;
        this.model = model;
        this.theme = theme;
        this.showBorder = showBorder;
        this.background = background;
        this.rounded = rounded;
        this.callback = callback;
        this.hasTitle = hasTitle;
        this.showFooter = showFooter;
        this.title = title;
    }

    @Override
    public final Object invoke() {
        SlideWidgetController slideWidgetController = SlideWidgetController.INSTANCE;
        PreviewFrames previewFrames = this.layoutInfo;
        // A null `layoutInfo`, or a null frame list inside it, gives an empty list. The
        // `PreviewFrames` object itself, possibly null, is still passed on to `buildViews`.
        List frames = previewFrames == null ? null : previewFrames.frames;
        if (frames == null) {
            frames = CollectionsKt.emptyList();
        }
        RemoteViews remoteViewsBuildViews = SlideWidgetController.buildViews(this.context, this.widgetId, this.config, frames, previewFrames, this.sizeIndex, this.provider, this.model, this.theme, this.showBorder, this.background, this.rounded);
        // The banner is bound first, and every later binding changes the same `RemoteViews`
        // instance.
        SlideWidgetController.bindLicenseBanner(this.context, remoteViewsBuildViews, this.callback);
        boolean z = this.hasTitle;
        // With `hasTitle` and `showFooter` both true, this binds a reload receiver when `rounded`,
        // or a launch intent otherwise, then updates the hint with `rounded`. With only
        // `hasTitle`, it updates the hint with false. For example, `hasTitle`=true,
        // `showFooter`=true and `rounded`=false call `bindLaunchIntent` and then `updateHint` with
        // false.
        if (z && this.showFooter) {
            if (this.rounded) {
                SlideWidgetController.bindReloadReceiver(this.context, remoteViewsBuildViews, this.widgetId, this.title);
            } else {
                SlideWidgetController.bindLaunchIntent(this.context, remoteViewsBuildViews, this.widgetId, this.model);
            }
            SlideWidgetController.updateHint(this.context, remoteViewsBuildViews, this.rounded);
        } else if (z) {
            SlideWidgetController.updateHint(this.context, remoteViewsBuildViews, false);
        }
        // Runs in every case, with `showFooter` passed through, after any footer and hint
        // bindings.
        SlideWidgetController.bindActionIntent(this.context, remoteViewsBuildViews, this.widgetId, this.model, this.callback, this.showFooter);
        return remoteViewsBuildViews;
    }
}
