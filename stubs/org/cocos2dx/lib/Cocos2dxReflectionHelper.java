// Stand-in for the cocos2d-x engine's reflection helper: plain Java reflection.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxReflectionHelper {
    public static <T> T getConstantValue(Class<?> aClass, String constantName) {
        try {
            return (T) aClass.getDeclaredField(constantName).get(null);
        } catch (Exception e) {
            Log.e("Cocos2dxReflection", "can not find " + constantName + " in " + aClass.getName());
            return null;
        }
    }

    public static <T> T invokeInstanceMethod(Object instance, String methodName, Class<?>[] parameterTypes, Object[] parameters) {
        try {
            return (T) instance.getClass().getMethod(methodName, parameterTypes).invoke(instance, parameters);
        } catch (Exception e) {
            Log.e("Cocos2dxReflection", "can not invoke " + methodName, e);
            return null;
        }
    }
}
