/*
 * Counts handshakes and status requests per untrusted address in a short window cleared every 30
 * seconds and a long window cleared every 600 seconds. Both clears are scheduled by the
 * constructor through the Bungeecord plugin instance, which must therefore exist first. A request
 * is refused once either window's earlier count has reached its Settings limit.
 */
package cn.evtadex.AntiFakePlayer;

import cn.evtadex.AntiFakePlayer.Bungeecord.AntiFakePlayer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public final class ProxyRateLimiter
{
	private final Map longHandshakeCounts;
	private final Map shortHandshakeCounts;
	private final Map shortStatusCounts;
	private final Map longStatusCounts;
	
	public static final ProxyRateLimiter getInstance() {
		return SingletonHolder.getInstance();
	}
	
	public void clearShortWindows() {
		this.shortHandshakeCounts.clear();
		this.shortStatusCounts.clear();
	}
	
	public boolean allowHandshake(final String address) {
		if (Settings.isTrustedAddress(address)) {
			return true;
		}
		final Integer shortCount = (Integer)shortHandshakeCounts.get(address);
		final Integer longCount = (Integer)longHandshakeCounts.get(address);
		if (shortCount == null) {
			shortHandshakeCounts.put(address, 1);
		}
		if (longCount == null) {
			longHandshakeCounts.put(address, 1);
		}
		// Limits are compared with the count before this request. Example: with a short limit of
		// 3, requests one to three pass and the fourth is refused, and counts keep rising while
		// refused. When the long check refuses, the short counter is not raised.
		if (longCount != null) {
			longHandshakeCounts.put(address, longCount + 1);
			if (longCount >= Settings.getHandshakeLongLimit()) {
				return false;
			}
		}
		if (shortCount != null) {
			shortHandshakeCounts.put(address, shortCount + 1);
			if (shortCount >= Settings.getHandshakeShortLimit()) {
				return false;
			}
		}
		return true;
	}
	
	public ProxyRateLimiter() {
		this.shortHandshakeCounts = new ConcurrentHashMap();
		this.longHandshakeCounts = new ConcurrentHashMap();
		this.shortStatusCounts = new ConcurrentHashMap();
		this.longStatusCounts = new ConcurrentHashMap();
		AntiFakePlayer.getInstance().getProxy().getScheduler().schedule(AntiFakePlayer.getInstance(), this::clearShortWindows, 30L, 30L, TimeUnit.SECONDS);
		AntiFakePlayer.getInstance().getProxy().getScheduler().schedule(AntiFakePlayer.getInstance(), this::clearLongWindows, 600L, 600L, TimeUnit.SECONDS);
	}
	
	public boolean allowStatusRequest(final String address) {
		if (Settings.isTrustedAddress(address)) {
			return true;
		}
		final Integer shortCount = (Integer)shortStatusCounts.get(address);
		final Integer longCount = (Integer)longStatusCounts.get(address);
		if (shortCount == null) {
			shortStatusCounts.put(address, 1);
		}
		if (longCount == null) {
			longStatusCounts.put(address, 1);
		}
		// Same counting as allowHandshake, using the status limits.
		if (longCount != null) {
			longStatusCounts.put(address, longCount + 1);
			if (longCount >= Settings.getStatusLongLimit()) {
				return false;
			}
		}
		if (shortCount != null) {
			shortStatusCounts.put(address, shortCount + 1);
			if (shortCount >= Settings.getStatusShortLimit()) {
				return false;
			}
		}
		return true;
	}
	
	public void clearLongWindows() {
		this.longHandshakeCounts.clear();
		this.longStatusCounts.clear();
	}
}
