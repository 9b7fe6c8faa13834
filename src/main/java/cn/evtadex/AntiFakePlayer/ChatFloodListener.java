/*
 * Kicks proxy players who flood chat with the same text soon after logging in. Post-login adds a
 * name to a static set and disconnect removes it, while a timer empties the set every two minutes,
 * so only names added since the last clear are checked. Each checked message is lowercased,
 * stripped of four decoded substrings and counted in one map shared by all players. Another timer
 * empties that map every minute.
 */
package cn.evtadex.AntiFakePlayer;

import cn.evtadex.AntiFakePlayer.Bungeecord.AntiFakePlayer;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.ChatEvent;
import net.md_5.bungee.api.event.PlayerDisconnectEvent;
import net.md_5.bungee.api.event.PostLoginEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

public final class ChatFloodListener implements Listener {

    private final AntiFakePlayer plugin;
    /**
     * Keys are normalized message texts and values are Integer counts; every access locks this
     * map, so the read and the put in onChat happen as one step.
     */
    private HashMap messageCounts = new HashMap();
    /**
     * Static, so every instance of this listener shares it.
     */
    private static Set recentLogins = Collections.synchronizedSet(new HashSet<>());

    public ChatFloodListener(AntiFakePlayer plugin) {
        this.plugin = plugin;
        this.plugin.getProxy().getPluginManager().registerListener(this.plugin, this);
        this.plugin.getProxy().getScheduler().schedule(this.plugin, () -> MessageCountClear(), 60, 60, TimeUnit.SECONDS);
        this.plugin.getProxy().getScheduler().schedule(this.plugin, () -> recentLogins.clear(), 60 * 2, 60 * 2, TimeUnit.SECONDS);
        ProxyServer.getInstance().getLogger().info(PluginUtils.revealText(""));
    }

    @EventHandler(priority = 64 - 32)
    public void onChat(ChatEvent event) {
        if (event.isCancelled()) {
            return;
        }
        ProxiedPlayer player;
        String playerName;
        String censored;
        String message = event.getMessage().toLowerCase();
        // Messages that match either decoded pattern pass through without being counted.
        if (message.startsWith(PluginUtils.revealText("")) || message.equalsIgnoreCase(PluginUtils.revealText(""))) {
            return;
        }
        if (!(event.getSender() instanceof ProxiedPlayer)) {
            return;
        }
        player = (ProxiedPlayer) event.getSender();
        playerName = player.getName();
        if (!recentLogins.contains(playerName)) {
            return;
        }
        // Config lowercases the server name before looking it up in its filtered list.
        if (!Config.isFilteredServer(player.getServer().getInfo().getName())) {
            return;
        }
        // Removing these substrings makes messages that differ only by them share one counter.
        censored = message.replace(PluginUtils.revealText(""), "").replace(PluginUtils.revealText(""), "").replace(PluginUtils.revealText(""), "").replace(PluginUtils.revealText(""), "");
        synchronized (this.messageCounts) {
            if (this.messageCounts.containsKey(censored)) {
                int messageCount = (int) this.messageCounts.get(censored);
                // The first five copies set the count from 1 to 5. A sixth copy within the same
                // minute, from any recent player, is cancelled and its sender is disconnected. The
                // count stays at 5, so later copies are refused too until the next clear.
                if (messageCount >= 5) {
                    event.setCancelled(true);
                    player.disconnect(new TextComponent(Config.getKickMessage()));
                    return;
                } else {
                    this.messageCounts.put(censored, messageCount + 1);
                }
            } else {
                this.messageCounts.put(censored, 1);
            }
        }
    }

    @EventHandler(priority = 0)
    public void onLogin(PostLoginEvent event) {
        ProxiedPlayer player;
        if ((player = event.getPlayer()) == null) {
            return;
        }
        recentLogins.add(player.getName());
    }

    @EventHandler(priority = 0)
    public void onQuit(PlayerDisconnectEvent event) {
        ProxiedPlayer player;
        if ((player = event.getPlayer()) == null) {
            return;
        }
        recentLogins.remove(player.getName());
    }

    /**
     * Run by the one-minute timer; it locks the map so a clear cannot land between a read and a
     * put in onChat.
     */
    public void MessageCountClear() {
        synchronized (this.messageCounts) {
            messageCounts.clear();
        }
    }

}
