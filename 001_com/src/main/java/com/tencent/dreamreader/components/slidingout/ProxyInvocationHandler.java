/*
 * Builds a JDK dynamic proxy for one given interface, routing each call on it to this handler's
 * invoke method and keeping the newest proxy in a field.
 */
package com.tencent.dreamreader.components.slidingout;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

/**
 * 动态代理类
 */
public abstract class ProxyInvocationHandler implements InvocationHandler {

    public static String LISTENER_NAME = "TranslucentConversionListener";
    private Object proxy;

    public Object createProxy(Class<?> clazz) {
        proxy = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{clazz}, this);
        return proxy;
    }

}
