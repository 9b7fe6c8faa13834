// Stand-in for the Bukkit API's Listener (not served by any registry): marks a class of event handlers.
package org.bukkit.event;

public interface Listener {
}
