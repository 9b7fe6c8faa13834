// Stand-in for the Bukkit API's Event (not served by any registry): what the server hands to listeners.
package org.bukkit.event;

public abstract class Event {
}
