package cn.evtadex.AntiFakePlayer;

import io.netty.channel.Channel;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.server.PluginDisableEvent;

/**
 * 玩家登录钩子 - 在登录时注入通道，并在插件禁用时执行清理
 */
public final class PlayerLoginHook implements Listener {
    public final ChannelInjector plugin;

    /**
     * 构造函数
     * @param plugin 通道注入器实例
     */
    public PlayerLoginHook(ChannelInjector plugin) {
        this.plugin = plugin;
    }

    /**
     * 处理插件禁用事件
     * @param event 禁用事件
     */
    @EventHandler
    public final void onPluginDisable(PluginDisableEvent event) {
        try {
            //忽略不相关插件的禁用事件
            if (!event.getPlugin().equals(this.plugin.plugin)) {
                return;
            }
            
            //执行清理操作
            this.plugin.uninject();
        } catch (Exception ignored) {
        }
    }

    /**
     * 处理玩家登录事件 - 注入通道
     * @param event 登录事件
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public final void onPlayerLogin(PlayerLoginEvent event) {
        //检查插件是否已关闭
        if (this.plugin.closed) {
            return;
        }

        //获取玩家通道并检查是否已注入
        Channel channel = this.plugin.getChannel(event.getPlayer());
        if (!ChannelInjector.getInjectedChannels(this.plugin).contains(channel)) {
            //注入通道以拦截数据包
            this.plugin.injectPlayer(event.getPlayer());
        }
    }
}
