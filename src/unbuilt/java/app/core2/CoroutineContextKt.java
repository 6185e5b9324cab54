/*
 * Lets a single context element act as a whole execution context, with every lookup, removal and
 * merge matched by key.
 */
package app.core2;

import checks.Checks;
import coroutine.ContextElement;
import coroutine.ContextFolder;
import coroutine.ContextKey;
import coroutine.EmptyContext;
import coroutine.ExecutionContext;

public abstract class CoroutineContextKt {

    
    public static ContextElement getElement(ContextElement receiver, ContextKey key) {
        Checks.checkParameter("key", key);
        // A key that is not the element's own yields null, so the lookup finds nothing.
        if (!Checks.areEqual(receiver.getKey(), key)) {
            return null;
        }
        return receiver;
    }

    
    public static ExecutionContext minusKey(ContextElement receiver, ContextKey key) {
        Checks.checkParameter("key", key);
        // Removing the element's own key leaves the empty context, and any other key returns the
        // element unchanged.
        return Checks.areEqual(receiver.getKey(), key) ? EmptyContext.INSTANCE : receiver;
    }

    
    public static ExecutionContext plus(ContextElement receiver, ExecutionContext context) {
        Checks.checkParameter("context", context);
        // Adding the empty context returns this element. Any other context is folded, starting
        // from this element, with ContextFolder(1).
        return context == EmptyContext.INSTANCE ? receiver : (ExecutionContext) context.fold(receiver, new ContextFolder(1));
    }
}
