/*
 * Rate-limits pre-login attempts on a Bukkit server by client IP, before the player joins. Trusted
 * addresses skip every check, and addresses that IpRangeChecker lists are refused. Addresses
 * outside its range share one attempt counter and one timestamp across all clients. The event
 * method and the periodic reset lock the same object, so the counter is never zeroed in the middle
 * of a check.
 */
package cn.evtadex.AntiFakePlayer;

import cn.evtadex.AntiFakePlayer.Bukkit.AntiFakePlayer;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;

public final class BukkitPreLoginLimiter implements Listener {

    private final AntiFakePlayer plugin;
    /**
     * Counts out-of-range attempts since the last reset, refused attempts included, because the
     * increment runs even after a disallow.
     */
    private int connectionCount = 0;
    private long windowStart = System.currentTimeMillis();

    @EventHandler(priority = EventPriority.NORMAL)
    public synchronized void onPreLogin(AsyncPlayerPreLoginEvent event) {
        String ip = event.getAddress().getHostAddress();
        if (Config.isTrustedAddress(ip)) {
            return;
        }
        boolean isBanned = false;
        if (IpRangeChecker.isListed(ip)) {
            event.disallow(AsyncPlayerPreLoginEvent.Result.KICK_OTHER, Config.getKickMessage());
        }
        if (!IpRangeChecker.isInRange(ip)) {
            // isBanned keeps the two rate checks from calling disallow twice on one event.
            if (this.connectionCount >= Config.getAttemptLimit() && !isBanned) {
                event.disallow(AsyncPlayerPreLoginEvent.Result.KICK_OTHER, Config.getKickMessage());
                isBanned = true;
            }
            this.connectionCount++;
            // Example: windowStart 10000 and now() 12000 give a gap of 2000, within the default
            // interval of 5000, so the attempt is refused.
            if (PluginUtils.now() - this.windowStart <= Config.getLoginInterval() && !isBanned) {
                event.disallow(AsyncPlayerPreLoginEvent.Result.KICK_OTHER, Config.getKickMessage());
                isBanned = true;
            }
            // Refused attempts also move the window start, so steady retries keep failing.
            this.windowStart = PluginUtils.now();
        }
    }

    public BukkitPreLoginLimiter(AntiFakePlayer plugin) {
        this.plugin = plugin;
        // 5*60*20 = 6000 ticks, five minutes at the standard 20 ticks per second; the task takes
        // the same lock as onPreLogin.
        this.plugin.getServer().getScheduler().runTaskTimer(this.plugin, () -> { synchronized (this) { connectionCount = 0; } }, 5 * 60 * 20, 5 * 60 * 20);
        this.plugin.getServer().getLogger().info(StringDecoder.decryptString(""));
    }

}
