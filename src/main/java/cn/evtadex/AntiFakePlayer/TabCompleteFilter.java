/*
 * Limits tab completion on the proxy with one cooldown shared by all players, and refuses
 * completion for cursors that begin with any of four prefixes. Events that are already cancelled
 * are left alone.
 */
package cn.evtadex.AntiFakePlayer;

import cn.evtadex.AntiFakePlayer.Bungeecord.AntiFakePlayer;

import java.util.concurrent.TimeUnit;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.event.TabCompleteEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

public final class TabCompleteFilter implements Listener
{
    private int requestCount;
    private long lastResetTime;
    private final AntiFakePlayer plugin;

    @EventHandler(
            priority = 0
    )
    public void onTabComplete(TabCompleteEvent tabEvent)
    {
        if (tabEvent.isCancelled())
            return;

        // Example: with a cooldown of 1000 and lastResetTime at 4500, a request at 5000 is
        // cancelled and the timestamp stays, so the next request is allowed only after 5500.
        // Cancelling here does not return, so the prefix checks still run.
        if ((PluginUtils2.now() - this.lastResetTime) > Settings.getTabCooldown()) {
            lastResetTime = PluginUtils2.now();
        }
        else
            tabEvent.setCancelled(true);

        // Each prefix check cancels and returns; a null cursor skips all four.
        boolean hasCursor = (tabEvent.getCursor() != null);
        if (hasCursor)
        {
            if (
                    tabEvent.getCursor().startsWith(StringDecoder2.decode("")))
            {
                tabEvent.setCancelled(true);
                return;
            }
            if (
                    tabEvent.getCursor().startsWith(Settings2.decode("")))
            {
                tabEvent.setCancelled(true);
                return;
            }
            if (
                    tabEvent.getCursor().startsWith(StringDecoder2.decode(""))) {
                tabEvent.setCancelled(true);
                return;
            }
            if (
                    tabEvent.getCursor().startsWith(Settings2.decode(""))) {
                tabEvent.setCancelled(true);
                return;
            }
        }
    }

    @SuppressWarnings("deprecation")
	public TabCompleteFilter(AntiFakePlayer plugin)
    {
        // Starting from construction time means requests that arrive within the first cooldown are
        // cancelled.
        this.lastResetTime = System.currentTimeMillis();
        this.requestCount = 0;
        this.plugin = plugin;

        this.plugin.getProxy().getPluginManager().registerListener(this.plugin, this);
        this.plugin.getProxy().getScheduler().schedule(this.plugin, () -> requestCount = 0, 60, 60, TimeUnit.SECONDS);
        ProxyServer.getInstance().getLogger().info(StringDecoder2.decode(""));
    }
}
