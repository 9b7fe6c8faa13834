// Stand-in for BungeeCord's DownstreamBridge (not served by any registry): handles a server's packets and
// passes them on to the player.
package net.md_5.bungee.connection;

import net.md_5.bungee.ServerConnection;
import net.md_5.bungee.UserConnection;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.netty.PacketHandler;
import net.md_5.bungee.protocol.packet.KeepAlive;
import net.md_5.bungee.protocol.packet.PluginMessage;

public class DownstreamBridge extends PacketHandler {

    private final UserConnection con;

    public DownstreamBridge(ProxyServer bungee, UserConnection con, ServerConnection server) {
        this.con = con;
    }

    @Override
    public void handle(PluginMessage pluginMessage) throws Exception {
        con.getCh().write(pluginMessage);
    }

    @Override
    public void handle(KeepAlive alive) throws Exception {
        con.getCh().write(alive);
    }
}
