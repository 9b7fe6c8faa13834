// Stand-in for BungeeCord's HandlerBoss (not served by any registry): the pipeline entry that hands a
// connection's packets to its current packet handler.
package net.md_5.bungee.netty;

import io.netty.channel.ChannelInboundHandlerAdapter;

public class HandlerBoss extends ChannelInboundHandlerAdapter {

    private PacketHandler handler;

    public void setHandler(PacketHandler handler) {
        this.handler = handler;
    }
}
