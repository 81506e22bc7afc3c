// Stand-in for the host's PacketPlayOutChat: a chat message sent to a player.
package net.minecraft.server.v1_8_R3;

import net.md_5.bungee.api.chat.BaseComponent;

public class PacketPlayOutChat {

    public BaseComponent[] components;

    public PacketPlayOutChat(BaseComponent... components) {
        this.components = components;
    }
}
