// Stand-in for the Bukkit API's Server (not served by any registry): the game server that hosts the plug-in,
// with its logger, plugin manager, scheduler and the players online, all in one world.
package org.bukkit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import stubs.ConsoleLog;

public class Server {

    private final Logger logger = ConsoleLog.attach(Logger.getLogger("Minecraft"));
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    final List<Player> players = Collections.synchronizedList(new ArrayList<>());

    public Logger getLogger() {
        return logger;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public List<World> getWorlds() {
        return Collections.singletonList(() -> new ArrayList<>(players));
    }
}
