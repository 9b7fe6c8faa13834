// Stand-in for the Bukkit API's EventPriority (not served by any registry): the order listeners hear an
// event in, first to last.
package org.bukkit.event;

public enum EventPriority {
    LOWEST, NORMAL, HIGH, HIGHEST
}
