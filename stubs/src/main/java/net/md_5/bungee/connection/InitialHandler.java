// Stand-in for BungeeCord's InitialHandler (not served by any registry): a new connection before it is a
// player. It keeps the handshake and the login name it is sent, and answers a status request with the
// ping that the ProxyPingEvent leaves. Members the plug-in never reaches are left unsupported.
package net.md_5.bungee.connection;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.ServerPing;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.config.ListenerInfo;
import net.md_5.bungee.api.connection.PendingConnection;
import net.md_5.bungee.api.event.ProxyPingEvent;
import net.md_5.bungee.netty.ChannelWrapper;
import net.md_5.bungee.netty.PacketHandler;
import net.md_5.bungee.protocol.packet.Handshake;
import net.md_5.bungee.protocol.packet.LoginRequest;
import net.md_5.bungee.protocol.packet.StatusRequest;

public class InitialHandler extends PacketHandler implements PendingConnection {

    private final BungeeCord bungee;
    private final ListenerInfo listener;
    private ChannelWrapper ch;
    private Handshake handshake;
    private String name;

    public InitialHandler(BungeeCord bungee, ListenerInfo listener) {
        this.bungee = bungee;
        this.listener = listener;
    }

    @Override
    public void connected(ChannelWrapper channel) throws Exception {
        this.ch = channel;
    }

    @Override
    public void handle(Handshake handshake) throws Exception {
        // Only stores the packet; BungeeCord also checks it and moves the connection on to status
        // or login.
        this.handshake = handshake;
    }

    @Override
    public void handle(StatusRequest statusRequest) throws Exception {
        ServerPing ping = new ServerPing();
        // The ping carries only a version; BungeeCord also fills in the description, player counts
        // and favicon from the listener.
        ping.setVersion(new ServerPing.Protocol(bungee.getName(), handshake.getProtocolVersion()));
        bungee.getPluginManager().callEvent(new ProxyPingEvent(this, ping, (event, error) -> ch.write(event.getResponse())));
    }

    @Override
    public void handle(LoginRequest loginRequest) throws Exception {
        // Only records the name, skipping the name checks and the PreLoginEvent that BungeeCord
        // runs at this point.
        this.name = loginRequest.getData();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getVersion() {
        // Throws NullPointerException before any handshake, where BungeeCord returns -1.
        return handshake.getProtocolVersion();
    }

    @Override
    public ListenerInfo getListener() {
        return listener;
    }

    @Override
    public InetSocketAddress getAddress() {
        return (InetSocketAddress) ch.getRemoteAddress();
    }

    @Override
    public void disconnect(BaseComponent reason) {
        // Closes without sending the reason, where BungeeCord first sends it in a kick packet.
        ch.close();
    }

    @Override
    public boolean isConnected() {
        return !ch.isClosed();
    }

    @Override public InetSocketAddress getVirtualHost() { throw new UnsupportedOperationException(); }
    @Override public String getUUID() { throw new UnsupportedOperationException(); }
    @Override public UUID getUniqueId() { throw new UnsupportedOperationException(); }
    @Override public void setUniqueId(UUID uuid) { throw new UnsupportedOperationException(); }
    @Override public boolean isOnlineMode() { throw new UnsupportedOperationException(); }
    @Override public void setOnlineMode(boolean onlineMode) { throw new UnsupportedOperationException(); }
    @Override public boolean isLegacy() { throw new UnsupportedOperationException(); }
    @Override public boolean isTransferred() { throw new UnsupportedOperationException(); }
    @Override public CompletableFuture<byte[]> retrieveCookie(String cookie) { throw new UnsupportedOperationException(); }
    @Override public CompletableFuture<byte[]> sendData(String channel, byte[] data) { throw new UnsupportedOperationException(); }
    @Override public SocketAddress getSocketAddress() { throw new UnsupportedOperationException(); }
    @Override public void disconnect(String reason) { throw new UnsupportedOperationException(); }
    @Override public void disconnect(BaseComponent... reason) { throw new UnsupportedOperationException(); }
    @Override public Unsafe unsafe() { throw new UnsupportedOperationException(); }
}
