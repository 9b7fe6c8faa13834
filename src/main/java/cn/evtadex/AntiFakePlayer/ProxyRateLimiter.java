package cn.evtadex.AntiFakePlayer;

import cn.evtadex.AntiFakePlayer.Bungeecord.AntiFakePlayer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public final class ProxyRateLimiter
{
	private final Map longWindowCounts;
	private final Map shortWindowCounts;
	private final Map shortWindowCountsB;
	private final Map longWindowCountsB;
	
	public static final ProxyRateLimiter getInstance() {
		return SingletonHolder.getInstance();
	}
	
	public void clearShortWindows() {
		this.shortWindowCounts.clear();
		this.shortWindowCountsB.clear();
	}
	
	public boolean allowByName(final String name) {
		if (Settings.isTrustedName(name)) {
			return true;
		}
		final Integer longCount = (Integer)shortWindowCounts.get(name);
		final Integer shortCount = (Integer)longWindowCounts.get(name);
		if (longCount == null) {
			shortWindowCounts.put(name, 1);
		}
		if (shortCount == null) {
			longWindowCounts.put(name, 1);
		}
		if (shortCount != null) {
			longWindowCounts.put(name, shortCount + 1);
			if (shortCount >= Settings.getQueueLimit()) {
				return false;
			}
		}
		if (longCount != null) {
			shortWindowCounts.put(name, longCount + 1);
			if (longCount >= Settings.getMaxRetries()) {
				return false;
			}
		}
		return true;
	}
	
	public ProxyRateLimiter() {
		this.shortWindowCounts = new ConcurrentHashMap();
		this.longWindowCounts = new ConcurrentHashMap();
		this.shortWindowCountsB = new ConcurrentHashMap();
		this.longWindowCountsB = new ConcurrentHashMap();
		AntiFakePlayer.getInstance().getProxy().getScheduler().schedule(AntiFakePlayer.getInstance(), (Runnable)this::clearShortWindows, 30L, 30L, TimeUnit.SECONDS);
		AntiFakePlayer.getInstance().getProxy().getScheduler().schedule(AntiFakePlayer.getInstance(), (Runnable)this::clearLongWindows, 600L, 600L, TimeUnit.SECONDS);
	}
	
	public boolean allowByAddress(final String address) {
		if (Settings.isTrustedName(address)) {
			return true;
		}
		final Integer longCountB = (Integer)shortWindowCountsB.get(address);
		final Integer shortCountB = (Integer)longWindowCountsB.get(address);
		if (longCountB == null) {
			shortWindowCountsB.put(address, 1);
		}
		if (shortCountB == null) {
			longWindowCountsB.put(address, 1);
		}
		if (shortCountB != null) {
			longWindowCountsB.put(address, shortCountB + 1);
			if (shortCountB >= Settings.getSampleSize()) {
				return false;
			}
		}
		if (longCountB != null) {
			shortWindowCountsB.put(address, longCountB + 1);
			if (longCountB >= Settings.getMinCount()) {
				return false;
			}
		}
		return true;
	}
	
	public void clearLongWindows() {
		this.longWindowCounts.clear();
		this.longWindowCountsB.clear();
	}
}
