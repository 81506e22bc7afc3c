package org.tallatec.imanityspigot.chunk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.v1_8_R3.BiomeBase;
import net.minecraft.server.v1_8_R3.Block;
import net.minecraft.server.v1_8_R3.BlockPosition;
import net.minecraft.server.v1_8_R3.Blocks;
import net.minecraft.server.v1_8_R3.ChunkSnapshot;
import net.minecraft.server.v1_8_R3.EnumSkyBlock;
import net.minecraft.server.v1_8_R3.IBlockData;
import net.minecraft.server.v1_8_R3.Material;
import net.minecraft.server.v1_8_R3.NBTTagCompound;
import net.minecraft.server.v1_8_R3.TileEntity;
import net.minecraft.server.v1_8_R3.World;
import net.minecraft.server.v1_8_R3.WorldChunkManager;

/**
 * A chunk while it is generated off the main thread (a proto-chunk): its blocks in sixteen sections of
 * 16x16x16, sky and block light, height map and biomes, and the tile entities, entities and block ticks
 * that wait for the chunk to be loaded into the world. Positions are world positions; only the low four
 * bits of x and z are used. The height map holds, per column, the y above the highest block that takes
 * light.
 */
public class ProtoChunk {

    private final World world;
    private final int chunkX;
    private final int chunkZ;
    private final char[][] blocks = new char[16][];
    /** Per section, sky light << 4 | block light. */
    private final byte[][] light = new byte[16][];
    private final int[] heightMap = new int[256];
    private final byte[] biomes = new byte[256];
    private final boolean[] lightFlags = new boolean[256];
    private final List<NBTTagCompound> pendingEntities = Collections.synchronizedList(new ArrayList<>());
    private final Map<BlockPosition, NBTTagCompound> pendingTileEntities = new ConcurrentHashMap<>();
    private final Map<BlockPosition, TileEntity> tileEntities = new ConcurrentHashMap<>();
    private final List<PendingTick> pendingTicks = Collections.synchronizedList(new ArrayList<>());
    private boolean newChunk = true;
    private volatile boolean loaded;
    private boolean lightPopulated;
    private boolean lightUpdating;
    private boolean dirty;
    private long inhabitedTime;

    public ProtoChunk(World world, int chunkX, int chunkZ) {
        this.world = world;
        this.chunkX = chunkX;
        this.chunkZ = chunkZ;
        Arrays.fill(biomes, (byte) -1);
    }

    public World getWorld() {
        return world;
    }

    public int getChunkX() {
        return chunkX;
    }

    public int getChunkZ() {
        return chunkZ;
    }

    /** Takes the generated blocks and the biomes (row by row), then builds the height map and the sky light. */
    public void applySnapshot(ChunkSnapshot snapshot, BiomeBase[] biomes) {
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                for (int y = 0; y < 256; y++) {
                    IBlockData data = snapshot.a(x, y, z);
                    if (data.getBlock() != Blocks.AIR) {
                        section(y)[index(x, y, z)] = (char) Block.getCombinedId(data);
                    }
                }
            }
        }
        for (int i = 0; i < 256; i++) {
            this.biomes[i] = (byte) biomes[i].id;
        }
        finishGeneration();
    }

    /** Builds the height map and the sky light of each column. */
    public void finishGeneration() {
        for (int i = 0; i < 256; i++) {
            heightMap[i] = columnHeight(i & 15, i >> 4, 255);
        }
        initLighting();
    }

    /** Sky light straight down each column: full above the height map, then less by each block's opacity. */
    public void initLighting() {
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                int level = 15;
                for (int y = getTopFilledSegment() + 15; y >= 0; y--) {
                    if (y < heightMap[x | z << 4]) {
                        level = Math.max(0, level - getLightOpacity(x, y, z));
                    }
                    if (blocks[y >> 4] != null) {
                        setLight(x, y, z, EnumSkyBlock.SKY, level);
                    }
                }
            }
        }
    }

    public IBlockData getType(BlockPosition position) {
        return getType(position.getX(), position.getY(), position.getZ());
    }

    private IBlockData getType(int x, int y, int z) {
        char[] section = y < 0 || y > 255 ? null : blocks[y >> 4];
        return section == null ? Blocks.AIR.getBlockData() : Block.getByCombinedId(section[index(x, y, z)]);
    }

    /** Sets the block and keeps the height map; returns the block it replaced. */
    public IBlockData setBlockData(BlockPosition position, IBlockData data) {
        int x = position.getX() & 15;
        int y = position.getY();
        int z = position.getZ() & 15;
        IBlockData previous = getType(x, y, z);
        if (y < 0 || y > 255) {
            return previous;
        }
        section(y)[index(x, y, z)] = (char) Block.getCombinedId(data);
        int column = x | z << 4;
        if (data.getBlock().getLightOpacity() > 0 && y >= heightMap[column]) {
            heightMap[column] = y + 1;
        } else if (data.getBlock().getLightOpacity() == 0 && y == heightMap[column] - 1) {
            heightMap[column] = columnHeight(x, z, y);
        }
        return previous;
    }

    /** The lowest y of the highest section that holds blocks. */
    public int getTopFilledSegment() {
        for (int section = 15; section >= 0; section--) {
            if (blocks[section] != null) {
                return section << 4;
            }
        }
        return 0;
    }

    public int getHeightValue(int x, int z) {
        return heightMap[(x & 15) | (z & 15) << 4];
    }

    public int getLowestHeight() {
        return Arrays.stream(heightMap).min().getAsInt();
    }

    /** The columns (x + z * 16) whose light waits to be spread to their neighbours. */
    public boolean[] getLightFlags() {
        return lightFlags;
    }

    public int getLightLevel(EnumSkyBlock type, BlockPosition position) {
        int y = position.getY();
        if (y < 0 || y > 255) {
            return type.c;
        }
        byte[] section = light[y >> 4];
        if (section == null) {
            return type == EnumSkyBlock.SKY && y >= getHeightValue(position.getX(), position.getZ()) ? 15 : 0;
        }
        int both = section[index(position.getX(), y, position.getZ())];
        return type == EnumSkyBlock.SKY ? both >> 4 & 15 : both & 15;
    }

    public void setLightLevel(EnumSkyBlock type, BlockPosition position, int level) {
        if (position.getY() >= 0 && position.getY() < 256) {
            section(position.getY());
            setLight(position.getX(), position.getY(), position.getZ(), type, level);
        }
    }

    /** The brighter of sky light (less skySubtract) and block light. */
    public int getRawLight(BlockPosition position, int skySubtract) {
        return Math.max(getLightLevel(EnumSkyBlock.SKY, position) - skySubtract, getLightLevel(EnumSkyBlock.BLOCK, position));
    }

    public int getLightOpacity(int x, int y, int z) {
        return getType(x, y, z).getBlock().getLightOpacity();
    }

    public boolean isSolid(BlockPosition position) {
        return getType(position).getBlock().getMaterial().isSolid();
    }

    /** The position above the highest block in the column that stops rain: a solid block or a liquid. */
    public BlockPosition getPrecipitation(BlockPosition position) {
        int y = getTopFilledSegment() + 15;
        for (; y >= 0; y--) {
            Material material = getType(position.getX(), y, position.getZ()).getBlock().getMaterial();
            if (material.isSolid() || material.isLiquid()) {
                break;
            }
        }
        return new BlockPosition(position.getX(), y + 1, position.getZ());
    }

    /** The biome of the column; one not yet known is taken from the world's biome source. */
    public BiomeBase getBiome(BlockPosition position, WorldChunkManager biomeSource) {
        int column = (position.getX() & 15) | (position.getZ() & 15) << 4;
        if (biomes[column] == -1) {
            biomes[column] = (byte) biomeSource.getBiomeBlock(null, position.getX(), position.getZ(), 1, 1)[0].id;
        }
        BiomeBase biome = BiomeBase.getBiome(biomes[column] & 255);
        return biome == null ? BiomeBase.PLAINS : biome;
    }

    /** The biome ids, x + z * 16. */
    public byte[] getBiomeIndex() {
        return biomes;
    }

    /** The block sections (combined ids, y << 8 | z << 4 | x), null where a section holds only air. */
    public char[][] getBlocks() {
        return blocks;
    }

    /** The light sections (sky light << 4 | block light), beside the block sections. */
    public byte[][] getLight() {
        return light;
    }

    /** The height map, x + z * 16. */
    public int[] getHeightMap() {
        return heightMap;
    }

    /** A block tick asked for during generation: it runs once the chunk is in the world. */
    public void tickBlock(Block block, BlockPosition position, Random random) {
        pendingTicks.add(new PendingTick(block, position, random));
    }

    public List<PendingTick> getPendingTicks() {
        return pendingTicks;
    }

    public long getInhabitedTime() {
        return inhabitedTime;
    }

    /** Whether the chunk is loaded into the world. */
    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    /** Whether the chunk was generated rather than read. */
    public boolean isNewChunk() {
        return newChunk;
    }

    public void setNewChunk(boolean newChunk) {
        this.newChunk = newChunk;
    }

    public void setLightPopulated(boolean lightPopulated) {
        this.lightPopulated = lightPopulated;
    }

    public void setLightUpdating(boolean lightUpdating) {
        this.lightUpdating = lightUpdating;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public void addPendingEntity(NBTTagCompound entity) {
        pendingEntities.add(entity);
    }

    public List<NBTTagCompound> getPendingEntities() {
        return pendingEntities;
    }

    public void addPendingTileEntity(BlockPosition position, NBTTagCompound tileEntity) {
        pendingTileEntities.put(position, tileEntity);
    }

    public NBTTagCompound getPendingTileEntity(BlockPosition position) {
        return pendingTileEntities.get(position);
    }

    public Map<BlockPosition, NBTTagCompound> getPendingTileEntities() {
        return pendingTileEntities;
    }

    public TileEntity getTileEntity(BlockPosition position) {
        return tileEntities.get(position);
    }

    public void setTileEntity(BlockPosition position, TileEntity tileEntity) {
        pendingTileEntities.remove(position);
        tileEntities.put(position, tileEntity);
    }

    public void removeTileEntity(BlockPosition position) {
        pendingTileEntities.remove(position);
        tileEntities.remove(position);
    }

    public Map<BlockPosition, TileEntity> getTileEntities() {
        return tileEntities;
    }

    private int columnHeight(int x, int z, int fromY) {
        int y = fromY;
        while (y >= 0 && getLightOpacity(x, y, z) == 0) {
            y--;
        }
        return y + 1;
    }

    /** The section holding y, made if there is none: its sky light full where the column sees the sky. */
    private char[] section(int y) {
        if (blocks[y >> 4] == null) {
            byte[] sectionLight = new byte[4096];
            for (int i = 0; i < 4096; i++) {
                sectionLight[i] = (byte) ((y & ~15) + (i >> 8) >= heightMap[i & 255] ? 0xF0 : 0);
            }
            light[y >> 4] = sectionLight;
            blocks[y >> 4] = new char[4096];
        }
        return blocks[y >> 4];
    }

    private void setLight(int x, int y, int z, EnumSkyBlock type, int level) {
        byte[] section = light[y >> 4];
        int index = index(x, y, z);
        section[index] = (byte) (type == EnumSkyBlock.SKY ? (level << 4 | section[index] & 15) : (section[index] & 0xF0 | level));
    }

    private static int index(int x, int y, int z) {
        return (y & 15) << 8 | (z & 15) << 4 | x & 15;
    }

    /** A block tick waiting for the chunk to be loaded. */
    public static final class PendingTick {

        public final Block block;
        public final BlockPosition position;
        public final Random random;

        PendingTick(Block block, BlockPosition position, Random random) {
            this.block = block;
            this.position = position;
            this.random = random;
        }
    }
}
