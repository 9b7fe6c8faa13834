// Stand-in for BungeeCord's ChannelWrapper (not served by any registry): a connection's netty channel.
package net.md_5.bungee.netty;

import io.netty.channel.Channel;
import java.net.SocketAddress;

public class ChannelWrapper {

    private final Channel ch;

    public ChannelWrapper(Channel ch) {
        this.ch = ch;
    }

    public Channel getHandle() {
        return ch;
    }

    public SocketAddress getRemoteAddress() {
        return ch.remoteAddress();
    }

    public void write(Object packet) {
        ch.writeAndFlush(packet);
    }

    public boolean isClosed() {
        return !ch.isOpen();
    }

    public void close() {
        ch.close();
    }
}
