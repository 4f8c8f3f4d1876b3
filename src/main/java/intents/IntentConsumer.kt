package intents

import android.content.Intent

/** Takes an intent handed on to it. */
fun interface IntentConsumer {
    fun accept(intent: Intent)
}
