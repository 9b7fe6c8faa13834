/*
 * Scheduler task that, on each run, collects channels for the given injector and then injects
 * players through it, in that order, passing the plugin along.
 */
package cn.evtadex.AntiFakePlayer;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitRunnable;

public final class CleanupTask extends BukkitRunnable {

    public final ChannelInjector manager;

    private final Plugin plugin;

    public CleanupTask(ChannelInjector manager, Plugin plugin) {
        this.manager = manager;
        this.plugin = plugin;

    }

    @Override
    public void run() {
        ChannelInjector.collectChannelsFor(manager);
        ChannelInjector.injectPlayersFor(manager, plugin);
    }
}
