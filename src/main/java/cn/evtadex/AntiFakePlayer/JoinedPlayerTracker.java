/*
 * Remembers, in a static synchronized set, the names of players who completed login on the proxy,
 * so other code can ask isJoined. A timer empties the set every Config clear interval, 43200
 * seconds or 12 hours by default.
 */
package cn.evtadex.AntiFakePlayer;

import cn.evtadex.AntiFakePlayer.Bungeecord.AntiFakePlayer;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.event.PostLoginEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

public final class JoinedPlayerTracker implements Listener {

    private final AntiFakePlayer plugin;
    private static Set joinedPlayers = Collections.synchronizedSet(new HashSet<>());

    /**
     * Exact, case-sensitive name match.
     */
    public final static Boolean isJoined(String str) {
        return joinedPlayers.contains(str);
    }

    public JoinedPlayerTracker(AntiFakePlayer plugin) {
        this.plugin = plugin;
        this.plugin.getProxy().getPluginManager().registerListener(this.plugin, this);
        // The interval is read once here, so changing it later does not reschedule the timer.
        this.plugin.getProxy().getScheduler().schedule(this.plugin, () -> joinedPlayers.clear(), Config.getClearInterval(), Config.getClearInterval(), TimeUnit.SECONDS);
        ProxyServer.getInstance().getLogger().info(Settings2.decode(""));
    }

    @EventHandler(priority = 64)
    public void onJoin(PostLoginEvent event) {
        String name = event.getPlayer().getName();
        // Null or empty names never enter the set.
        if (name == null || name.isEmpty()) {
            return;
        }
        if (!joinedPlayers.contains(name)) {
            joinedPlayers.add(name);
        }
    }

}
