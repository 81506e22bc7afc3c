/*
 * Chooses mineshaft chunks from the world seed alone. For a chosen chunk it lays out a single box
 * piece of planks hollowed with air, and passes the start to placeOnGround with 10 before
 * returning it. hasStructureAt answers per chunk, and createStart builds the start for a chunk.
 */
package org.tallatec.imanityspigot.biome;

import java.util.Random;

import net.minecraft.server.v1_8_R3.Blocks;
import net.minecraft.server.v1_8_R3.StructureBoundingBox;

import org.tallatec.imanityspigot.chunk.ChunkCache;

/** Plainest form of the mineshaft: a corridor of planks forty blocks long below the sea level, in about one chunk of 250. */
public class MineshaftGenerator extends StructureGeneratorBase {

    @Override
    public String getName() {
        return "Mineshaft";
    }

    @Override
    public boolean hasStructureAt(int chunkX, int chunkZ) {
        // Each chunk coordinate is multiplied by a large constant and XORed into the seed, and a
        // fresh Random is made on every call. Repeated checks of the same chunk therefore agree,
        // and nextInt(250) == 0 gives a 1 in 250 chance.
        return new Random(seed ^ chunkX * 341873128712L ^ chunkZ * 132897987541L).nextInt(250) == 0;
    }

    @Override
    public int getSpawnHeight() {
        return 30;
    }

    @Override
    protected StructureStart createStart(ChunkCache world, Random random, int chunkX, int chunkZ) {
        // The box spans 40 blocks on x (from the chunk's west edge to 39 past it, so into the next
        // two chunks), y 50..54, and a 5-block strip z + 6..z + 10.
        StructureBoundingBox box = new StructureBoundingBox(chunkX * 16, 50, chunkZ * 16 + 6, chunkX * 16 + 39, 54, chunkZ * 16 + 10);
        BoxStart start = new BoxStart(chunkX, chunkZ, new BoxPiece(random, box, Blocks.PLANKS.getBlockData(), Blocks.AIR.getBlockData()));
        start.placeOnGround(world, random, 10);
        return start;
    }
}
