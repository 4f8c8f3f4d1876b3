/*
 * Continuation frame for a suspending FlowCollector.emit. On resumption it stores the result, sets
 * label's sign bit and calls emit again with a null value and itself.
 */
package session;

import kotlinx.coroutines.flow.FlowCollector;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class EmitContinuation extends ContinuationImpl {
   public int label;
   public Object result;
   public final FlowCollector target;

   public EmitContinuation(FlowCollector collector, Continuation continuation) {
      super(continuation);
      this.target = collector;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // The sign bit lets the resumed emit call tell this frame apart from a first call.
      this.label = 0x80000000 | this.label;
      return this.target.emit((Object)null, this);
   }
}
