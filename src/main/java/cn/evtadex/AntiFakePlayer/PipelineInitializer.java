package cn.evtadex.AntiFakePlayer;

import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;

public final class PipelineInitializer extends ChannelInitializer {
    public final ChannelInjector listener;

    @Override
    public void initChannel(Channel ch) throws Exception {
        ch.pipeline().addLast(ChannelInjector.getOutboundInitializer(this.listener));
    }

    public PipelineInitializer(ChannelInjector listener) {
        this.listener = listener;
    }
}
