/*
 * Lights the center chunk of a cached neighborhood during async chunk loading. It returns at once
 * when the async-load config leaves lighting out, and defers to the world's light engine when
 * LightingSettings.enabled is set. Otherwise, in worlds whose worldProvider.o() is false, it works
 * over a ChunkProvider grid of the cached chunks. It relights each column of the chunk, then the
 * touching edge of each horizontal neighbor, then runs a LightPropagationTask over the chunk;
 * lightPosition issues the sky and block LightUpdate runs.
 */
package org.tallatec.imanityspigot.biome;

import java.util.Arrays;

import net.minecraft.server.v1_8_R3.BlockPosition;
import net.minecraft.server.v1_8_R3.EnumDirection;
import net.minecraft.server.v1_8_R3.EnumSkyBlock;
import net.minecraft.server.v1_8_R3.IChunkProvider;
import net.minecraft.server.v1_8_R3.World;
import net.minecraft.server.v1_8_R3.WorldServer;

import org.tallatec.imanityspigot.chunk.ChunkProvider;
import org.tallatec.imanityspigot.chunk.ProtoChunk;
import org.tallatec.imanityspigot.config.TallatecSpigotConfig;

public class LightingChunkPopulator extends ChunkPopulators.ChunkPopulatorBase {

    @Override
    public ProtoChunk populate(ChunkStage stage, World world, IChunkProvider chunkProvider, ProtoChunk[] cached, int chunkX, int chunkZ) {
        ProtoChunk chunk = cached[cached.length / 2];

        if (!TallatecSpigotConfig.INSTANCE.getAsyncChunkLoads().isIncludingLighting()) {
            return chunk;
        }

        if (LightingSettings.enabled) {
            // join blocks the populating thread until the light engine has finished this chunk;
            // isNewChunk is passed along.
            world.lightEngine.lightChunk(chunk, chunk.isNewChunk()).join();
            return chunk;
        }

        // The grid is square, with side radius * 2 + 1, e.g. 3 by 3 for radius 1.
        ChunkProvider grid = new ChunkProvider((WorldServer)world, cached, stage.getRadius() * 2 + 1, stage.getRadius() * 2 + 1);

        // The chunk is flagged as light-populated even when worldProvider.o() is true and no
        // lighting runs below.
        chunk.setLightPopulated(true);
        BlockPosition blockPosition = new BlockPosition(chunk.getChunkX() << 4, 0, chunk.getChunkZ() << 4);

        if (!world.worldProvider.o()) {
            for (int x = 0; x < 16; ++x) {
                for (int z = 0; z < 16; ++z) {
                    this.lightColumn(x, z, chunk, grid);
                }
            }

            for (final EnumDirection facing : EnumDirection.EnumDirectionLimit.HORIZONTAL) {
                // From the chunk's minimum corner, positive directions shift 16 blocks and
                // negative ones 1 block, so both land in the adjacent chunk. For chunk x 2 (block
                // 32), east reaches block 48 in chunk 3 and west reaches block 31 in chunk 1.
                // Passing the opposite direction picks the neighbor's edge that touches this
                // chunk.
                this.lightNeighborEdge(grid.getRegionChecked(blockPosition.shift(facing, facing.c() == EnumDirection.EnumAxisDirection.POSITIVE ? 16 : 1)), grid, facing.opposite());
            }

            this.lightChunk(chunk, grid);
        }
        return chunk;
    }

    public void lightChunk(ProtoChunk chunk, ChunkProvider chunkProvider) {
        Arrays.fill(chunk.getLightFlags(), true);

        LightPropagationTask task = new LightPropagationTask(chunk, chunkProvider);
        task.run();
    }

    /**
     * The direction names the neighbor's edge to relight: EAST is its x 15 column, SOUTH its z 15
     * row.
     */
    private void lightNeighborEdge(ProtoChunk neighbor, ChunkProvider provider, EnumDirection enumDirection) {
        // UP and DOWN match no case and relight nothing.
        switch (enumDirection) {
            case EAST: {
                for (int i = 0; i < 16; ++i) {
                    this.lightColumn(15, i, neighbor, provider);
                }
                break;
            }
            case WEST: {
                for (int i = 0; i < 16; ++i) {
                    this.lightColumn(0, i, neighbor, provider);
                }
                break;
            }
            case NORTH: {
                for (int i = 0; i < 16; ++i) {
                    this.lightColumn(i, 0, neighbor, provider);
                }
                break;
            }
            case SOUTH: {
                for (int i = 0; i < 16; ++i) {
                    this.lightColumn(i, 15, neighbor, provider);
                }
                break;
            }
        }
    }

    /**
     * The first pass walks down from the top of the highest filled segment, e.g. from y 79 when
     * that segment starts at 64. Once a block with opacity above 0 is met, each transparent block
     * below it is relit. The walk goes on while y is above world.F(), and below that until a block
     * of opacity 255 is met, stopping at y 1. The second pass resumes at the last y visited and
     * relights each block whose r() is above 0, down to y 1.
     */
    private void lightColumn(int xChunk, int zChunk, ProtoChunk chunk, ChunkProvider provider) {
        int topSegment = chunk.getTopFilledSegment();
        boolean covered = false;
        boolean opaqueBelowSeaLevel = false;
        BlockPosition.MutableBlockPosition mutableBlockPosition = new BlockPosition.MutableBlockPosition((chunk.getChunkX() << 4) + xChunk, 0, (chunk.getChunkZ() << 4) + zChunk);
        for (int y = (topSegment + 16 - 1); y > chunk.getWorld().F() || (y > 0 && !opaqueBelowSeaLevel); --y) {
            mutableBlockPosition.setValues(mutableBlockPosition.getX(), y, mutableBlockPosition.getZ());
            int opacity = chunk.getLightOpacity(mutableBlockPosition.getX(), mutableBlockPosition.getY(), mutableBlockPosition.getZ());
            if (opacity == 255 && mutableBlockPosition.getY() < chunk.getWorld().F()) {
                opaqueBelowSeaLevel = true;
            }
            if (!covered && opacity > 0) {
                covered = true;
            } else if (covered && opacity == 0) {
                this.lightPosition(provider, mutableBlockPosition);
            }
        }
        for (int y = mutableBlockPosition.getY(); y > 0; --y) {
            mutableBlockPosition.setValues(mutableBlockPosition.getX(), y, mutableBlockPosition.getZ());
            if (chunk.getType(mutableBlockPosition).getBlock().r() > 0) {
                this.lightPosition(provider, mutableBlockPosition);
            }
        }
    }

    /**
     * Sky light is updated only when worldProvider.o() is false, block light always. Each
     * LightUpdate runs at once on this thread with the world's current time.
     */
    private void lightPosition(ChunkProvider chunkProvider, BlockPosition blockPosition) {
        if (!chunkProvider.getMinecraftWorld().worldProvider.o()) {
            new LightUpdate(chunkProvider.getMinecraftWorld(), EnumSkyBlock.SKY, blockPosition, chunkProvider, chunkProvider.getMinecraftWorld().getTime()).run();
        }
        new LightUpdate(chunkProvider.getMinecraftWorld(), EnumSkyBlock.BLOCK, blockPosition, chunkProvider, chunkProvider.getMinecraftWorld().getTime()).run();
    }

}
