/*
 * Runs first-time creature spawning for newly generated chunks only. It works over a grid view of
 * the cached neighborhood, with a random seeded from the world seed and the chunk coordinates.
 */
package org.tallatec.imanityspigot.biome;

import java.util.Random;

import net.minecraft.server.v1_8_R3.BlockPosition;
import net.minecraft.server.v1_8_R3.IChunkProvider;
import net.minecraft.server.v1_8_R3.SpawnerCreature;
import net.minecraft.server.v1_8_R3.World;
import net.minecraft.server.v1_8_R3.WorldServer;

import org.tallatec.imanityspigot.chunk.ChunkProvider;
import org.tallatec.imanityspigot.chunk.ProtoChunk;
import org.tallatec.imanityspigot.util.RandomUtil;

public class MobSpawnChunkPopulator extends ChunkPopulators.ChunkPopulatorBase {

    @Override
    public ProtoChunk populate(ChunkStage stage, World world, IChunkProvider chunkProvider, ProtoChunk[] cached, int chunkX, int chunkZ) {
        final ProtoChunk chunk = cached[cached.length / 2];
        if (!chunk.isNewChunk()) {
            return chunk;
        }

        ChunkProvider grid = new ChunkProvider((WorldServer)world, cached, stage.getRadius() * 2 + 1, stage.getRadius() * 2 + 1);

        final int blockX = chunkX * 16;
        final int blockZ = chunkZ * 16;

        final Random random = RandomUtil.createRandom(world.getSeed());
        // Integer halving then doubling clears the low bit, and adding 1 makes the term odd, e.g.
        // 7 gives 7 and 10 gives 11.
        final long seedXTerm = random.nextLong() / 2L * 2L + 1L;
        final long seedZTerm = random.nextLong() / 2L * 2L + 1L;
        // Since ^ binds looser than + and *, this is (chunkX * seedXTerm + chunkZ * seedZTerm) ^
        // seed.
        random.setSeed(chunkX * seedXTerm + chunkZ * seedZTerm ^ world.getSeed());

        // Spawning covers the 16 by 16 area that starts 8 blocks into the chunk on each axis.
        SpawnerCreature.a(grid, grid.getBiome(new BlockPosition(blockX + 16, 0, blockZ + 16)), blockX + 8, blockZ + 8, 16, 16, random);
        return chunk;
    }

}
