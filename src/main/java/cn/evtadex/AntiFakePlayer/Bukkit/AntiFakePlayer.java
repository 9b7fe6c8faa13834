package cn.evtadex.AntiFakePlayer.Bukkit;

import cn.evtadex.AntiFakePlayer.ChannelInjector;
import cn.evtadex.AntiFakePlayer.MiscUtils;
import cn.evtadex.AntiFakePlayer.PluginUtils;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public final class AntiFakePlayer extends JavaPlugin {

    private static Class<?> loaderClassA = null;
    private ChannelInjector manager;
    private static Class<?> loaderClassB = null;
    private long startTime = PluginUtils.now();

    public void onEnable() {
        Bukkit.getLogger().info(MiscUtils.decryptString(""));

    }
}
