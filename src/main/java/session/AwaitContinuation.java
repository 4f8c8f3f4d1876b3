/*
 * Continuation frame for the suspending PostCardBindingBase.bind call. On resumption it stores the
 * value, sets label's sign bit and calls bind again on the same target with itself.
 */
package session;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class AwaitContinuation extends ContinuationImpl {
   public Object callbackParams;
   public int label;
   public final PostCardBindingBase target;
   public Object value;

   public AwaitContinuation(PostCardBindingBase baseView, ContinuationImpl continuation) {
      super(continuation);
      this.target = baseView;
   }

   @Override
   public final Object invokeSuspend(Object callbackParams) {
      this.callbackParams = callbackParams;
      // The sign bit lets the resumed call tell this frame apart from a first call.
      this.label = 0x80000000 | this.label;
      return this.target.bind((Object)null, this);
   }
}
