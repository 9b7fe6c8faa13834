/*
 * Refuses pre-login connections that look like a burst of automated joins. Each join is reduced to
 * a normalized name pattern and a length; a join within 500 ms of the previous one that shares
 * either is refused, and otherwise per-pattern and per-length counters are checked against
 * configured limits. Both counters are cleared every 90 seconds, so the limits apply per window.
 * onJoin is synchronized on the listener, and each map is also locked while used so the scheduled
 * clears cannot interleave with updates.
 */
package cn.evtadex.AntiFakePlayer;

import cn.evtadex.AntiFakePlayer.Bungeecord.AntiFakePlayer;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.event.PreLoginEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

public final class JoinRateLimiter implements Listener {
    /**
     * Join counts keyed by Integer name length, raised only while under the limit.
     */
    private HashMap lengthCounts;
    private long lastJoinTime;
    private int lastNameLength;
    /**
     * Normalized name of the last join that passed the 500 ms check; null until the first join.
     */
    private String lastNameKey;
    private final AntiFakePlayer plugin;
    private HashMap nameCounts;

    private void clearNameCounts() {
        synchronized (this.nameCounts) {
            this.nameCounts.clear();
        }
    }

    private void clearLengthCounts() {
        synchronized (this.lengthCounts) {
            this.lengthCounts.clear();
        }
    }

    @EventHandler(priority = -32)
    public synchronized void onJoin(final PreLoginEvent preLoginEvent) {
        final String name;
        if ((name = preLoginEvent.getConnection().getName()) == null || name.isEmpty()) {
            return;
        }
        final String normalizeName = MiscUtils.normalizeName(name);
        final int length = name.length();
        // The first join only records its pattern, length and time; it is neither counted nor
        // refused.
        if (this.lastNameKey != null && !this.lastNameKey.isEmpty()) {
            // A join within 500 ms that repeats the previous name pattern or length is refused
            if ((this.lastNameKey.equals(normalizeName) || this.lastNameLength == length) && System.currentTimeMillis() - this.lastJoinTime <= 500L) {
                // An event already cancelled elsewhere keeps its original reason.
                if (preLoginEvent.isCancelled()) {
                    return;
                }
                preLoginEvent.setCancelReason(Config.getKickMessage());
                preLoginEvent.setCancelled(true);
                return;
            }
        }
        else {
            this.lastNameKey = normalizeName;
            this.lastNameLength = length;
            this.lastJoinTime = System.currentTimeMillis();
            return;
        }
        // Refused joins return above without updating these, so a rapid burst keeps being compared
        // with the last join that got through.
        this.lastNameKey = normalizeName;
        this.lastNameLength = length;
        this.lastJoinTime = System.currentTimeMillis();
        synchronized (this.nameCounts) {
            if (this.nameCounts.containsKey(normalizeName)) {
                final int intValue;
                // The check is strictly greater-than: with a limit of 3 the count goes 1, 2, 3, 4,
                // and the fifth join of that pattern in the window sees 4 > 3 and is refused;
                // refused joins do not raise the count.
                if ((intValue = (int) this.nameCounts.get(normalizeName)) > Config.getNamePatternLimit()) {
                    // Returning here also skips the length check for this join.
                    if (preLoginEvent.isCancelled()) {
                        return;
                    }
                    preLoginEvent.setCancelReason(Config.getKickMessage());
                    preLoginEvent.setCancelled(true);
                }
                else {
                    this.nameCounts.put(normalizeName, intValue + 1);
                }
            }
            else {
                this.nameCounts.put(normalizeName, 1);
            }
        }
        synchronized (this.lengthCounts) {
            if (this.lengthCounts.containsKey(length)) {
                final int intValue2;
                // Same strictly-greater-than rule as the pattern count, against the length limit.
                if ((intValue2 = (int) this.lengthCounts.get(length)) > Config.getNameLengthLimit()) {
                    if (preLoginEvent.isCancelled()) {
                        return;
                    }
                    preLoginEvent.setCancelReason(Config.getKickMessage());
                    preLoginEvent.setCancelled(true);
                }
                else {
                    this.lengthCounts.put(length, intValue2 + 1);
                }
            }
            else {
                this.lengthCounts.put(length, 1);
            }
        }
    }

    public JoinRateLimiter(final AntiFakePlayer plugin) {
        this.lengthCounts = new HashMap();
        this.nameCounts = new HashMap();
        this.lastNameLength = 0;
        this.lastJoinTime = System.currentTimeMillis();
        this.plugin = plugin;
        this.plugin.getProxy().getPluginManager().registerListener(this.plugin, this);
        // Both clears first run 90 seconds after construction and then every 90 seconds.
        this.plugin.getProxy().getScheduler().schedule(this.plugin, this::clearNameCounts, 90L, 90L, TimeUnit.SECONDS);
        this.plugin.getProxy().getScheduler().schedule(this.plugin, this::clearLengthCounts, 90L, 90L, TimeUnit.SECONDS);
        ProxyServer.getInstance().getLogger().info(StringDecoder2.decode(""));
    }
}
