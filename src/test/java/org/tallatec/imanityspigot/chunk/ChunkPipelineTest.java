/*
 * One server for all tests, with seed 12345 and view distance 1, provides the world whose chunks
 * pass through the asynchronous pipeline. Tests read the stage report for a joined player,
 * generate chunks directly with chunkGeneratorAsync, check the stages of the neighbours the
 * scheduler brings in, write blocks through a 3 by 3 ChunkProvider view, run the lighting
 * populator on hand-built chunks, and check that LightRng.split draws differently. grid makes nine
 * empty ProtoChunks, row by row, that the view and lighting tests share. Each test uses its own
 * chunk coordinates, so the shared world does not couple them.
 */
package org.tallatec.imanityspigot.chunk;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.CompletableFuture;

import net.minecraft.server.v1_8_R3.BlockPosition;
import net.minecraft.server.v1_8_R3.Blocks;
import net.minecraft.server.v1_8_R3.ChunkCoordIntPair;
import net.minecraft.server.v1_8_R3.EnumSkyBlock;
import net.minecraft.server.v1_8_R3.TallatecAsyncChunkProvider;
import net.minecraft.server.v1_8_R3.TileEntityChest;
import net.minecraft.server.v1_8_R3.WorldServer;

import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.v1_8_R3.CraftWorld;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.tallatec.imanityspigot.TestServer;
import org.tallatec.imanityspigot.biome.ChunkStage;
import org.tallatec.imanityspigot.biome.LightingChunkPopulator;
import org.tallatec.imanityspigot.util.random.LightRng;
import org.tallatec.imanityspigot.util.random.RandomSource;

/** The overworld's chunks come through the asynchronous pipeline; its stages, chunk views and light. */
class ChunkPipelineTest {

    private static TestServer server;
    private static WorldServer world;

    @BeforeAll
    static void start() throws Exception {
        TestServer.cleanWorkingDirectory();
        // View distance 1 loads 3 by 3 = 9 chunks around the player, which the join check expects.
        Files.write(Paths.get("server.properties"), "level-seed=12345\nview-distance=1\n".getBytes(StandardCharsets.UTF_8));
        server = TestServer.startHere();
        world = server.call(() -> ((CraftWorld) Bukkit.getWorld("world")).getHandle());
    }

    @AfterAll
    static void stop() {
        server.stop();
    }

    @Test
    void aPlayersChunksAreGeneratedThroughTheStages() {
        server.console("@join Alice");
        TestServer.awaitLog(line -> line.equals("[to Alice] 9 chunks loaded around chunk 0, 0"));
        server.console("@Alice chunks");
        // Each stage must have run on a chunk worker thread with a one-digit number.
        TestServer.awaitLog(line -> line.matches("\\[to Alice] chunk 0, 0 of world: terrain on world Chunk Worker #\\d, decoration on world"
                + " Chunk Worker #\\d, light on world Chunk Worker #\\d, mobs on world Chunk Worker #\\d"));
        TestServer.awaitLog(line -> line.equals("[to Alice] sky light above the surface: at least 15; at y 1: at most 0"));

        // the terrain of a land chunk, made twice at once: bedrock at the bottom, the biome's top block (or bare stone) at the surface
        ProtoChunk[] land = {new ProtoChunk(world, 0, 0), new ProtoChunk(world, 0, 0)};
        // Two chunks at the same coordinates are generated at the same time; the block-by-block
        // comparison below checks that concurrent runs give the same result.
        CompletableFuture.allOf(CompletableFuture.runAsync(() -> world.chunkGeneratorAsync.generateChunk(land[0])),
                CompletableFuture.runAsync(() -> world.chunkGeneratorAsync.generateChunk(land[1]))).join();
        int grass = 0;
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                // The height value is one above the top block, hence the - 1.
                BlockPosition top = new BlockPosition(x, land[0].getHeightValue(x, z) - 1, z);
                assertEquals(Blocks.BEDROCK, land[0].getType(new BlockPosition(x, 0, z)).getBlock());
                assertTrue(land[0].getType(top).getBlock() == Blocks.GRASS || land[0].getType(top).getBlock() == Blocks.STONE);
                grass += land[0].getType(top).getBlock() == Blocks.GRASS ? 1 : 0;
                for (int y = 0; y < 256; y++) {
                    assertEquals(land[0].getType(new BlockPosition(x, y, z)), land[1].getType(new BlockPosition(x, y, z)));
                }
            }
        }
        // More than half of the 256 columns must end in grass.
        assertTrue(grass > 128);
        assertArrayEquals(land[0].getBiomeIndex(), land[1].getBiomeIndex());

        // an ocean chunk, asked for at once through ChunkProviderCompat: water up to the sea level
        server.console("chunk world 125 -125");
        // The chunk command asks for the chunk at once, and the request goes through the
        // compatibility provider, which logs this line.
        TestServer.awaitLog(line -> line.startsWith("a request for compatibility layer of Chunk Provider occurred!"));
        TestServer.awaitLog(line -> line.startsWith("chunk 125, -125 of world: terrain on world Chunk Worker"));
        ProtoChunk ocean = server.call(() -> world.getChunkIfLoaded(125, -125).getProtoChunk());
        for (int i = 0; i < 256; i++) {
            assertEquals(0, ocean.getBiomeIndex()[i]);
            assertEquals(Blocks.WATER, ocean.getType(new BlockPosition(i & 15, 62, i >> 4)).getBlock());
            // Water at y 62 and a height of 63 mean the water surface is the top block of every
            // column.
            assertEquals(63, ocean.getHeightValue(i & 15, i >> 4));
        }

        // caves are carved below the surface
        int carved = 0;
        for (int chunkX = 0; chunkX < 4; chunkX++) {
            ProtoChunk chunk = new ProtoChunk(world, chunkX, 3);
            world.chunkGeneratorAsync.generateChunk(chunk);
            // Scans layers 10 to 49 of chunks 0 to 3 in row 3: i / 256 is the layer, i & 15 the x
            // and i >> 4 & 15 the z.
            for (int i = 0; i < 256 * 40; i++) {
                carved += chunk.getType(new BlockPosition(i & 15, 10 + i / 256, i >> 4 & 15)).getBlock().getMaterial().isSolid() ? 0 : 1;
            }
        }
        assertTrue(carved > 0);
    }

    @Test
    void aChunkBringsItsNeighboursAlongAsFarAsEachStagesRadiusNeeds() {
        TallatecAsyncChunkProvider.ChunkScheduler scheduler = ((TallatecAsyncChunkProvider) world.chunkProviderServer).chunkScheduler;
        scheduler.requestChunk(new ChunkCoordIntPair(200, 200)).join();
        for (int x = -4; x <= 4; x++) {
            for (int z = -4; z <= 4; z++) {
                // ring is the larger of the two distances; the requested chunk must reach stage 3,
                // each ring one stage lower, ring 3 stage 0, and ring 4 must not be loaded at all.
                int ring = Math.max(Math.abs(x), Math.abs(z));
                AsyncChunk chunk = scheduler.getChunk(200 + x, 200 + z);
                assertEquals(ring > 3 ? null : 3 - ring, chunk == null ? null : chunk.getStage());
            }
        }
    }

    @Test
    void theChunkViewWritesIntoTheChunkHoldingTheBlock() {
        ProtoChunk[] grid = grid(300);
        ChunkProvider view = new ChunkProvider(world, grid, 3, 3);
        // Block x 302 * 16 + 5 and z 301 * 16 + 3 lie in chunk (302, 301), which is grid index 2 +
        // 3 * 1 = 5.
        BlockPosition east = new BlockPosition(302 * 16 + 5, 80, 301 * 16 + 3);
        view.setTypeAndData(east, Blocks.LOG.getBlockData(), 2);
        assertEquals(Blocks.LOG, grid[5].getType(east).getBlock());
        // The height becomes 81, one above the log at y 80.
        assertEquals(81, grid[5].getHeightValue(5, 3));
        assertEquals(Blocks.AIR, grid[4].getType(east).getBlock());

        // This block lies in chunk (300, 302), grid index 0 + 3 * 2 = 6; the chest's tile entity
        // must be found both through the view and in that chunk.
        BlockPosition south = new BlockPosition(300 * 16, 70, 302 * 16 + 15);
        view.setTypeAndData(south, Blocks.CHEST.getBlockData(), 2);
        assertTrue(view.getTileEntity(south) instanceof TileEntityChest);
        assertTrue(grid[6].getTileEntity(south) instanceof TileEntityChest);

        assertNull(view.findRegionAt(299, 300));
        // Chunk 299 and chunk 303 lie outside the 300 to 302 grid: a region lookup there gives
        // null and a write throws.
        assertThrows(RuntimeException.class, () -> view.setTypeAndData(new BlockPosition(303 * 16, 70, 300 * 16), Blocks.STONE.getBlockData(), 2));
    }

    @Test
    void skyLightReachesUnderARoofFromItsOpenSides() {
        ProtoChunk[] grid = grid(400);
        for (int i = 0; i < 9; i++) {
            for (int x = 0; x < 16; x++) {
                for (int z = 0; z < 16; z++) {
                    for (int y = 0; y < 64; y++) {
                        grid[i].setBlockData(new BlockPosition(x, y, z), Blocks.STONE.getBlockData());
                    }
                    // Only the chunks in the middle x column (indexes 1, 4 and 7) get a roof at y
                    // 70, so under the centre chunk's roof light can enter only from the open
                    // chunks to the west and east.
                    if (i % 3 == 1) {
                        grid[i].setBlockData(new BlockPosition(x, 70, z), Blocks.STONE.getBlockData());
                    }
                }
            }
            grid[i].finishGeneration();
        }
        new LightingChunkPopulator().populate(ChunkStage.LIGHT, world, null, grid, 401, 401);
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                BlockPosition under = new BlockPosition(401 * 16 + x, 66, 401 * 16 + z);
                // Sky light drops by one per block from the nearest open side: x = 0 gives 15 - 1
                // = 14, x = 7 gives 15 - 8 = 7 and x = 15 gives 14. Above the roof it is full, and
                // inside the stone at y 36 it is 0.
                assertEquals(15 - Math.min(x + 1, 16 - x), grid[4].getLightLevel(EnumSkyBlock.SKY, under));
                assertEquals(15, grid[4].getLightLevel(EnumSkyBlock.SKY, under.up(5)));
                assertEquals(0, grid[4].getLightLevel(EnumSkyBlock.SKY, under.down(30)));
            }
        }
    }

    @Test
    void aSplitLightRngDrawsOtherValuesThanItsParent() {
        LightRng parent = new LightRng(42L);
        RandomSource fork = parent.split();
        assertNotEquals(parent.nextLong(), fork.nextLong());
    }

    /** Empty chunks from min, min on, row by row. */
    private static ProtoChunk[] grid(int min) {
        // Element i holds chunk (min + i % 3, min + i / 3), so index 4 is the centre and index dx
        // + 3 * dz is offset dx, dz from min.
        ProtoChunk[] grid = new ProtoChunk[9];
        for (int i = 0; i < 9; i++) {
            grid[i] = new ProtoChunk(world, min + i % 3, min + i / 3);
        }
        return grid;
    }
}
