/*
 * Holds a second set of proxy-side settings in static fields, separate from Config and with its
 * own defaults. Static getters and setters read or replace each value with no range check. It adds
 * paired short and long limits for handshakes and status requests, plus a threshold, an hour
 * window and a report interval. The print and warn methods write to the proxy logger.
 */
package cn.evtadex.AntiFakePlayer;

import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.ProxyServer;

public final class Settings {

    /**
     * Several defaults differ from Config's, 800 here against 520 there for example, so the two
     * classes cannot be assumed to agree.
     */
    private static int totalPingLimit = 800;
    private static int handshakeLongLimit = 80;
    private static int handshakeShortLimit = 6;
    private static long tabCooldown = 250;
    private static long loginInterval = 2000;
    private static int attemptLimit = 32;
    private static long reconnectDelay = 3000;
    /**
     * Changing a value here leaves the matching field in Config untouched, and the reverse.
     */
    private static long clearInterval = 86420;
    private static long reportInterval = 60;
    private static List allowedNames = new ArrayList();
    private static List trustedAddresses = new ArrayList();
    private static List filteredServers = new ArrayList();
    private static String kickMessage = "";
    private static int statusLongLimit = 30;
    private static int threshold = 90;
    private static int windowHours = 24;
    private static int statusShortLimit = 4;
    /**
     * Per-instance no-op task; each Settings object has its own, while every other field is
     * static.
     */
    private Runnable resetTask = () -> {};

    public final static void setClearInterval(long clearInterval) {
        Settings.clearInterval = clearInterval;
    }

    public final static long getClearInterval() {
        return Settings.clearInterval;
    }

    public final static void setReconnectDelay(long reconnectDelay) {
        Settings.reconnectDelay = reconnectDelay;
    }

    public final static long getReconnectDelay() {
        return Settings.reconnectDelay;
    }

    public final static void setAttemptLimit(int attemptLimit) {
        Settings.attemptLimit = attemptLimit;
    }

    public final static int getAttemptLimit() {
        return Settings.attemptLimit;
    }

    public final static void setTabCooldown(long tabCooldown) {
        Settings.tabCooldown = tabCooldown;
    }

    public final static long getTabCooldown() {
        return Settings.tabCooldown;
    }

    public final static void setLoginInterval(long loginInterval) {
        Settings.loginInterval = loginInterval;
    }

    public final static long getLoginInterval() {
        return Settings.loginInterval;
    }

    public final static void setHandshakeShortLimit(int handshakeShortLimit) {
        Settings.handshakeShortLimit = handshakeShortLimit;
    }

    public final static int getHandshakeShortLimit() {
        return Settings.handshakeShortLimit;
    }

    public static void setHandshakeLongLimit(int handshakeLongLimit) {
        Settings.handshakeLongLimit = handshakeLongLimit;
    }

    public static int getHandshakeLongLimit() {
        return Settings.handshakeLongLimit;
    }

    public final static void setTotalPingLimit(int totalPingLimit) {
        Settings.totalPingLimit = totalPingLimit;
    }

    public final static int getTotalPingLimit() {
        return Settings.totalPingLimit;
    }

    public final static void setStatusShortLimit(int statusShortLimit) {
        Settings.statusShortLimit = statusShortLimit;
    }

    public final static int getStatusShortLimit() {
        return Settings.statusShortLimit;
    }

    public static void setWindowHours(int windowHours) {
        Settings.windowHours = windowHours;
    }

    public static int getWindowHours() {
        return Settings.windowHours;
    }

    public final static void setReportInterval(long reportInterval) {
        Settings.reportInterval = reportInterval;
    }

    public final static long getReportInterval() {
        return Settings.reportInterval;
    }

    public static void setStatusLongLimit(int statusLongLimit) {
        Settings.statusLongLimit = statusLongLimit;
    }

    public static int getStatusLongLimit() {
        return Settings.statusLongLimit;
    }

    public static void setThreshold(int threshold) {
        Settings.threshold = threshold;
    }

    public static int getThreshold() {
        return Settings.threshold;
    }

    /**
     * Keeps the given list object itself, so changes the caller makes later show through here.
     */
    public final static void setFilteredServers(List filteredServers) {
        Settings.filteredServers = filteredServers;
    }

    /**
     * Stored as given, but isFilteredServer lowercases its argument, so only lowercase entries can
     * ever match.
     */
    public final static void addFilteredServer(String filteredServer) {
        Settings.filteredServers.add(filteredServer);
    }

    public final static void removeFilteredServer(String filteredServer) {
        Settings.filteredServers.remove(filteredServer);
    }

    /**
     * A null name throws NullPointerException from toLowerCase; the result is a boxed Boolean.
     */
    public final static Boolean isFilteredServer(String filteredServer) {
        return Settings.filteredServers.contains(filteredServer.toLowerCase());
    }

    public final static void setAllowedNames(List allowedNames) {
        Settings.allowedNames = allowedNames;
    }

    public final static void addAllowedName(String allowedName) {
        Settings.allowedNames.add(allowedName);
    }

    public final static void removeAllowedName(String allowedName) {
        Settings.allowedNames.remove(allowedName);
    }

    /**
     * Matches only lowercase entries, as isFilteredServer does.
     */
    public final static Boolean isAllowedName(String allowedName) {
        return Settings.allowedNames.contains(allowedName.toLowerCase());
    }

    public final static void setTrustedAddresses(List trustedAddresses) {
        Settings.trustedAddresses = trustedAddresses;
    }

    public final static void addTrustedAddress(String trustedAddress) {
        Settings.trustedAddresses.add(trustedAddress);
    }

    public final static void removeTrustedAddress(String trustedAddress) {
        Settings.trustedAddresses.remove(trustedAddress);
    }

    /**
     * Exact, case-sensitive match on the address text with no lowercasing.
     */
    public final static Boolean isTrustedAddress(String trustedAddress) {
        return Settings.trustedAddresses.contains(trustedAddress);
    }

    /**
     * Any string is accepted, null included.
     */
    public final static void setKickMessage(String kickMessage) {
        Settings.kickMessage = kickMessage;
    }

    public final static String getKickMessage() {
        return Settings.kickMessage;
    }

    /**
     * Logs at INFO on the proxy's shared logger.
     */
    public final static void print(String message) {
        ProxyServer.getInstance().getLogger().info(message);
    }

    /**
     * Logs at WARNING on the proxy's shared logger.
     */
    public final static void warn(String message) {
        ProxyServer.getInstance().getLogger().warning(message);
    }

    public Runnable getResetTask() {
        return this.resetTask;
    }
}
