/*
 * Cancels chat messages that repeat too often and kicks the sender, counting identical normalized
 * text across all players. Login adds the lowercased name to a static set and quit removes it, and
 * only names in that set are checked. Message counts are wiped every 1200 ticks and the name set
 * every 2400 ticks, so players already online at that clear are not checked until they log in
 * again.
 */
package cn.evtadex.AntiFakePlayer;

import cn.evtadex.AntiFakePlayer.Bukkit.AntiFakePlayer;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public final class ChatSpamGuard implements Listener
{
	/**
	 * Raw map from normalized text to its Integer count, locked on the map itself because chat
	 * events arrive on async threads.
	 */
	private HashMap messageCounts;
	private static Set loggedInNames;
	private final AntiFakePlayer plugin;

	@EventHandler(priority = EventPriority.NORMAL)
	public void onPlayerLogin(final PlayerLoginEvent event) {
		final Player triggerPlayer = event.getPlayer();
		if (triggerPlayer == null) {
			return;
		}
		ChatSpamGuard.loggedInNames.add(triggerPlayer.getName().toLowerCase());
	}
	
	public ChatSpamGuard(final AntiFakePlayer plugin) {
		this.messageCounts = new HashMap();
		this.plugin = plugin;
		this.plugin.getServer().getScheduler().runTaskTimer(this.plugin, this::MessageCountClear, 1200L, 1200L);
		this.plugin.getServer().getScheduler().runTaskTimer(this.plugin, ChatSpamGuard.loggedInNames::clear, 2400L, 2400L);
		this.plugin.getServer().getLogger().info(StringDecoder2.decode(""));
	}

	@EventHandler(priority = EventPriority.HIGH)
	public void onChat(final AsyncPlayerChatEvent e) {
		if (e.isCancelled()) {
			return;
		}
		final String message = e.getMessage().toLowerCase();
		if (message.startsWith(MiscUtils.decryptString("")) || message.equalsIgnoreCase(StringDecoder2.decode(""))) {
			return;
		}
		final Player player = e.getPlayer();
		final String playerName = player.getName().toLowerCase();
		if (!ChatSpamGuard.loggedInNames.contains(playerName)) {
			return;
		}
		// Remove these decoded substrings before counting so messages that differ only in them
		// share one counter.
		String strippedMessage = message.replace(MiscUtils.decryptString(""), "");
		strippedMessage = strippedMessage.replace(StringDecoder2.decode(""), "");
		strippedMessage = strippedMessage.replace(MiscUtils.decryptString(""), "");
		strippedMessage = strippedMessage.replace(StringDecoder2.decode(""), "");
		synchronized (this.messageCounts) {
			if (this.messageCounts.containsKey(strippedMessage)) {
				final int count = (Integer)this.messageCounts.get(strippedMessage);
				// Example: the first five sends of the same stripped text store 1 to 5; the sixth
				// and every later send in the window is cancelled and kicks its sender, since the
				// count is no longer raised.
				if (count >= 5) {
					e.setCancelled(true);
					// Deferred to the main thread with runTask because this handler runs
					// asynchronously.
					this.plugin.getServer().getScheduler().runTask(this.plugin, () -> player.kickPlayer(Config.getKickMessage()));
				}
				else {
					this.messageCounts.put(strippedMessage, count + 1);
				}
			}
			else {
				this.messageCounts.put(strippedMessage, 1);
			}
		}
	}

	@EventHandler(priority = EventPriority.NORMAL)
	public void onPlayerQuit(final PlayerQuitEvent event) {
		final Player triggerPlayer = event.getPlayer();
		if ((triggerPlayer == null)) {
			return;
		}
		ChatSpamGuard.loggedInNames.remove(triggerPlayer.getName().toLowerCase());
	}

	public void MessageCountClear() {
		synchronized (this.messageCounts) {
			this.messageCounts.clear();
		}
	}
	
	static {
		loggedInNames = Collections.synchronizedSet(new HashSet<String>());
	}
}
