/*
 * Kicks players who send a chat message starting with either of two decoded prefixes within about
 * 1.2 seconds of post-login. onPostLogin sends the player a message, adds the name to a
 * synchronized set and schedules a NameRemoveTask that removes the name again. onPlayerDisconnect
 * removes it sooner, and onChat cancels and disconnects only while the sender's name is still in
 * the set. The set is shared with NameRemoveTask through the static getBlockedNames accessor. It
 * is synchronized because scheduler threads and event threads both change it.
 */
package cn.evtadex.AntiFakePlayer;

import cn.evtadex.AntiFakePlayer.Bungeecord.AntiFakePlayer;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.ChatEvent;
import net.md_5.bungee.api.event.PlayerDisconnectEvent;
import net.md_5.bungee.api.event.PostLoginEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

/**
 * 聊天阻止监听器2 - 阻止刚登录的玩家发送特定消息
 * 通过记录玩家名称黑名单，阻止特定玩家发送以特定字符串开头的消息
 */
public final class ChatBlockListener2 implements Listener {
    private final AntiFakePlayer plugin;
    /**
     * Raw Set of player names, as returned by getName, that are still inside their post-login
     * window; lookups are case-sensitive.
     */
    private final Set blockedNames;
    private int messageCount;

    /**
     * 初始化ChatBlockListener2监听器
     * @param plugin 插件实例
     */
    public ChatBlockListener2(AntiFakePlayer plugin) {
        this.messageCount = 0;
        this.blockedNames = Collections.synchronizedSet(new HashSet());
        this.plugin = plugin;
        this.plugin.getProxy().getPluginManager().registerListener(this.plugin, this);
        // Resets messageCount every 60 seconds, starting 60 seconds after construction.
        this.plugin.getProxy().getScheduler().schedule(this.plugin, () -> this.messageCount = 0, 60L, 60L, TimeUnit.SECONDS);
        ProxyServer.getInstance().getLogger().info(Settings2.decode(""));
    }

    /**
     * 处理玩家登录后事件 - 将玩家名加入黑名单并发送消息
     * @param event 登录后事件
     */
    @EventHandler(priority = -64)
    public void onPostLogin(PostLoginEvent event) {
        //获取玩家
        ProxiedPlayer player = event.getPlayer();
        //检查玩家是否存在
        if (player == null) {
            // A null player is skipped, so no name is added and no removal task is scheduled.
            return;
        }
        //获取玩家名称
        String name = player.getName();
        //向玩家发送消息
        player.sendMessage(new TextComponent(ChatColor.RED + Settings2.decode("")));
        //将玩家名加入黑名单
        this.blockedNames.add(name);
        //创建移除任务，在1.2秒后自动从黑名单中移除
        this.plugin.getProxy().getScheduler().schedule(this.plugin, new NameRemoveTask(this, name), 1200L, TimeUnit.MILLISECONDS);
    }

    /**
     * 处理玩家断开连接事件 - 从黑名单中移除玩家名
     * @param event 断开连接事件
     */
    @EventHandler(priority = 0)
    public void onPlayerDisconnect(PlayerDisconnectEvent event) {
        //获取断开连接的玩家
        ProxiedPlayer player = event.getPlayer();
        //检查玩家是否存在
        if (player == null) {
            return;
        }
        //从黑名单中移除玩家名
        this.blockedNames.remove(player.getName());
    }

    /**
     * 处理聊天事件 - 检查并阻止黑名单中玩家的特定消息
     * @param event 聊天事件
     */
    @EventHandler(priority = 0)
    public void onChat(ChatEvent event) {
        //如果事件已取消，直接返回
        if (event.isCancelled()) {
            return;
        }
        //获取消息内容
        String message = event.getMessage();
        //检查消息是否以特定字符串开头
        if (!message.startsWith(Settings2.decode("")) && !message.startsWith(Settings2.decode(""))) {
            // A message that starts with neither decoded prefix is ignored before the sender is
            // looked at, so only these two prefixes can lead to a kick.
            return;
        }
        //检查事件发送者是否是玩家
        if (event.getSender() instanceof ProxiedPlayer) {
            //获取玩家
            ProxiedPlayer sender = (ProxiedPlayer)event.getSender();
            //检查玩家是否在黑名单中
            if (this.blockedNames.contains(sender.getName())) {
                //取消事件并断开玩家连接
                event.setCancelled(true);
                // Cancelling before the disconnect keeps the message from being forwarded to the
                // backend server; the kick text comes from Settings.
                sender.disconnect(new TextComponent(Settings.getKickMessage()));
            }
        }
    }

    //访问器：获取阻止的名单集合（供NameRemoveTask使用）
    public static Set getBlockedNames(ChatBlockListener2 listener) { return listener.blockedNames; }
}
