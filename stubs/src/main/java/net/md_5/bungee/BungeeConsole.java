// The stand-in proxy's console: sets up the stand-in BungeeCord, loads the plug-in jars of a plugins folder
// through the API's real PluginManager, then fires one event a line read from standard input and prints
// what the plug-ins made of it. Lines: ping IP, prelogin NAME IP, join NAME IP, chat NAME TEXT...,
// tab NAME CURSOR, server NAME SERVER, message NAME up|down CHANNEL, quit NAME, and wait MS (stubs.Console).
package net.md_5.bungee;

import io.netty.channel.embedded.EmbeddedChannel;
import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.List;
import com.google.common.collect.Multimap;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.ServerPing;
import net.md_5.bungee.api.event.ChatEvent;
import net.md_5.bungee.api.event.PlayerDisconnectEvent;
import net.md_5.bungee.api.event.PostLoginEvent;
import net.md_5.bungee.api.event.PreLoginEvent;
import net.md_5.bungee.api.event.ProxyPingEvent;
import net.md_5.bungee.api.event.ServerSwitchEvent;
import net.md_5.bungee.api.event.TabCompleteEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.connection.DownstreamBridge;
import net.md_5.bungee.connection.InitialHandler;
import net.md_5.bungee.connection.UpstreamBridge;
import net.md_5.bungee.netty.ChannelWrapper;
import net.md_5.bungee.netty.HandlerBoss;
import net.md_5.bungee.netty.PacketHandler;
import net.md_5.bungee.protocol.packet.LoginRequest;
import net.md_5.bungee.protocol.packet.PluginMessage;
import stubs.Console;

public final class BungeeConsole implements Console {

    private final BungeeCord bungee;
    private final PluginManager plugins;

    public BungeeConsole(File pluginsFolder) {
        bungee = new BungeeCord(pluginsFolder);
        ProxyServer.setInstance(bungee);
        plugins = bungee.getPluginManager();
        plugins.detectPlugins(pluginsFolder);
        plugins.loadPlugins();
        plugins.enablePlugins();
    }

    /** A channel from a client at that address, as the proxy accepts it. */
    public static ChannelWrapper channelFrom(String ip) {
        // A real accepted connection reports whatever port the client connected from, but here the
        // port is always 25565, so plug-ins see only the IP as given on the line.
        SocketAddress address = new InetSocketAddress(ip, 25565);
        // An EmbeddedChannel has no socket, and its remote address would otherwise be netty's
        // placeholder EmbeddedSocketAddress; the override makes the channel report the client's
        // InetSocketAddress instead.
        return new ChannelWrapper(new EmbeddedChannel() {
            @Override
            protected SocketAddress remoteAddress0() {
                return address;
            }
        });
    }

    /** The HandlerBoss that the proxy puts into a connection's pipeline, holding that handler. */
    private static void boss(ChannelWrapper ch, PacketHandler handler) {
        HandlerBoss boss = new HandlerBoss();
        boss.setHandler(handler);
        ch.getHandle().pipeline().addLast(boss);
    }

    private static String handler(ChannelWrapper ch) {
        return ch.getHandle().pipeline().get(HandlerBoss.class).getHandler().getClass().getSimpleName();
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<String> listeners() throws ReflectiveOperationException {
        Field field = PluginManager.class.getDeclaredField("listenersByPlugin");
        field.setAccessible(true);
        List<String> names = new ArrayList<>();
        for (Listener listener : ((Multimap<Object, Listener>) field.get(plugins)).values()) {
            names.add(listener.getClass().getSimpleName());
        }
        return names;
    }

    @Override
    public String handle(String line) throws Exception {
        String[] words = line.trim().split(" ", 3);
        UserConnection player = words.length > 1 ? bungee.players.get(words[1]) : null;
        switch (words[0]) {
            case "ping": {
                InitialHandler connection = new InitialHandler(bungee, null);
                connection.connected(channelFrom(words[1]));
                ServerPing answer = new ServerPing();
                ProxyPingEvent event = plugins.callEvent(new ProxyPingEvent(connection, answer, (result, error) -> {
                }));
                return "ping " + words[1] + ": " + (event.getResponse() == answer ? "answered" : "replaced by an empty answer");
            }
            case "prelogin": {
                InitialHandler connection = new InitialHandler(bungee, null);
                connection.connected(channelFrom(words[2]));
                connection.handle(new LoginRequest(words[1], null, null));
                PreLoginEvent event = plugins.callEvent(new PreLoginEvent(connection, (result, error) -> {
                }));
                return "prelogin " + words[1] + ": " + (event.isCancelled() ? "refused \"" + event.getReason().toPlainText() + "\"" : "allowed");
            }
            case "join":
                player = new UserConnection(channelFrom(words[2]), words[1]);
                bungee.players.put(words[1], player);
                boss(player.getCh(), new UpstreamBridge(bungee, player));
                plugins.callEvent(new PostLoginEvent(player, null, (result, error) -> {
                }));
                return "join " + words[1] + ": online";
            case "chat": {
                ChatEvent event = plugins.callEvent(new ChatEvent(player, player.getServer(), words[2]));
                return "chat " + words[1] + ": " + (event.isCancelled() ? "cancelled" : "passed") + (player.isConnected() ? "" : ", disconnected");
            }
            case "tab": {
                TabCompleteEvent event = plugins.callEvent(new TabCompleteEvent(player, player.getServer(), words[2], new ArrayList<>()));
                return "tab " + words[1] + ": " + (event.isCancelled() ? "cancelled" : "passed");
            }
            case "server": {
                ServerConnection server = new ServerConnection(new ChannelWrapper(new EmbeddedChannel()), null);
                boss(server.getCh(), new DownstreamBridge(bungee, player, server));
                player.setServer(server);
                plugins.callEvent(new ServerSwitchEvent(player, null));
                return "server " + words[1] + " " + words[2] + ": player's side " + handler(player.getCh()) + ", server's side " + handler(server.getCh());
            }
            case "message": {
                String[] rest = words[2].split(" ");
                boolean up = rest[0].equals("up");
                EmbeddedChannel from = (EmbeddedChannel) (up ? player.getCh() : player.getServer().getCh()).getHandle();
                EmbeddedChannel to = (EmbeddedChannel) (up ? player.getServer().getCh() : player.getCh()).getHandle();
                PluginMessage message = new PluginMessage(rest[1], new byte[0], false);
                // EmbeddedChannel runs the pipeline on the calling thread, so the bridge's write
                // lands in the other channel's outbound queue before readOutbound runs. Nothing
                // goes to a socket. Earlier output is released first so that only this message can
                // be read back, and the reference comparison tells it apart from anything else.
                to.releaseOutbound();
                from.writeInbound(message);
                return "message " + words[1] + " " + rest[0] + " " + rest[1] + ": " + (to.readOutbound() == message ? "passed on" : "dropped");
            }
            case "quit":
                bungee.players.remove(words[1]);
                plugins.callEvent(new PlayerDisconnectEvent(player));
                return "quit " + words[1] + ": offline";
            default:
                return null;
        }
    }

    public static void main(String[] args) throws Exception {
        BungeeConsole console = new BungeeConsole(new File(args.length > 0 ? args[0] : "plugins"));
        Console.run(console);
    }
}
