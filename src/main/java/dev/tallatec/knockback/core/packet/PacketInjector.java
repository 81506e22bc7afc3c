package dev.tallatec.knockback.core.packet;

import io.netty.channel.ChannelHandler;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.entity.Player;

/**
 * The server's way into a player's connection, handed to the knockback service at start
 */
public interface PacketInjector {

    /**
     * Adds the handler to the player's connection, where it sees each packet written to the player before it is sent
     */
    void inject(Player player, String name, ChannelHandler handler);

    /**
     * Creates the packet that shows a chat message
     */
    Object createChatPacket(BaseComponent... components);

    boolean isChatPacket(Object packet);
}
