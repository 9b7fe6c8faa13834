/*
 * Replaces BungeeCord's initial connection handler to rate-limit handshakes and status requests
 * per IP through ProxyRateLimiter. A small state machine admits each packet only once and in
 * order: HANDSHAKE, then STATUS or LOGIN, then PING after a status request. A refused packet
 * closes the channel and never reaches the normal handler.
 */
package cn.evtadex.AntiFakePlayer;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.config.ListenerInfo;
import net.md_5.bungee.connection.InitialHandler;
import net.md_5.bungee.netty.ChannelWrapper;
import net.md_5.bungee.protocol.packet.Handshake;
import net.md_5.bungee.protocol.packet.StatusRequest;

public final class ProtocolFilterHandler extends InitialHandler {

    /**
     * Set in connected; both handle methods close through it, so they rely on connected having run
     * first.
     */
    private ChannelWrapper channel;
    private HandshakeState state = HandshakeState.HANDSHAKE;

    @Override
    public void handle(Handshake handshake) throws Exception {
        if (state != HandshakeState.HANDSHAKE) {
            return;
        }
        if (!ProxyRateLimiter.getInstance().allowHandshake(getAddress().getAddress().getHostAddress())) {
            if (!channel.isClosed()) {
                channel.close();
            }
            return;
        }
        super.handle(handshake);
        // In the Minecraft handshake, next state 1 asks for status and 2 for login; any other
        // value leaves the state at HANDSHAKE.
        switch (handshake.getRequestedProtocol()) {
            case 1:
                state = HandshakeState.STATUS;
                return;
            case 2:
                state = HandshakeState.LOGIN;
            default:
                return;
        }
    }

    @Override
    public void connected(ChannelWrapper channel) throws Exception {
        super.connected(channel);
        this.channel = channel;
    }

    @Override
    public void handle(StatusRequest statusRequest) throws Exception {
        // A status request is handled only after a status handshake, and only once, because the
        // move to PING makes repeats on the same connection return early.
        if (state != HandshakeState.STATUS) {
            return;
        }
        if (!ProxyRateLimiter.getInstance().allowStatusRequest(getAddress().getAddress().getHostAddress())) {
            if (!channel.isClosed()) {
                channel.close();
            }
            return;
        }
        super.handle(statusRequest);
        state = HandshakeState.PING;
    }

    public ProtocolFilterHandler(BungeeCord bungee, ListenerInfo listener) {
        super(bungee, listener);
    }

}
