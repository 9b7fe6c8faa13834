/*
 * Netty handler in a server player's channel that routes every inbound and outbound packet through
 * the owning ChannelInjector. The injector may return a replacement packet, or null to drop it. If
 * the injector throws, the error is logged and the original packet goes on. Inbound login packets
 * also record the player's name against the channel.
 */
package cn.evtadex.AntiFakePlayer;

import com.mojang.authlib.GameProfile;

import io.netty.channel.Channel;
import io.netty.channel.ChannelDuplexHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPromise;

import java.util.logging.Level;

import org.bukkit.entity.Player;

public final class PacketInterceptor extends ChannelDuplexHandler {

    /**
     * Volatile, so a player assigned from another thread is seen by the channel's event loop; null
     * until assigned, and passed to the injector as it stands.
     */
    public volatile Player player;
    public final ChannelInjector handler;

    /**
     * Runs before filtering, so the channel is recorded even when the injector drops the packet; a
     * later login with the same name replaces the earlier entry.
     */
    private void rememberChannel(Channel channel, Object packet) {
        if (ChannelInjector.getLoginPacketClass().isInstance(packet)) {
            GameProfile profile = (GameProfile) ChannelInjector.getGameProfileAccessor().transform(packet);
            ChannelInjector.getPlayerChannels(this.handler).put(profile.getName(), channel);
        }
    }
    PacketInterceptor(ChannelInjector handler) {
        this.handler = handler;
    }

    @Override
    public void channelRead(ChannelHandlerContext channelHandlerContext, Object packet) throws Exception {
        Object filtered;
        Channel channel = channelHandlerContext.channel();
        rememberChannel(channel, packet);
        try {
            filtered = this.handler.onPacketReceived(this.player, channel, packet);
        } catch (Exception ex) {
            handler.plugin.getLogger().log(Level.SEVERE, StringDecoder.decryptString(""), ex);
            // Passing the original on keeps one failing filter call from stalling the connection.
            filtered = packet;
        }
        // A null result drops the inbound packet here.
        if (filtered != null) {
            super.channelRead(channelHandlerContext, filtered);
        }
    }

    @Override
    public void write(ChannelHandlerContext channelHandlerContext, Object packet, ChannelPromise channelPromise) throws Exception {
        Object filtered;
        try {
            filtered = this.handler.onPacketSent(this.player, channelHandlerContext.channel(), packet);
        } catch (Exception ex) {
            handler.plugin.getLogger().log(Level.SEVERE, StringDecoder2.decode(""), ex);
            filtered = packet;
        }
        // A null result discards the outgoing packet instead of writing it.
        if (filtered != null) {
            super.write(channelHandlerContext, filtered, channelPromise);
        }
    }

}
