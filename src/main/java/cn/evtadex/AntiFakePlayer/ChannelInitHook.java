/*
 * Wraps an existing netty channel initializer. For each new channel it first runs the wrapped init
 * method by reflection, then reads the listener info stored on the channel and replaces the
 * HandlerBoss handler with a ProtocolFilterHandler built from that info.
 */
package cn.evtadex.AntiFakePlayer;

import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;

import java.lang.reflect.Method;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.config.ListenerInfo;
import net.md_5.bungee.netty.HandlerBoss;

public final class ChannelInitHook extends ChannelInitializer {

    private final Method initMethod;

    private final ChannelInitializer delegate;

    public void initChannel(Channel channel) throws Exception {
        // Runs before the lookups below, which read the channel as the wrapped initializer left
        // it.
        this.initMethod.invoke(this.delegate, channel);
        ListenerInfo info = (ListenerInfo)channel.attr(ChannelInjector2.markerKey).get();
        channel.pipeline().get(HandlerBoss.class).setHandler(new ProtocolFilterHandler(BungeeCord.getInstance(), info));

    }

    public ChannelInitHook(Method initializer, ChannelInitializer delegate) {
        this.initMethod = initializer;
        this.delegate = delegate;

    }
}
