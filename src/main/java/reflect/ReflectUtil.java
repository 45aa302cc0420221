/*
 * Looks up a class by name and calls one of its methods, turning every exception into a null
 * result.
 */
package reflect;

import java.lang.reflect.Method;

/**
 * Reflection calls for APIs that may not exist on every Android version.
 */
public final class ReflectUtil {

    /**
     * Calls the public method {@code method(types)} of class {@code className} (declared or
     * inherited) on {@code target} and returns its result. Any failure, such as a missing class or
     * method, is printed and gives null.
     */
    public static Object invokeMethod(String className, String method, Object target, Class<?>[] types, Object[] args) {
        try {
            // getMethod finds public methods only; pass a null target for a static method. An
            // exception thrown by the called method arrives wrapped in InvocationTargetException
            // and also yields null, so null cannot tell failure from a null return.
            Method m = Class.forName(className).getMethod(method, types);
            return m.invoke(target, args);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
