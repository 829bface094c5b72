/*
 * Calls methods by name through reflection. The method is looked up with getDeclaredMethod on the
 * given class, and access is forced so non-public methods can run. invoke and invokeNoArgs do the
 * work and throw on failure. The Safely and ByClassName variants wrap them, catch every exception
 * and return null, so a null result can mean a failure, a method that returned null, or a void
 * method.
 */
package app.ads.splash;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 反射工具类
 */
public final class ReflectUtil {

    /**
     * 执行含参方法，如果异常，抛掉，返回空
     */
    public static Object invokeSafely(Class<?> clazz, Object instance,
                                      String methodName, Class<?>[] paramTypes, Object... args) {
        try {
            // Any failure ends here and gives null: missing method, wrong argument types, or an
            // exception thrown inside the target.
            return invoke(clazz, instance, methodName, paramTypes, args);
        } catch (Exception e) {
            // ignore it.
        }

        return null;
    }

    /**
     * 执行无参方法，如果异常，抛掉，返回为空
     */
    public static Object invokeNoArgsSafely(Class<?> clazz, Object instance, String methodName) {
        try {
            return invokeNoArgs(clazz, instance, methodName);
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * 类名不存在异常
     */
    public static Object invokeNoArgsByClassName(String className, Object instance,
                                                 String methodName) {
        try {
            // A class name that cannot be found raises ClassNotFoundException, which the catch
            // below turns into null.
            Class<?> clazz = Class.forName(className);
            return invokeNoArgsSafely(clazz, instance, methodName);
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * 执行无参方法
     */
    public static Object invokeNoArgs(Class<?> clazz, Object instance, String methodName)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // getDeclaredMethod finds only methods declared on clazz itself, not inherited ones, so
        // pass the declaring class. instance is ignored, and may be null, when the method is
        // static.
        Method method = clazz.getDeclaredMethod(methodName);
        method.setAccessible(true);
        // An exception thrown by the target method arrives wrapped in InvocationTargetException.
        return method.invoke(instance);
    }

    /**
     * 执行有参数方法,
     * 类名不存在异常
     */
    public static Object invokeByClassName(String className, Object instance,
                                           String methodName, Class<?>[] paramTypes, Object... args) {
        try {
            Class<?> clazz = Class.forName(className);
            return invokeSafely(clazz, instance, methodName, paramTypes, args);
        } catch (Exception e) {
            // ignore it.
        }

        return null;
    }

    /**
     * 执行有参数方法
     */
    public static Object invoke(Class<?> clazz, Object instance,
                                String methodName, Class<?>[] paramTypes, Object... args)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // paramTypes must match the declared types exactly. For example, an int parameter needs
        // int.class, not Integer.class, while the matching arg may be a boxed Integer that invoke
        // unboxes.
        Method method = clazz.getDeclaredMethod(methodName, paramTypes);
        method.setAccessible(true);
        return method.invoke(instance, args);

    }
}
