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
            // Looks only at methods declared on the runtime class itself, by name and parameter
            // count; any failure prints the stack trace and returns null.
            for (Method method : this.getClass().getDeclaredMethods()) {
                if (method.getName().equals(methodName) && method.getParameterTypes().length == params.length) {
                    return method.invoke(this, params);
                }
            }
            throw new NoSuchMethodException(methodName);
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
