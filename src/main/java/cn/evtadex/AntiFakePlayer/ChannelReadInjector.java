/*
 * Sits in a listening channel's pipeline, where Netty delivers each accepted child Channel as the
 * read message, and adds the injector's inbound initializer to that child before passing it on.
 */
package cn.evtadex.AntiFakePlayer;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

public final class ChannelReadInjector extends ChannelInboundHandlerAdapter {
    public final ChannelInjector injector;

    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        Channel channel = (Channel)msg;
        channel.pipeline().addFirst(ChannelInjector.getInboundInitializer(this.injector));
        ctx.fireChannelRead(msg);
    }

    public ChannelReadInjector(ChannelInjector injector) {
        this.injector = injector;
    }
}
