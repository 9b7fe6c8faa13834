/*
 * Replaces BungeeCord's static server child channel initializer with a ChannelInitHook that wraps
 * the initializer already installed, using reflection to make the static final field writable.
 * Every failure inside install is caught and reported as one SEVERE log line, and the field stays
 * unchanged if the failure comes before the set call.
 */
package cn.evtadex.AntiFakePlayer;

import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.util.AttributeKey;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.logging.Level;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.netty.PipelineUtils;

public final class ChannelInjector2
{
	/**
	 * Null until install runs; Netty's AttributeKey.valueOf returns the same key for the same name
	 * on later calls.
	 */
	public static AttributeKey markerKey;
	public static final String EMPTY_TEXT = "";
	
	public static void install() {
		try {
			markerKey = AttributeKey.valueOf(Settings2.decode(""));
			final Field childHandler = PipelineUtils.class.getField(PluginUtils.revealText(""));
			childHandler.setAccessible(true);
			final Field modifiersField = Field.class.getDeclaredField(Settings2.decode(""));
			modifiersField.setAccessible(true);
			// Strip the final modifier so the field can be replaced
			modifiersField.setInt(childHandler, childHandler.getModifiers() & ~Modifier.FINAL);
			// Read the current initializer before overwriting the field so the hook delegates to
			// it rather than to itself.
			final ChannelInitializer originalChildHandler = PipelineUtils.SERVER_CHILD;
			final Method originalChannelInitialized = ChannelInitializer.class.getDeclaredMethod(PluginUtils.revealText(""), Channel.class);
			originalChannelInitialized.setAccessible(true);
			childHandler.set(null, new ChannelInitHook(originalChannelInitialized, originalChildHandler));
			ProxyServer.getInstance().getLogger().info(Settings2.decode(""));
		}
		catch (Exception e) {
			BungeeCord.getInstance().getLogger().log(Level.SEVERE, PluginUtils.revealText(""));
		}
	}
}
