// Stand-in for the Bukkit API's World (not served by any registry): the players in it.
package org.bukkit;

import java.util.List;
import org.bukkit.entity.Player;

public interface World {

    List<Player> getPlayers();
}
