/*
 * Bukkit listener that connects a ChannelInjector to server events. On each player login it
 * injects the player's channel, unless the injector is closed or that channel was already
 * uninjected. When the injector's own plugin is disabled, it calls uninject. Login handling runs
 * at LOWEST priority, so injection happens before other listeners handle the event.
 */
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
    public final ChannelInjector injector;

    /**
     * 构造函数
     * @param injector 通道注入器实例
     */
    public PlayerLoginHook(ChannelInjector injector) {
        this.injector = injector;
    }

    /**
     * 处理插件禁用事件
     * @param event 禁用事件
     */
    @EventHandler
    public final void onPluginDisable(PluginDisableEvent event) {
        // Exceptions from the plugin comparison or from uninject are swallowed, so a failed
        // cleanup raises nothing during disable.
        try {
            //忽略不相关插件的禁用事件
            if (!event.getPlugin().equals(this.injector.plugin)) {
                return;
            }
            
            //执行清理操作
            this.injector.uninject();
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
        if (this.injector.closed) {
            return;
        }

        //获取玩家通道，已移除注入的通道不再注入
        Channel channel = this.injector.getChannel(event.getPlayer());
        // The uninjected set is read through a static accessor; a channel that has been uninjected
        // is not injected again on later logins.
        if (!ChannelInjector.getUninjectedChannels(this.injector).contains(channel)) {
            //注入通道以拦截数据包
            this.injector.injectPlayer(event.getPlayer());
        }
    }
}
