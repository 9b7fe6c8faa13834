// Stand-in for BungeeCord's UserConnection (not served by any registry): a player online on the proxy, whose
// messages and packets go out on its channel and whom a disconnect cuts off. Members the plug-in never
// reaches are left unsupported.
package net.md_5.bungee;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import net.md_5.bungee.api.Callback;
import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.ServerConnectRequest;
import net.md_5.bungee.api.ServerLink;
import net.md_5.bungee.api.SkinConfiguration;
import net.md_5.bungee.api.Title;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.PendingConnection;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.dialog.Dialog;
import net.md_5.bungee.api.event.ServerConnectEvent;
import net.md_5.bungee.api.score.Scoreboard;
import net.md_5.bungee.netty.ChannelWrapper;

public class UserConnection implements ProxiedPlayer {

    private final ChannelWrapper ch;
    private final String name;
    private final UUID uniqueId;
    private ServerConnection server;

    /**
     * The id is always the offline one derived from the name, even where BungeeCord would take an
     * online-mode id from the pending connection.
     */
    public UserConnection(ChannelWrapper ch, String name) {
        this.ch = ch;
        this.name = name;
        // An offline-mode proxy derives the id from the name
        this.uniqueId = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public void setServer(ServerConnection server) {
        this.server = server;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return uniqueId;
    }

    @Override
    public InetSocketAddress getAddress() {
        return (InetSocketAddress) ch.getRemoteAddress();
    }

    @Override
    public ServerConnection getServer() {
        return server;
    }

    @Override
    public void sendMessage(BaseComponent message) {
        // Writes the component object itself to the channel, where BungeeCord wraps the message in
        // a chat packet before sending it.
        ch.write(message);
    }

    @Override
    public void disconnect(BaseComponent reason) {
        // Closes the channel and drops the reason, unlike BungeeCord, which first sends the reason
        // to the client in a kick packet.
        ch.close();
    }

    @Override
    public boolean isConnected() {
        return !ch.isClosed();
    }

    public ChannelWrapper getCh() {
        return ch;
    }

    @Override
    public void disconnect(String reason) {
        disconnect(new TextComponent(reason));
    }

    @Override
    public void disconnect(BaseComponent... reason) {
        disconnect(new TextComponent(reason));
    }

    /**
     * These members all throw UnsupportedOperationException, though BungeeCord implements them.
     * That includes the other sendMessage forms, so only sendMessage(BaseComponent) delivers
     * anything here.
     */
    @Override public SocketAddress getSocketAddress() { throw new UnsupportedOperationException(); }
    @Override public String getDisplayName() { throw new UnsupportedOperationException(); }
    @Override public void setDisplayName(String name) { throw new UnsupportedOperationException(); }
    @Override public void sendMessage(ChatMessageType position, BaseComponent... message) { throw new UnsupportedOperationException(); }
    @Override public void sendMessage(ChatMessageType position, BaseComponent message) { throw new UnsupportedOperationException(); }
    @Override public void sendMessage(UUID sender, BaseComponent... message) { throw new UnsupportedOperationException(); }
    @Override public void sendMessage(UUID sender, BaseComponent message) { throw new UnsupportedOperationException(); }
    @Override public void sendMessage(String message) { throw new UnsupportedOperationException(); }
    @Override public void sendMessages(String... messages) { throw new UnsupportedOperationException(); }
    @Override public void sendMessage(BaseComponent... message) { throw new UnsupportedOperationException(); }
    @Override public void connect(ServerInfo target) { throw new UnsupportedOperationException(); }
    @Override public void connect(ServerInfo target, ServerConnectEvent.Reason reason) { throw new UnsupportedOperationException(); }
    @Override public void connect(ServerInfo target, Callback<Boolean> callback) { throw new UnsupportedOperationException(); }
    @Override public void connect(ServerInfo target, Callback<Boolean> callback, ServerConnectEvent.Reason reason) { throw new UnsupportedOperationException(); }
    @Override public void connect(ServerConnectRequest request) { throw new UnsupportedOperationException(); }
    @Override public int getPing() { throw new UnsupportedOperationException(); }
    @Override public void sendData(String channel, byte[] data) { throw new UnsupportedOperationException(); }
    @Override public PendingConnection getPendingConnection() { throw new UnsupportedOperationException(); }
    @Override public void chat(String message) { throw new UnsupportedOperationException(); }
    @Override public ServerInfo getReconnectServer() { throw new UnsupportedOperationException(); }
    @Override public void setReconnectServer(ServerInfo server) { throw new UnsupportedOperationException(); }
    @Override public String getUUID() { throw new UnsupportedOperationException(); }
    @Override public Locale getLocale() { throw new UnsupportedOperationException(); }
    @Override public byte getViewDistance() { throw new UnsupportedOperationException(); }
    @Override public ChatMode getChatMode() { throw new UnsupportedOperationException(); }
    @Override public boolean hasChatColors() { throw new UnsupportedOperationException(); }
    @Override public SkinConfiguration getSkinParts() { throw new UnsupportedOperationException(); }
    @Override public MainHand getMainHand() { throw new UnsupportedOperationException(); }
    @Override public void setTabHeader(BaseComponent header, BaseComponent footer) { throw new UnsupportedOperationException(); }
    @Override public void setTabHeader(BaseComponent[] header, BaseComponent[] footer) { throw new UnsupportedOperationException(); }
    @Override public void resetTabHeader() { throw new UnsupportedOperationException(); }
    @Override public void sendTitle(Title title) { throw new UnsupportedOperationException(); }
    @Override public boolean isForgeUser() { throw new UnsupportedOperationException(); }
    @Override public Map<String, String> getModList() { throw new UnsupportedOperationException(); }
    @Override public Scoreboard getScoreboard() { throw new UnsupportedOperationException(); }
    @Override public CompletableFuture<byte[]> retrieveCookie(String cookie) { throw new UnsupportedOperationException(); }
    @Override public void storeCookie(String cookie, byte[] data) { throw new UnsupportedOperationException(); }
    @Override public void transfer(String host, int port) { throw new UnsupportedOperationException(); }
    @Override public String getClientBrand() { throw new UnsupportedOperationException(); }
    @Override public void clearDialog() { throw new UnsupportedOperationException(); }
    @Override public void showDialog(Dialog dialog) { throw new UnsupportedOperationException(); }
    @Override public void sendServerLinks(List<ServerLink> links) { throw new UnsupportedOperationException(); }
    @Override public Collection<String> getGroups() { throw new UnsupportedOperationException(); }
    @Override public void addGroups(String... groups) { throw new UnsupportedOperationException(); }
    @Override public void removeGroups(String... groups) { throw new UnsupportedOperationException(); }
    @Override public boolean hasPermission(String permission) { throw new UnsupportedOperationException(); }
    @Override public void setPermission(String permission, boolean value) { throw new UnsupportedOperationException(); }
    @Override public Collection<String> getPermissions() { throw new UnsupportedOperationException(); }
    @Override public Unsafe unsafe() { throw new UnsupportedOperationException(); }
}
