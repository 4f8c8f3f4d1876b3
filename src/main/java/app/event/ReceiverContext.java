package app.event;

/**
 * The context a BaseReceiver is registered with.
 */
public class ReceiverContext {
}
