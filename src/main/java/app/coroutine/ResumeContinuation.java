/*
 * Continuation frame whose fields hold values for a suspended `Coroutine.resume` call.
 */
package app.coroutine;

import java.util.Iterator;
import java.util.Map;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResumeContinuation extends ContinuationImpl {
    public Object current;
    public Map cache;
    public fe.c_2 flow;
    public Iterator iterator;
    public final Coroutine owner;
    public Map results;
    public Object result;
    public Step step;
    public int suspendFlags;

    public ResumeContinuation(Coroutine coroutine, ContinuationImpl continuation) {
        super(continuation);
        this.owner = coroutine;
    }

    /**
     * Stores the resumed result and sets the top bit of `suspendFlags` while keeping its lower
     * bits. It then calls `owner.resume` with this frame and returns that call's result.
     */
    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.suspendFlags |= Integer.MIN_VALUE;
        return this.owner.resume(this);
    }
}
