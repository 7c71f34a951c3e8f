package com.garrodor.sdk.core.module;

import java.lang.reflect.Method;

/**
 * 基于反射的调用
 */
public class ReflectiveInvoker {

    /**
     * 根据方法名称调用方法
     */
    public Object invoke(String methodName, Object... params) {
        try {
            // Looks only at methods declared on the runtime class itself; any failure prints the
            // stack trace and returns null.
            Method method = this.getClass().getDeclaredMethod(methodName);
            return method.invoke(this, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 检查是否支持指定的方法
     */
    public boolean isFunctionSupported(String methodName) {
        // Matches by name alone, ignoring parameter types and inherited methods; any overload
        // counts.
        Method[] methods = this.getClass().getDeclaredMethods();
        for (Method method : methods) {
            if (method.getName().equals(methodName)) {
                return true;
            }
        }
        return false;
    }
}
