/*
 * Refuses pre-login attempts on a Bukkit server from names that JoinedPlayerTracker2 has not
 * recorded, when they come too fast. After a 90-second grace period from construction, a new name
 * is kicked if it arrives within one second of the previous new-name attempt, or once five such
 * attempts have built up since the last reset. Two scheduler timers reset the counters, and the
 * requestCount reset takes the same lock as the synchronized handler.
 */
package cn.evtadex.AntiFakePlayer;

import cn.evtadex.AntiFakePlayer.Bukkit.AntiFakePlayer;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;

public final class BukkitPreLoginListener implements Listener {

    private final AntiFakePlayer plugin;
    private int requestCount;
    private long lastJoinTime;
    private long startTime;
    private int minuteCount;

    public BukkitPreLoginListener(AntiFakePlayer plugin) {
        this.lastJoinTime = System.currentTimeMillis();
        this.startTime = System.currentTimeMillis();
        this.requestCount = 0;
        this.minuteCount = 0;
        this.plugin = plugin;
        // The first timer zeroes minuteCount every 1200 ticks; the second zeroes requestCount
        // every 200 ticks (10 seconds at the normal 20 ticks per second) inside a lock on this
        // listener.
        this.plugin.getServer().getScheduler().runTaskTimer(this.plugin, () -> {this.minuteCount = 0;},1200,1200);
        this.plugin.getServer().getScheduler().runTaskTimer(this.plugin, () -> {synchronized (this) {this.requestCount = 0;}},200,200);
    }

    @EventHandler(priority = EventPriority.HIGH)
    public synchronized void onPreLogin(AsyncPlayerPreLoginEvent event){
        long elapsed = PluginUtils.now() - this.startTime;
        if (elapsed <= 90000L) {
            return;
        }

        String name = event.getName();
        if (name == null || name.isEmpty()) {
            return;
        }

        // The flag keeps disallow from being called twice when both the timing check and the count
        // check trip.
        boolean flag = false;

        if (!JoinedPlayerTracker2.isJoined(name)) { //以前没来过才管，来过就给放了
            elapsed = PluginUtils.now() - this.lastJoinTime;
            if (elapsed <= 1000L) {
                if (!flag) {
                    event.disallow(AsyncPlayerPreLoginEvent.Result.KICK_OTHER, Config.getKickMessage());
                    flag = true;
                }
            }
            if (this.requestCount>=5){
                if (!flag) {
                    event.disallow(AsyncPlayerPreLoginEvent.Result.KICK_OTHER, Config.getKickMessage());
                    flag = true;
                }
            }
            // Refused attempts are still counted and still move lastJoinTime, so a steady flood
            // stays blocked until the timer resets the count. For example, the sixth new name
            // within one 10-second window sees requestCount 5 and is kicked.
            this.requestCount = this.requestCount + 1;
            this.lastJoinTime = PluginUtils.now();
        }
    }
}
