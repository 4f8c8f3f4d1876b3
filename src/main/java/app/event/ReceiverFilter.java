package app.event;

/**
 * The filter that selects what a BaseReceiver receives.
 */
public class ReceiverFilter {
}
