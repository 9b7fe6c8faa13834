package cn.evtadex.AntiFakePlayer;

import io.netty.channel.ChannelPipeline;

public final class HandlerRemovalTask implements Runnable {
    public final ChannelInjector plugin;
    private final ChannelPipeline pipeline;

    @Override
    public void run() {
        this.pipeline.remove(ChannelInjector.getInboundHandler(this.plugin));
    }

    public HandlerRemovalTask(ChannelInjector plugin, ChannelPipeline pipeline) {
        this.plugin = plugin;
        this.pipeline = pipeline;
    }
}
