// Stand-in for the Bukkit API's BukkitScheduler (not served by any registry): runs the plug-ins' tasks on
// the server's thread, counting time in ticks of 50 ms, 20 a second.
package org.bukkit.scheduler;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import org.bukkit.plugin.Plugin;

public class BukkitScheduler {

    private static final long TICK_MILLIS = 50;

    private final ScheduledExecutorService mainThread = Executors.newSingleThreadScheduledExecutor(task -> {
        Thread thread = new Thread(task, "Server thread");
        thread.setDaemon(true);
        return thread;
    });

    public void runTask(Plugin plugin, Runnable task) {
        mainThread.execute(task);
    }

    public void runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        mainThread.scheduleAtFixedRate(task, delay * TICK_MILLIS, period * TICK_MILLIS, TimeUnit.MILLISECONDS);
    }
}
