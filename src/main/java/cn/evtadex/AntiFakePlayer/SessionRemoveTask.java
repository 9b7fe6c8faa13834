package cn.evtadex.AntiFakePlayer;

public final class SessionRemoveTask
  implements Runnable
{
  private final String key;
  public final BlockedPlayerListener owner;

  public SessionRemoveTask(BlockedPlayerListener owner, String key)
  {
    this.owner = owner;
    this.key = key;
  }
  
  @Override
  public void run()
  {
    BlockedPlayerListener.getBlockedPlayers().remove(this.key);
  }
}
