// Stand-in for the Bukkit API's Cancellable (not served by any registry): an event a listener can cancel.
package org.bukkit.event;

public interface Cancellable {

    boolean isCancelled();

    void setCancelled(boolean cancel);
}
