/*
 * Routes every block query and edit to the ProtoChunk covering the position's chunk (x >> 4, z >>
 * 4), while seed, config, chunk manager, difficulty and randomness come straight from the
 * WorldServer. Lookups go through requireRegionAt, which logs the requested chunk and the grid
 * bounds and throws when the chunk lies outside the grid. Entities and tile entities are deferred.
 * Entities in loaded regions are handed to the world on the main thread, and others are stored as
 * pending NBT on the region. Placing a tile entity block leaves a placeholder tag that
 * getTileEntity turns into a real tile entity on first access.
 */
package org.tallatec.imanityspigot.chunk;

import java.beans.ConstructorProperties;
import java.util.Random;

import net.minecraft.server.v1_8_R3.BiomeBase;
import net.minecraft.server.v1_8_R3.Block;
import net.minecraft.server.v1_8_R3.BlockFluids;
import net.minecraft.server.v1_8_R3.BlockPosition;
import net.minecraft.server.v1_8_R3.BlockSnow;
import net.minecraft.server.v1_8_R3.Blocks;
import net.minecraft.server.v1_8_R3.DifficultyDamageScaler;
import net.minecraft.server.v1_8_R3.Entity;
import net.minecraft.server.v1_8_R3.EnumDirection;
import net.minecraft.server.v1_8_R3.EnumSkyBlock;
import net.minecraft.server.v1_8_R3.IBlockData;
import net.minecraft.server.v1_8_R3.IContainer;
import net.minecraft.server.v1_8_R3.Material;
import net.minecraft.server.v1_8_R3.MathHelper;
import net.minecraft.server.v1_8_R3.MinecraftServer;
import net.minecraft.server.v1_8_R3.NBTTagCompound;
import net.minecraft.server.v1_8_R3.TileEntity;
import net.minecraft.server.v1_8_R3.World;
import net.minecraft.server.v1_8_R3.WorldChunkManager;
import net.minecraft.server.v1_8_R3.WorldProvider;
import net.minecraft.server.v1_8_R3.WorldServer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.tallatec.imanityspigot.config.TallatecSpigotWorldConfig;
import org.spigotmc.SpigotWorldConfig;

/**
 * Block and world access backed by a grid of ProtoChunk regions rather than the live world. regions is
 * row-major: regions[0] is the minimum chunk corner and the last entry is the maximum.
 */
public class ChunkProvider implements ChunkCache {

    private static final Logger LOGGER = LogManager.getLogger();
    private final WorldServer world;
    /**
     * Indexed as localX + localZ * regionWidth, where the local offsets are measured from
     * regions[0].
     */
    private final ProtoChunk[] regions;
    /**
     * Row stride of the grid, the number of chunks along X.
     */
    private final int regionWidth;
    private final int regionHeight;

    @Override
    public SpigotWorldConfig getSpigotConfig() {
        return this.world.getSpigotConfig();
    }

    @Override
    public TallatecSpigotWorldConfig getTallatecSpigotConfig() {
        return this.world.tallatecSpigotConfig;
    }

    @Override
    public World getMinecraftWorld() {
        return this.world;
    }

    @Override
    public WorldProvider getWorldProvider() {
        return this.world.worldProvider;
    }

    /**
     * Nothing is checked here: regions must be non-empty, since every lookup reads regions[0] and
     * the last entry for its bounds.
     */
    public ChunkProvider(WorldServer world, ProtoChunk[] regions, int regionWidth, int regionHeight) {
        this.world = world;
        this.regions = regions;
        this.regionWidth = regionWidth;
        this.regionHeight = regionHeight;
    }

    @Override
    public DifficultyDamageScaler getDifficultyAt(BlockPosition blockposition) {
        long inhabitedTime = 0L;
        float additionalDifficulty = 0.0F;
        // Outside the grid the scaler gets zero inhabited time and zero extra difficulty, leaving
        // only world difficulty and day time. Inside it, the region's inhabited time and the
        // world's y() value are used.
        if (this.containsChunk(blockposition.getX() >> 4, blockposition.getZ() >> 4)) {
            additionalDifficulty = this.world.y();
            inhabitedTime = this.getRegionChecked(blockposition).getInhabitedTime();
        }

        return new DifficultyDamageScaler(this.world.getDifficulty(), this.world.getDayTime(), inhabitedTime, additionalDifficulty);
    }

    @Override
    public boolean addEntity(Entity entity) {
        return this.addEntity(entity, CreatureSpawnEvent.SpawnReason.DEFAULT);
    }

    @Override
    public boolean addEntity(Entity entity, CreatureSpawnEvent.SpawnReason reason) {
        // Flooring the double position divided by 16 gives the chunk, so locX -0.5 maps to chunk
        // -1, not 0. A position outside the grid throws from requireRegionAt.
        ProtoChunk region = this.requireRegionAt(MathHelper.floor(entity.locX / 16.0), MathHelper.floor(entity.locZ / 16.0));
        if (region.isLoaded()) {
            // The task checks again that the world chunk is loaded when it runs on the main thread
            // and otherwise drops the entity, but this method has already returned true.
            MinecraftServer.getServer().postToMainThread(() -> {
                final net.minecraft.server.v1_8_R3.Chunk chunk = this.world.getChunkIfLoaded(region.getChunkX(), region.getChunkZ());
                if (chunk != null) {
                    this.world.addEntity(entity, reason);
                }
            });
            return true;
        } else {
            // For a region not yet loaded, the entity is passed to d with a fresh compound, which
            // the region keeps as a pending entity. This branch also returns true.
            NBTTagCompound compound = new NBTTagCompound();
            entity.d(compound);
            region.addPendingEntity(compound);
            return true;
        }
    }

    @Override
    public Random getRandom(int x, int y, int z) {
        return this.world.a(x, y, z);
    }

    @Override
    public boolean setAir(BlockPosition position) {
        return this.setTypeAndData(position, Blocks.AIR.getBlockData(), 3);
    }

    @Override
    public WorldChunkManager getWorldChunkManager() {
        return this.world.getWorldChunkManager();
    }

    @Override
    public long getSeed() {
        return this.world.getSeed();
    }

    /**
     * Bounds are inclusive and come from the first and last regions. With corners (10, 20) and
     * (13, 22), chunk x 10..13 and z 20..22 are inside.
     */
    public boolean containsChunk(int x, int z) {
        ProtoChunk first = this.regions[0];
        ProtoChunk last = this.regions[this.regions.length - 1];
        return x >= first.getChunkX() && x <= last.getChunkX() && z >= first.getChunkZ() && z <= last.getChunkZ();
    }

    public World getWorld() {
        return this.world;
    }

    @Override
    public BlockPosition getHighestSolidPosition(BlockPosition position) {
        // Positions beyond 30,000,000 blocks on X or Z skip the regions and return the world's F()
        // plus one as the height.
        if (position.getX() >= -30000000 && position.getZ() >= -30000000 && position.getX() < 30000000 && position.getZ() < 30000000) {

            ProtoChunk region = this.getRegionChecked(position);

            BlockPosition currentPosition;
            BlockPosition lastPosition;

            // The scan starts 16 above getTopFilledSegment() and tests the block just below the
            // current position. The result is therefore the first position resting on a solid
            // non-leaf block: stone at y 62 with air above gives y 63.
            for (currentPosition = new BlockPosition(position.getX(), region.getTopFilledSegment() + 16, position.getZ());
                 currentPosition.getY() >= 0;
                 currentPosition = lastPosition) {
                lastPosition = currentPosition.down();
                Material material = region.getType(lastPosition).getBlock().getMaterial();
                if (material.isSolid() && material != Material.LEAVES) {
                    break;
                }
            }

            // If nothing solid is found, the loop ends with currentPosition at y -1.
            return currentPosition;
        } else {
            int height = this.world.F() + 1;
            return new BlockPosition(position.getX(), height, position.getZ());
        }
    }

    public ProtoChunk getRegion(BlockPosition blockPosition) {
        return this.findRegionAt(blockPosition.getX() >> 4, blockPosition.getZ() >> 4);
    }

    /**
     * Unlike requireRegionAt, this returns null outside the grid. With regions[0] at chunk (10,
     * 20) and regionWidth 4, chunk (12, 21) has local offsets (2, 1) and index 2 + 1 * 4 = 6.
     */
    public ProtoChunk findRegionAt(int chunkX, int chunkZ) {
        int localChunkX = chunkX - this.regions[0].getChunkX();
        int localChunkZ = chunkZ - this.regions[0].getChunkZ();

        if (this.containsChunk(chunkX, chunkZ)) {
            return this.regions[localChunkX + localChunkZ * this.regionWidth];
        }

        return null;
    }

    public ProtoChunk getRegionChecked(BlockPosition blockPosition) {
        return this.requireRegionAt(blockPosition.getX() >> 4, blockPosition.getZ() >> 4);
    }

    /**
     * Indexing matches findRegionAt. A chunk outside the grid is logged with the grid corners and
     * raises a RuntimeException, so the checked lookups never return null.
     */
    public ProtoChunk requireRegionAt(int chunkX, int chunkZ) {
        int localChunkX = chunkX - this.regions[0].getChunkX();
        int localChunkZ = chunkZ - this.regions[0].getChunkZ();

        if (this.containsChunk(chunkX, chunkZ)) {
            return this.regions[localChunkX + localChunkZ * this.regionWidth];
        }

        ProtoChunk first = this.regions[0];
        ProtoChunk last = this.regions[this.regions.length - 1];

        LOGGER.error("Requested chunk : {} {}", chunkX, chunkZ);
        LOGGER.error("Region bounds : {} {} | {} {}", first.getChunkX(), first.getChunkZ(),
                last.getChunkX(), last.getChunkZ());

        throw new RuntimeException(String.format("We are asking a region for a chunk out of bound | %s %s", chunkX, chunkZ));
    }

    @Override
    public int getLightValueAt(BlockPosition position) {
        // Below the world the value is 0. Above it, y is clamped to 255, so y 300 reads the light
        // at 255.
        if (position.getY() < 0) {
            return 0;
        }

        if (position.getY() >= 256) {
            position = new BlockPosition(position.getX(), 255, position.getZ());
        }

        return this.getRegionChecked(position).getRawLight(position, 0);
    }

    @Override
    public boolean isSolidAt(BlockPosition position) {
        return this.getRegionChecked(position).isSolid(position);
    }

    @Override
    public boolean setTypeUpdate(BlockPosition position, IBlockData data) {
        return this.setTypeAndData(position, data, 3);
    }

    @Override
    public boolean setTypeAndData(BlockPosition position, IBlockData data, int flags) {
        ProtoChunk region = this.getRegionChecked(position);
        // setBlockData hands back the previous block data, possibly null, which decides whether an
        // old tile entity must be dropped.
        IBlockData previousData = region.setBlockData(position, data);

        if (data.getBlock().isTileEntity()) {
            // Placeholder tag; the tile entity is created from the block on first access
            NBTTagCompound tagCompound = new NBTTagCompound();
            tagCompound.setInt("x", position.getX());
            tagCompound.setInt("y", position.getY());
            tagCompound.setInt("z", position.getZ());
            tagCompound.setString("id", "DUMMY");
            region.addPendingTileEntity(position, tagCompound);
        } else {
            // An old tile entity is removed only when the new block has none. The method returns
            // true in every case.
            if (previousData != null && previousData.getBlock().isTileEntity()) {
                region.removeTileEntity(position);
            }
        }

        return true;
    }

    /**
     * Uses the same horizontal limit of 30,000,000 as the height lookups, plus y in 0..255.
     */
    private boolean isValidPosition(BlockPosition position) {
        return position.getX() >= -30000000 && position.getZ() >= -30000000 && position.getX() < 30000000 && position.getZ() < 30000000 && position.getY() >= 0 && position.getY() < 256;
    }

    @Override
    public BlockPosition getPrecipitationPosition(BlockPosition position) {
        return this.getRegionChecked(position).getPrecipitation(position);
    }

    @Override
    public boolean isWaterSpawnPosition(BlockPosition position) {
        int check = 0;
        // A biome a(position) value above 0.15 rules the position out before light or block are
        // read.
        if (this.getBiome(position).a(position) > 0.15F) {
            return false;
        } else if (position.getY() >= 0 && position.getY() < 256 && this.getLightLevel(EnumSkyBlock.BLOCK, position) < 10) {
            IBlockData type = this.getType(position);
            Block block = type.getBlock();
            // Only a source block (LEVEL 0) of still or flowing water passes. Since check is 0, it
            // returns true without testing the four neighbours, and any other block falls through
            // to false.
            if ((block == Blocks.WATER || block == Blocks.FLOWING_WATER) && type.get(BlockFluids.LEVEL) == 0) {
                if (check == 0) {
                    return true;
                }

                boolean surrounded = this.isWaterAt(position.west()) && this.isWaterAt(position.east()) && this.isWaterAt(position.north()) && this.isWaterAt(position.south());
                if (!surrounded) {
                    return true;
                }
            }
        } else {
            return false;
        }
        return false;
    }

    @Override
    public boolean canSpawnAt(BlockPosition position, boolean require) {
        // With require false, only the biome test applies. With require true, the position must be
        // in 0..255, have block light below 10, be air and stand on a block that isSnowSupport
        // accepts.
        if (this.getBiome(position).a(position) > 0.15F) {
            return false;
        } else if (!require) {
            return true;
        } else if (position.getY() >= 0 && position.getY() < 256 && this.getLightLevel(EnumSkyBlock.BLOCK, position) < 10) {
            IBlockData type = this.getType(position);

            return type.getBlock().getMaterial() == Material.AIR && this.isSnowSupport(position);
        } else {
            return false;
        }
    }

    public boolean isSnowSupport(BlockPosition position) {
        IBlockData type = this.getType(position.down());
        Block block = type.getBlock();
        // Ice and packed ice never support and leaves always do. A snow layer needs at least 7
        // layers, and any other block needs its c() check and a solid material.
        return block != Blocks.ICE && block != Blocks.PACKED_ICE ? (block.getMaterial() == Material.LEAVES ? true : (block == Blocks.SNOW_LAYER && type.get(BlockSnow.LAYERS) >= 7 ? true : block.c() && block.material.isSolid())) : false;
    }

    private boolean isWaterAt(BlockPosition position) {
        IBlockData type = this.getType(position);
        return type.getBlock().getMaterial() == Material.WATER;
    }

    @Override
    public int getLightLevel(EnumSkyBlock type, BlockPosition position) {
        // Negative y is raised to 0, so positions below the world read the bottom layer. Positions
        // that still fail isValidPosition, such as y 256 or beyond the horizontal limit, return
        // the light type's c value.
        if (position.getY() < 0) {
            position = new BlockPosition(position.getX(), 0, position.getZ());
        }

        if (this.isValidPosition(position)) {
            ProtoChunk region = this.getRegionChecked(position);
            if (region != null) {
                return region.getLightLevel(type, position);
            }
        }

        return type.c;
    }

    @Override
    public void tickBlock(Block block, BlockPosition position, Random random) {
        ProtoChunk region = this.getRegionChecked(position);
        region.tickBlock(block, position, random);
    }

    @Override
    public BlockPosition getHighestBlockYAt(BlockPosition position) {
        int height;

        if (position.getX() >= -30000000 && position.getZ() >= -30000000 && position.getX() < 30000000 && position.getZ() < 30000000) {
            ProtoChunk region = this.getRegionChecked(position);
            if (region != null) {
                // The heightmap is indexed by chunk-local coordinates: x & 15 maps x -17 to 15 and
                // x 33 to 1.
                height = region.getHeightValue(position.getX() & 15, position.getZ() & 15);
            } else {
                height = 0;
            }

        } else {
            height = this.world.F() + 1;
        }

        return new BlockPosition(position.getX(), height, position.getZ());
    }

    @Override
    public BiomeBase getBiome(BlockPosition position) {
        ProtoChunk region = this.getRegionChecked(position);
        if (region != null) {
            return region.getBiome(position, this.getWorld().getWorldChunkManager());
        } else {
            return BiomeBase.OCEAN;
        }
    }

    @Override
    public TileEntity getTileEntity(BlockPosition position) {
        ProtoChunk region = this.getRegionChecked(position);
        // Lookup order is a tile entity already on the region, then a pending tag, then nothing.
        TileEntity entity = region.getTileEntity(position);

        if (entity != null) {
            return entity;
        }

        NBTTagCompound compound = region.getPendingTileEntity(position);

        if (compound != null) {
            // The block turns placeholder tags from setTypeAndData into a tile entity: it is cast
            // to IContainer and given its legacy data. Other tags are read through TileEntity.c.
            if ("DUMMY".equals(compound.getString("id"))) {
                IBlockData type = this.getType(position);
                Block block = type.getBlock();

                entity = ((IContainer) block).a(this.world, block.toLegacyData(type));
            } else {
                entity = TileEntity.c(compound);
            }

            if (entity != null) {
                // A created tile entity is stored on the region, so later lookups return it from
                // the first branch.
                region.setTileEntity(position, entity);
                return entity;
            }
        }

        // Reaching here for a container block means neither a tile entity nor a pending tag
        // existed, so a warning is logged before null is returned.
        if (region.getType(position).getBlock() instanceof IContainer) {
            LOGGER.warn("Tried to access a block entity before it was created. {}", position);
        }

        return null;
    }

    @Override
    public IBlockData getType(BlockPosition position) {
        ProtoChunk region = this.getRegionChecked(position);
        return region.getType(position);
    }

    @Override
    public boolean isEmpty(BlockPosition position) {
        return this.getType(position).getBlock().getMaterial() == Material.AIR;
    }

    @Override
    public int getBlockPower(BlockPosition pos, EnumDirection direction) {
        IBlockData type = this.getType(pos);
        // Passes this provider as the block access, so the block reads its surroundings from the
        // regions rather than from the world.
        return type.getBlock().b(this, pos, type, direction);
    }

    /**
     * Holds block data together with an update flag.
     */
    private static class PendingBlockUpdate {
        private final IBlockData blockData;
        private final int flag;

        @ConstructorProperties({"blockData", "flag"})
        public PendingBlockUpdate(IBlockData blockData, int flag) {
            this.blockData = blockData;
            this.flag = flag;
        }
    }

    /**
     * Holds a block tick's arguments so tick can replay it later against a WorldServer through its
     * a method.
     */
    private static class PendingBlockTick {
        private final Block block;
        private final BlockPosition position;
        private final Random random;

        public void tick(WorldServer world) {
            world.a(this.block, this.position, this.random);
        }

        @ConstructorProperties({"block", "blockposition", "random"})
        public PendingBlockTick(Block block, BlockPosition position, Random random) {
            this.block = block;
            this.position = position;
            this.random = random;
        }
    }
}
