/*
 * Runnable that takes the handler added by the given ChannelInjector out of one Netty channel's
 * pipeline, finding the handler by the injector's handler name when the task runs.
 */
package cn.evtadex.AntiFakePlayer;

import io.netty.channel.Channel;

public final class ChannelRemoveTask implements Runnable {
    public final ChannelInjector injector;
    private final Channel channel;

    @Override
    public void run() {
        this.channel.pipeline().remove(ChannelInjector.getHandlerName(this.injector));
    }

    public ChannelRemoveTask(ChannelInjector injector, Channel channel) {
        this.injector = injector;
        this.channel = channel;
    }
}
