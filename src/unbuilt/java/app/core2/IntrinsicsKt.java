/*
 * Builds and intercepts resumable handles for a two-argument function.
 * createCoroutineUnintercepted hands off to BaseStep.create when the function is a BaseStep.
 * Otherwise it wraps the function in EmptyContextStart or ContextualStart, depending on whether
 * the completion's context is the empty one. intercepted asks an InterceptableStep for its
 * intercepted handle.
 */
package app.core2;

import checks.Checks;
import continuations.BaseStep;
import continuations.InterceptableStep;
import coroutine.EmptyContext;
import coroutine.ExecutionContext;
import coroutine.ResumeHandle;
import coroutinestart.ContextualStart;
import coroutinestart.EmptyContextStart;
import functions.BinaryFunction;

public abstract class IntrinsicsKt {

    public static ResumeHandle createCoroutineUnintercepted(BinaryFunction receiver, ResumeHandle receiver2, ResumeHandle completion) {
        ResumeHandle createCoroutineUnintercepted;
        Checks.checkParameter("<this>", receiver);
        if (receiver instanceof BaseStep) {
            createCoroutineUnintercepted = ((BaseStep) receiver).create(receiver2, completion);
        } else {
            ExecutionContext context = completion.getContext();
            // With the empty context, the start object is built from the function, the completion
            // and the receiver, with no context passed.
            if (context == EmptyContext.INSTANCE) {
                return new EmptyContextStart(receiver, completion, receiver2);
            }
            createCoroutineUnintercepted = new ContextualStart(completion, context, receiver, receiver2);
        }
        return createCoroutineUnintercepted;
    }

    public static ResumeHandle intercepted(ResumeHandle receiver) {
        ResumeHandle intercepted;
        Checks.checkParameter("<this>", receiver);
        InterceptableStep impl = receiver instanceof InterceptableStep ? (InterceptableStep) receiver : null;
        // Returns the original handle when it is not an InterceptableStep or when its
        // intercepted() returns null.
        return (impl == null || (intercepted = impl.intercepted()) == null) ? receiver : intercepted;
    }
}
