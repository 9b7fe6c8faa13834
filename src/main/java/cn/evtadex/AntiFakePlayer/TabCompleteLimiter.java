/*
 * Throttles tab completion across the whole proxy: a request within the configured cooldown of the
 * last allowed one is cancelled, and so is any request whose cursor text starts with either of two
 * decoded prefixes. lastTabTime is shared by every player, so one player's request can make
 * another wait.
 */
package cn.evtadex.AntiFakePlayer;

import cn.evtadex.AntiFakePlayer.Bungeecord.AntiFakePlayer;

import java.util.concurrent.TimeUnit;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.event.TabCompleteEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

public final class TabCompleteLimiter implements Listener
{
    private int tabCount;
    private long lastTabTime;
    private final AntiFakePlayer plugin;
    
    @EventHandler(priority = 0)
    public void onTab(final TabCompleteEvent tabCompleteEvent) {
        if (tabCompleteEvent.isCancelled()) {
            return;
        }
        // Cancelled requests leave lastTabTime unchanged, so the cooldown counts from the last
        // allowed request: with a 500 ms cooldown, requests at 0, 300 and 600 ms see the 300 ms
        // one cancelled and the 600 ms one allowed.
        if (System.currentTimeMillis() - this.lastTabTime <= Config.getTabCooldown()) {
            tabCompleteEvent.setCancelled(true);
        }
        else {
            this.lastTabTime = System.currentTimeMillis();
        }
        // Checked even after a cooldown cancel; a null cursor skips it.
        if (tabCompleteEvent.getCursor() != null && (tabCompleteEvent.getCursor().startsWith(Settings2.decode("")) || tabCompleteEvent.getCursor().startsWith(Settings2.decode("")))) {
            tabCompleteEvent.setCancelled(true);
        }
    }
    
    public TabCompleteLimiter(final AntiFakePlayer plugin) {
        this.tabCount = 0;
        // Starting from construction time means requests within the cooldown right after startup
        // are cancelled.
        this.lastTabTime = System.currentTimeMillis();
        this.plugin = plugin;
        this.plugin.getProxy().getPluginManager().registerListener(this.plugin, this);
        this.plugin.getProxy().getScheduler().schedule(this.plugin, () -> this.tabCount = 0, 60L, 60L, TimeUnit.SECONDS);
        ProxyServer.getInstance().getLogger().info(Settings2.decode(""));
    }
}
