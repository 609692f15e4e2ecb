package lx.game.net;

/**
 * A message of a LAN match. GameWorld holds a cache of them (packetCache); the tree reads no
 * member of it.
 */
public class NetPacket {
}
