/*
 * Shared static slots for three reflected methods and one class; they stay null until some code
 * assigns them.
 */
package vision.barcode;

import java.lang.reflect.Method;

public abstract class ReflectionCache {
    public static Method registerMethod;
    public static Method lookupMethod;
    public static Method invokeMethod;
    public static Class targetClass;
}
