/*
 * Holds one eagerly created ProxyRateLimiter, and every call to getInstance returns that same
 * object.
 */
package cn.evtadex.AntiFakePlayer;

public final class SingletonHolder
{
  private SingletonHolder() {}
  
  private static final ProxyRateLimiter INSTANCE = new ProxyRateLimiter();

  public static ProxyRateLimiter getInstance()
  {
    return INSTANCE;
  }
}
