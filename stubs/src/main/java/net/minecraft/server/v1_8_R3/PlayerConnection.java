// Stand-in for the host's PlayerConnection: what the server sends the player is printed as
// "[to <name>] ..."; what the player does arrives as console lines "@<name> <input>".
package net.minecraft.server.v1_8_R3;

import org.bukkit.ChatColor;
import org.bukkit.Location;

public class PlayerConnection {

    public final EntityPlayer player;
    private final MinecraftServer minecraftServer;

    public PlayerConnection(MinecraftServer server, EntityPlayer player) {
        this.minecraftServer = server;
        this.player = player;
        player.playerConnection = this;
    }

    public void sendMessage(String message) {
        MinecraftServer.LOGGER.info("[to " + player.getName() + "] " + ChatColor.stripColor(message));
    }

    /** One input of the stand-in client: "/command ...", or a verb: "world <name>" moves to that world. */
    public void handleInput(String input) {
        if (input.startsWith("/")) {
            minecraftServer.server.dispatchCommand(player.getBukkitEntity(), input.substring(1));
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
