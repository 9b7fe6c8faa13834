/*
 * Wraps BungeeCord's downstream handler so plugin-message and keep-alive packets from the backend
 * server are first published as a PacketEvent for the player with this connection's UUID, marked
 * DOWNSTREAM and not wrapped. The packet reaches the normal DownstreamBridge handling only if no
 * listener cancelled the event; otherwise it is dropped. Other packet types go straight to the
 * superclass.
 */
package cn.evtadex.AntiFakePlayer;

import net.md_5.bungee.ServerConnection;
import net.md_5.bungee.UserConnection;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.connection.DownstreamBridge;
import net.md_5.bungee.protocol.DefinedPacket;
import net.md_5.bungee.protocol.packet.KeepAlive;
import net.md_5.bungee.protocol.packet.PluginMessage;

public final class FilteredDownstreamBridge extends DownstreamBridge {
    private Runnable callback;
    private UserConnection user;

    public FilteredDownstreamBridge(final ProxyServer proxyServer, final UserConnection user, final ServerConnection serverConnection) {
        super(proxyServer, user, serverConnection);
        this.callback = (() -> {});
        this.user = user;
    }

    public Runnable GetRunnable() {
        return this.callback;
    }

    // Returns true when a listener cancelled the packet.
    private boolean callPacketEvent(final DefinedPacket definedPacket, final boolean wrapped) {
        // The player is looked up by UUID on each packet, so the event carries whatever the proxy
        // returns at that moment.
        return ProxyServer.getInstance().getPluginManager().callEvent(new PacketEvent(definedPacket, ProxyServer.getInstance().getPlayer(this.user.getUniqueId()), PacketDirection.DOWNSTREAM, wrapped)).isCancelled();
    }

    @Override
    public void handle(final PluginMessage pluginMessage) throws Exception {
        if (!this.callPacketEvent(pluginMessage, false)) {
            super.handle(pluginMessage);
        }
    }

    @Override
    public void handle(final KeepAlive keepAlive) throws Exception {
        if (!this.callPacketEvent(keepAlive, false)) {
            super.handle(keepAlive);
        }
    }
}
