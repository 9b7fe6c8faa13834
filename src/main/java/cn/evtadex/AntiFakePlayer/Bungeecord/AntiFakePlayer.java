/*
 * BungeeCord-side entry point. onEnable stores the static instance first, so any getInstance call
 * made by the steps below already sees it. It then logs a banner and warnings, installs the netty
 * channel injector, and builds ten feature objects that are each given this plugin. Last, it loads
 * IP range data and logs one message if loading succeeds and another if it throws IOException.
 */
package cn.evtadex.AntiFakePlayer.Bungeecord;

import cn.evtadex.AntiFakePlayer.IpRangeChecker;
import cn.evtadex.AntiFakePlayer.Settings;
import cn.evtadex.AntiFakePlayer.LoginRateListener;
import cn.evtadex.AntiFakePlayer.ChatSpamListener;
import cn.evtadex.AntiFakePlayer.IpLoginLimiter;
import cn.evtadex.AntiFakePlayer.PluginUtils;
import cn.evtadex.AntiFakePlayer.JoinRateLimiter;
import cn.evtadex.AntiFakePlayer.LoginNameTracker;
import cn.evtadex.AntiFakePlayer.FilteredBridgeHook;
import cn.evtadex.AntiFakePlayer.TabCompleteFilter;
import cn.evtadex.AntiFakePlayer.PreLoginThrottle;
import cn.evtadex.AntiFakePlayer.PingLimiter;
import cn.evtadex.AntiFakePlayer.ChatBlockListener2;
import cn.evtadex.AntiFakePlayer.ChannelInjector2;

import java.io.IOException;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.plugin.Plugin;

public final class AntiFakePlayer extends Plugin {

    /**
     * Null until onEnable runs, and replaced on each enable.
     */
    private static AntiFakePlayer instance;

    @Override
    public void onEnable() {
        instance = this;
        Settings.print(PluginUtils.revealText(""));

        Settings.warn(PluginUtils.revealText(""));
        Settings.warn(PluginUtils.revealText(""));
        Settings.warn(PluginUtils.revealText(""));
        Settings.warn(PluginUtils.revealText(""));

        ProxyServer.getInstance().getLogger().info(PluginUtils.revealText(""));

        // 安装通道注入器
        ChannelInjector2.install();
        // None of these references is kept, so whatever each object does has to happen inside its
        // constructor.
        new IpLoginLimiter(this);
        new TabCompleteFilter(this);
        new JoinRateLimiter(this);
        new PingLimiter(this);
        new ChatSpamListener(this);
        new LoginRateListener(this);
        new LoginNameTracker(this);
        new FilteredBridgeHook(this);
        new PreLoginThrottle(this);
        new ChatBlockListener2(this);
        // An IOException from loading is caught and only logged, so enabling continues and the
        // closing message still prints.
        try {
            IpRangeChecker.loadAll(this);
            ProxyServer.getInstance().getLogger().
                    info(PluginUtils.revealText(""));
        } catch (IOException e) {
            ProxyServer.getInstance().getLogger().
                    info(PluginUtils.revealText(""));
        }

        // Printed on both paths, after the load attempt has finished or failed.
        ProxyServer.getInstance().getLogger().
                info(PluginUtils.revealText(""));
    }

    /**
     * Returns null if called before the first onEnable.
     */
    public static AntiFakePlayer getInstance() {
        return instance;
    }
}
