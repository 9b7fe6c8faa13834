// Stand-in for BungeeCord's UpstreamBridge (not served by any registry): handles a player's packets and
// passes them on to the server the player is on.
package net.md_5.bungee.connection;

import net.md_5.bungee.UserConnection;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.netty.PacketHandler;
import net.md_5.bungee.protocol.packet.KeepAlive;
import net.md_5.bungee.protocol.packet.PluginMessage;

public class UpstreamBridge extends PacketHandler {

    private final UserConnection con;

    public UpstreamBridge(ProxyServer bungee, UserConnection con) {
        this.con = con;
    }

    @Override
    public void handle(PluginMessage pluginMessage) throws Exception {
        con.getServer().getCh().write(pluginMessage);
    }

    @Override
    public void handle(KeepAlive alive) throws Exception {
        con.getServer().getCh().write(alive);
    }
}
