// Stand-in for the Bukkit API's BukkitRunnable (not served by any registry): a task that schedules itself.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {

    public void runTask(Plugin plugin) {
        plugin.getServer().getScheduler().runTask(plugin, this);
    }
}
