// Stand-in for the host's PlayerConnection: what the server sends the player is printed as
// "[to <name>] ..."; what the player does arrives as console lines "@<name> <input>". The stand-in
// client answers each keep-alive after its latency, and the round trip measured is the player's ping.
package net.minecraft.server.v1_8_R3;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;

public class PlayerConnection {

    private static final long KEEP_ALIVE_INTERVAL = 1_000_000_000L;

    public final EntityPlayer player;
    private final MinecraftServer minecraftServer;
    private volatile int clientLatency;
    private volatile long keepAliveSent;
    private long lastKeepAlive = System.nanoTime();

    public PlayerConnection(MinecraftServer server, EntityPlayer player) {
        this.minecraftServer = server;
        this.player = player;
        player.playerConnection = this;
    }

    public void sendMessage(String message) {
        MinecraftServer.LOGGER.info("[to " + player.getName() + "] " + ChatColor.stripColor(message));
    }

    public void sendRespawn(World.Environment dimension) {
        MinecraftServer.LOGGER.info("[to " + player.getName() + "] respawn in dimension " + dimension.getId() + " (" + dimension + ")");
    }

    /** Sends a keep-alive once a second while none is awaiting its answer. */
    public void tickHeartbeat() {
        long now = System.nanoTime();
        if (keepAliveSent == 0 && now - lastKeepAlive >= KEEP_ALIVE_INTERVAL) {
            lastKeepAlive = now;
            keepAliveSent = now;
            CompletableFuture.delayedExecutor(clientLatency, TimeUnit.MILLISECONDS).execute(() -> handleKeepAlive(now));
        }
    }

    private void handleKeepAlive(long id) {
        if (id == keepAliveSent) {
            player.ping = (int) ((System.nanoTime() - id) / 1_000_000L);
            keepAliveSent = 0;
        }
    }

    /**
     * One input of the stand-in client: "/command ...", or a verb: "latency <ms>" sets how late it answers
     * keep-alives, "world <name>" moves to that world, "move <x> <y> <z>" moves within it, "chunks" prints
     * the chunk the player stands in.
     */
    public void handleInput(String input) {
        if (input.startsWith("/")) {
            minecraftServer.server.dispatchServerCommand(player.getBukkitEntity(), input.substring(1));
            return;
        }
        String[] words = input.split(" ");
        if (words.length == 2 && words[0].equals("latency") && words[1].matches("\\d{1,6}")) {
            clientLatency = Integer.parseInt(words[1]);
            return;
        }
        if (input.matches("move( -?[0-9]+(\\.[0-9]+)?){3}")) {
            player.setPositionRotation(Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3]), player.yaw, player.pitch);
            return;
        }
        if (input.equals("chunks")) {
            Chunk chunk = player.world.getChunkIfLoaded(MathHelper.floor(player.locX) >> 4, MathHelper.floor(player.locZ) >> 4);
            if (chunk == null) {
                sendMessage("The chunk here is not loaded yet");
            } else {
                chunk.describe().forEach(this::sendMessage);
            }
            return;
        }
        if (input.startsWith("world ")) {
            World world = minecraftServer.server.getWorld(input.substring(6).trim());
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
