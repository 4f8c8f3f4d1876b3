/*
 * A final receiver that adds nothing of its own, passing its context and filter straight to
 * BaseReceiver.
 */
package app.receiver;

import app.base.BaseReceiver;
import app.event.ReceiverContext;
import app.event.ReceiverFilter;

public final class FilterReceiver extends BaseReceiver {
    public FilterReceiver(ReceiverContext receiverContext, ReceiverFilter receiverFilter) {
        super(receiverContext, receiverFilter);
    }
}
