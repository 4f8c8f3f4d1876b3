/*
 * Continuation used by UrlHandler.processImageAsync. On resume it keeps the delivered value in
 * result and re-enters processImageAsync with itself, passing null, null and 0 for the other
 * arguments while label carries the progress.
 */
package app.widget4;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResultContinuation extends ContinuationImpl {

    public final UrlHandler owner;
    public Object result;
    public int label;

    public ResultContinuation(UrlHandler owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        this.result = object;
        // Flags the continuation as resumed before re-entering the suspend function
        this.label |= Integer.MIN_VALUE;
        return this.owner.processImageAsync(null, null, 0, this);
    }

}
