/*
 * Continuation for a suspended LocalStore.hasSetting call: on resume it saves the value in result,
 * sets label's sign bit to flag a resumption, and calls hasSetting again with itself and a null
 * first argument.
 */
package app.widget4;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ContinuationHolder extends ContinuationImpl {
    public Object result;
    public int label;
    public final LocalStore this$0;

    public ContinuationHolder(LocalStore localStore, Continuation continuation) {
        super(continuation);
        this.this$0 = localStore;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.result = value;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.hasSetting(null, this);
    }
}
