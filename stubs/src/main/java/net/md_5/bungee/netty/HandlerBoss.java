// Stand-in for BungeeCord's HandlerBoss (not served by any registry): the pipeline entry that hands a
// connection's packets to its current packet handler.
package net.md_5.bungee.netty;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import net.md_5.bungee.protocol.DefinedPacket;

public class HandlerBoss extends ChannelInboundHandlerAdapter {

    private PacketHandler handler;

    public void setHandler(PacketHandler handler) {
        this.handler = handler;
    }

    public PacketHandler getHandler() {
        return handler;
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        ((DefinedPacket) msg).handle(handler);
    }
}
