package cn.evtadex.AntiFakePlayer;

import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.ProxyServer;

public final class Settings {

    private static int capacity = 800;
    private static int queueLimit = 80;
    private static int maxRetries = 6;
    private static long delayMillis = 250;
    private static long pollMillis = 2000;
    private static int attemptLimit = 32;
    private static long timeoutMillis = 3000;
    private static long banDuration = 86420;
    private static long reportInterval = 60;
    private static List allowedNames = new ArrayList();
    private static List trustedNames = new ArrayList();
    private static List filteredServers = new ArrayList();
    private static String kickMessage = "";
    private static int sampleSize = 30;
    private static int threshold = 90;
    private static int windowHours = 24;
    private static int minCount = 4;
    private Runnable resetTask = () -> {};

    public final static void setBanDuration(long banDuration) {
        Settings.banDuration = banDuration;
    }

    public final static long getClearInterval() {
        return Settings.banDuration;
    }

    public final static void setTimeoutMillis(long timeoutMillis) {
        Settings.timeoutMillis = timeoutMillis;
    }

    public final static long getTimeoutMillis() {
        return Settings.timeoutMillis;
    }

    public final static void setAttemptLimit(int attemptLimit) {
        Settings.attemptLimit = attemptLimit;
    }

    public final static int getAttemptLimit() {
        return Settings.attemptLimit;
    }

    public final static void setDelayMillis(long delayMillis) {
        Settings.delayMillis = delayMillis;
    }

    public final static long getDelayMillis() {
        return Settings.delayMillis;
    }

    public final static void setPollMillis(long pollMillis) {
        Settings.pollMillis = pollMillis;
    }

    public final static long getPollMillis() {
        return Settings.pollMillis;
    }

    public final static void setMaxRetries(int maxRetries) {
        Settings.maxRetries = maxRetries;
    }

    public final static int getMaxRetries() {
        return Settings.maxRetries;
    }

    public static void setQueueLimit(int queueLimit) {
        Settings.queueLimit = queueLimit;
    }

    public static int getQueueLimit() {
        return Settings.queueLimit;
    }

    public final static void setCapacity(int capacity) {
        Settings.capacity = capacity;
    }

    public final static int getCapacity() {
        return Settings.capacity;
    }

    public final static void setMinCount(int minCount) {
        Settings.minCount = minCount;
    }

    public final static int getMinCount() {
        return Settings.minCount;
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

    public static void setSampleSize(int sampleSize) {
        Settings.sampleSize = sampleSize;
    }

    public static int getSampleSize() {
        return Settings.sampleSize;
    }

    public static void setThreshold(int threshold) {
        Settings.threshold = threshold;
    }

    public static int getThreshold() {
        return Settings.threshold;
    }

    public final static void setFilteredServers(List filteredServers) {
        Settings.filteredServers = filteredServers;
    }

    public final static void addFilteredServer(String filteredServer) {
        Settings.filteredServers.add(filteredServer);
    }

    public final static void removeFilteredServer(String filteredServer) {
        Settings.filteredServers.remove(filteredServer);
    }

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

    public final static Boolean isAllowedName(String allowedName) {
        return Settings.allowedNames.contains(allowedName.toLowerCase());
    }

    public final static void setTrustedNames(List trustedNames) {
        Settings.trustedNames = trustedNames;
    }

    public final static void addTrustedName(String trustedName) {
        Settings.trustedNames.add(trustedName);
    }

    public final static void removeTrustedName(String trustedName) {
        Settings.trustedNames.remove(trustedName);
    }

    public final static Boolean isTrustedName(String trustedName) {
        return Settings.trustedNames.contains(trustedName);
    }

    public final static void setKickMessage(String kickMessage) {
        Settings.kickMessage = kickMessage;
    }

    public final static String getKickMessage() {
        return Settings.kickMessage;
    }

    public final static void print(String message) {
        ProxyServer.getInstance().getLogger().info(message);
    }

    public final static void warn(String message) {
        ProxyServer.getInstance().getLogger().warning(message);
    }

    public Runnable getResetTask() {
        return this.resetTask;
    }
}
