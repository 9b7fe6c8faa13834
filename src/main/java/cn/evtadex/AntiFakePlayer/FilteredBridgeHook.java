/*
 * Listens to proxy events and swaps the packet handler on a player's connections. After login, the
 * handler on the player's own channel becomes a FilteredUpstreamBridge. On each server switch, the
 * handler on the new server connection's channel becomes a FilteredDownstreamBridge. The
 * constructor registers the listener itself, so creating one instance is enough to hook it in.
 */
package cn.evtadex.AntiFakePlayer;

import cn.evtadex.AntiFakePlayer.Bungeecord.AntiFakePlayer;

import net.md_5.bungee.ServerConnection;
import net.md_5.bungee.UserConnection;
import net.md_5.bungee.api.event.PostLoginEvent;
import net.md_5.bungee.api.event.ServerSwitchEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;
import net.md_5.bungee.netty.ChannelWrapper;
import net.md_5.bungee.netty.HandlerBoss;
import net.md_5.bungee.netty.PacketHandler;

public final class FilteredBridgeHook implements Listener
{
    private final AntiFakePlayer plugin;

    @EventHandler
    public void onPostLogin(PostLoginEvent event)
    {
        // The cast throws ClassCastException unless the player is the proxy's own UserConnection.
        UserConnection user = (UserConnection) event.getPlayer();
        setHandler(user.getCh(), new FilteredUpstreamBridge(this.plugin.getProxy(), user));
    }

    @EventHandler
    public void onServerSwitch(ServerSwitchEvent event)
    {
        UserConnection user = (UserConnection) event.getPlayer();
        ServerConnection server = user.getServer();
        setHandler(server.getCh(), new FilteredDownstreamBridge(this.plugin.getProxy(), user, server));
    }

    private static void setHandler(ChannelWrapper channel, PacketHandler handler)
    {
        // Swaps the handler held inside the pipeline's HandlerBoss rather than adding a pipeline
        // stage, so the connection keeps its place in the pipeline.
        channel.getHandle().pipeline().get(HandlerBoss.class).setHandler(handler);
    }

    public FilteredBridgeHook(final AntiFakePlayer plugin)
    {
        this.plugin = plugin;

        this.plugin.getProxy().getPluginManager().registerListener(this.plugin, this);
    }
}
