/*
 * Declares one callback that acts on a target with varargs arguments.
 */
package cn.evtadex.AntiFakePlayer;

public interface Invoker
{
    Object invoke(final Object target, final Object... args);
}
