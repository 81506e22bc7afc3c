/*
 * Fixes three stronghold chunks for the whole world from its seed, once, and answers whether a
 * given chunk is one of them. For such a chunk it builds a single stone brick box start, which the
 * shared structure base stores, saves and places.
 */
package org.tallatec.imanityspigot.biome;

import java.util.Random;

import net.minecraft.server.v1_8_R3.Blocks;
import net.minecraft.server.v1_8_R3.StructureBoundingBox;

import org.tallatec.imanityspigot.chunk.ChunkCache;

/** Plainest form of the stronghold: a stone brick room below the sea level, three of them on a ring 40 to 64 chunks from the middle of the world. */
public class StrongholdGenerator extends StructureGeneratorBase {

    /**
     * Three chunk pairs stored as x, z, x, z, x, z. The array is null until places() first runs
     * and is then kept for the generator's life.
     */
    private int[] places;

    @Override
    public String getName() {
        return "Stronghold";
    }

    @Override
    public boolean hasStructureAt(int chunkX, int chunkZ) {
        // Scans the three pairs, where each even index is a chunk x and the next index is its
        // chunk z.
        int[] places = places();
        for (int i = 0; i < places.length; i += 2) {
            if (places[i] == chunkX && places[i + 1] == chunkZ) {
                return true;
            }
        }
        return false;
    }

    /**
     * Synchronized so that only one thread fills the cache. The seed field must already hold the
     * world seed on the first call, because the result is never recomputed. The places sit 120
     * degrees apart from a random start angle, each 40 to 63 chunks out; with start angle 0 and
     * every distance 50 they round to (50, 0), (-25, 43) and (-25, -43).
     */
    private synchronized int[] places() {
        if (places == null) {
            Random random = new Random(seed);
            double angle = random.nextDouble() * Math.PI * 2.0D;
            places = new int[6];
            for (int i = 0; i < 6; i += 2, angle += Math.PI * 2.0D / 3.0D) {
                int distance = 40 + random.nextInt(24);
                places[i] = (int) Math.round(Math.cos(angle) * distance);
                places[i + 1] = (int) Math.round(Math.sin(angle) * distance);
            }
        }
        return places;
    }

    @Override
    public int getSpawnHeight() {
        return 30;
    }

    @Override
    protected StructureStart createStart(ChunkCache world, Random random, int chunkX, int chunkZ) {
        // The box covers blocks 2 to 12 of the chunk on x and z and y 64 to 69. The start's
        // placeOnGround is then called with 10.
        StructureBoundingBox box = new StructureBoundingBox(chunkX * 16 + 2, 64, chunkZ * 16 + 2, chunkX * 16 + 12, 69, chunkZ * 16 + 12);
        BoxStart start = new BoxStart(chunkX, chunkZ, new BoxPiece(random, box, Blocks.STONEBRICK.getBlockData(), Blocks.AIR.getBlockData()));
        start.placeOnGround(world, random, 10);
        return start;
    }
}
