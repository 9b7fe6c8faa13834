/*
 * Netty initializer that, for each new channel, appends the handler returned by
 * ChannelInjector.getOutboundInitializer for the stored injector to the end of the pipeline.
 */
package cn.evtadex.AntiFakePlayer;

import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;

public final class PipelineInitializer extends ChannelInitializer {
    public final ChannelInjector injector;

    @Override
    public void initChannel(Channel ch) throws Exception {
        ch.pipeline().addLast(ChannelInjector.getOutboundInitializer(this.injector));
    }

    public PipelineInitializer(ChannelInjector injector) {
        this.injector = injector;
    }
}
