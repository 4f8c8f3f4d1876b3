// Stand-in for an AppLovin SDK internal (obfuscated name), which the registry does not serve.
package com.applovin.impl;

/** A task queue of the SDK. */
public class g4_2 {
    /** A queued task. */
    public static class b_2 {
    }

    /** The SDK has no queue to run task on; nothing runs. */
    public static void a(g4_2 queue, java.util.concurrent.Executor executor, b_2 task) {
    }
}
