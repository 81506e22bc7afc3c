package org.tallatec.imanityspigot.biome;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.v1_8_R3.BiomeBase;
import net.minecraft.server.v1_8_R3.BlockPosition;
import net.minecraft.server.v1_8_R3.ChunkCoordIntPair;
import net.minecraft.server.v1_8_R3.ChunkSnapshot;
import net.minecraft.server.v1_8_R3.IBlockData;
import net.minecraft.server.v1_8_R3.World;

import org.tallatec.imanityspigot.chunk.ChunkCache;

/**
 * The common part of the structure generators, in their plainest form: each generator's rule says in
 * which chunks a structure starts; the starts around a chunk are made while its terrain is (the pass
 * ChunkSeedGenerator runs over the chunks around it); a start is one hollow box of the generator's
 * blocks, and the part of a box inside a chunk's decorated area is placed when the chunk is decorated.
 * Starts are kept in memory while the server runs.
 */
public abstract class StructureGeneratorBase extends ChunkSeedGenerator {

    private final Map<ChunkCoordIntPair, StructureBox> starts = new ConcurrentHashMap<>();
    protected long seed;

    /** Takes the world's seed; no starts are saved to read again. */
    public void recreateStructures(World world) {
        this.seed = world.getSeed();
    }

    public abstract boolean hasStructureAt(int chunkX, int chunkZ);

    /** The y the generator's structures stand on. */
    public abstract int getSpawnHeight();

    /** The structure starting in the chunk, null if the place does not suit it. */
    protected abstract StructureBox createStart(ChunkCache world, int chunkX, int chunkZ);

    @Override
    protected void generateChunk(ChunkCache cache, int sourceX, int sourceZ, int chunkX, int chunkZ, ChunkSnapshot snapshot) {
        ChunkCoordIntPair source = new ChunkCoordIntPair(sourceX, sourceZ);
        if (!starts.containsKey(source) && hasStructureAt(sourceX, sourceZ)) {
            StructureBox box = createStart(cache, sourceX, sourceZ);
            if (box != null) {
                starts.put(source, box);
            }
        }
    }

    /** Places the parts of the structures inside the chunk's decorated area; whether there were any. */
    public boolean generateStructures(ChunkCache cache, Random random, ChunkCoordIntPair chunk) {
        boolean placed = false;
        for (StructureBox box : starts.values()) {
            placed |= box.place(cache, chunk.x * 16 + 8, chunk.z * 16 + 8);
        }
        return placed;
    }

    public boolean isInsideStructure(BlockPosition position) {
        return starts.values().stream().anyMatch(box -> box.contains(position));
    }

    public boolean isInStructureBounds(World world, BlockPosition position) {
        return isInsideStructure(position);
    }

    public List<BiomeBase.BiomeMeta> getMobs() {
        return Collections.emptyList();
    }

    /** The middle of the nearest structure made so far, null if there is none. */
    public BlockPosition getNearestStructure(World world, BlockPosition position) {
        return starts.values().stream().map(StructureBox::middle)
                .min(Comparator.comparingDouble(middle -> Math.hypot(middle.getX() - position.getX(), middle.getZ() - position.getZ())))
                .orElse(null);
    }

    /**
     * Whether a structure of a spread-out kind starts in the chunk: one per square region of spacing
     * chunks, in its first spacing - separation chunks, at a place drawn from the seed and the salt.
     */
    protected boolean isRegionStart(int chunkX, int chunkZ, int spacing, int separation, int salt) {
        int regionX = Math.floorDiv(chunkX, spacing);
        int regionZ = Math.floorDiv(chunkZ, spacing);
        Random random = new Random(regionX * 341873128712L + regionZ * 132897987541L + seed + salt);
        return chunkX == regionX * spacing + random.nextInt(spacing - separation)
                && chunkZ == regionZ * spacing + random.nextInt(spacing - separation);
    }

    protected static BiomeBase biomeAt(ChunkCache world, int chunkX, int chunkZ) {
        return world.getWorldChunkManager().getBiomeBlock(null, chunkX * 16 + 8, chunkZ * 16 + 8, 1, 1)[0];
    }

    /** One structure: walls of one block around an inside of another, from min to max (inclusive). */
    protected static final class StructureBox {

        private final BlockPosition min;
        private final BlockPosition max;
        private final IBlockData wall;
        private final IBlockData inside;

        StructureBox(BlockPosition min, BlockPosition max, IBlockData wall, IBlockData inside) {
            this.min = min;
            this.max = max;
            this.wall = wall;
            this.inside = inside;
        }

        boolean contains(BlockPosition position) {
            return position.getX() >= min.getX() && position.getX() <= max.getX() && position.getY() >= min.getY()
                    && position.getY() <= max.getY() && position.getZ() >= min.getZ() && position.getZ() <= max.getZ();
        }

        BlockPosition middle() {
            return new BlockPosition((min.getX() + max.getX()) / 2, min.getY(), (min.getZ() + max.getZ()) / 2);
        }

        /** Places what lies in the 16x16 columns from x, z; whether anything did. */
        boolean place(ChunkCache cache, int x, int z) {
            boolean placed = false;
            for (int bx = Math.max(x, min.getX()); bx <= Math.min(x + 15, max.getX()); bx++) {
                for (int bz = Math.max(z, min.getZ()); bz <= Math.min(z + 15, max.getZ()); bz++) {
                    for (int by = min.getY(); by <= max.getY(); by++) {
                        boolean edge = bx == min.getX() || bx == max.getX() || by == min.getY() || by == max.getY()
                                || bz == min.getZ() || bz == max.getZ();
                        cache.setTypeAndData(new BlockPosition(bx, by, bz), edge ? wall : inside, 2);
                        placed = true;
                    }
                }
            }
            return placed;
        }
    }
}
