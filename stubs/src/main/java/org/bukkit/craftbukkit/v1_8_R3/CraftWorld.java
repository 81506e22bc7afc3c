// Stand-in for the host's CraftWorld: the Bukkit view of a stand-in world.
package org.bukkit.craftbukkit.v1_8_R3;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.v1_8_R3.EntityHuman;
import net.minecraft.server.v1_8_R3.EntityPlayer;
import net.minecraft.server.v1_8_R3.WorldServer;

import org.bukkit.World;
import org.bukkit.craftbukkit.v1_8_R3.block.CraftBlock;
import org.bukkit.entity.Player;

public class CraftWorld implements World {

    private final WorldServer world;
    private final Environment environment;

    public CraftWorld(WorldServer world, Environment environment) {
        this.world = world;
        this.environment = environment;
    }

    public WorldServer getHandle() {
        return world;
    }

    @Override
    public String getName() {
        return world.getWorldData().getName();
    }

    @Override
    public Environment getEnvironment() {
        return environment;
    }

    @Override
    public long getSeed() {
        return world.getSeed();
    }

    @Override
    public List<Player> getPlayers() {
        List<Player> players = new ArrayList<>();
        for (EntityHuman human : world.players) {
            if (human instanceof EntityPlayer) {
                players.add(((EntityPlayer) human).getBukkitEntity());
            }
        }
        return players;
    }

    @Override
    public CraftBlock getBlockAt(int x, int y, int z) {
        return new CraftBlock(this, x, y, z);
    }
}
