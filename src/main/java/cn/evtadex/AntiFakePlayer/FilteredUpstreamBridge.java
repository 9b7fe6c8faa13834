/*
 * Replaces BungeeCord's upstream handler for a player's connection so that plugin-message and
 * keep-alive packets from the client first pass through a PacketEvent. If a listener cancels the
 * event, the packet is dropped. Otherwise the normal upstream handling runs.
 */
package cn.evtadex.AntiFakePlayer;

import net.md_5.bungee.UserConnection;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.connection.UpstreamBridge;
import net.md_5.bungee.protocol.DefinedPacket;
import net.md_5.bungee.protocol.packet.KeepAlive;
import net.md_5.bungee.protocol.packet.PluginMessage;

public final class FilteredUpstreamBridge extends UpstreamBridge {

    private UserConnection userConnection;
    private Runnable runnable = () -> {};

    public Runnable GetRunnable() {
        return this.runnable;
    }

    @Override
    public void handle(PluginMessage pluginMessage) throws Exception {
        if (!fireFilterEvent(pluginMessage, false)) {
            super.handle(pluginMessage);
        }
    }

    public FilteredUpstreamBridge(ProxyServer proxy, UserConnection userConnection) {
        super(proxy, userConnection);
        this.userConnection = userConnection;
    }

    @Override
    public void handle(KeepAlive keepAlive) throws Exception {
        if (!fireFilterEvent(keepAlive, false)) {
            super.handle(keepAlive);
        }
    }
    
    /**
     * Finds the player by the connection's UUID, fires the event through the plugin manager and
     * reports whether it ended cancelled; both callers pass wrapped as false.
     */
    private boolean fireFilterEvent(DefinedPacket packet, boolean wrapped){
        ProxiedPlayer player =  ProxyServer.getInstance().getPlayer(this.userConnection.getUniqueId());
        PacketEvent event = ProxyServer.getInstance().getPluginManager().callEvent(new PacketEvent(packet, player, PacketDirection.UPSTREAM, wrapped));
        return event.isCancelled();
    }

}
