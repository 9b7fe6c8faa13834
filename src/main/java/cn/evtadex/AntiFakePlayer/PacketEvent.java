/*
 * Cancellable BungeeCord event that carries one intercepted packet, the player it belongs to, its
 * direction and a wrapped flag. The constructor sets all of these once, and afterwards only the
 * cancel flag can change. Listeners mark the event cancelled through the Cancellable interface.
 */
package cn.evtadex.AntiFakePlayer;

import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Cancellable;
import net.md_5.bungee.api.plugin.Event;
import net.md_5.bungee.protocol.DefinedPacket;

/**
 * 数据包事件 - 表示被拦截的数据包的事件
 * 允许监听器查看或取消数据包
 */
public final class PacketEvent extends Event implements Cancellable {
    private boolean cancelled = false;
    private boolean wrapped;
    private ProxiedPlayer player;
    private DefinedPacket packet;
    private PacketDirection direction;
    /**
     * Starts as a no-op, and the class has no setter for it, so GetRunnable always returns that
     * no-op.
     */
    private Runnable task = () -> {};

    //构造函数
    public PacketEvent(DefinedPacket packet, ProxiedPlayer player, PacketDirection direction, boolean wrapped) {
        this.packet = packet;
        this.player = player;
        this.direction = direction;
        this.wrapped = wrapped;
    }

    //获取消息方向
    public PacketDirection getDirection() {
        return direction;
    }

    //获取玩家
    public ProxiedPlayer getPlayer() {
        return player;
    }

    //获取数据包数据
    public DefinedPacket getPacket() {
        return packet;
    }

    //检查数据包是否被包装
    public boolean isWrapped() {
        return wrapped;
    }

    //获取取消标志
    public boolean isCancelled() {
        return cancelled;
    }

    //设置取消标志
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    //任务
    public Runnable GetRunnable() {
        return task;
    }
}
