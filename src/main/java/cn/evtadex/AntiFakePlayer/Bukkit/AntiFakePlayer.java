/*
 * Bukkit-side entry point: on enable it logs a startup message, registers five listener objects
 * with the server's plugin manager, each built with this plugin, and then creates the channel
 * injector and keeps it in a field.
 */
package cn.evtadex.AntiFakePlayer.Bukkit;

import cn.evtadex.AntiFakePlayer.BukkitPreLoginLimiter;
import cn.evtadex.AntiFakePlayer.BukkitPreLoginListener;
import cn.evtadex.AntiFakePlayer.ChannelInjector;
import cn.evtadex.AntiFakePlayer.ChatSpamGuard;
import cn.evtadex.AntiFakePlayer.IpLoginThrottle;
import cn.evtadex.AntiFakePlayer.JoinedPlayerTracker2;
import cn.evtadex.AntiFakePlayer.MiscUtils;
import cn.evtadex.AntiFakePlayer.PluginUtils;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public final class AntiFakePlayer extends JavaPlugin {

    private static Class<?> loaderClassA = null;
    private ChannelInjector manager;
    private static Class<?> loaderClassB = null;
    /**
     * Taken once when the plugin object is constructed, so it comes before onEnable runs.
     */
    private long startTime = PluginUtils.now();

    public void onEnable() {
        Bukkit.getLogger().info(MiscUtils.decryptString(""));
        getServer().getPluginManager().registerEvents(new BukkitPreLoginLimiter(this), this);
        getServer().getPluginManager().registerEvents(new BukkitPreLoginListener(this), this);
        getServer().getPluginManager().registerEvents(new ChatSpamGuard(this), this);
        getServer().getPluginManager().registerEvents(new IpLoginThrottle(this), this);
        getServer().getPluginManager().registerEvents(new JoinedPlayerTracker2(this), this);
        // Created only after the listeners are registered; the anonymous subclass body is empty,
        // so it behaves as a plain ChannelInjector.
        manager = new ChannelInjector(this) {};
    }
}
