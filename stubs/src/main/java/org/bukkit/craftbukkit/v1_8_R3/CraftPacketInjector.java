// Stand-in for the host's side of the knockback module's PacketInjector: handlers go into the player's channel,
// after the server's own, so they see each packet the server writes to the player.
package org.bukkit.craftbukkit.v1_8_R3;

import dev.tallatec.knockback.core.packet.PacketInjector;

import io.netty.channel.ChannelHandler;

import net.md_5.bungee.api.chat.BaseComponent;
import net.minecraft.server.v1_8_R3.PacketPlayOutChat;

import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;

public class CraftPacketInjector implements PacketInjector {

    @Override
    public void inject(Player player, String name, ChannelHandler handler) {
        ((CraftPlayer) player).getHandle().playerConnection.networkManager.channel.pipeline().addLast(name, handler);
    }

    @Override
    public Object createChatPacket(BaseComponent... components) {
        return new PacketPlayOutChat(components);
    }

    @Override
    public boolean isChatPacket(Object packet) {
        return packet instanceof PacketPlayOutChat;
    }
}
