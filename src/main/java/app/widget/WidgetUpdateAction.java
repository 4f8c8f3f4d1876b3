/*
 * Deferred widget action run through invoke(), in one of two forms chosen by the constructor. Kind
 * 0 asks the provider to reload and update one widget. Kind 1 moves a flip widget to a new phase,
 * storing it both in the widget's options and in shared preferences before calling the phase
 * callback. target and manager hold different types for each kind and are cast back in invoke.
 */
package app.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.os.Bundle;

import app.widget.flip.FlipAppearance;
import app.widget.flip.FlipWidgetRenderer;
import app.widget.flip.PhaseCallback;
import kotlin.collections.CollectionsKt;

public final class WidgetUpdateAction implements Ld.a_2 {
    public final int kind;
    public final Object target;
    public final Context context;
    public final Object manager;
    public final int appWidgetId;
    public final int phase;

    /**
     * The last argument is stored in phase, but for this kind invoke passes it on as the update
     * interval in minutes.
     */
    public WidgetUpdateAction(BaseWidgetProvider provider, Context context, AppWidgetManager appWidgetManager, int appWidgetId, int updateIntervalMinutes) {
        this.kind = 0;
        this.target = provider;
        this.context = context;
        this.manager = appWidgetManager;
        this.appWidgetId = appWidgetId;
        this.phase = updateIntervalMinutes;
    }

    public WidgetUpdateAction(Context context, int appWidgetId, int targetPhase, FlipAppearance appearance, PhaseCallback phaseCallback) {
        this.kind = 1;
        this.context = context;
        this.appWidgetId = appWidgetId;
        this.phase = targetPhase;
        this.target = appearance;
        this.manager = phaseCallback;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                ((BaseWidgetProvider) this.target).loadAndUpdateWidget(this.context, (AppWidgetManager) this.manager, this.appWidgetId, this.phase);
                return kotlin.Unit.INSTANCE;
            default:
                FlipAppearance params = (FlipAppearance) this.target;
                PhaseCallback phaseCallback = (PhaseCallback) this.manager;
                FlipWidgetRenderer renderer = FlipWidgetRenderer.INSTANCE;
                // Clamps the phase to the pose list's index range: with 4 poses, 7 becomes 3 and
                // -1 becomes 0. An empty list gives an upper bound of -1, which makes coerceIn
                // throw.
                int clampedPhase = kotlin.ranges.RangesKt.coerceIn(this.phase, 0, CollectionsKt.getLastIndex(params.getPoseSequence()));
                Context context = this.context;
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                // Starts from a copy of the current options, so the bundle sent back keeps the
                // existing keys alongside the new phase.
                Bundle options = new Bundle(appWidgetManager.getAppWidgetOptions(this.appWidgetId));
                options.putInt("com.sytenia.widget.flip.OPT_PHASE", clampedPhase);
                appWidgetManager.updateAppWidgetOptions(this.appWidgetId, options);
                Context context2 = context;
                // apply() writes asynchronously, so the callback below may run before the value
                // reaches disk, though in-memory reads already see it.
                context2.getSharedPreferences("flip_widget_controller", 0)
                        .edit()
                        .putInt("phase_" + this.appWidgetId, clampedPhase)
                        .apply();
                phaseCallback.invoke();
                return kotlin.Unit.INSTANCE;
        }
    }
}
