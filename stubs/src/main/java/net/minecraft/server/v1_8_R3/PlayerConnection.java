// Stand-in for the host's PlayerConnection: what the server sends the player is printed as
// "[to <name>] ..."; what the player does arrives as console lines "@<name> <input>".
package net.minecraft.server.v1_8_R3;

import org.bukkit.ChatColor;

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

    /** One input of the stand-in client: "/command ..." or a verb. */
    public void handleInput(String input) {
        if (input.startsWith("/")) {
            minecraftServer.server.dispatchCommand(player.getBukkitEntity(), input.substring(1));
            return;
        }
        sendMessage("Unknown input: " + input);
    }
}
