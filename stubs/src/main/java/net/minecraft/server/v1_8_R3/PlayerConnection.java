// Stand-in for the host's PlayerConnection: what the server sends the player goes out through its
// NetworkManager, printed as "[to <name>] ..."; what the player does arrives as console lines "@<name> <input>".
package net.minecraft.server.v1_8_R3;

import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

public class PlayerConnection {

    public final EntityPlayer player;
    public final NetworkManager networkManager;
    private final MinecraftServer minecraftServer;

    public PlayerConnection(MinecraftServer server, EntityPlayer player) {
        this.minecraftServer = server;
        this.player = player;
        this.networkManager = new NetworkManager(player.getName());
        player.playerConnection = this;
    }

    public void sendPacket(Object packet) {
        networkManager.handle(packet);
    }

    public void sendMessage(String message) {
        sendPacket(new PacketPlayOutChat(TextComponent.fromLegacyText(message)));
    }

    /** One input of the stand-in client: "/command ...", or a verb: "world <name>" moves to that world. */
    public void handleInput(String input) {
        if (input.startsWith("/")) {
            PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player.getBukkitEntity(), input);
            Bukkit.getPluginManager().callEvent(event);
            if (!event.isCancelled()) {
                minecraftServer.server.dispatchCommand(player.getBukkitEntity(), input.substring(1));
            }
            return;
        }
        if (input.startsWith("world ")) {
            org.bukkit.World world = minecraftServer.server.getWorld(input.substring(6).trim());
            if (world == null) {
                sendMessage("Unknown world: " + input.substring(6).trim());
            } else {
                player.getBukkitEntity().teleport(new Location(world, player.locX, player.locY, player.locZ));
            }
            return;
        }
        sendMessage("Unknown input: " + input);
    }
}
