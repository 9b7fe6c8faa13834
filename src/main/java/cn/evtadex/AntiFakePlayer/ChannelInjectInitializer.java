/*
 * Netty channel initializer that, for each channel it initializes, hands that channel and the
 * stored injector to ChannelInjector.getHandler.
 */
package cn.evtadex.AntiFakePlayer;

import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;

public final class ChannelInjectInitializer extends ChannelInitializer {
    public final ChannelInjector injector;

    @Override
    public void initChannel(Channel ch) throws Exception {
        ChannelInjector.getHandler(this.injector, ch);
    }

    public ChannelInjectInitializer(ChannelInjector injector) {
        this.injector = injector;
    }
}
