/*
 * Runs each posted callback on the looper's thread, then decrements the Token in the message's obj
 * while holding the lock of the shared tokens map.
 */
package app.executor

import android.os.Handler
import android.os.Looper
import android.os.Message

class UiThreadHandler(looper: Looper) : Handler(looper) {
    override fun handleMessage(msg: Message) {
        if (msg.callback != null) {
            msg.callback.run()
            val item = msg.obj as Token
            val map = ExecutorHandlerHolder.tokens
            synchronized(map) {
                item.client = item.client - 1
                // At zero, the empty-key entry is removed, and it is put back if it held a
                // different token.
                if (item.client == 0) {
                    val mapped = map.remove("")
                    if (mapped != item && mapped != null) {
                        map.put("", mapped)
                    }
                }
            }
        } else {
            super.handleMessage(msg)
        }
    }
}
