package dev.tallatec.knockback.core.packet;

/**
 * The server's way into a player's connection, handed to the knockback service at start
 */
public interface PacketInjector {
}
