/*
 * Refuses pre-login attempts from untrusted IP addresses by two rules: an address that has cycled
 * through too many different names, and an address reconnecting before a delay has passed. Name
 * changes are counted in ipAttempts, with the last name in lastNames, and both are wiped every
 * 3600 ticks. ipTimes holds a time per address and is wiped every Config.getCooldown() times 20
 * ticks. Both checks run on every attempt; kicked only stops a second disallow call.
 */
package cn.evtadex.AntiFakePlayer;

import cn.evtadex.AntiFakePlayer.Bukkit.AntiFakePlayer;

import java.util.HashMap;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;

public final class IpLoginThrottle implements Listener
{
	private HashMap ipTimes;
	private HashMap ipAttempts;
	private HashMap lastNames;
	private final AntiFakePlayer plugin;

	public void ClearTime() {
		synchronized (this.ipTimes) {
			this.ipTimes.clear();
		}
	}

	public void clearAttempts() {
		synchronized (this.ipAttempts) {
			this.ipAttempts.clear();
		}
		synchronized (this.ipAttempts) {
			this.lastNames.clear();
		}
	}

	public IpLoginThrottle(final AntiFakePlayer plugin) {
		this.ipTimes = new HashMap();
		this.ipAttempts = new HashMap();
		this.lastNames = new HashMap();
		this.plugin = plugin;
		this.plugin.getServer().getScheduler().runTaskTimer(this.plugin, this::ClearTime, Config.getCooldown() * 20L, Config.getCooldown() * 20L);
		this.plugin.getServer().getScheduler().runTaskTimer(this.plugin, this::clearAttempts, 3600L, 3600L);
		this.plugin.getServer().getLogger().info(Settings2.decode(""));
	}

	@EventHandler(priority = EventPriority.LOWEST)
	public void onPreLogin(final AsyncPlayerPreLoginEvent event) {
		final String ip = event.getAddress().getHostAddress();
		final String name = event.getName();
		if (Config.isTrustedAddress(ip)) {
			return;
		}
		boolean kicked = false;
		synchronized (this.ipAttempts) {
			// A repeated name does not raise the count. Example: names A, B, C, D, E from one
			// address store 1 to 5, and a sixth login under any name sees 5 and is refused.
			if (!this.ipAttempts.containsKey(ip) || !this.lastNames.containsKey(ip)) {
				this.ipAttempts.put(ip, 1);
				this.lastNames.put(ip, name);
			}
			else {
				final Integer attempts = (Integer)this.ipAttempts.get(ip);
				if (attempts >= 5 && !kicked) {
					event.disallow(AsyncPlayerPreLoginEvent.Result.KICK_OTHER, Config.getKickMessage());
					kicked = true;
				}
				final String lastName = (String)this.lastNames.get(ip);
				if (!lastName.equalsIgnoreCase(name)) {
					this.ipAttempts.put(ip, attempts + 1);
					this.lastNames.put(ip, name);
				}
			}
		}
		final long now = PluginUtils.now();
		synchronized (this.ipTimes) {
			if (this.ipTimes.containsKey(ip)) {
				final long reconnectTime = (Long)this.ipTimes.get(ip);
				// A refused reconnect leaves the stored time alone, so the delay runs from the
				// last attempt that fell outside it, not from the latest one.
				if (now < reconnectTime + Config.getReconnectDelay()) {
					if (!kicked) {
						event.disallow(AsyncPlayerPreLoginEvent.Result.KICK_OTHER, Config.getKickMessage());
						kicked = true;
					}
				}
				else {
					this.ipTimes.put(ip, now);
				}
			}
			else {
				this.ipTimes.put(ip, now);
			}
		}
	}
}
