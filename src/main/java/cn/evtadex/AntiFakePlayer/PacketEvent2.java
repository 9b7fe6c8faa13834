/*
 * Proxy event carrying one packet together with its player, its direction and a wrapped flag,
 * which listeners can cancel through the Cancellable contract. Only the cancelled flag can change
 * after construction.
 */
package cn.evtadex.AntiFakePlayer;

import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Cancellable;
import net.md_5.bungee.api.plugin.Event;
import net.md_5.bungee.protocol.DefinedPacket;

public final class PacketEvent2 extends Event implements Cancellable
{
    private PacketDirection direction;
    private DefinedPacket packet;
    private boolean cancelled = false;
    /**
     * Returned by GetRunnable; nothing reassigns it, so it stays a no-op.
     */
    private Runnable postAction = () -> { };
    private ProxiedPlayer player;
    private boolean wrapped;

    public ProxiedPlayer getPlayer()
    {
        return this.player;
    }

    public PacketEvent2(DefinedPacket packet, ProxiedPlayer player, PacketDirection packetPacketDirection, boolean wrapped)
    {
        this.packet = packet;
        this.player = player;
        this.direction = packetPacketDirection;
        this.wrapped = wrapped;
    }

    public Runnable GetRunnable()
    {
        return postAction;
    }

    public DefinedPacket getPacket()
    {
        return packet;
    }

    public void setCancelled(boolean flag)
    {
        cancelled = flag;
    }

    public PacketDirection getDirection()
    {
        return direction;
    }

    public boolean isCancelled()
    {
        return cancelled;
    }

    public boolean isWrapped()
    {
        return wrapped;
    }
}
