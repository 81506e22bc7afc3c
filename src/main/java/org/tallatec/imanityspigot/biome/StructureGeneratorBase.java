package org.tallatec.imanityspigot.biome;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.v1_8_R3.BiomeBase;
import net.minecraft.server.v1_8_R3.Block;
import net.minecraft.server.v1_8_R3.BlockPosition;
import net.minecraft.server.v1_8_R3.ChunkCoordIntPair;
import net.minecraft.server.v1_8_R3.ChunkSnapshot;
import net.minecraft.server.v1_8_R3.EnumDirection;
import net.minecraft.server.v1_8_R3.IBlockData;
import net.minecraft.server.v1_8_R3.NBTCompressedStreamTools;
import net.minecraft.server.v1_8_R3.NBTTagCompound;
import net.minecraft.server.v1_8_R3.NBTTagList;
import net.minecraft.server.v1_8_R3.StructureBoundingBox;
import net.minecraft.server.v1_8_R3.World;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.tallatec.imanityspigot.chunk.ChunkCache;

/**
 * The common part of the structure generators, in their plainest form: each generator's rule says in
 * which chunks a structure starts; the starts around a chunk are made while its terrain is (the pass
 * ChunkSeedGenerator runs over the chunks around it), each a start of one piece, a hollow box of the
 * generator's blocks; the part of a start inside a chunk's decorated area is placed when the chunk is
 * decorated. The starts are saved (through StructureRegistry) in the world's data/&lt;name&gt;.dat as
 * they are made, and read again when the world starts.
 */
public abstract class StructureGeneratorBase extends ChunkSeedGenerator {

    private static final Logger LOGGER = LogManager.getLogger();

    private final Map<ChunkCoordIntPair, StructureStart> starts = new ConcurrentHashMap<>();
    protected long seed;
    private File dataFile;

    /** The name of the generator's structures and of its data file. */
    public abstract String getName();

    /** Takes the world's seed and reads the starts saved for the world. */
    public void recreateStructures(World world) {
        this.seed = world.getSeed();
        this.dataFile = new File(world.getWorld().getWorldFolder(), "data/" + getName() + ".dat");
        if (dataFile.isFile()) {
            try (InputStream in = new FileInputStream(dataFile)) {
                NBTTagList list = NBTCompressedStreamTools.a(in).getList("Starts", 10);
                for (int i = 0; i < list.size(); i++) {
                    StructureStart start = StructureRegistry.readStart(list.get(i), world);
                    starts.put(new ChunkCoordIntPair(start.getChunkX(), start.getChunkZ()), start);
                }
            } catch (IOException | RuntimeException e) {
                LOGGER.warn("Could not read the structures in " + dataFile, e);
            }
        }
    }

    private synchronized void save() {
        NBTTagList list = new NBTTagList();
        for (StructureStart start : starts.values()) {
            list.add(start.toNbt(start.getChunkX(), start.getChunkZ()));
        }
        NBTTagCompound data = new NBTTagCompound();
        data.set("Starts", list);
        dataFile.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(dataFile)) {
            NBTCompressedStreamTools.a(data, out);
        } catch (IOException e) {
            LOGGER.warn("Could not save the structures in " + dataFile, e);
        }
    }

    public abstract boolean hasStructureAt(int chunkX, int chunkZ);

    /** The y the generator's structures stand on. */
    public abstract int getSpawnHeight();

    /** The structure starting in the chunk, null if the place does not suit it. */
    protected abstract StructureStart createStart(ChunkCache world, Random random, int chunkX, int chunkZ);

    @Override
    protected void generateChunk(ChunkCache cache, int sourceX, int sourceZ, int chunkX, int chunkZ, ChunkSnapshot snapshot) {
        ChunkCoordIntPair source = new ChunkCoordIntPair(sourceX, sourceZ);
        if (!starts.containsKey(source) && hasStructureAt(sourceX, sourceZ)) {
            StructureStart start = createStart(cache, random(), sourceX, sourceZ);
            if (start != null && starts.putIfAbsent(source, start) == null) {
                save();
            }
        }
    }

    /** Places the parts of the structures inside the chunk's decorated area; whether there were any. */
    public boolean generateStructures(ChunkCache cache, Random random, ChunkCoordIntPair chunk) {
        StructureBoundingBox area = new StructureBoundingBox(chunk.x * 16 + 8, 0, chunk.z * 16 + 8, chunk.x * 16 + 23, 255, chunk.z * 16 + 23);
        boolean placed = false;
        for (StructureStart start : starts.values()) {
            if (start.getBoundingBox().a(area)) {
                start.postProcess(cache, random, area);
                placed = true;
            }
        }
        return placed;
    }

    public boolean isInsideStructure(BlockPosition position) {
        return starts.values().stream().anyMatch(start -> start.getBoundingBox().b(position));
    }

    public boolean isInStructureBounds(World world, BlockPosition position) {
        return isInsideStructure(position);
    }

    public List<BiomeBase.BiomeMeta> getMobs() {
        return Collections.emptyList();
    }

    /** The middle of the nearest structure made so far, null if there is none. */
    public BlockPosition getNearestStructure(World world, BlockPosition position) {
        return starts.values().stream().map(start -> start.getBoundingBox().f())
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

    /** A start of one box piece, its plainest form. */
    public static class BoxStart extends StructureStart {

        public BoxStart() {
        }

        BoxStart(int chunkX, int chunkZ, BoxPiece piece) {
            super(chunkX, chunkZ);
            pieces.add(piece);
            calculateBoundingBox();
        }
    }

    /** The plainest piece: walls of one block around an inside of another, filling its box, facing a random way. */
    public static class BoxPiece extends StructurePiece {

        private IBlockData wall;
        private IBlockData inside;

        public BoxPiece() {
        }

        BoxPiece(Random random, StructureBoundingBox box, IBlockData wall, IBlockData inside) {
            this.boundingBox = box;
            this.orientation = EnumDirection.EnumDirectionLimit.HORIZONTAL.a(random);
            this.wall = wall;
            this.inside = inside;
        }

        @Override
        protected void writeExtra(NBTTagCompound compound) {
            compound.setInt("Wall", Block.getCombinedId(wall));
            compound.setInt("Inside", Block.getCombinedId(inside));
        }

        @Override
        protected void readExtra(NBTTagCompound compound) {
            wall = Block.getByCombinedId(compound.getInt("Wall"));
            inside = Block.getByCombinedId(compound.getInt("Inside"));
        }

        @Override
        public boolean postProcess(ChunkCache chunkCache, Random random, StructureBoundingBox box) {
            // facing east or west, the piece's own x runs along the world's z
            boolean turned = orientation == EnumDirection.EAST || orientation == EnumDirection.WEST;
            int sizeX = turned ? boundingBox.f - boundingBox.c : boundingBox.d - boundingBox.a;
            int sizeZ = turned ? boundingBox.d - boundingBox.a : boundingBox.f - boundingBox.c;
            fillWithBlocks(chunkCache, box, 0, 0, 0, sizeX, boundingBox.e - boundingBox.b, sizeZ, wall, inside, false);
            return true;
        }
    }
}
