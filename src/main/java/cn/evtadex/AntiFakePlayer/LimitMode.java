/*
 * Enum with one constant, DEFAULT, and no members.
 */
package cn.evtadex.AntiFakePlayer;

public enum LimitMode {
    DEFAULT
}
