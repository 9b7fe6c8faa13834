/*
 * Enum of four constants: HANDSHAKE, STATUS, LOGIN and PING.
 */
package cn.evtadex.AntiFakePlayer;

public enum HandshakeState {
    HANDSHAKE,
    STATUS,
    LOGIN,
    PING
}
