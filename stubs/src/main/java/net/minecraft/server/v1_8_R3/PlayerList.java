// Stand-in for the host's PlayerList: online players up to the cap, joining, leaving and operators.
package net.minecraft.server.v1_8_R3;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Bukkit;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerList {

    public final List<EntityPlayer> players = new CopyOnWriteArrayList<>();
    /**
     * Operators are only this in-memory set of lowercased names, where the real server keeps them
     * in ops.json.
     */
    private final Set<String> operators = ConcurrentHashMap.newKeySet();
    private final MinecraftServer server;
    public int maxPlayers;
    public int viewDistance;

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public EntityPlayer getPlayer(String name) {
        for (EntityPlayer player : players) {
            if (player.getName().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }

    public EntityPlayer join(String name) {
        if (players.size() >= maxPlayers) {
            MinecraftServer.LOGGER.info(name + " lost connection: The server is full!");
            return null;
        }
        WorldServer world = server.worlds.get(0);
        EntityPlayer player = new EntityPlayer(server, world, name);
        new PlayerConnection(server, player);
        // Each player starts at a fixed 0.5, 64, 0.5, not at the world spawn or a saved position.
        player.setPositionRotation(0.5D, 64.0D, 0.5D, 0.0F, 0.0F);
        player.onGround = true;
        players.add(player);
        world.addEntity(player);
        MinecraftServer.LOGGER.info(name + " joined the game");
        Bukkit.getPluginManager().callEvent(new PlayerJoinEvent(player.getBukkitEntity()));
        return player;
    }

    public void disconnect(EntityPlayer player) {
        Bukkit.getPluginManager().callEvent(new PlayerQuitEvent(player.getBukkitEntity()));
        players.remove(player);
        player.world.removeEntity(player);
        MinecraftServer.LOGGER.info(player.getName() + " left the game");
    }

    public boolean isOp(String name) {
        return operators.contains(name.toLowerCase());
    }

    public void setOp(String name, boolean op) {
        if (op) {
            operators.add(name.toLowerCase());
        } else {
            operators.remove(name.toLowerCase());
        }
    }
}
