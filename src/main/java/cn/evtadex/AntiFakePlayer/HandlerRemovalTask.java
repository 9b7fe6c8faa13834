/*
 * Runnable that, when run, removes from the stored pipeline the handler that
 * ChannelInjector.getInboundHandler returns for the injector. Netty throws NoSuchElementException
 * if that handler is absent.
 */
package cn.evtadex.AntiFakePlayer;

import io.netty.channel.ChannelPipeline;

public final class HandlerRemovalTask implements Runnable {
    public final ChannelInjector injector;
    private final ChannelPipeline pipeline;

    @Override
    public void run() {
        this.pipeline.remove(ChannelInjector.getInboundHandler(this.injector));
    }

    public HandlerRemovalTask(ChannelInjector injector, ChannelPipeline pipeline) {
        this.injector = injector;
        this.pipeline = pipeline;
    }
}
