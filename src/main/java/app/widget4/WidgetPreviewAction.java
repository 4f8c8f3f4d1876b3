/*
 * Deferred step, run through invoke, that queues pinning of a chosen widget design. When showAd is
 * set, it calls queue.start() and the logger's relayFourth, then passes the design's partner item
 * id, uid, record id and doc id, with a WidgetDetailsCallback sharing this queue, to F_2.H;
 * otherwise it only calls relayFourth. Either way it then enqueues a PinWidgetAction built from
 * the context, position, preview, design, name and dismiss task.
 */
package app.widget4;

import android.content.Context;
import android.graphics.Bitmap;

import com.sytenia.entity.WidgetDesigns;

import java.util.Objects;

import app.logging.LogProvider;
import app.logging2.Logger2;
import app.tasks.TaskQueue;
import app.ui.adapters.DialogDismissTask;
import core.WidgetDetailsCallback;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * With showAd, pauses the queue and starts F_2.H with a WidgetDetailsCallback (kind 3), which
 * resumes it. On both paths a PinWidgetAction is then queued.
 */
public final class WidgetPreviewAction implements Function0<Object> {

    public final boolean showAd;
    public final TaskQueue queue;
    public final WidgetDesigns design;
    public final String designName;
    public final Context context;
    public final int position;
    public final Bitmap preview;
    public final DialogDismissTask dismissTask;

    /**
     * No argument is null-checked; a null design fails in invoke at getDesignStyle on either
     * branch.
     */
    public WidgetPreviewAction(boolean showAd, TaskQueue queue, WidgetDesigns design, String designName, Context context, int position, Bitmap preview, DialogDismissTask dismissTask) {
        this.showAd = showAd;
        this.queue = queue;
        this.design = design;
        this.context = context;
        this.position = position;
        this.preview = preview;
        this.dismissTask = dismissTask;
        this.designName = designName;
    }

    @Override
    public final Object invoke() {
        if (this.showAd) {
            // The queue is paused only on the showAd path; the partner sync's answer resumes it.
            this.queue.start();
            Logger2 logger = LogProvider.instance;
            Objects.toString(this.design.getDesignStyle());
            Object[] argArray = new Object[0];
            logger.relayFourth(argArray);
            // Passes the fixed values 0 and true as the second and seventh arguments.
            com.moloco.sdk.internal.publisher.F_2.H(context,
                    0,
                    design.getPartnerItemId(),
                    design.getPartnerUid(),
                    design.getPartnerRecordId(),
                    design.getPartnerDocId(),
                    true,
                    new WidgetDetailsCallback(design, designName, queue, 3));
        } else {
            Logger2 logger = LogProvider.instance;
            Objects.toString(this.design.getDesignStyle());
            Object[] argArray = new Object[0];
            logger.relayFourth(argArray);
        }
        // Reached on both branches right after F_2.H returns, without waiting for the callback, so
        // the pin step is always queued.
        queue.enqueue(
                new PinWidgetAction(context, position, preview, design, designName, dismissTask)
        );
        Unit unit = Unit.INSTANCE;
        return unit;
    }

}
