package org.tallatec.imanityspigot.chunk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Random;
import java.util.stream.Collectors;

import net.minecraft.server.v1_8_R3.Block;
import net.minecraft.server.v1_8_R3.BlockPosition;
import net.minecraft.server.v1_8_R3.Blocks;
import net.minecraft.server.v1_8_R3.ChunkSnapshot;
import net.minecraft.server.v1_8_R3.Entity;
import net.minecraft.server.v1_8_R3.EntityEnderCrystal;
import net.minecraft.server.v1_8_R3.EntityEnderDragon;
import net.minecraft.server.v1_8_R3.NBTTagCompound;
import net.minecraft.server.v1_8_R3.WorldServer;

import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.v1_8_R3.CraftWorld;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.tallatec.imanityspigot.TestServer;
import org.tallatec.imanityspigot.biome.NetherCaveGenerator;
import org.tallatec.imanityspigot.biome.ObsidianSpikeFeature;

/** The nether, the end and a void overworld (level-type void), each from its generator. */
class OtherWorldsTest {

    private static TestServer server;

    @BeforeAll
    static void start() throws Exception {
        TestServer.cleanWorkingDirectory();
        Files.write(Paths.get("server.properties"), "level-seed=12345\nview-distance=2\nlevel-type=void\n".getBytes(StandardCharsets.UTF_8));
        server = TestServer.startHere();
        server.console("@join Alice");
        TestServer.awaitLog(line -> line.equals("[to Alice] 25 chunks loaded around chunk 0, 0"));
    }

    @AfterAll
    static void stop() {
        server.stop();
    }

    private static WorldServer world(String name) {
        return server.call(() -> ((CraftWorld) Bukkit.getWorld(name)).getHandle());
    }

    /** The block at x, y, z of the loaded chunk holding it. */
    private static Block block(WorldServer world, int x, int y, int z) {
        return world.getChunkIfLoaded(x >> 4, z >> 4).getProtoChunk().getType(new BlockPosition(x, y, z)).getBlock();
    }

    @Test
    void aVoidWorldIsAirButOneBedrockBlockUnderTheSpawn() {
        WorldServer world = world("world");
        int solid = server.call(() -> {
            int count = 0;
            for (int i = 0; i < 25 * 65536; i++) {
                count += block(world, (i >> 16) % 5 * 16 - 32 + (i & 15), i >> 4 & 255, (i >> 16) / 5 * 16 - 32 + (i >> 12 & 15)) == Blocks.AIR ? 0 : 1;
            }
            return count;
        });
        assertEquals(1, solid);
        assertEquals(Blocks.BEDROCK, server.call(() -> block(world, 0, 63, 0)));
        assertEquals(14, (int) server.call(() -> world.getChunkIfLoaded(1, 1).getBiomeIndex()[0] & 255));
    }

    @Test
    void theNetherHasBedrockFloorAndCeilingNetherrackALavaSeaGlowstoneAndFire() {
        TestServer.LOG.clear();
        server.console("@Alice world world_nether");
        TestServer.awaitLog(line -> line.equals("[to Alice] 25 chunks loaded around chunk 0, 0"));
        WorldServer nether = world("world_nether");
        int[] counts = server.call(() -> {
            int[] found = new int[5];
            for (int i = 0; i < 25 * 256; i++) {
                int x = (i >> 8) % 5 * 16 - 32 + (i & 15);
                int z = (i >> 8) / 5 * 16 - 32 + (i >> 4 & 15);
                found[0] += block(nether, x, 0, z) == Blocks.BEDROCK && block(nether, x, 127, z) == Blocks.BEDROCK ? 1 : 0;
                for (int y = 1; y < 127; y++) {
                    Block block = block(nether, x, y, z);
                    found[1] += block == Blocks.NETHERRACK ? 1 : 0;
                    found[2] = block == Blocks.LAVA ? Math.max(found[2], y) : found[2];
                    found[3] += block == Blocks.GLOWSTONE ? 1 : 0;
                    found[4] += block == Blocks.FIRE ? 1 : 0;
                }
            }
            return found;
        });
        assertEquals(25 * 256, counts[0]);
        assertTrue(counts[1] > 25 * 256 * 32);
        assertEquals(31, counts[2]);
        assertTrue(counts[3] > 0 && counts[4] > 0);
        assertTrue(Files.isRegularFile(Paths.get("world_nether/data/Fortress.dat")));
    }

    @Test
    void theEndHasEndStoneIslandsSpikesWithACrystalEachAndTheDragonAtTheOrigin() {
        TestServer.LOG.clear();
        server.console("@Alice world world_the_end");
        TestServer.awaitLog(line -> line.equals("[to Alice] 25 chunks loaded around chunk 0, 0"));
        WorldServer end = world("world_the_end");
        List<Entity> entities = server.call(() -> end.entityList.stream().filter(entity -> !entity.equals(end.players.get(0))).collect(Collectors.toList()));
        assertTrue(entities.stream().anyMatch(entity -> entity instanceof EntityEnderDragon && entity.locX == 0 && entity.locZ == 0));
        int crystals = 0;
        for (Entity entity : entities) {
            if (entity instanceof EntityEnderCrystal) {
                crystals++;
                int x = (int) Math.floor(entity.locX);
                int z = (int) Math.floor(entity.locZ);
                assertEquals(Blocks.BEDROCK, server.call(() -> block(end, x, (int) entity.locY - 1, z)));
                assertEquals(Blocks.OBSIDIAN, server.call(() -> block(end, x, (int) entity.locY - 2, z)));
            }
        }
        assertTrue(crystals > 0);
        assertEquals(Blocks.END_STONE, server.call(() -> block(end, 8, 40, 8)));
        assertEquals(Blocks.AIR, server.call(() -> block(end, 8, 5, 8)));
    }

    @Test
    void aSpikeStandsOnlyOnTheBaseBlockUnderItsWholeFootprint() {
        WorldServer end = world("world_the_end");
        ProtoChunk[] grid = new ProtoChunk[9];
        for (int i = 0; i < 9; i++) {
            grid[i] = new ProtoChunk(end, 500 + i % 3, 500 + i / 3);
            for (int column = 0; column < 256; column++) {
                grid[i].setBlockData(new BlockPosition(column & 15, 50, column >> 4), Blocks.END_STONE.getBlockData());
            }
        }
        ChunkProvider view = new ChunkProvider(end, grid, 3, 3);
        BlockPosition at = new BlockPosition(501 * 16 + 8, 51, 501 * 16 + 8);
        assertFalse(new ObsidianSpikeFeature(Blocks.END_STONE).generate(view, new Random(1), at.up()));
        view.setTypeAndData(at.east().down(), Blocks.AIR.getBlockData(), 2);
        assertFalse(new ObsidianSpikeFeature(Blocks.END_STONE).generate(view, new Random(1), at));
        assertEquals(Blocks.AIR, view.getType(at).getBlock());

        view.setTypeAndData(at.east().down(), Blocks.END_STONE.getBlockData(), 2);
        assertTrue(new ObsidianSpikeFeature(Blocks.END_STONE).generate(view, new Random(1), at));
        int height = 0;
        while (view.getType(at.up(height)).getBlock() == Blocks.OBSIDIAN) {
            height++;
        }
        assertTrue(height >= 6 && height <= 37);
        assertEquals(Blocks.BEDROCK, view.getType(at.up(height)).getBlock());
        assertEquals(Blocks.OBSIDIAN, view.getType(at.east()).getBlock());
        NBTTagCompound crystal = grid[4].getPendingEntities().get(0);
        assertEquals("EnderCrystal", crystal.getString("id"));
        assertEquals(at.getY() + height + 1, crystal.getDouble("Y"));
    }

    @Test
    void netherCavesCarveOnlyNetherrackBelowY121AndStopAtLava() {
        WorldServer nether = world("world_nether");
        int[] carved = new int[3];
        // eight chunks of each kind: netherrack, stone, netherrack with lava on every other layer
        for (int run = 0; run < 24; run++) {
            int kind = run / 8;
            ChunkSnapshot snapshot = new ChunkSnapshot();
            for (int i = 0; i < 65536; i++) {
                boolean lava = kind == 2 && (i & 255) % 2 == 1;
                snapshot.a(i >> 12, i & 255, i >> 8 & 15, (kind == 1 ? Blocks.STONE : lava ? Blocks.LAVA : Blocks.NETHERRACK).getBlockData());
            }
            new NetherCaveGenerator().generate(null, nether, run % 8, 0, snapshot);
            for (int i = 0; i < 65536; i++) {
                if (snapshot.a(i >> 12, i & 255, i >> 8 & 15).getBlock() == Blocks.AIR) {
                    carved[kind]++;
                    assertTrue((i & 255) > 1 && (i & 255) <= 120);
                }
            }
        }
        assertTrue(carved[0] > 0);
        assertEquals(0, carved[1]);
        assertEquals(0, carved[2]);
    }
}
