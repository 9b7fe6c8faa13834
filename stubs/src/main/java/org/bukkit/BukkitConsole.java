// The stand-in server's console: sets up the stand-in Bukkit server, loads each plug-in jar of a plugins
// folder in a class loader of its own, enables the main class that its plugin.yml names (an error out of
// onEnable is logged and the plug-in stays enabled), then fires one event a line read from standard input
// and prints what the plug-ins made of it. Lines: prelogin NAME IP, login NAME, join NAME,
// chat NAME TEXT..., quit NAME, and wait MS (stubs.Console).
package org.bukkit;

import java.io.File;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;
import stubs.Console;

public final class BukkitConsole implements Console {

    private final Server server = new Server();
    private final PluginManager plugins = server.getPluginManager();
    private final Map<String, Player> players = new ConcurrentHashMap<>();
    public final List<JavaPlugin> enabled = new ArrayList<>();

    public BukkitConsole(File pluginsFolder) throws Exception {
        Bukkit.setServer(server);
        for (File jar : pluginsFolder.listFiles((folder, name) -> name.endsWith(".jar"))) {
            URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, BukkitConsole.class.getClassLoader());
            Map<String, Object> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
            JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
            plugin.init(server, (String) description.get("name"));
            try {
                plugin.onEnable();
            } catch (Throwable e) {
                server.getLogger().log(Level.SEVERE, "Error occurred while enabling " + plugin.getName(), e);
            }
            enabled.add(plugin);
        }
    }

    @Override
    public List<String> listeners() {
        List<String> names = new ArrayList<>();
        for (Listener listener : plugins.getListeners()) {
            names.add(listener.getClass().getSimpleName());
        }
        return names;
    }

    @Override
    public String handle(String line) throws Exception {
        String[] words = line.trim().split(" ", 3);
        Player player = words[0].matches("login|join|chat|quit") ? players.computeIfAbsent(words[1], Player::new) : null;
        switch (words[0]) {
            case "prelogin": {
                AsyncPlayerPreLoginEvent event = new AsyncPlayerPreLoginEvent(words[1], InetAddress.getByName(words[2]));
                // This is called on the thread that reads the console, whereas Bukkit fires
                // AsyncPlayerPreLoginEvent off the main server thread.
                plugins.callEvent(event);
                return "prelogin " + words[1] + ": " + (event.getLoginResult() == AsyncPlayerPreLoginEvent.Result.ALLOWED
                        ? "allowed" : "refused \"" + event.getKickMessage() + "\"");
            }
            case "login":
                plugins.callEvent(new PlayerLoginEvent(player));
                return "login " + words[1] + ": logged in";
            case "join":
                server.players.add(player);
                plugins.callEvent(new PlayerJoinEvent(player));
                return "join " + words[1] + ": online";
            case "chat": {
                AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, words[2]);
                // This is called on the reading thread too, whereas Bukkit usually fires
                // AsyncPlayerChatEvent from the player's connection thread.
                plugins.callEvent(event);
                return "chat " + words[1] + ": " + (event.isCancelled() ? "cancelled" : "passed") + (player.isOnline() ? "" : ", kicked");
            }
            case "quit":
                server.players.remove(players.remove(words[1]));
                plugins.callEvent(new PlayerQuitEvent(player));
                return "quit " + words[1] + ": offline";
            default:
                return null;
        }
    }

    public static void main(String[] args) throws Exception {
        BukkitConsole console = new BukkitConsole(new File(args.length > 0 ? args[0] : "plugins"));
        Console.run(console);
    }
}
