// Stand-in for a Firebase Messaging internal (renamed package), which the registry does not serve.
package app.messaging;

/** Handles one intent given to the messaging service. */
public interface IntentProcessor {
    void handleIntent(android.content.Intent intent);
}
