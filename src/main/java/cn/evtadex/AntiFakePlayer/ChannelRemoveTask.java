package cn.evtadex.AntiFakePlayer;

import io.netty.channel.Channel;

public final class ChannelRemoveTask implements Runnable {
    public final ChannelInjector plugin;
    private final Channel channel;

    @Override
    public void run() {
        this.channel.pipeline().remove(ChannelInjector.getHandlerName(this.plugin));
    }

    public ChannelRemoveTask(ChannelInjector plugin, Channel channel) {
        this.plugin = plugin;
        this.channel = channel;
    }
}
