/*
 * Enum of two constants: UPSTREAM and DOWNSTREAM.
 */
package cn.evtadex.AntiFakePlayer;

public enum PacketDirection {
    UPSTREAM,
    DOWNSTREAM
}
