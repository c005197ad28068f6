/*
 * Wraps any object in a dynamic proxy whose handler forwards each interface call, unchanged, to
 * that object.
 */
package com.elviria.moments.models;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/** 
* @ClassName ModelInvocationHandler 
* @Description 网络请求Logic的动态代理, every call goes on to the wrapped logic
*/
public class ModelInvocationHandler implements InvocationHandler {

	/**
	 * Shared by every proxy this handler has produced, so calling getProxyed again also redirects
	 * the earlier proxies to the new target.
	 */
	private Object target;

	/**
	 * Returns a proxy that implements the interfaces the logic's class declares, so it can be
	 * cast to the logic's *Infc.
	 */
	public Object getProxyed(Object target) {
		this.target = target;
		return Proxy.newProxyInstance(target.getClass().getClassLoader(), target.getClass().getInterfaces(), this);
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		try {
			// equals, hashCode and toString called on the proxy also arrive here and go to target.
			return method.invoke(target, args);
		} catch (InvocationTargetException e) {
			// The logic's own exception reaches the caller, not the reflection wrapper.
			throw e.getCause();
		}
	}
}
