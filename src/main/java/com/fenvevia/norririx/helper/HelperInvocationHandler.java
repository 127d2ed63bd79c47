/*
 * A dynamic-proxy handler that passes every proxied call, with its proxy, method and arguments,
 * straight to `HelperDaemon.handleInvocation` and returns that method's result.
 */
package com.fenvevia.norririx.helper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public final class HelperInvocationHandler implements InvocationHandler {
    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) {
        return HelperDaemon.handleInvocation(proxy, method, args);
    }
}
