package org.tallatec.imanityspigot.biome;

import java.util.Random;

import net.minecraft.server.v1_8_R3.BlockPosition;
import net.minecraft.server.v1_8_R3.Blocks;

import org.tallatec.imanityspigot.chunk.ChunkCache;

/** Plainest form of the mineshaft: a corridor of planks forty blocks long, in about one chunk of 250. */
public class MineshaftGenerator extends StructureGeneratorBase {

    @Override
    public boolean hasStructureAt(int chunkX, int chunkZ) {
        return new Random(seed ^ chunkX * 341873128712L ^ chunkZ * 132897987541L).nextInt(250) == 0;
    }

    @Override
    public int getSpawnHeight() {
        return 30;
    }

    @Override
    protected StructureBox createStart(ChunkCache world, int chunkX, int chunkZ) {
        BlockPosition min = new BlockPosition(chunkX * 16, getSpawnHeight(), chunkZ * 16 + 6);
        return new StructureBox(min, min.a(39, 4, 4), Blocks.PLANKS.getBlockData(), Blocks.AIR.getBlockData());
    }
}
