/*
 * Two-step callback chain that loads the fonts of a widget set. A kind-0 instance stores the
 * typeface it receives as the set's original typeface, then asks FontManager to load the set's
 * font, passing a kind-1 copy of itself as the callback. That kind-1 instance stores its result as
 * the working typeface, falling back to the no-argument FontManager.loadTypeface(), then starts an
 * async load whose result goes to WidgetSetLoadedCallback. The widget id, type, key, context,
 * provider and manager pass unchanged from each step to the next.
 */
package app.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Typeface;

import com.sytenia.model.WidgetSetModel;

import app.logging2.CodecCallbacks;
import app.strings.FontManager;

public final class WidgetSetLoadCallback implements Ld.l {
    public final int kind;
    public final WidgetSetModel widgetSet;
    public final Context context;
    public final int widgetId;
    public final int widgetType;
    public final String prefKey;
    public final BaseWidgetProvider receiver;
    public final AppWidgetManager appWidgetManager;

    /**
     * Only the parameter order tells this constructor apart from the one below; this one builds
     * the second step (kind 1).
     */
    public WidgetSetLoadCallback(int widgetId, int widgetType, String prefKey, WidgetSetModel widgetSet, Context context, BaseWidgetProvider receiver, AppWidgetManager appWidgetManager) {
        this.kind = 1;
        this.widgetId = widgetId;
        this.widgetType = widgetType;
        this.prefKey = prefKey;
        this.widgetSet = widgetSet;
        this.context = context;
        this.receiver = receiver;
        this.appWidgetManager = appWidgetManager;
    }

    public WidgetSetLoadCallback(WidgetSetModel widgetSet, Context context, int widgetId, int widgetType, String prefKey, BaseWidgetProvider receiver, AppWidgetManager appWidgetManager) {
        this.kind = 0;
        this.widgetSet = widgetSet;
        this.context = context;
        this.widgetId = widgetId;
        this.widgetType = widgetType;
        this.prefKey = prefKey;
        this.receiver = receiver;
        this.appWidgetManager = appWidgetManager;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                Typeface result = (Typeface) obj;
                WidgetSetModel widgetSet = this.widgetSet;
                // A null typeface leaves any earlier original typeface in place, and the next load
                // still runs.
                if (result != null) {
                    widgetSet.setOriginalTypeface(result);
                }
                FontManager.INSTANCE.loadTypeface(this.context, widgetSet.getFontName(), true,
                        new WidgetSetLoadCallback(this.widgetId, this.widgetType, this.prefKey, widgetSet, this.context, this.receiver, this.appWidgetManager));
                return kotlin.Unit.INSTANCE;
            default:
                Typeface result2 = (Typeface) obj;
                CodecCallbacks.relayFourth(new Object[0]);
                WidgetSetModel widgetSet2 = this.widgetSet;
                // Unlike step one, a null result never leaves the typeface unset; the fallback is
                // used instead.
                if (result2 != null) {
                    widgetSet2.setTypeface(result2);
                } else {
                    widgetSet2.setTypeface(FontManager.INSTANCE.loadTypeface());
                }
                CodecCallbacks.relayFourthEnd();
                final WidgetSetLoadedCallback loaded = new WidgetSetLoadedCallback(this.widgetId, this.widgetType, this.prefKey, widgetSet2, this.context, this.receiver, this.appWidgetManager);
                // The lambda only forwards the typeface to the loaded callback and returns Unit,
                // as the Kotlin function type expects.
                FontManager.INSTANCE.loadTypefaceAsync(this.context, widgetSet2.getFontName(),
                        typeface -> { loaded.invoke(typeface); return kotlin.Unit.INSTANCE; });
                return kotlin.Unit.INSTANCE;
        }
    }
}
