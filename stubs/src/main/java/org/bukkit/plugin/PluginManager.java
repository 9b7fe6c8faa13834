// Stand-in for the Bukkit API's PluginManager (not served by any registry): keeps the registered listeners
// and hands each event to their @EventHandler methods that take it, lowest priority first.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

public class PluginManager {

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    /**
     * The plugin argument is ignored, whereas Bukkit ties each listener to its plug-in and refuses
     * a plug-in that is not enabled.
     */
    public void registerEvents(Listener listener, Plugin plugin) {
        listeners.add(listener);
    }

    public void unregisterEvents(Listener listener) {
        listeners.remove(listener);
    }

    public List<Listener> getListeners() {
        return new ArrayList<>(listeners);
    }

    public void callEvent(Event event) {
        for (EventPriority priority : EventPriority.values()) {
            for (Listener listener : listeners) {
                // Only public methods are found here, whereas Bukkit also calls a listener's
                // non-public handlers.
                for (Method method : listener.getClass().getMethods()) {
                    EventHandler handler = method.getAnnotation(EventHandler.class);
                    if (handler == null || handler.priority() != priority || method.getParameterCount() != 1
                            || !method.getParameterTypes()[0].isInstance(event)) {
                        continue;
                    }
                    try {
                        method.invoke(listener, event);
                    } catch (IllegalAccessException | InvocationTargetException e) {
                        Bukkit.getLogger().log(Level.SEVERE, "Could not pass event " + event.getClass().getSimpleName() + " to " + listener, e);
                    }
                }
            }
        }
    }
}
