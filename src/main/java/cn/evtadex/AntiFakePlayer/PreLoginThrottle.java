/*
 * Throttles proxy pre-logins globally. After a grace period, an attempt is cancelled with the
 * configured kick message if it comes too soon after the previous checked attempt, or if too many
 * attempts have already been refused. Names known to LoginNameTracker skip all checks, and the
 * counters are shared and guarded by synchronized.
 */
package cn.evtadex.AntiFakePlayer;

import cn.evtadex.AntiFakePlayer.Bungeecord.AntiFakePlayer;

import java.util.concurrent.TimeUnit;

import net.md_5.bungee.api.event.PreLoginEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

public final class PreLoginThrottle implements Listener {
  private long startTime;
  private long lastConnectTime;
  private int connectionCount;
  private int requestCount;
  private final AntiFakePlayer plugin;
  
  @SuppressWarnings("deprecation")
@EventHandler(priority = 32)
  public synchronized void onPreLogin(PreLoginEvent event) {
    // Grace period: while PluginUtils2.now() is within 90000 of startTime, every attempt passes
    // unchecked.
    if (PluginUtils2.now() - this.startTime <= 90000L) {
      return;
    }
    boolean checkPlayer = true;
    String account = event.getConnection().getName();
    if (account == null)
    	return;
    
    if (LoginNameTracker.isRecentlyLogged(account)) {
      checkPlayer = false;
    }
    
    // Example: checked attempts at 1000 and 1300 are 300 apart, so the second is refused.
    // lastConnectTime still moves to 1300, so a steady stream of attempts under 550 apart keeps
    // being refused.
    if ((checkPlayer) && 
    		(PluginUtils2.now() - this.lastConnectTime <= 550L) && 
      (!event.isCancelled())) {
      event.setCancelReason(Settings.getKickMessage());
      event.setCancelled(true);
    }
    
    if ((checkPlayer) && (this.connectionCount >= 12) && (!event.isCancelled())) {
      event.setCancelReason(Settings.getKickMessage());
      event.setCancelled(true);
    }
    
    
    // This also counts events another listener already cancelled. At 12, every checked attempt is
    // refused until the 10-second reset.
    if ((checkPlayer) && event.isCancelled()) {
      this.connectionCount += 1;
    }
    if (checkPlayer) {
      this.lastConnectTime = PluginUtils2.now();
    }
  }
  
  @SuppressWarnings("deprecation")
public PreLoginThrottle(AntiFakePlayer plugin) {
    this.startTime = System.currentTimeMillis();
    this.lastConnectTime = System.currentTimeMillis();
    this.connectionCount = 0;
    this.requestCount = 0;
    
    this.plugin = plugin;
    
    this.plugin.getProxy().getPluginManager().registerListener(this.plugin, this);

    
    this.plugin.getProxy().getScheduler().schedule(this.plugin, () -> this.requestCount = 0, 60, 60, TimeUnit.SECONDS);

    
    this.plugin.getProxy().getScheduler().schedule(this.plugin, () -> { synchronized (this) { this.connectionCount = 0; } }, 10, 10, TimeUnit.SECONDS);
  }
}
