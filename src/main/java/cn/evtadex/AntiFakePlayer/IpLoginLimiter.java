/*
 * Refuses pre-logins from one address that switches player names too often or reconnects too
 * quickly. For each untrusted IP it keeps a login count, the last name used and the last accepted
 * login time in three concurrent maps. loginTimes is cleared every configured interval, and the
 * count and name maps every 180 seconds. Each clear resets the matching limit for every address.
 */
package cn.evtadex.AntiFakePlayer;

import cn.evtadex.AntiFakePlayer.Bungeecord.AntiFakePlayer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.event.PreLoginEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

/**
 * IP登录限制器 - 限制同一IP地址在短时间内的登录次数和进入间隔
 */
public final class IpLoginLimiter implements Listener {

    private final AntiFakePlayer plugin;

    private final Map loginTimes = new ConcurrentHashMap();

    public IpLoginLimiter(AntiFakePlayer plugin) {
        this.plugin = plugin;

        //注册监听器
        this.plugin.getProxy().getPluginManager().registerListener(this.plugin, this);

        //设置定时任务
        this.plugin.getProxy().getScheduler().schedule(this.plugin, this::clearTime, Settings.getClearInterval(), Settings.getClearInterval(), TimeUnit.SECONDS);
        this.plugin.getProxy().getScheduler().schedule(this.plugin, this::clearMaps, 180L, 180L, TimeUnit.SECONDS);

        ProxyServer.getInstance().getLogger().info(StringDecoder.decryptString(""));
    }

    /**
     * 登录事件处理 - 检查IP登录频率限制
     * @param event 预登录事件
     */
    @EventHandler(priority = -64)
    public void onPreLogin(PreLoginEvent event) {
        //获取玩家IP和名称
        String ip = PluginUtils2.getLoginHost(event);
        String name = event.getConnection().getName();

        //检查IP白名单
        if (Settings.isTrustedAddress(ip)) {
            return;
        }

        //检查IP登录次数
        Integer count = (Integer) this.loginCounts.get(ip);
        String lastName = (String) this.lastNames.get(ip);
        // If either entry is missing, the IP starts fresh with a count of 1, so clearing both maps
        // resets the name-change limit.
        if (count == null || lastName == null) {
            //首次登录，初始化记录
            this.loginCounts.put(ip, 1);
            this.lastNames.put(ip, name);
        } else {
            //检查登录次数限制
            if (count >= 6 && !event.isCancelled()) {
                event.setCancelReason(Settings.getKickMessage());
                event.setCancelled(true);
            }

            //更新登录次数和最后登录名称
            if (!lastName.equalsIgnoreCase(name)) {
                this.loginCounts.put(ip, count + 1);
                this.lastNames.put(ip, name);
            }
        }

        //检查登录间隔
        Long lastLoginTime = (Long) this.loginTimes.get(ip);
        long nowTime = PluginUtils2.now();
        // The first login seen from an IP only stores its time and is never refused by the
        // interval check.
        if (lastLoginTime == null) {
            //首次登录，记录时间
            this.loginTimes.put(ip, nowTime);
        } else {
            //检查登录间隔是否小于设定值
            if (nowTime < lastLoginTime + Settings.getReconnectDelay()) {
                //如果间隔过短，拒绝登录
                if (!event.isCancelled()) {
                    event.setCancelReason(Settings.getKickMessage());
                    event.setCancelled(true);
                }
            } else {
                //更新登录时间
                this.loginTimes.put(ip, nowTime);
            }
        }
    }

    //清空登录时间记录
    public void clearTime() {
        this.loginTimes.clear();
    }

    //清空登录次数和最后登录名称记录
    public void clearMaps() {
        this.loginCounts.clear();
        this.lastNames.clear();
    }

    private final Map loginCounts = new ConcurrentHashMap();
    private final Map lastNames = new ConcurrentHashMap();
}
