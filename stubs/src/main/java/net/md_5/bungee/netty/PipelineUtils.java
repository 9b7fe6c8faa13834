// Stand-in for BungeeCord's PipelineUtils (not served by any registry): the initializer of each accepted
// connection, which puts a HandlerBoss into its pipeline.
package net.md_5.bungee.netty;

import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;

public class PipelineUtils {

    public static final ChannelInitializer<Channel> SERVER_CHILD = new ChannelInitializer<Channel>() {
        @Override
        protected void initChannel(Channel ch) {
            ch.pipeline().addLast(new HandlerBoss());
        }
    };
}
