/*
 * Hooks the server's Netty pipelines so that a PacketInterceptor sits in each player's channel.
 * The constructor names the handler and registers a login listener. Then collectChannels adds
 * ChannelReadInjector to each listening channel, which attaches inboundInitializer to every
 * accepted connection, and players already online are injected directly. Player channels are found
 * by reflection and cached by player name, and within this class only getOrCreateHandler creates
 * the interceptor. uninject reverses the setup once, queuing pipeline edits on each channel's
 * event loop, while static getters give the helper handler and task classes access to private
 * state.
 */
package cn.evtadex.AntiFakePlayer;

import com.google.common.collect.Lists;
import com.google.common.collect.MapMaker;
import com.mojang.authlib.GameProfile;

import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;

public abstract class ChannelInjector {
    public Plugin plugin;
    /**
     * Reflective handles are looked up once when the class loads and are shared by every instance.
     * The static block below finishes the set and must run after these, since gameProfileAccessor
     * uses loginPacketClass.
     */
    private static final Class serverClass = ReflectionUtil.loadClass(MiscUtils.decryptString(""));
    private static final Class networkManagerClass = ReflectionUtil.loadClass(StringDecoder2.decode(""));
    private static final FieldAccessor serverHandleAccessor = ReflectionUtil.getFieldByTypeAndIndex(StringDecoder2.decode(""), networkManagerClass, 0);
    private static final FieldAccessor connectionAccessor = ReflectionUtil.getFieldByTypeIndex(networkManagerClass, serverClass, 0);
    private static final Invoker connectionGetter = ReflectionUtil.findMethod(serverClass, null, List.class, serverClass);
    private static final Invoker playerHandleGetter = ReflectionUtil.getMethodByClassName(MiscUtils.decryptString(""), StringDecoder2.decode(""));
    private static final Class loginPacketClass = ReflectionUtil.getNmsClass(MiscUtils.decryptString(""));
    private static final FieldAccessor playerHandleAccessor = ReflectionUtil.getFieldByClassName(MiscUtils.decryptString(""), StringDecoder2.decode(""), Object.class);
    private static final FieldAccessor gameProfileAccessor;
    private static final FieldAccessor entityHandleAccessor;
    private static final FieldAccessor channelAccessor;
    private static final AtomicInteger idCounter;
    /**
     * Unique per instance, so several injectors in one JVM each install their own interceptor
     * under their own name.
     */
    private String handlerName;
    /**
     * Weak keys let closed channels drop out without explicit removal.
     */
    private Set uninjectedChannels;
    /**
     * Keyed by player name with weak values, so an entry disappears once its Channel is garbage
     * collected.
     */
    private Map playerChannels;
    private ChannelInboundHandlerAdapter inboundHandler;
    private ChannelInitializer outboundInitializer;
    private ChannelInitializer inboundInitializer;
    private List cachedConnections;
    /**
     * Set once by uninject and read by uninjectChannel, so channels released during shutdown are
     * not recorded.
     */
    public volatile boolean closed;
    /**
     * Listening channels that received inboundHandler; removeHandlers walks this list.
     */
    private List channels;
    private Listener eventListener;

    /**
     * Default hook returns the packet unchanged; subclasses may override it.
     */
    public Object onPacketSent(Player player, Channel channel, Object packet) {
        return packet;
    }

    public void receiveOnChannel(Channel channel, Object packet) {
        // fireChannelRead on that named handler's context hands the packet to the handlers after
        // it, as if it had just been read from the network.
        channel.pipeline().context(StringDecoder2.decode("")).fireChannelRead(packet);
    }

    private void collectChannels() {
        Object server = serverHandleAccessor.transform(Bukkit.getServer());
        Object connection = connectionAccessor.transform(server);
        boolean searching = true;
        this.cachedConnections = (List)connectionGetter.invoke(null, connection);
        // Handlers are created here, before the loop adds inboundHandler. removeHandlers later
        // treats a null inboundHandler as a sign that this step never ran.
        this.createHandlers();
        int per = 0;

        // Try the connection's List fields in order until one holds the listening channel futures
        while(searching) {
            // per selects the List field by index. Example: if field 0 holds non-futures, the
            // inner loop breaks at once and per becomes 1; if field 1 holds ChannelFutures, each
            // channel is recorded and hooked and searching stops. An empty list changes nothing,
            // and the next index is tried.
            Iterator futures = ((List)ReflectionUtil.getFieldByTypeIndex(connection.getClass(), List.class, per).transform(connection)).iterator();

            while(futures.hasNext()) {
                Object future = futures.next();
                if (!ChannelFuture.class.isInstance(future)) {
                    break;
                }

                Channel ch = ((ChannelFuture)future).channel();
                this.channels.add(ch);
                // addFirst puts the handler ahead of the server's own handlers, so it sees each
                // accepted child channel first.
                ch.pipeline().addFirst(this.inboundHandler);
                searching = false;
            }

            ++per;
        }

    }

    public boolean isHandlerInstalled(Channel channel) {
        ChannelHandler handler = channel.pipeline().get(this.handlerName);
        return handler != null;
    }

    private void injectOnlinePlayers(Plugin plugin) {
        Iterator worldIt = plugin.getServer().getWorlds().iterator();

        while(worldIt.hasNext()) {
            World world = (World)worldIt.next();
            Iterator playerIt = world.getPlayers().iterator();

            while(playerIt.hasNext()) {
                Player player = (Player)playerIt.next();
                this.injectPlayer(player);
            }
        }

    }

    public static void collectChannelsFor(ChannelInjector injector) {
        injector.collectChannels();
    }

    public static ChannelInitializer getInboundInitializer(ChannelInjector injector) {
        return injector.inboundInitializer;
    }

    private PacketInterceptor getOrCreateHandler(Channel ch) {
        try {
            // A non-null handler under handlerName means the channel is already injected, so the
            // existing interceptor is reused.
            PacketInterceptor handler = (PacketInterceptor)ch.pipeline().get(this.handlerName);
            if (handler == null) {
                handler = new PacketInterceptor(this);
                ch.pipeline().addBefore(MiscUtils.decryptString(""), this.handlerName, handler);
                // Installing the handler also clears any earlier uninjection mark for this
                // channel.
                this.uninjectedChannels.remove(ch);
            }

            return handler;
        } catch (IllegalArgumentException e) {
            // Netty rejects a duplicate handler name with IllegalArgumentException, for example
            // when another thread installed it between the check and the add; the handler already
            // there is returned.
            return (PacketInterceptor)ch.pipeline().get(this.handlerName);
        }
    }

    public void uninjectChannel(Channel ch) {
        if (!this.closed) {
            this.uninjectedChannels.add(ch);
        }

        // Pipeline changes are queued on the channel's own event loop rather than made from the
        // calling thread.
        ch.eventLoop().execute(new ChannelRemoveTask(this, ch));
    }

    private void registerEvents() {
        this.eventListener = new PlayerLoginHook(this);
        this.plugin.getServer().getPluginManager().registerEvents(this.eventListener, this.plugin);
    }

    public void sendPacketTo(Player player, Object packet) {
        this.writeToChannel(this.getChannel(player), packet);
    }

    public static void injectPlayersFor(ChannelInjector injector, Plugin plugin) {
        injector.injectOnlinePlayers(plugin);
    }

    public static Set getUninjectedChannels(ChannelInjector injector) {
        return injector.uninjectedChannels;
    }

    public static Map getPlayerChannels(ChannelInjector injector) {
        return injector.playerChannels;
    }

    public boolean isInjected(Player player) {
        return this.isHandlerInstalled(this.getChannel(player));
    }

    public static Class getLoginPacketClass() {
        return loginPacketClass;
    }

    public Channel getChannel(Player player) {
        // A cache hit avoids reflection. On a miss, the channel is reached through a chain of
        // reflective lookups starting from the player, then stored under the player's name.
        Channel channel = (Channel)this.playerChannels.get(player.getName());
        if (channel == null) {
            Object handle = playerHandleAccessor.transform(playerHandleGetter.invoke(player));
            Object nettyManager = entityHandleAccessor.transform(handle);
            channel = (Channel)channelAccessor.transform(nettyManager);
            this.playerChannels.put(player.getName(), channel);
        }

        return channel;
    }

    static {
        entityHandleAccessor = ReflectionUtil.getFieldByClassName(MiscUtils.decryptString(""), StringDecoder2.decode(""), Object.class);
        channelAccessor = ReflectionUtil.getFieldByTypeAndIndex(MiscUtils.decryptString(""), Channel.class, 0);
        gameProfileAccessor = ReflectionUtil.getFieldByTypeIndex(loginPacketClass, GameProfile.class, 0);
        idCounter = new AtomicInteger(0);
    }

    private void createHandlers() {
        this.outboundInitializer = new ChannelInjectInitializer(this);
        this.inboundInitializer = new PipelineInitializer(this);
        this.inboundHandler = new ChannelReadInjector(this);
    }

    public void injectChannel(Channel channel) {
        this.getOrCreateHandler(channel);
    }

    public ChannelInjector(Plugin plugin) {
        this.uninjectedChannels = Collections.newSetFromMap((new MapMaker()).weakKeys().makeMap());
        this.playerChannels = (new MapMaker()).weakValues().makeMap();
        this.channels = Lists.newArrayList();
        this.plugin = plugin;
        // Must follow the plugin assignment, since the name includes plugin.getName().
        this.handlerName = this.generateHandlerName();
        this.registerEvents();

        try {
            // If hooking fails with IllegalArgumentException, a CleanupTask is scheduled through
            // runTask instead of failing construction; the login listener registered above stays
            // registered.
            this.collectChannels();
            this.injectOnlinePlayers(plugin);
        } catch (IllegalArgumentException e) {
            (new CleanupTask(this, plugin)).runTask(plugin);
        }

    }

    public void injectPlayer(Player player) {
        Channel channel = this.getChannel(player);
        // The player is recorded on the interceptor, whether it was newly installed or already
        // present.
        this.getOrCreateHandler(channel).player = player;
    }

    public void receivePacket(Player player, Object packet) {
        this.receiveOnChannel(this.getChannel(player), packet);
    }

    public static PacketInterceptor getHandler(ChannelInjector injectorBase, Channel channel) {
        return injectorBase.getOrCreateHandler(channel);
    }

    public static ChannelInitializer getOutboundInitializer(ChannelInjector injector) {
        return injector.outboundInitializer;
    }

    public final void uninject() {
        if (!this.closed) {
            // Set before players are uninjected, so uninjectChannel does not record those
            // channels; a second call does nothing.
            this.closed = true;
            Iterator worldIt = this.plugin.getServer().getWorlds().iterator();

            while(worldIt.hasNext()) {
                World world = (World)worldIt.next();
                Iterator playerIt = world.getPlayers().iterator();

                while(playerIt.hasNext()) {
                    Player player = (Player)playerIt.next();
                    this.uninjectPlayer(player);
                }
            }

            HandlerList.unregisterAll(this.eventListener);
            this.removeHandlers();
        }
    }

    public static List getCachedConnections(ChannelInjector injector) {
        return injector.cachedConnections;
    }

    private void removeHandlers() {
        // Null when collectChannels never reached createHandlers, in which case no listening
        // channel was hooked.
        if (this.inboundHandler != null) {
            for(Iterator channelIt = this.channels.iterator(); channelIt.hasNext();) {
                Channel ch = (Channel)channelIt.next();
                ChannelPipeline pipe = ch.pipeline();
                ch.eventLoop().execute(new HandlerRemovalTask(this, pipe));
            }

        }
    }

    public void uninjectPlayer(Player player) {
        this.uninjectChannel(this.getChannel(player));
    }

    public static ChannelInboundHandlerAdapter getInboundHandler(ChannelInjector injector) {
        return injector.inboundHandler;
    }

    public Object onPacketReceived(Player player, Channel channel, Object packet) {
        return packet;
    }

    public void writeToChannel(Channel channel, Object packet) {
        // writeAndFlush on the pipeline starts at its tail, so the packet passes through every
        // outbound handler.
        channel.pipeline().writeAndFlush(packet);
    }

    public static FieldAccessor getGameProfileAccessor() {
        return gameProfileAccessor;
    }

    public String generateHandlerName() {
        // idCounter is static, so each instance in the JVM gets the next suffix: the first gets 1,
        // the second 2, and so on.
        return (new StringBuilder(StringDecoder2.decode(""))).append(this.plugin.getName()).append(MiscUtils.decryptString("")).append(idCounter.incrementAndGet()).toString();
    }

    public static String getHandlerName(ChannelInjector handler) {
        return handler.handlerName;
    }
}
