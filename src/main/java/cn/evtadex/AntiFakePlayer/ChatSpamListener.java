/*
 * Disconnects recently logged-in players who repeat near-identical chat on filtered servers.
 * onPostLogin records each name in a set that a 120-second task clears and that disconnects also
 * prune. For senders still in that set, onChat lowercases the message and strips four decoded
 * substrings to form a key. It counts each key in a map that a 60-second task clears. Keys are not
 * tied to a sender, so different players posting the same text add to one shared count. onChat is
 * synchronized so the read-then-put on a count cannot interleave between chat threads.
 */
package cn.evtadex.AntiFakePlayer;

import cn.evtadex.AntiFakePlayer.Bungeecord.AntiFakePlayer;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.ChatEvent;
import net.md_5.bungee.api.event.PlayerDisconnectEvent;
import net.md_5.bungee.api.event.PostLoginEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

/**
 * 聊天垃圾消息监听器类
 * 负责检测和阻止相似的聊天消息，防止垃圾消息攻击
 */
public final class ChatSpamListener implements Listener {
    private final AntiFakePlayer plugin;
    // 消息计数映射表，用于跟踪相似消息的出现次数
    private final Map messageCounts;
    // 名称集合，用于跟踪最近登录的玩家
    private final Set verifiedNames;

    public ChatSpamListener(AntiFakePlayer plugin) {
        // 初始化数据结构
        this.messageCounts = new ConcurrentHashMap();
        // Synchronized because the 120-second clear runs on a scheduler thread while the login,
        // chat and disconnect handlers change the same set.
        this.verifiedNames = Collections.synchronizedSet(new HashSet());
        
        // 保存插件引用并注册为事件监听器
        this.plugin = plugin;
        this.plugin.getProxy().getPluginManager().registerListener(this.plugin, this);
        
        // 设置定时清理任务 - 每60秒清理消息计数
        this.plugin.getProxy().getScheduler().schedule(this.plugin, () -> this.clearCounts(), 60L, 60L, TimeUnit.SECONDS);
        
        // 设置定时清理任务 - 每120秒清理最近登录玩家列表
        this.plugin.getProxy().getScheduler().schedule(this.plugin, () -> this.verifiedNames.clear(), 120L, 120L, TimeUnit.SECONDS);
        
        // 输出日志消息
        ProxyServer.getInstance().getLogger().info(StringDecoder2.decode(""));
    }
    
    //清理所有消息计数
    public void clearCounts() {
        this.messageCounts.clear();
    }

    @EventHandler(priority = 0)
    public void onPostLogin(PostLoginEvent event) {
        ProxiedPlayer player = event.getPlayer();
        if (player == null) {
            return;
        }
        this.verifiedNames.add(player.getName());
    }

    /**
     * 聊天消息处理方法 - 检测和阻止垃圾消息
     * @param event 聊天事件
     */
    @EventHandler(priority = 32)
    public synchronized void onChat(ChatEvent event) {
        // 如果事件已被取消，直接返回
        if (event.isCancelled()) {
            return;
        }
        
        // 获取消息内容（小写）
        String message = event.getMessage().toLowerCase();
        
        // 忽略特定前缀和特定消息
        if (!message.startsWith(StringDecoder2.decode("")) && !message.equalsIgnoreCase(StringDecoder2.decode(""))) {
            // 确保消息来自玩家而非控制台
            if (!(event.getSender() instanceof ProxiedPlayer)) {
                // Non-player senders are skipped because they have no player name or server to
                // check.
                return;
            }
            
            // 获取发送者名称
            ProxiedPlayer sender = (ProxiedPlayer)event.getSender();
            String name = sender.getName();
            
            // 检查发送者是否在最近登录列表中
            if (!this.verifiedNames.contains(name)) {
                // Names removed by the 120-second clear, or never recorded, are not checked at
                // all, so the check only covers recent logins.
                return;
            }
            
            // 检查玩家所在服务器是否需要检测
            if (!Settings.isFilteredServer(sender.getServer().getInfo().getName())) {
                // Only servers that Settings reports as filtered take part in counting.
                return;
            }
            
            // 规范化消息 - 移除特定字符串，以便检测相似消息
            String key = message.replace(StringDecoder2.decode(""), "")
                    .replace(StringDecoder2.decode(""), "")
                    .replace(StringDecoder2.decode(""), "")
                    .replace(StringDecoder2.decode(""), "");
            
            // 检查消息是否已存在于计数映射表中
            Integer count = (Integer)this.messageCounts.get(key);
            // Worked example: the first copy of a key stores 1, and the second and third raise it
            // to 2 and 3. The fourth copy sees 3 and is cancelled with a kick. The count is not
            // raised past 3, so every later copy within the same 60-second window is also kicked.
            if (count == null) {
                // 首次出现的消息，将其添加到映射表
                this.messageCounts.put(key, 1);
            } else if (count >= 3) {
                // 如果已出现3次或更多，取消事件并断开玩家连接
                event.setCancelled(true);
                sender.disconnect(new TextComponent(Settings.getKickMessage()));
            } else {
                // 增加消息计数
                this.messageCounts.put(key, count + 1);
            }
        }
    }

    @EventHandler(priority = 0)
    public void onPlayerDisconnect(PlayerDisconnectEvent event) {
        ProxiedPlayer player = event.getPlayer();
        if (player == null) {
            return;
        }
        // Removing the name on disconnect means a player who reconnects is checked again only
        // after a new post-login.
        this.verifiedNames.remove(player.getName());
    }
}
