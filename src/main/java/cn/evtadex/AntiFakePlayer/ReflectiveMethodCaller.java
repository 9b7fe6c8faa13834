/*
 * Wraps a Method as an Invoker, rethrowing any reflective failure as a RuntimeException whose
 * message ends with the method's string form.
 */
package cn.evtadex.AntiFakePlayer;

import java.lang.reflect.Method;

public final class ReflectiveMethodCaller implements Invoker
{
	private final Method method;
	
	public ReflectiveMethodCaller(final Method method) {
		this.method = method;
	}
	
	@Override
	public Object invoke(final Object instance, final Object... args) {
		try {
			return this.method.invoke(instance, args);
		}
		catch (Exception ex) {
			throw new RuntimeException(StringDecoder2.decode("") + this.method, ex);
		}
	}
}
