// Stand-in for the host's Chunk: a chunk loaded into its world. Its blocks, light, height map, biomes and
// waiting entities are those of the proto-chunk the asynchronous pipeline made.
package net.minecraft.server.v1_8_R3;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.craftbukkit.v1_8_R3.CraftChunk;
import org.tallatec.imanityspigot.biome.ChunkStage;
import org.tallatec.imanityspigot.chunk.AsyncChunk;
import org.tallatec.imanityspigot.chunk.ProtoChunk;

public class Chunk {

    public final World world;
    public final int locX;
    public final int locZ;
    public final org.bukkit.Chunk bukkitChunk = new CraftChunk(this);
    private final ProtoChunk chunk;
    private final AsyncChunk asyncChunk;
    /** How many anti-xray jobs read the chunk now: a chunk in use is not to be unloaded (the stand-in unloads none). */
    public final AtomicInteger antiXrayReferences = new AtomicInteger();
    /** The fake block layer: per block, the anti-xray's fake ore id (0 for none); made when first set. */
    private volatile byte[] fakeBlocks;

    public Chunk(AsyncChunk asyncChunk) {
        this.asyncChunk = asyncChunk;
        this.chunk = asyncChunk.getChunk();
        this.world = chunk.getWorld();
        this.locX = chunk.getChunkX();
        this.locZ = chunk.getChunkZ();
    }

    /** A chunk of the blocks a generator outside the asynchronous pipeline made, its biomes from the world's biome source. */
    public Chunk(World world, ChunkSnapshot snapshot, int x, int z) {
        this(new AsyncChunk(new ProtoChunk(world, x, z)));
        chunk.applySnapshot(snapshot, world.getWorldChunkManager().getBiomeBlock(null, x * 16, z * 16, 16, 16));
    }

    /** Whether the asynchronous pipeline has taken the chunk through all its stages (decoration among them). */
    public boolean isDone() {
        return asyncChunk.isDone();
    }

    public void initLighting() {
        chunk.initLighting();
    }

    public ProtoChunk getProtoChunk() {
        return chunk;
    }

    public Block getType(BlockPosition position) {
        return chunk.getType(position).getBlock();
    }

    public byte getFakeBlock(BlockPosition position) {
        byte[] layer = fakeBlocks;
        return layer == null ? 0 : layer[fakeIndex(position)];
    }

    public synchronized void setFakeBlock(BlockPosition position, byte id) {
        if (fakeBlocks == null) {
            fakeBlocks = new byte[65536];
        }
        fakeBlocks[fakeIndex(position)] = id;
    }

    private static int fakeIndex(BlockPosition position) {
        return (position.getY() & 255) << 8 | (position.getZ() & 15) << 4 | position.getX() & 15;
    }

    public byte[] getBiomeIndex() {
        return chunk.getBiomeIndex();
    }

    /** How long players have stayed in the chunk. */
    public long w() {
        return chunk.getInhabitedTime();
    }

    /**
     * What the stand-in prints of the chunk: the threads that ran its stages (or that it was read), its blocks counted by
     * type (with the lowest and highest y of each), the height map and the biome ids (row by row, z then
     * x), the sky light just above the surface and at the floor, its tile entities and the entities in it.
     */
    public List<String> describe() {
        List<String> lines = new ArrayList<>();
        StringBuilder stages = new StringBuilder();
        for (ChunkStage stage : ChunkStage.values()) {
            stages.append(stages.length() == 0 ? "" : ", ").append(stage.name().toLowerCase()).append(" on ").append(asyncChunk.getStageThread(stage));
        }
        lines.add("chunk " + locX + ", " + locZ + " of " + world.getWorldData().getName() + ": "
                + (!chunk.isNewChunk() ? "read from its region file" : isDone() ? stages : "made outside the pipeline"));
        Map<String, int[]> counts = new TreeMap<>();
        int skyAtSurface = 15;
        int skyAtFloor = 0;
        StringBuilder heights = new StringBuilder("height map:");
        StringBuilder biomes = new StringBuilder("biome bytes:");
        for (int z = 0; z < 16; z++) {
            for (int x = 0; x < 16; x++) {
                for (int y = 0; y < 256; y++) {
                    int[] count = counts.computeIfAbsent(getType(new BlockPosition(locX * 16 + x, y, locZ * 16 + z)).getName(), name -> new int[] {0, 255, 0});
                    count[0]++;
                    count[1] = Math.min(count[1], y);
                    count[2] = Math.max(count[2], y);
                }
                int height = chunk.getHeightValue(x, z);
                heights.append(' ').append(height);
                biomes.append(' ').append(chunk.getBiomeIndex()[x | z << 4] & 255);
                skyAtSurface = Math.min(skyAtSurface, chunk.getLightLevel(EnumSkyBlock.SKY, new BlockPosition(x, height, z)));
                skyAtFloor = Math.max(skyAtFloor, chunk.getLightLevel(EnumSkyBlock.SKY, new BlockPosition(x, 1, z)));
            }
        }
        StringBuilder blocks = new StringBuilder("blocks:");
        counts.forEach((name, count) -> blocks.append(blocks.length() > 7 ? ", " : " ").append(name).append(' ').append(count[0])
                .append(" (y ").append(count[1]).append('-').append(count[2]).append(')'));
        lines.add(blocks.toString());
        lines.add(heights.toString());
        lines.add(biomes.toString());
        lines.add("sky light above the surface: at least " + skyAtSurface + "; at y 1: at most " + skyAtFloor);
        Map<String, Integer> entities = new TreeMap<>();
        for (Entity entity : world.entityList) {
            if (MathHelper.floor(entity.locX) >> 4 == locX && MathHelper.floor(entity.locZ) >> 4 == locZ) {
                entities.merge(entity.getClass().getSimpleName(), 1, Integer::sum);
            }
        }
        lines.add("tile entities: " + chunk.getTileEntities().values() + "; entities: " + entities);
        return lines;
    }
}
