/*
 * Counts pings from untrusted addresses across all clients and, once the count reaches
 * Settings.getTotalPingLimit() within a 60-second window, answers with a fixed ServerPing that has
 * an empty description and protocol -1. The constructor registers the listener and schedules the
 * reset.
 */
package cn.evtadex.AntiFakePlayer;

import cn.evtadex.AntiFakePlayer.Bungeecord.AntiFakePlayer;

import java.util.concurrent.TimeUnit;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.ServerPing;
import net.md_5.bungee.api.event.ProxyPingEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

public final class ServerPingGuard implements Listener
{
	private final ServerPing pingResponse;
	private final AntiFakePlayer plugin;
	private int pingCount;

	public ServerPingGuard(final AntiFakePlayer plugin) {
		this.pingCount = 0;
		this.plugin = plugin;
		(this.pingResponse = new ServerPing()).setDescription("");
		this.pingResponse.setVersion(new ServerPing.Protocol("", -1));
		this.plugin.getProxy().getPluginManager().registerListener(this.plugin, this);
		// The lambda's this is the guard, so the reset takes the same lock as the synchronized
		// onProxyPing.
		this.plugin.getProxy().getScheduler().schedule(this.plugin, () -> { synchronized (this) { this.pingCount = 0; } }, 60L, 60L, TimeUnit.SECONDS);
		ProxyServer.getInstance().getLogger().info(StringDecoder2.decode(""));
	}

	@EventHandler(priority = -64)
	public synchronized void onProxyPing(final ProxyPingEvent event) {
		if (Settings.isTrustedAddress(PluginUtils2.getPingHost(event))) {
			return;
		}
		++this.pingCount;
		// Example: with a limit of 10, the first nine pings in a window get the normal response
		// and the tenth onward get the fixed one.
		if (this.pingCount >= Settings.getTotalPingLimit()) {
			event.setResponse(this.pingResponse);
		}
	}
}
