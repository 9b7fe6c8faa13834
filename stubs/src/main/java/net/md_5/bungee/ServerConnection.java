// Stand-in for BungeeCord's ServerConnection (not served by any registry): a player's link to a backend
// server, whose packets go out on its channel.
package net.md_5.bungee;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.Server;
import net.md_5.bungee.netty.ChannelWrapper;

public class ServerConnection implements Server {

    private final ChannelWrapper ch;
    private final ServerInfo info;

    public ServerConnection(ChannelWrapper ch, ServerInfo info) {
        this.ch = ch;
        this.info = info;
    }

    @Override
    public ServerInfo getInfo() {
        return info;
    }

    public ChannelWrapper getCh() {
        return ch;
    }

    /**
     * These overrides all throw UnsupportedOperationException, where BungeeCord's ServerConnection
     * sends data, reports its address and state, and disconnects.
     */
    @Override public void sendData(String channel, byte[] data) { throw new UnsupportedOperationException(); }
    @Override public InetSocketAddress getAddress() { throw new UnsupportedOperationException(); }
    @Override public SocketAddress getSocketAddress() { throw new UnsupportedOperationException(); }
    @Override public void disconnect(String reason) { throw new UnsupportedOperationException(); }
    @Override public void disconnect(BaseComponent... reason) { throw new UnsupportedOperationException(); }
    @Override public void disconnect(BaseComponent reason) { throw new UnsupportedOperationException(); }
    @Override public boolean isConnected() { throw new UnsupportedOperationException(); }
    @Override public Unsafe unsafe() { throw new UnsupportedOperationException(); }
}
