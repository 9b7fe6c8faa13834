/*
 * Enum with a single constant, INSTANCE, and no members.
 */
package cn.evtadex.AntiFakePlayer;

public enum GuardSettings {
    INSTANCE
}
