/*
 * Declares the world operations that chunk generation code runs against: block reads and writes,
 * light, biome and height queries, spawn checks, block ticks, entity adding, and access to the
 * seed, configuration and underlying world. ChunkProvider below implements it over a grid of
 * ProtoChunk regions, so callers can work on chunks that are not yet in the live world.
 */
package org.tallatec.imanityspigot.chunk;

import java.util.Random;

import net.minecraft.server.v1_8_R3.BiomeBase;
import net.minecraft.server.v1_8_R3.Block;
import net.minecraft.server.v1_8_R3.BlockPosition;
import net.minecraft.server.v1_8_R3.DifficultyDamageScaler;
import net.minecraft.server.v1_8_R3.Entity;
import net.minecraft.server.v1_8_R3.EnumSkyBlock;
import net.minecraft.server.v1_8_R3.IBlockAccess;
import net.minecraft.server.v1_8_R3.IBlockData;
import net.minecraft.server.v1_8_R3.World;
import net.minecraft.server.v1_8_R3.WorldChunkManager;
import net.minecraft.server.v1_8_R3.WorldProvider;

import org.bukkit.event.entity.CreatureSpawnEvent;
import org.tallatec.imanityspigot.config.TallatecSpigotWorldConfig;
import org.spigotmc.SpigotWorldConfig;

public interface ChunkCache extends IBlockAccess {

    /**
     * flags are update flags, which ChunkProvider ignores. setTypeUpdate and setAir pass 3 there.
     */
    boolean setTypeAndData(BlockPosition blockposition, IBlockData iblockdata, int flags);
    boolean setTypeUpdate(BlockPosition blockposition, IBlockData iblockdata);

    WorldProvider getWorldProvider();

    BiomeBase getBiome(BlockPosition blockposition);

    int getLightLevel(EnumSkyBlock type, BlockPosition blockposition);

    boolean isWaterSpawnPosition(BlockPosition position);

    /**
     * With require false, ChunkProvider checks only the biome temperature value; with true it also
     * needs air, block light below 10 and a supporting block underneath.
     */
    boolean canSpawnAt(BlockPosition position, boolean require);

    boolean isSolidAt(BlockPosition pos);

    int getLightValueAt(BlockPosition blockposition);

    /**
     * getHighestBlockYAt reads the region heightmap, while getHighestSolidPosition scans downward
     * for a solid block that is not leaves.
     */
    BlockPosition getHighestBlockYAt(BlockPosition blockposition);
    BlockPosition getHighestSolidPosition(BlockPosition blockposition);

    BlockPosition getPrecipitationPosition(BlockPosition blockposition);

    void tickBlock(Block block, BlockPosition blockposition, Random random);

    long getSeed();

    SpigotWorldConfig getSpigotConfig();

    TallatecSpigotWorldConfig getTallatecSpigotConfig();

    boolean setAir(BlockPosition blockposition);

    WorldChunkManager getWorldChunkManager();

    Random getRandom(int x, int y, int z);

    /**
     * ChunkProvider returns true both when the entity goes to the world and when it is only queued
     * on its region.
     */
    boolean addEntity(Entity entity);

    boolean addEntity(Entity entity, CreatureSpawnEvent.SpawnReason reason);

    DifficultyDamageScaler getDifficultyAt(BlockPosition blockposition);

    World getMinecraftWorld();
}
