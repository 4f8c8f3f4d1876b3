package app.base;

import app.event.ReceiverContext;
import app.event.ReceiverFilter;

/**
 * A receiver defined by the context it is registered with and the filter it receives through.
 */
public abstract class BaseReceiver {
    public final ReceiverContext receiverContext;
    public final ReceiverFilter receiverFilter;

    public BaseReceiver(ReceiverContext receiverContext, ReceiverFilter receiverFilter) {
        this.receiverContext = receiverContext;
        this.receiverFilter = receiverFilter;
    }
}
