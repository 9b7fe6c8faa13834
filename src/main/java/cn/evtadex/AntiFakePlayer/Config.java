package cn.evtadex.AntiFakePlayer;

import java.util.ArrayList;
import java.util.List;

public final class Config {

    private static int chatMessageLimit = 3;
    private static List filteredServers = new ArrayList();
    private static List allowedNames = new ArrayList();
    private static List trustedNames = new ArrayList();
    private static String kickMessage = "";
    private static long reconnectDelay = 3000;
    private static int joinLimit = 4;
    private static long windowMillis = 5000;
    private static long cooldown = 60;
    private static long clearInterval = 43200;
    private static long lookupWindow = 500;
    private static int protocolVersion = 520;
    private static int queueSize = 32;
    private static int attemptLimit = 32;
    private Runnable resetTask = () -> {};

    public final static void setJoinLimit(int joinLimit) {
        Config.joinLimit = joinLimit;
    }

    public final static int getJoinLimit() {
        return Config.joinLimit;
    }

    public final static void setWindowMillis(long windowMillis) {
        Config.windowMillis = windowMillis;
    }

    public final static long getWindowMillis() {
        return Config.windowMillis;
    }

    public final static void setAttemptLimit(int attemptLimit) {
        Config.attemptLimit = attemptLimit;
    }

    public final static int getAttemptLimit() {
        return Config.attemptLimit;
    }

    public final static void setQueueSize(int queueSize) {
        Config.queueSize = queueSize;
    }

    public final static int getQueueSize() {
        return Config.queueSize;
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

    public final static void setLookupWindow(long lookupWindow) {
        Config.lookupWindow = lookupWindow;
    }

    public final static long getLookupWindow() {
        return Config.lookupWindow;
    }

    public final static void setChatMessageLimit(int chatMessageLimit) {
        Config.chatMessageLimit = chatMessageLimit;
    }

    public final static int getChatMessageLimit() {
        return Config.chatMessageLimit;
    }

    public final static void setProtocolVersion(int protocolVersion) {
        Config.protocolVersion = protocolVersion;
    }

    public final static int getProtocolVersion() {
        return Config.protocolVersion;
    }

    public final static void setFilteredServers(List filteredServers) {
        Config.filteredServers = filteredServers;
    }

    public final static void addFilteredServer(String filteredServer) {
        Config.filteredServers.add(filteredServer);
    }

    public final static void removeFilteredServer(String filteredServer) {
        Config.filteredServers.remove(filteredServer);
    }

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

    public final static Boolean isAllowedName(String allowedName) {
        return Config.allowedNames.contains(allowedName.toLowerCase());
    }

    public final static void setTrustedNames(List trustedNames) {
        Config.trustedNames = trustedNames;
    }

    public final static void addTrustedName(String trustedName) {
        Config.trustedNames.add(trustedName);
    }

    public final static void removeTrustedName(String trustedName) {
        Config.trustedNames.remove(trustedName);
    }

    public final static Boolean isTrustedName(String trustedName) {
        return Config.trustedNames.contains(trustedName);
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
