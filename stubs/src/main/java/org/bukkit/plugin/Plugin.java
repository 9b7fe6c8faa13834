// Stand-in for the Bukkit API's Plugin (not served by any registry): a plug-in as the server sees it.
package org.bukkit.plugin;

import java.util.logging.Logger;
import org.bukkit.Server;

public interface Plugin {

    Server getServer();

    String getName();

    Logger getLogger();
}
