// Stand-in for the host's WorldChunkManager: a world's biome source, reading its biome layers (the
// first at 1:4, the second at 1:1 block scale), or one biome everywhere.
package net.minecraft.server.v1_8_R3;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.tallatec.imanityspigot.biome.BiomeLayers;

public class WorldChunkManager {

    private final GenLayer biomeLayer;
    private final GenLayer blockLayer;

    public WorldChunkManager(World world) {
        this(BiomeLayers.createGenLayers(world.getSeed(), world.getWorldData().getType(), world.getWorldData().getGeneratorOptions(), world.tallatecSpigotConfig));
    }

    /** A biome source of one biome everywhere (the nether's and the end's). */
    public WorldChunkManager(BiomeBase biome) {
        this(single(biome));
    }

    private static GenLayer[] single(BiomeBase biome) {
        GenLayer layer = new GenLayer(0L) {
            @Override
            public int[] a(int x, int z, int width, int height) {
                int[] ids = new int[width * height];
                Arrays.fill(ids, biome.id);
                return ids;
            }
        };
        return new GenLayer[] {layer, layer};
    }

    private WorldChunkManager(GenLayer[] layers) {
        this.biomeLayer = layers[0];
        this.blockLayer = layers[1];
    }

    /** The biomes of the area (x, z, width, height) in 4x4 block cells, row by row; fills biomes if it is large enough. */
    public BiomeBase[] getBiomes(BiomeBase[] biomes, int x, int z, int width, int height) {
        return toBiomes(biomes, biomeLayer.a(x, z, width, height));
    }

    /** The biomes of the blocks (x, z, width, height), row by row; fills biomes if it is large enough. */
    public BiomeBase[] getBiomeBlock(BiomeBase[] biomes, int x, int z, int width, int height) {
        return toBiomes(biomes, blockLayer.a(x, z, width, height));
    }

    /**
     * A random block position, at 4x4 cell resolution, within radius blocks of (x, z) whose biome is one of
     * the allowed; null if there is none.
     */
    public BlockPosition a(int x, int z, int radius, List<BiomeBase> allowed, Random random) {
        int minX = x - radius >> 2;
        int minZ = z - radius >> 2;
        int width = (x + radius >> 2) - minX + 1;
        int height = (z + radius >> 2) - minZ + 1;
        int[] ids = biomeLayer.a(minX, minZ, width, height);
        BlockPosition found = null;
        int count = 0;
        for (int i = 0; i < ids.length; i++) {
            if (allowed.contains(BiomeBase.getBiome(ids[i]))) {
                if (random.nextInt(++count) == 0) {
                    found = new BlockPosition(minX + i % width << 2, 0, minZ + i / width << 2);
                }
            }
        }
        return found;
    }

    private static BiomeBase[] toBiomes(BiomeBase[] biomes, int[] ids) {
        if (biomes == null || biomes.length < ids.length) {
            biomes = new BiomeBase[ids.length];
        }
        for (int i = 0; i < ids.length; i++) {
            biomes[i] = BiomeBase.getBiome(ids[i]);
        }
        return biomes;
    }
}
