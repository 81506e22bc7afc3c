// Stand-in for the host's CraftWorld: the Bukkit view of a stand-in world.
package org.bukkit.craftbukkit.v1_8_R3;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.v1_8_R3.EntityHuman;
import net.minecraft.server.v1_8_R3.EntityPlayer;
import net.minecraft.server.v1_8_R3.EntityTypes;
import net.minecraft.server.v1_8_R3.NBTTagCompound;
import net.minecraft.server.v1_8_R3.WorldServer;

import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_8_R3.block.CraftBlock;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.CreatureSpawnEvent;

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

    /** The world's folder in the world container (option --world-container). */
    @Override
    public File getWorldFolder() {
        return world.folder;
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
        // Builds a new block from the coordinates alone; CraftBukkit looks the block up through
        // the chunk that holds it, loading that chunk.
        return new CraftBlock(this, x, y, z);
    }

    @Override
    public List<Entity> getEntities() {
        List<Entity> entities = new ArrayList<>();
        for (net.minecraft.server.v1_8_R3.Entity entity : world.entityList) {
            entities.add(entity.getBukkitEntity());
        }
        return entities;
    }

    /** An entity of a kind the stand-in saves, spawned by a plugin. */
    @Override
    public Entity spawnEntity(Location location, EntityType type) {
        NBTTagCompound tag = new NBTTagCompound();
        // The save id is the constant's name with only its first letter upper case, so ZOMBIE
        // gives Zombie; CraftBukkit instead picks the entity class from the type.
        tag.setString("id", type.name().charAt(0) + type.name().substring(1).toLowerCase());
        net.minecraft.server.v1_8_R3.Entity entity = EntityTypes.a(tag, world);
        if (entity == null) {
            throw new IllegalArgumentException("Cannot spawn an entity of type " + type);
        }
        entity.setPositionRotation(location.getX(), location.getY(), location.getZ(), location.getYaw(), location.getPitch());
        world.addEntity(entity, CreatureSpawnEvent.SpawnReason.CUSTOM);
        return entity.getBukkitEntity();
    }

    /** The stand-in client shows no effect. */
    @Override
    public void playEffect(Location location, Effect effect, int data) {
    }
}
