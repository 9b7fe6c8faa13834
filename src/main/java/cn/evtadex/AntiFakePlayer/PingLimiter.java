/*
 * Answers server-list pings with a fixed empty response once either a global or a per-address ping
 * limit is reached, and leaves trusted addresses alone. The per-address map is cleared every 120
 * seconds and the total is reset every 60 seconds, so both limits apply per window. Priority 64
 * runs this after lower-priority listeners, so its response replaces theirs.
 */
package cn.evtadex.AntiFakePlayer;

import cn.evtadex.AntiFakePlayer.Bungeecord.AntiFakePlayer;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.ServerPing;
import net.md_5.bungee.api.event.ProxyPingEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

public final class PingLimiter implements Listener {
    private HashMap pingCounts;
    private int totalPings;
    private final AntiFakePlayer plugin;
    private static final ServerPing emptyPing;

    public void IPCountClear() {
        synchronized (this.pingCounts) {
            this.pingCounts.clear();
        }
    }

    @EventHandler(priority = 64)
    public synchronized void onPing(final ProxyPingEvent proxyPingEvent) {
        final String address = proxyPingEvent.getConnection().getAddress().getAddress().getHostAddress();
        if (Config.isTrustedAddress(address)) {
            return;
        }
        boolean block = false;
        // The global check uses >=: with a limit of 100, the ping after the 100th counted one is
        // blocked, though it is still counted if its address is under its own limit.
        if (this.totalPings >= Config.getTotalPingLimit()) {
            block = true;
        }
        synchronized (this.pingCounts) {
            if (this.pingCounts.containsKey(address)) {
                final int count = (int) this.pingCounts.get(address);
                // With an address limit of 3, that address's first three pings are counted and the
                // fourth is blocked without being counted.
                if (count >= Config.getAddressPingLimit()) {
                    block = true;
                } else {
                    this.pingCounts.put(address, count + 1);
                    ++this.totalPings;
                }
            } else {
                this.pingCounts.put(address, 1);
                ++this.totalPings;
            }
        }
        // Over the limit the ping gets an empty response
        if (block) {
            proxyPingEvent.setResponse(PingLimiter.emptyPing);
        }
    }

    public PingLimiter(final AntiFakePlayer plugin) {
        this.pingCounts = new HashMap();
        this.totalPings = 0;
        this.plugin = plugin;
        this.plugin.getProxy().getPluginManager().registerListener(this.plugin, this);
        this.plugin.getProxy().getScheduler().schedule(this.plugin, this::IPCountClear, 120L, 120L, TimeUnit.SECONDS);
        // Locks on the listener, the same monitor onPing holds, so the reset cannot interleave
        // with an increment.
        this.plugin.getProxy().getScheduler().schedule(this.plugin, () -> { synchronized (this) { this.totalPings = 0; } }, 60L, 60L, TimeUnit.SECONDS);
        ProxyServer.getInstance().getLogger().info(PluginUtils.revealText(""));
    }

    static {
        (emptyPing = new ServerPing()).setDescription("");
        // Built once and shared by every blocked ping.
        PingLimiter.emptyPing.setVersion(new ServerPing.Protocol("", -1));
    }
}
