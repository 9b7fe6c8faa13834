/*
 * Static helpers for the BungeeCord side: the textual IP of the client behind a ping, pre-login or
 * handshake event, the current time in milliseconds, copying a bundled resource into the plugin's
 * data folder, and rewriting text character by character.
 */
package cn.evtadex.AntiFakePlayer;

import com.google.common.io.ByteStreams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import net.md_5.bungee.api.event.PlayerHandshakeEvent;
import net.md_5.bungee.api.event.PreLoginEvent;
import net.md_5.bungee.api.event.ProxyPingEvent;
import net.md_5.bungee.api.plugin.Plugin;

public final class PluginUtils2
{
	public static String getPingHost(final ProxyPingEvent event) {
		return event.getConnection().getAddress().getAddress().getHostAddress();
	}
	
	public static long now() {
		return System.currentTimeMillis();
	}
	
	/**
	 * Creates only the data folder itself, not missing parents, and never overwrites an existing
	 * file. Errors are printed and swallowed and the File is returned regardless, so it may point
	 * to an empty or absent file.
	 */
	public static File copyResourceToDataFolder(final Plugin plugin, final String file) {
		final File pluginFolder = plugin.getDataFolder();
		if (!pluginFolder.exists()) {
			pluginFolder.mkdir();
		}
		final File cfg = new File(pluginFolder, file);
		try {
			if (!cfg.exists()) {
				cfg.createNewFile();
				try (final InputStream is = plugin.getResourceAsStream(file); final OutputStream os = new FileOutputStream(cfg)) {
					ByteStreams.copy(is, os);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return cfg;
	}
	
	public Runnable getCallback() {
		return this.callback;
	}
	
	/**
	 * Each character is replaced by one of four decoded strings chosen by its class: ASCII digit,
	 * ASCII uppercase, ASCII lowercase, or anything else, including non-ASCII letters.
	 */
	public static String toSafeName(final String input) {
		final StringBuilder sb = new StringBuilder();
		char[] charArray;
		for (int length = (charArray = input.toCharArray()).length, i = 0; i < length; ++i) {
			final char c = charArray[i];
			if (c >= '0' && c <= '9') {
				sb.append(StringDecoder2.decode(""));
			}
			else if (c >= 'A' && c <= 'Z') {
				sb.append(Settings2.decode(""));
			}
			else if (c >= 'a' && c <= 'z') {
				sb.append(StringDecoder2.decode(""));
			}
			else {
				sb.append(Settings2.decode(""));
			}
		}
		return sb.toString();
	}
	
	public static String getLoginHost(final PreLoginEvent event) {
		return event.getConnection().getAddress().getAddress().getHostAddress();
	}
	
	public static String getHandshakeHost(final PlayerHandshakeEvent event) {
		return event.getConnection().getAddress().getAddress().getHostAddress();
	}
	
	private Runnable callback = () -> {};
}
