/*
 * Remembers the names of players who completed login on the proxy, in a static set that
 * PreLoginThrottle consults through isRecentlyLogged to skip its checks. The constructor registers
 * the listener and schedules the set to be emptied every Settings.getClearInterval() seconds,
 * first after that same delay, so a name stays remembered for at most one interval.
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

public final class LoginNameTracker implements Listener
{
    private static final Set recentNames = Collections.synchronizedSet(new HashSet());
    private final AntiFakePlayer plugin;

    @EventHandler(
            priority = 64
    )
    public void onPostLogin(PostLoginEvent event)
    {
        String connName = event.getPlayer().getName();
        // Null or empty names are never recorded.
        if (connName == null || connName.isEmpty())
        {
            return;
        }

        if (!recentNames.contains(connName))
        {
            recentNames.add(connName);
        }
    }

    public static final Boolean isRecentlyLogged(String name)
    {
        return recentNames.contains(name);
    }

    public LoginNameTracker(final AntiFakePlayer plugin)
    {
        this.plugin = plugin;

        this.plugin.getProxy().getPluginManager().registerListener(this.plugin, this);

        this.plugin.getProxy().getScheduler().schedule(this.plugin, () -> recentNames.clear(), Settings.getClearInterval(), Settings.getClearInterval(), TimeUnit.SECONDS);

        ProxyServer.getInstance().getLogger().info(StringDecoder2.decode(""));
    }
}
