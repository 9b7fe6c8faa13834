/*
 * Throttles logins across all addresses and chat by exact message text. onPreLogin refuses listed
 * IPs. For IPs outside the range checked by IpRangeChecker.isInRange, it also refuses logins once
 * a shared counter reaches the configured limit, or when a login comes within the configured
 * interval of the previous one; the counter resets every 300 seconds. onChat tracks each
 * lowercased message that starts with one decoded prefix, with a count and a last-seen time that
 * are cleared every 600 seconds. It kicks a sender when that text has already been seen ten times
 * or repeats within two seconds. Both handlers are synchronized, and the counter reset takes the
 * same lock.
 */
package cn.evtadex.AntiFakePlayer;

import cn.evtadex.AntiFakePlayer.Bungeecord.AntiFakePlayer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.event.ChatEvent;
import net.md_5.bungee.api.event.PreLoginEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

/**
 * 登录频率监听器 - 通过登录频率和聊天模式过滤异常连接
 */
public final class LoginRateListener implements Listener {
    private final AntiFakePlayer plugin;
    //上次登录时间
    private long lastLoginTime = System.currentTimeMillis();
    /**
     * A single counter for logins from every out-of-range IP together, not per address; read and
     * written only under this object's lock.
     */
    private int loginCount = 0;
    private final Map lastMessageTimes = new ConcurrentHashMap<>();
    private final Map chatCounts = new ConcurrentHashMap<>();

    /**
     * 初始化登录频率监听器
     * @param plugin 插件实例
     */
    public LoginRateListener(AntiFakePlayer plugin) {
        this.plugin = plugin;
        //注册监听器
        this.plugin.getProxy().getPluginManager().registerListener(this.plugin, this);

        //设置定时任务
        this.plugin.getProxy().getScheduler().schedule(this.plugin, () -> { synchronized (this) { this.loginCount = 0; } }, 300L, 300L, TimeUnit.SECONDS);
        this.plugin.getProxy().getScheduler().schedule(this.plugin, this.lastMessageTimes::clear, 600L, 600L, TimeUnit.SECONDS);
        this.plugin.getProxy().getScheduler().schedule(this.plugin, () -> this.chatCounts.clear(), 600L, 600L, TimeUnit.SECONDS);

        ProxyServer.getInstance().getLogger().info(Settings2.decode(""));
    }

    /**
     * 登录事件处理 - 检查登录频率和过滤IP
     * @param event 预登录事件
     */
    @EventHandler(priority = 0)
    public synchronized void onPreLogin(PreLoginEvent event) {
        //获取玩家IP
        String ip = PluginUtils2.getLoginHost(event);
        //检查IP白名单
        if (Settings.isTrustedAddress(ip)) {
            return;
        }

        //检查黑名单
        if (IpRangeChecker.isListed(ip)) {
            // A listed IP is cancelled, but the method goes on. If the IP is also outside the
            // range, it still raises the counter and moves lastLoginTime.
            event.setCancelReason(Settings.getKickMessage());
            event.setCancelled(true);
        }

        //检查白名单
        if (!IpRangeChecker.isInRange(ip)) {
            //检查登录次数
            if (this.loginCount >= Settings.getAttemptLimit() && !event.isCancelled()) {
                event.setCancelReason(Settings.getKickMessage());
                event.setCancelled(true);
            }

            //增加登录计数
            ++this.loginCount;

            //检查登录时间间隔
            if (PluginUtils2.now() - this.lastLoginTime <= Settings.getLoginInterval() && !event.isCancelled()) {
                event.setCancelReason(Settings.getKickMessage());
                event.setCancelled(true);
            }

            //更新最后登录时间
            this.lastLoginTime = PluginUtils2.now();
        }
    }

    /**
     * 聊天事件处理 - 检查聊天频率和模式
     * @param event 聊天事件
     */
    @EventHandler(priority = 64)
    public synchronized void onChat(ChatEvent event) {
        if (event.isCancelled()) {
            return;
        }

        //获取消息内容
        String message = event.getMessage().toLowerCase();

        //检查特定前缀
        if (!message.startsWith(PluginUtils.revealText(""))) {
            return;
        }

        //更新聊天计数
        Integer count = (Integer) this.chatCounts.get(message);
        if (count == null) {
            this.chatCounts.put(message, 1);
        } else {
            //检查频率限制
            if (count >= 10) {
                event.setCancelled(true);
                event.getSender().disconnect(new TextComponent(Settings.getKickMessage()));
                return;
            }
            this.chatCounts.put(message, count + 1);
        }

        //检查消息间隔
        Long lastTime = (Long) this.lastMessageTimes.get(message);
        if (lastTime == null) {
            this.lastMessageTimes.put(message, PluginUtils2.now());
        } else {
            //如果消息过于频繁，断开连接
            if (PluginUtils2.now() - lastTime < 2000L && !event.isCancelled()) {
                event.setCancelled(true);
                event.getSender().disconnect(new TextComponent(Settings.getKickMessage()));
            }
        }

        //更新消息时间戳
        this.lastMessageTimes.put(message, PluginUtils2.now());
    }
}
