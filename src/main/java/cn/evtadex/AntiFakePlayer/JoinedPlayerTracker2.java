/*
 * Records the exact-case names of players who join in a static synchronized set that isJoined
 * queries. Each constructor call schedules a timer that clears the set every
 * Config.getClearInterval() times 20 ticks, so a name answers true only until the next clear.
 */
package cn.evtadex.AntiFakePlayer;

import cn.evtadex.AntiFakePlayer.Bukkit.AntiFakePlayer;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public final class JoinedPlayerTracker2 implements Listener
{
	/**
	 * Static, so one set is shared by every instance and by isJoined; only onPlayerJoin adds to
	 * it.
	 */
	private static Set joinedNames;
	private final AntiFakePlayer plugin;
	
	/**
	 * Case-sensitive match against names as the server reported them at join.
	 */
	public static final Boolean isJoined(final String playerName) {
		return JoinedPlayerTracker2.joinedNames.contains(playerName);
	}
	
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onPlayerJoin(final PlayerJoinEvent event) {
		final String playerName = event.getPlayer().getName();
		if (playerName == null || playerName.isEmpty()) {
			return;
		}
		if (!JoinedPlayerTracker2.joinedNames.contains(playerName)) {
			JoinedPlayerTracker2.joinedNames.add(playerName);
		}
	}
	
	public JoinedPlayerTracker2(final AntiFakePlayer plugin) {
		this.plugin = plugin;
		this.plugin.getServer().getScheduler().runTaskTimer(this.plugin, JoinedPlayerTracker2.joinedNames::clear, Config.getClearInterval() * 20L, Config.getClearInterval() * 20L);
		this.plugin.getServer().getLogger().info(MiscUtils.decryptString(""));
	}

	static {
		JoinedPlayerTracker2.joinedNames = Collections.synchronizedSet(new HashSet<String>());
	}
}
