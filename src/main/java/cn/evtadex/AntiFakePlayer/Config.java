/*
 * Holds the plugin's settings as static fields with built-in defaults, read and replaced through
 * static accessors shared across the plugin. Both pre-login limiters read the attempt limit, login
 * interval, trusted addresses and kick message from here. The chat listener reads the
 * filtered-server list, and the joined-player tracker reads the clear interval. Setters store
 * whatever they are given, with no range check.
 */
package cn.evtadex.AntiFakePlayer;

import java.util.ArrayList;
import java.util.List;

public final class Config {

    private static int namePatternLimit = 3;
    private static List filteredServers = new ArrayList();
    private static List allowedNames = new ArrayList();
    private static List trustedAddresses = new ArrayList();
    private static String kickMessage = "";
    private static long reconnectDelay = 3000;
    private static int nameLengthLimit = 4;
    /**
     * PreLoginRateLimiter compares this in milliseconds against System.currentTimeMillis, so two
     * attempts 5000 or less apart trip the check.
     */
    private static long loginInterval = 5000;
    private static long cooldown = 60;
    /**
     * JoinedPlayerTracker's timer reads this as seconds, so 43200 empties the joined set every 12
     * hours.
     */
    private static long clearInterval = 43200;
    private static long tabCooldown = 500;
    private static int totalPingLimit = 520;
    private static int addressPingLimit = 32;
    /**
     * Number of out-of-range attempts allowed between five-minute resets; once the count reaches
     * it, every further out-of-range attempt is refused.
     */
    private static int attemptLimit = 32;
    /**
     * Per-instance no-op task, unlike the static settings around it.
     */
    private Runnable resetTask = () -> {};

    public final static void setNameLengthLimit(int nameLengthLimit) {
        Config.nameLengthLimit = nameLengthLimit;
    }

    public final static int getNameLengthLimit() {
        return Config.nameLengthLimit;
    }

    public final static void setLoginInterval(long loginInterval) {
        Config.loginInterval = loginInterval;
    }

    public final static long getLoginInterval() {
        return Config.loginInterval;
    }

    public final static void setAttemptLimit(int attemptLimit) {
        Config.attemptLimit = attemptLimit;
    }

    public final static int getAttemptLimit() {
        return Config.attemptLimit;
    }

    public final static void setAddressPingLimit(int addressPingLimit) {
        Config.addressPingLimit = addressPingLimit;
    }

    public final static int getAddressPingLimit() {
        return Config.addressPingLimit;
    }

    public final static void setCooldown(long cooldown) {
        Config.cooldown = cooldown;
    }

    public final static long getCooldown() {
        return Config.cooldown;
    }

    public final static void setClearInterval(long interval) {
        Config.clearInterval = interval;
    }

    public final static long getClearInterval() {
        return Config.clearInterval;
    }

    public final static void setTabCooldown(long tabCooldown) {
        Config.tabCooldown = tabCooldown;
    }

    public final static long getTabCooldown() {
        return Config.tabCooldown;
    }

    public final static void setNamePatternLimit(int namePatternLimit) {
        Config.namePatternLimit = namePatternLimit;
    }

    public final static int getNamePatternLimit() {
        return Config.namePatternLimit;
    }

    public final static void setTotalPingLimit(int totalPingLimit) {
        Config.totalPingLimit = totalPingLimit;
    }

    public final static int getTotalPingLimit() {
        return Config.totalPingLimit;
    }

    /**
     * Keeps the given list object itself, so changes the caller makes later show through here.
     */
    public final static void setFilteredServers(List filteredServers) {
        Config.filteredServers = filteredServers;
    }

    /**
     * Stored as given, but isFilteredServer lowercases its argument, so only lowercase entries can
     * ever match.
     */
    public final static void addFilteredServer(String filteredServer) {
        Config.filteredServers.add(filteredServer);
    }

    public final static void removeFilteredServer(String filteredServer) {
        Config.filteredServers.remove(filteredServer);
    }

    /**
     * A null name throws NullPointerException from toLowerCase; the result is a boxed Boolean.
     */
    public final static Boolean isFilteredServer(String filteredServer) {
        return Config.filteredServers.contains(filteredServer.toLowerCase());
    }

    public final static void setAllowedNames(List allowedNames) {
        Config.allowedNames = allowedNames;
    }

    public final static void addAllowedName(String allowedName) {
        Config.allowedNames.add(allowedName);
    }

    public final static void removeAllowedName(String allowedName) {
        Config.allowedNames.remove(allowedName);
    }

    /**
     * Matches only lowercase entries, as isFilteredServer does.
     */
    public final static Boolean isAllowedName(String allowedName) {
        return Config.allowedNames.contains(allowedName.toLowerCase());
    }

    public final static void setTrustedAddresses(List trustedAddresses) {
        Config.trustedAddresses = trustedAddresses;
    }

    public final static void addTrustedAddress(String trustedAddress) {
        Config.trustedAddresses.add(trustedAddress);
    }

    public final static void removeTrustedAddress(String trustedAddress) {
        Config.trustedAddresses.remove(trustedAddress);
    }

    /**
     * Exact, case-sensitive match on the address text, which the limiters take from
     * getHostAddress.
     */
    public final static Boolean isTrustedAddress(String trustedAddress) {
        return Config.trustedAddresses.contains(trustedAddress);
    }

    public final static void setKickMessage(String kickMessage) {
        Config.kickMessage = kickMessage;
    }

    public final static String getKickMessage() {
        return Config.kickMessage;
    }

    public final static long getReconnectDelay() {
        return Config.reconnectDelay;
    }

    public final static void setReconnectDelay(long reconnectDelay) {
        Config.reconnectDelay = reconnectDelay;
    }

    public Runnable getResetTask() {
        return this.resetTask;
    }
}
