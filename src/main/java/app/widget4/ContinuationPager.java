/*
 * Continuation for a suspended UrlHandler.searchGifs call that also carries a pageToken: on resume
 * it saves the value, sets label's sign bit to flag a resumption, and calls searchGifs again with
 * itself and two null arguments.
 */
package app.widget4;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ContinuationPager extends ContinuationImpl {
    public String pageToken;
    public Object result;
    public int label;
    public final UrlHandler owner;

    public ContinuationPager(UrlHandler urlHandler, Continuation continuation) {
        super(continuation);
        this.owner = urlHandler;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.result = value;
        this.label |= Integer.MIN_VALUE;
        return this.owner.searchGifs(null, null, this);
    }
}
