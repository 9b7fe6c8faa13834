/*
 * When run, removes its key from the static collection returned by
 * ChatBlockListener.getBlockedNames(); the owner is only held as a public field.
 */
package cn.evtadex.AntiFakePlayer;

public final class SessionRemoveTask
  implements Runnable
{
  private final String key;
  public final ChatBlockListener owner;

  public SessionRemoveTask(ChatBlockListener owner, String key)
  {
    this.owner = owner;
    this.key = key;
  }
  
  @Override
  public void run()
  {
    ChatBlockListener.getBlockedNames().remove(this.key);
  }
}
