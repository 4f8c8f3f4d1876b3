/*
 * Continuation frame for the static ResumeTarget.resume call. On resumption it keeps the result,
 * sets label's sign bit and calls resume again with the same target.
 */
package session;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResumeContinuation extends ContinuationImpl {
   public ResumeTarget savedTarget;
   public int label;
   public Object result;
   public final ResumeTarget target;

   public ResumeContinuation(ResumeTarget target, ContinuationImpl continuation) {
      super(continuation);
      this.target = target;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label = 0x80000000 | this.label;
      return ResumeTarget.resume(this.target, this);
   }
}
