/*
 * Drives the AntiFakePlayer proxy plug-in end to end: one BungeeConsole, started over the built
 * plug-in folder, loads it, and each test feeds it console commands or builds channels and
 * handlers by hand, then checks text answers, closed channels and forwarded packets. All tests
 * share that one proxy and the plug-in's counters, so each uses its own 127.0.x address block and
 * its own names to keep limits from carrying over. Plug-in classes sit in their own class loader
 * and are reached by reflection through it. Time limits are driven by shifting the plug-in's now()
 * with Hosts.shiftClock.
 */
package cn.evtadex.AntiFakePlayer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

import io.netty.channel.embedded.EmbeddedChannel;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import net.md_5.bungee.BungeeConsole;
import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.UserConnection;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.config.ListenerInfo;
import net.md_5.bungee.api.plugin.Cancellable;
import net.md_5.bungee.api.plugin.Event;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.connection.InitialHandler;
import net.md_5.bungee.netty.ChannelWrapper;
import net.md_5.bungee.protocol.packet.Handshake;
import net.md_5.bungee.protocol.packet.KeepAlive;
import net.md_5.bungee.protocol.packet.PluginMessage;
import net.md_5.bungee.protocol.packet.StatusRequest;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedStatic;

/** The proxy plug-in, loaded once into the stand-in proxy as its console does: the proxy is set only once. */
class BungeecordTest {

    /**
     * Collects every record of the "BungeeCord" logger; it must exist before the console starts,
     * or the plug-in's start-up lines would be missed.
     */
    static Hosts.Log log;
    static BungeeConsole console;
    /**
     * The loader that defined the plug-in's classes; the test's own loader cannot name them, so
     * classes such as Config or ProtocolFilterHandler are loaded through this one.
     */
    static ClassLoader plugin;

    @BeforeAll
    static void enable() {
        // Attaching the log first is what lets the first test see the lines written while the
        // console enables the plug-in.
        log = new Hosts.Log("BungeeCord");
        console = new BungeeConsole(Hosts.PLUGINS);
        plugin = ProxyServer.getInstance().getPluginManager().getPlugin("AntiFakePlayer").getClass().getClassLoader();
    }

    @Test
    void startRegistersEveryListenerAndGoesOnPastTheHiddenNames() throws Exception {
        // Order matters here: the list is compared in the order the listeners were registered.
        assertEquals(Arrays.asList("IpLoginLimiter", "TabCompleteFilter", "JoinRateLimiter", "PingLimiter", "ChatSpamListener",
                "LoginRateListener", "LoginNameTracker", "FilteredBridgeHook", "PreLoginThrottle", "ChatBlockListener2"), console.listeners());
        List<String> lines = log.lines;
        // Greater than zero means the failure was both logged and preceded by earlier lines, not
        // just present.
        int install = lines.indexOf("SEVERE ChannelInjector2.install");
        assertTrue(install > 0, "the failed install is logged: " + lines);
        // After it come the listeners' lines, then the start's own two: the IP files, which the hidden names
        // make the data folder itself and so fail to read, and the last line of the start
        assertEquals(Arrays.asList("INFO AntiFakePlayer.onEnable", "INFO AntiFakePlayer.onEnable"),
                lines.subList(lines.lastIndexOf("INFO ChatBlockListener2.<init>") + 1, lines.indexOf("INFO PluginManager.enablePlugins")));
        // The data folder is created even though reading the IP files from it failed.
        assertTrue(new File(Hosts.PLUGINS, "AntiFakePlayer").isDirectory());
    }

    @Test
    void refusesAnAddressThatLogsInAgainTooSoonOrUnderTooManyNames() throws Exception {
        AtomicLong shift = new AtomicLong();
        // Inside this block the plug-in's clock only moves when shift is changed, so the gaps
        // below are exact.
        try (MockedStatic<?> clock = Hosts.shiftClock(plugin, "PluginUtils2", shift)) {
            assertEquals("prelogin ann1: allowed", console.handle("prelogin ann1 127.0.1.1"));
            // Same address straight after ann1, so the per-address delay refuses it; ann3 passes
            // because its address is new.
            assertEquals("prelogin ann2: refused \"\"", console.handle("prelogin ann2 127.0.1.1"));
            assertEquals("prelogin ann3: allowed", console.handle("prelogin ann3 127.0.1.2"));
            // Six names seen from one address: past the delay, a seventh is still refused
            for (int i = 4; i <= 7; i++) {
                console.handle("prelogin ann" + i + " 127.0.1.1");
            }
            // Four seconds take the address past its delay, so the refusal of ann8 can only come
            // from the name count: ann1, ann2 and ann4 to ann7 make six names.
            shift.addAndGet(4000);
            assertEquals("prelogin ann8: refused \"\"", console.handle("prelogin ann8 127.0.1.1"));
            // Used as a control: the other address, also past its delay, is let through.
            assertEquals("prelogin ann9: allowed", console.handle("prelogin ann9 127.0.1.2"));
        }
    }

    @Test
    void answersAFloodOfPingsFromOneAddressWithAnEmptyPing() throws Exception {
        // Thirty-two pings from one address are the most that get a real answer; the thirty-third
        // below is the first to get an empty one.
        for (int i = 0; i < 32; i++) {
            assertEquals("ping 127.0.2.1: answered", console.handle("ping 127.0.2.1"));
        }
        assertEquals("ping 127.0.2.1: replaced by an empty answer", console.handle("ping 127.0.2.1"));
        // A fresh address has its own count, so it is unaffected by the flood from 127.0.2.1.
        assertEquals("ping 127.0.2.2: answered", console.handle("ping 127.0.2.2"));
        // An address on the trusted list is never counted
        plugin.loadClass("cn.evtadex.AntiFakePlayer.Config").getMethod("addTrustedAddress", String.class).invoke(null, "127.0.2.3");
        for (int i = 0; i < 33; i++) {
            assertEquals("ping 127.0.2.3: answered", console.handle("ping 127.0.2.3"));
        }
    }

    @Test
    void afterTheWarmUpRefusesABurstOfUnknownNamesButNotANameSeenBefore() throws Exception {
        console.handle("join regular 127.0.3.1");
        // Starting the clock 91 seconds ahead puts the plug-in past its warm-up, so the burst
        // check is active for the prelogins below.
        AtomicLong shift = new AtomicLong(91_000);
        try (MockedStatic<?> clock = Hosts.shiftClock(plugin, "PluginUtils2", shift)) {
            assertEquals("prelogin stranger1: allowed", console.handle("prelogin stranger1 127.0.3.2"));
            // A second unknown name straight after the first is refused even from a different
            // address; only the name is new.
            assertEquals("prelogin stranger2: refused \"\"", console.handle("prelogin stranger2 127.0.3.3"));
            // "regular" joined before the clock block, so a known name passes during the same
            // burst.
            assertEquals("prelogin regular: allowed", console.handle("prelogin regular 127.0.3.4"));
            // After 600 ms the burst is over and an unknown name is allowed again.
            shift.addAndGet(600);
            assertEquals("prelogin stranger3: allowed", console.handle("prelogin stranger3 127.0.3.5"));
        }
    }

    @Test
    void disconnectsAPlayerWhoRepeatsAChatLine() throws Exception {
        console.handle("join chatter 127.0.4.1");
        // Waiting 1.5 s of real time lets the join hold wear off; the hasty test shows chat
        // straight after joining is refused.
        Thread.sleep(1500);
        AtomicLong shift = new AtomicLong();
        try (MockedStatic<?> clock = Hosts.shiftClock(plugin, "PluginUtils2", shift)) {
            // Ten times at three-second gaps pass; the eleventh is one too many
            for (int i = 0; i < 10; i++) {
                assertEquals("chat chatter: passed", console.handle("chat chatter slowly said"));
                shift.addAndGet(3000);
            }
            // Ten identical lines spread 3000 ms apart pass; the eleventh is disconnected even
            // though it came slowly.
            assertEquals("chat chatter: cancelled, disconnected", console.handle("chat chatter slowly said"));
        }
        console.handle("join chatter2 127.0.4.2");
        Thread.sleep(1500);
        assertEquals("chat chatter2: passed", console.handle("chat chatter2 said twice"));
        // Without moving the clock, the same line sent twice in a row is enough to disconnect.
        assertEquals("chat chatter2: cancelled, disconnected", console.handle("chat chatter2 said twice"));
    }

    @Test
    void disconnectsAPlayerWhoChatsStraightAfterJoining() throws Exception {
        console.handle("join hasty 127.0.5.1");
        assertEquals("chat hasty: cancelled, disconnected", console.handle("chat hasty hello everyone"));
        // ChatBlockListener, its unstarted twin, holds a joining name in the same way
        Plugin start = ProxyServer.getInstance().getPluginManager().getPlugin("AntiFakePlayer");
        Class<?> twin = plugin.loadClass("cn.evtadex.AntiFakePlayer.ChatBlockListener");
        // The twin is built with the plug-in instance so it hears the next join; finally
        // unregisters it so later tests do not reach it.
        Listener listener = (Listener) twin.getConstructor(start.getClass()).newInstance(start);
        try {
            console.handle("join hasty2 127.0.5.2");
            assertTrue(((Set<?>) twin.getMethod("getBlockedNames").invoke(null)).contains("hasty2"));
        } finally {
            ProxyServer.getInstance().getPluginManager().unregisterListener(listener);
        }
    }

    @Test
    void cancelsTabCompletionOfEveryCursorUnderTheHiddenPrefix() throws Exception {
        console.handle("join typist 127.0.6.1");
        // A short real wait after the join, shorter than the chat hold, before trying the tab
        // completion.
        Thread.sleep(300);
        assertEquals("tab typist: cancelled", console.handle("tab typist /he"));
    }

    @Test
    void protocolFilterClosesConnectionsPastTheHandshakeAndStatusLimitsOfAnAddress() throws Exception {
        // Each new connection handshakes once: six a window pass, the seventh is closed. Four status requests
        // pass; the fifth is closed. A status request before the handshake is not answered at all.
        for (int i = 1; i <= 7; i++) {
            // Each pass is a new channel from one address, so the handshake and status counts are
            // kept per address, not per connection.
            ChannelWrapper ch = BungeeConsole.channelFrom("127.0.7.1");
            InitialHandler handler = filter(ch);
            handler.handle(new Handshake(765, "localhost", 25565, 1));
            assertEquals(i == 7, ch.isClosed(), "handshake " + i);
            if (i <= 5) {
                handler.handle(new StatusRequest());
                assertEquals(i == 5, ch.isClosed(), "status " + i);
                // Answered requests leave a packet on the embedded channel; the fifth, which
                // closes the channel, and later ones leave none.
                assertEquals(i < 5, ((EmbeddedChannel) ch.getHandle()).readOutbound() != null, "answer " + i);
            }
        }
        ChannelWrapper early = BungeeConsole.channelFrom("127.0.7.2");
        // No handshake was handled on this channel, so the status request is ignored rather than
        // counted or closed.
        filter(early).handle(new StatusRequest());
        assertFalse(early.isClosed());
        assertNull(((EmbeddedChannel) early.getHandle()).readOutbound());
    }

    private static InitialHandler filter(ChannelWrapper ch) throws Exception {
        // The handler is made through the plug-in's loader with the running proxy and no listener
        // info, then given the channel through connected so it knows the address.
        InitialHandler handler = (InitialHandler) plugin.loadClass("cn.evtadex.AntiFakePlayer.ProtocolFilterHandler")
                .getConstructor(BungeeCord.class, ListenerInfo.class).newInstance(BungeeCord.getInstance(), null);
        handler.connected(ch);
        return handler;
    }

    @Test
    void hookedBridgesFireAPacketEventForEachPluginMessageAndKeepAliveAndDropWhatIsCancelled() throws Exception {
        console.handle("join bridged 127.0.8.1");
        assertEquals("server bridged lobby: player's side FilteredUpstreamBridge, server's side FilteredDownstreamBridge",
                console.handle("server bridged lobby"));
        UserConnection player = (UserConnection) ProxyServer.getInstance().getPlayer("bridged");
        EmbeddedChannel toPlayer = (EmbeddedChannel) player.getCh().getHandle();
        EmbeddedChannel toServer = (EmbeddedChannel) player.getServer().getCh().getHandle();
        // Drops what the join and server switch already sent the player, so the reads below see
        // only forwarded packets.
        toPlayer.releaseOutbound();
        EmbeddedChannel[] reads = {toPlayer, toServer};
        // Paired by index with reads: what comes in from the player goes out to the server, and
        // the reverse.
        EmbeddedChannel[] onwards = {toServer, toPlayer};
        String[] directions = {"UPSTREAM", "DOWNSTREAM"};
        PluginMessage message = new PluginMessage("test:channel", new byte[] {1}, false);
        KeepAlive alive = new KeepAlive(7);

        // The spied plugin manager is handed out by a spied proxy, and the static mock below makes
        // ProxyServer.getInstance return that proxy, so events fired by the bridges reach the spy.
        PluginManager events = spy(ProxyServer.getInstance().getPluginManager());
        BungeeCord proxy = spy(BungeeCord.getInstance());
        doReturn(events).when(proxy).getPluginManager();
        try (MockedStatic<ProxyServer> instance = mockStatic(ProxyServer.class)) {
            instance.when(ProxyServer::getInstance).thenReturn(proxy);
            for (int i = 0; i < reads.length; i++) {
                reads[i].writeInbound(message, alive);
                assertSame(message, onwards[i].readOutbound());
                assertSame(alive, onwards[i].readOutbound());
            }
            ArgumentCaptor<Event> fired = ArgumentCaptor.forClass(Event.class);
            // Two packets in each of two directions give four events.
            verify(events, times(4)).callEvent(fired.capture());
            for (int i = 0; i < fired.getAllValues().size(); i++) {
                Event event = fired.getAllValues().get(i);
                assertEquals("PacketEvent", event.getClass().getSimpleName());
                // Events come in write order: even indexes are the plugin message, odd ones the
                // keep-alive, and the first pair is upstream, the second downstream.
                assertSame(i % 2 == 0 ? message : alive, read(event, "getPacket"));
                assertSame(player, read(event, "getPlayer"));
                assertEquals(directions[i / 2], read(event, "getDirection").toString());
                assertFalse((Boolean) read(event, "isWrapped"));
            }

            // From here every event is cancelled, so neither packet should be forwarded either
            // way.
            doAnswer(call -> {
                ((Cancellable) call.getArgument(0)).setCancelled(true);
                return call.getArgument(0);
            }).when(events).callEvent(any());
            for (int i = 0; i < reads.length; i++) {
                reads[i].writeInbound(message, alive);
                assertNull(onwards[i].readOutbound());
            }
        }
    }

    private static Object read(Object target, String getter) throws Exception {
        // PacketEvent's class is only reachable through the plug-in's loader, so its getters are
        // called by name.
        return target.getClass().getMethod(getter).invoke(target);
    }
}
