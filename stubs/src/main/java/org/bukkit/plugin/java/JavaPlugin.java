// Stand-in for the Bukkit API's JavaPlugin (not served by any registry): the base of a plug-in's main class,
// given its server and name by the host that loads it.
package org.bukkit.plugin.java;

import java.util.logging.Logger;
import org.bukkit.Server;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {

    private Server server;
    private String name;

    public final void init(Server server, String name) {
        this.server = server;
        this.name = name;
    }

    public void onEnable() {
    }

    @Override
    public Server getServer() {
        return server;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Logger getLogger() {
        return server.getLogger();
    }
}
