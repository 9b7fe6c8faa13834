/*
 * Marks each newly logged-in player's name in a shared synchronized set, and disconnects a marked
 * player whose chat message starts with either of two decoded prefixes. On login the player gets a
 * red decoded message, the name joins the set, and a CacheRemoveTask is scheduled 1200 ms later
 * with this listener and that name. Disconnecting removes the name from the set.
 */
package cn.evtadex.AntiFakePlayer;

import cn.evtadex.AntiFakePlayer.Bungeecord.AntiFakePlayer;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.ChatEvent;
import net.md_5.bungee.api.event.PlayerDisconnectEvent;
import net.md_5.bungee.api.event.PostLoginEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

public final class ChatBlockListener implements Listener {
    private int loginCount;
    /**
     * Static, so it is shared by every instance and thread; names match case-sensitively as
     * getName returns them.
     */
    private static Set blockedNames;
    private final AntiFakePlayer plugin;

    static {
        ChatBlockListener.blockedNames = Collections.synchronizedSet(new HashSet());
    }

    /**
     * Returns the live set, not a copy; per Collections.synchronizedSet, callers that iterate it
     * must synchronize on it.
     */
    public static Set getBlockedNames() {
        return ChatBlockListener.blockedNames;
    }

    public ChatBlockListener(final AntiFakePlayer plugin) {
        this.loginCount = 0;
        this.plugin = plugin;
        this.plugin.getProxy().getPluginManager().registerListener(this.plugin, this);
        // The first reset runs 60 seconds after construction and then every 60 seconds.
        this.plugin.getProxy().getScheduler().schedule(this.plugin, () -> this.loginCount = 0, 60L, 60L, TimeUnit.SECONDS);
        ProxyServer.getInstance().getLogger().info(PluginUtils.revealText(""));
    }

    /**
     * Priority -64 runs before default-priority listeners, so the name is in the set before other
     * PostLogin handlers run.
     */
    @EventHandler(priority = -64)
    public void onLogin(final PostLoginEvent postLoginEvent) {
        final ProxiedPlayer player;
        if ((player = postLoginEvent.getPlayer()) == null) {
            return;
        }
        final String name = player.getName();
        player.sendMessage(new TextComponent(ChatColor.RED + StringDecoder.decryptString("")));
        ChatBlockListener.blockedNames.add(name);
        // Runs once, 1200 ms after login, and is given this listener and the name.
        this.plugin.getProxy().getScheduler().schedule(this.plugin, new CacheRemoveTask(this, name), 1200L, TimeUnit.MILLISECONDS);
    }

    @EventHandler(priority = 0)
    public void onChat(final ChatEvent chatEvent) {
        // A message already cancelled by an earlier listener is left alone and never leads to a
        // kick.
        if (chatEvent.isCancelled()) {
            return;
        }
        final String message;
        if ((message = chatEvent.getMessage()).startsWith(PluginUtils.revealText("")) || message.startsWith(StringDecoder.decryptString(""))) {
            final ProxiedPlayer proxiedPlayer;
            // Only player senders are checked, because the set is keyed by player name.
            if (chatEvent.getSender() instanceof ProxiedPlayer) {
                proxiedPlayer = (ProxiedPlayer) chatEvent.getSender();
                if (ChatBlockListener.blockedNames.contains(proxiedPlayer.getName())) {
                    // Cancelling first keeps the message from being forwarded even though the
                    // player is then disconnected.
                    chatEvent.setCancelled(true);
                    proxiedPlayer.disconnect(new TextComponent(Config.getKickMessage()));
                }
            }
        }
    }

    @EventHandler(priority = 0)
    public void onQuit(final PlayerDisconnectEvent playerDisconnectEvent) {
        final ProxiedPlayer player;
        if ((player = playerDisconnectEvent.getPlayer()) == null) {
            return;
        }
        final String name = player.getName();
        ChatBlockListener.blockedNames.remove(name);
    }
}
