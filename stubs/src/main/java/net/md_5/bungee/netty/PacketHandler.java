// Stand-in for BungeeCord's packet-handler base (not served by any registry): the part of the proxy that
// its connection handlers share, built on bungeecord-protocol's AbstractPacketHandler.
package net.md_5.bungee.netty;

import net.md_5.bungee.protocol.AbstractPacketHandler;

public abstract class PacketHandler extends AbstractPacketHandler {

    public void connected(ChannelWrapper channel) throws Exception {
    }
}
