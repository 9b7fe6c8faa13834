/*
 * Proxy-side pre-login limiter keyed by client IP. Trusted addresses pass and listed addresses are
 * cancelled at once. Out-of-range addresses share one attempt counter, zeroed every five minutes,
 * and one timestamp of the last accepted attempt. The handler and the reset task lock this object,
 * so they never interleave.
 */
package cn.evtadex.AntiFakePlayer;

import cn.evtadex.AntiFakePlayer.Bungeecord.AntiFakePlayer;

import java.util.concurrent.TimeUnit;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.event.PreLoginEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

public final class PreLoginRateLimiter implements Listener {

    private final AntiFakePlayer plugin;
    private int connectionCount = 0;
    private long windowStart = System.currentTimeMillis();

    public PreLoginRateLimiter(AntiFakePlayer plugin) {
        this.plugin = plugin;
        this.plugin.getProxy().getPluginManager().registerListener(this.plugin, this);
        this.plugin.getProxy().getScheduler().schedule(this.plugin, () -> { synchronized (this) { connectionCount = 0; } }, 5 * 60, 5 * 60, TimeUnit.SECONDS);
        ProxyServer.getInstance().getLogger().info(StringDecoder2.decode(""));
    }

    @EventHandler(priority = 0)
    public synchronized void onJoin(PreLoginEvent event) {
        String ip = event.getConnection().getAddress().getAddress().getHostAddress();
        if (Config.isTrustedAddress(ip)) {
            return;
        }
        if (IpRangeChecker.isListed(ip)) {
            event.setCancelReason(Config.getKickMessage());
            event.setCancelled(true);
            return;
        }
        if (!IpRangeChecker.isInRange(ip)) {
            // At the limit the counter stops growing; an event another listener already cancelled
            // keeps that listener's reason.
            if (this.connectionCount >= Config.getAttemptLimit()) {
                if (event.isCancelled()) {
                    return;
                }
                event.setCancelReason(Config.getKickMessage());
                event.setCancelled(true);
                return;
            }
            // The count rises before the interval check, so attempts refused for coming too soon
            // still use up the limit.
            this.connectionCount++;
            // Example: an attempt accepted at 10000 ms sets the start, one at 12000 is refused
            // (2000 ≤ 5000), and one at 15500 is accepted (5500) and becomes the new start.
            if (System.currentTimeMillis() - this.windowStart <= Config.getLoginInterval()) {
                if (event.isCancelled()) {
                    return;
                }
                event.setCancelReason(Config.getKickMessage());
                event.setCancelled(true);
                return;
            }
            // Only accepted attempts move the window start.
            this.windowStart = System.currentTimeMillis();
        }
    }

}
