/*
 * Throttles BungeeCord pre-logins per client IP and lets trusted addresses through untouched. An
 * IP that keeps switching names is cancelled once its name count reaches five, until the
 * 180-second clear. Separately, an attempt is cancelled if it comes within the reconnect delay of
 * that IP's last accepted attempt. The time map is wiped every cooldown seconds. The constructor
 * registers the listener and schedules both clears, so constructing it once is enough to activate
 * it.
 */
package cn.evtadex.AntiFakePlayer;

import cn.evtadex.AntiFakePlayer.Bungeecord.AntiFakePlayer;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.event.PreLoginEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;
import net.md_5.bungee.event.EventPriority;

public final class PreLoginListener implements Listener {
    private final AntiFakePlayer plugin;
    /**
     * ipJoinCounts and lastNames are updated together under the ipJoinCounts lock; lastJoinTimes
     * has its own lock.
     */
    private HashMap ipJoinCounts = new HashMap();
    private HashMap lastJoinTimes = new HashMap();
    private HashMap lastNames = new HashMap();

    public PreLoginListener(AntiFakePlayer plugin) {
        this.plugin = plugin;
        this.plugin.getProxy().getPluginManager().registerListener(this.plugin, this);
        this.plugin.getProxy().getScheduler().schedule(this.plugin, () -> ClearTime(), Config.getCooldown(), Config.getCooldown(), TimeUnit.SECONDS);
        this.plugin.getProxy().getScheduler().schedule(this.plugin, () -> Clear(), 180L, 180L, TimeUnit.SECONDS);
        ProxyServer.getInstance().getLogger().info(MiscUtils.decryptString(""));
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onJoin(PreLoginEvent event) {
        String ip = event.getConnection().getAddress().getAddress().getHostAddress();
        String name = event.getConnection().getName();

        if (Config.isTrustedAddress(ip)) {
            return;
        }

        synchronized (this.ipJoinCounts) {
            if ((this.ipJoinCounts.containsKey(ip)) && (this.lastNames.containsKey(ip))) {
                int count = (Integer) this.ipJoinCounts.get(ip);
                // Example: names A, B, C, D, E from one IP raise the count from 1 to 5, and the
                // next attempt under any name is cancelled. Reusing the last name, ignoring case,
                // does not raise the count.
                if (count >= 5) {
                    // An event that another listener already cancelled keeps its existing reason.
                    if (event.isCancelled()) {
                        return;
                    }
                    event.setCancelReason(Config.getKickMessage());
                    event.setCancelled(true);
                    // A count rejection returns before the delay check, so it does not touch
                    // lastJoinTimes.
                    return;
                }
                String lastName = (String) this.lastNames.get(ip);
                if (!lastName.equalsIgnoreCase(name)) {
                    this.ipJoinCounts.put(ip, count + 1);
                    this.lastNames.put(ip, name);
                }
            } else {
                this.ipJoinCounts.put(ip, 1);
                this.lastNames.put(ip, name);
            }
        }
        long now = System.currentTimeMillis();
        synchronized (this.lastJoinTimes) {
            if (this.lastJoinTimes.containsKey(ip)) {
                // The timestamp is refreshed only when the attempt passes this check, so rapid
                // retries are measured from the last accepted attempt.
                if (now < (Long) this.lastJoinTimes.get(ip) + Config.getReconnectDelay()) {
                    if (event.isCancelled()) {
                        return;
                    }
                    event.setCancelReason(Config.getKickMessage());
                    event.setCancelled(true);
                } else {
                    this.lastJoinTimes.put(ip, now);
                }
            } else {
                this.lastJoinTimes.put(ip, now);
            }
        }
    }

    public void Clear() {
        synchronized (this.ipJoinCounts) {
            this.ipJoinCounts.clear();
        }
        synchronized (this.ipJoinCounts) {
            this.lastNames.clear();
        }
    }

    public void ClearTime() {
        synchronized (this.lastJoinTimes) {
            this.lastJoinTimes.clear();
        }
    }
}
