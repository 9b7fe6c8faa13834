/*
 * Generic callback that takes any number of arguments and returns any object.
 */
package cn.evtadex.AntiFakePlayer;

public interface Callback {

    public Object invoke(Object... args);

}
