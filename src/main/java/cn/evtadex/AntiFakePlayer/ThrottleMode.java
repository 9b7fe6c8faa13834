/*
 * Enum of two constants, DEFAULT and INSTANCE, and no members.
 */
package cn.evtadex.AntiFakePlayer;

public enum ThrottleMode {
    DEFAULT,
    INSTANCE
}
