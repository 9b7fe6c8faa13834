// Stand-in for the Bukkit API's Player (not served by any registry): a player, online until kicked.
package org.bukkit.entity;

public class Player {

    private final String name;
    private volatile boolean online = true;

    public Player(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void kickPlayer(String message) {
        online = false;
    }

    public boolean isOnline() {
        return online;
    }
}
