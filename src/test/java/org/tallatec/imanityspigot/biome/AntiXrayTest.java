package org.tallatec.imanityspigot.biome;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Set;

import net.minecraft.server.v1_8_R3.Block;
import net.minecraft.server.v1_8_R3.BlockPosition;
import net.minecraft.server.v1_8_R3.Blocks;
import net.minecraft.server.v1_8_R3.Chunk;
import net.minecraft.server.v1_8_R3.ChunkCoordIntPair;
import net.minecraft.server.v1_8_R3.EntityPlayer;
import net.minecraft.server.v1_8_R3.PacketPlayOutMapChunk;
import net.minecraft.server.v1_8_R3.WorldServer;

import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.v1_8_R3.CraftWorld;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.tallatec.imanityspigot.TestServer;

/**
 * The chunks a player receives through the world's anti-xray. Chunk 0, 0 is stone from y 1 to 30 with a room
 * (x, z 4 to 8, y 20 to 23); a diamond ore on its floor, a gold ore next to a closed air pocket, an iron ore enclosed.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class AntiXrayTest {

    /**
     * Just below the room's floor at y 20 and inside its x, z span, so air lies directly above it.
     */
    private static final BlockPosition FLOOR_ORE = new BlockPosition(6, 19, 6);
    /**
     * Outside the room; the block east of it is set to air, forming a pocket sealed in stone.
     */
    private static final BlockPosition POCKET_ORE = new BlockPosition(12, 21, 12);
    /**
     * Deep in stone, with no air anywhere around it.
     */
    private static final BlockPosition ENCLOSED_ORE = new BlockPosition(2, 10, 2);
    /**
     * The default world config, which the last test edits to switch anti-xray off and to change
     * its mode.
     */
    private static final Path CONFIG = Paths.get("tallatec/worlds/default.yml");

    private static TestServer server;
    private static WorldServer world;

    @BeforeAll
    static void start() throws Exception {
        TestServer.cleanWorkingDirectory();
        // The fixed seed makes the generated chunks around the scene the same on every run, and
        // view distance 1 gives the nine chunks a join waits for.
        Files.write(Paths.get("server.properties"), "level-seed=12345\nview-distance=1\n".getBytes(StandardCharsets.UTF_8));
        startWithScene();
    }

    @AfterAll
    static void stop() {
        server.stop();
    }

    /**
     * Also called after a restart, so it reassigns server and world and writes the scene again.
     */
    private static void startWithScene() {
        server = TestServer.startHere();
        world = server.call(() -> ((CraftWorld) Bukkit.getWorld("world")).getHandle());
        server.call(() -> {
            Chunk chunk = world.getChunkAt(0, 0);
            for (int i = 0; i < 16 * 16 * 30; i++) {
                // i & 15 is x, i >> 4 & 15 is z and 1 + i / 256 is y, so 7680 steps fill y 1 to
                // 30; for example, i 300 gives x 12, z 2, y 2.
                BlockPosition position = new BlockPosition(i & 15, 1 + i / 256, i >> 4 & 15);
                boolean room = position.getX() >= 4 && position.getX() <= 8 && position.getZ() >= 4 && position.getZ() <= 8 && position.getY() >= 20 && position.getY() <= 23;
                chunk.getProtoChunk().setBlockData(position, (room ? Blocks.AIR : Blocks.STONE).getBlockData());
            }
            chunk.getProtoChunk().setBlockData(FLOOR_ORE, Blocks.DIAMOND_ORE.getBlockData());
            chunk.getProtoChunk().setBlockData(POCKET_ORE, Blocks.GOLD_ORE.getBlockData());
            chunk.getProtoChunk().setBlockData(POCKET_ORE.east(), Blocks.AIR.getBlockData());
            chunk.getProtoChunk().setBlockData(ENCLOSED_ORE, Blocks.IRON_ORE.getBlockData());
            return null;
        });
    }

    @Test
    @Order(1)
    void hideExposedSendsEnclosedOresAsStoneAndABreakShowsTheOreNextToIt() {
        join("Alice");
        // The diamond ore faces the room and the gold ore faces its pocket, so both are sent as
        // they are, while the iron ore goes out as stone.
        assertEquals(Blocks.DIAMOND_ORE, received("Alice", FLOOR_ORE));
        assertEquals(Blocks.GOLD_ORE, received("Alice", POCKET_ORE));
        assertEquals(Blocks.STONE, received("Alice", ENCLOSED_ORE));

        // Breaking the stone at 2 11 2, right above the iron ore, exposes the ore, so the player
        // must be sent both the new air and the real ore.
        server.console("@Alice break 2 11 2");
        TestServer.awaitLog(line -> line.equals("[to Alice] block 2 11 2 AIR"));
        TestServer.awaitLog(line -> line.equals("[to Alice] block 2 10 2 IRON_ORE"));
        assertEquals(Blocks.IRON_ORE, received("Alice", ENCLOSED_ORE));
    }

    @Test
    @Order(2)
    void aChunkAtTheViewsEdgeHidesItsEnclosedOresToo() {
        // chunk 1, 1 is at the edge of Alice's view: its neighbours 2, 1 and 1, 2 lie outside it
        PacketPlayOutMapChunk.ChunkMap received = server.call(() -> server.handle().getPlayerList().getPlayer("Alice").playerConnection.networkManager.chunks.get(new ChunkCoordIntPair(1, 1)));
        int enclosedOnTheEdge = server.call(() -> {
            // The neighbour slots follow the order -x, +x, -z, +z, as in the later tests, here
            // filled around chunk 1, 1.
            ChunkView view = new PacketPlayOutMapChunk(world.getChunkIfLoaded(1, 1)).getView();
            int[][] sides = {{0, 1}, {2, 1}, {1, 0}, {1, 2}};
            for (int i = 0; i < 4; i++) {
                view.getNeighbors()[i] = world.getChunkAt(sides[i][0], sides[i][1]);
            }
            Set<Block> ores = Set.of(Blocks.COAL_ORE, Blocks.IRON_ORE, Blocks.GOLD_ORE, Blocks.REDSTONE_ORE, Blocks.DIAMOND_ORE, Blocks.LAPIS_ORE);
            int count = 0;
            for (int i = 0; i < 16 * 16 * 65; i++) {
                // Walks chunk 1, 1 over blocks 16 to 31 on x and z and y 0 to 64, decoding i the
                // same way as the scene loop.
                BlockPosition position = new BlockPosition(16 + (i & 15), i >> 8, 16 + (i >> 4 & 15));
                if (ores.contains(world.getType(position).getBlock()) && RaytraceUtil.isEnclosed(view, position)) {
                    assertEquals(Blocks.STONE, Block.getByCombinedId(received.get(received.indexOf(position))).getBlock(), position.toString());
                    // Counts enclosed ores on x 31 or z 31, the sides bordering chunks 2, 1 and 1,
                    // 2 outside the view, so the final check shows that the edge was hidden too.
                    count += position.getX() == 31 || position.getZ() == 31 ? 1 : 0;
                }
            }
            return count;
        });
        assertTrue(enclosedOnTheEdge > 0);
    }

    @Test
    @Order(3)
    void exposureCountsOpaqueNeighboursInTheViewAndTheWorldsBottom() {
        server.call(() -> {
            ChunkView view = new PacketPlayOutMapChunk(world.getChunkIfLoaded(0, 0)).getView();
            // The floor ore has air above it and so is not enclosed.
            assertFalse(RaytraceUtil.isEnclosed(view, FLOOR_ORE));
            // At y 0 there is nothing below, and the test expects the bottom of the world to count
            // as a covered side.
            assertTrue(RaytraceUtil.isEnclosed(view, new BlockPosition(5, 0, 5)));
            // without its neighbour chunk in the view, a block on the edge counts as seen
            assertFalse(RaytraceUtil.isEnclosed(view, new BlockPosition(0, 5, 5)));
            // Slot 0 is the -x neighbour; making the block across the border stone closes the last
            // open side.
            view.getNeighbors()[0] = world.getChunkIfLoaded(-1, 0);
            view.getNeighbors()[0].getProtoChunk().setBlockData(new BlockPosition(-1, 5, 5), Blocks.STONE.getBlockData());
            assertTrue(RaytraceUtil.isEnclosed(view, new BlockPosition(0, 5, 5)));
            // a fake ore must lie inside its chunk
            assertTrue(RaytraceUtil.isCovered(view.getCenterChunk(), new BlockPosition(1, 5, 5)));
            assertFalse(RaytraceUtil.isCovered(view.getCenterChunk(), new BlockPosition(0, 5, 5)));
            return null;
        });
    }

    @Test
    @Order(4)
    void theRaytraceEngineShowsTheMaskedOresThePlayerCanSee() {
        // Stands the player in the room, just above the diamond ore.
        server.console("@Alice move 6.5 20 6.5");
        EntityPlayer alice = server.call(() -> {
            EntityPlayer player = server.handle().getPlayerList().getPlayer("Alice");
            PacketPlayOutMapChunk packet = new PacketPlayOutMapChunk(world.getChunkIfLoaded(0, 0));
            int[][] sides = {{-1, 0}, {1, 0}, {0, -1}, {0, 1}};
            for (int i = 0; i < 4; i++) {
                packet.getView().getNeighbors()[i] = world.getChunkIfLoaded(sides[i][0], sides[i][1]);
            }
            // With the raytrace engine, both ores are masked as stone in the packet, even though
            // they are exposed.
            new RaytraceXrayObfuscator(world).onChunkPacket(player, packet.getView());
            PacketPlayOutMapChunk.ChunkMap map = packet.getView().getChunkMap();
            assertEquals(Blocks.STONE, Block.getByCombinedId(map.get(map.indexOf(FLOOR_ORE))).getBlock());
            assertEquals(Blocks.STONE, Block.getByCombinedId(map.get(map.indexOf(POCKET_ORE))).getBlock());
            return player;
        });
        // One tick of the player's raytrace must reveal the diamond ore in line of sight, but not
        // the gold ore, whose air pocket is sealed off from the room.
        alice.getRaytrace().onTick();
        TestServer.awaitLog(line -> line.equals("[to Alice] block 6 19 6 DIAMOND_ORE"));
        assertFalse(TestServer.LOG.contains("[to Alice] block 12 21 12 GOLD_ORE"));
    }

    @Test
    @Order(5)
    void bypassAndTurningItOffSendTheRealBlocksAndReplaceAllSprinklesTheStone() throws Exception {
        // As an operator this player is expected to bypass anti-xray and receive the chunk
        // unchanged.
        server.console("op Bob");
        join("Bob");
        assertSameAsWorld("Bob");

        // The pattern finds enabled under asyncAntiXray after any indented comment lines, keeps
        // that prefix through $1 and swaps only the value.
        Files.write(CONFIG, new String(Files.readAllBytes(CONFIG), StandardCharsets.UTF_8)
                .replaceFirst("(asyncAntiXray:\n(  #.*\n)*  enabled:) true", "$1 false").getBytes(StandardCharsets.UTF_8));
        // A reload is enough for the next joining player to get the real blocks.
        server.console("reload");
        join("Carol");
        assertSameAsWorld("Carol");

        Files.write(CONFIG, new String(Files.readAllBytes(CONFIG), StandardCharsets.UTF_8)
                .replaceFirst("(asyncAntiXray:\n(  #.*\n)*  enabled:) false", "$1 true")
                .replace("mode: HIDE_EXPOSED", "mode: REPLACE_ALL").getBytes(StandardCharsets.UTF_8));
        // The mode change is applied through a full restart, after which startWithScene rebuilds
        // the scene in the fresh world.
        server.stop();
        startWithScene();
        join("Dave");
        // enclosed stone becomes the hidden blocks but the chest, picked by the block's index in the packet
        Block[] pool = {Blocks.COAL_ORE, Blocks.IRON_ORE, Blocks.GOLD_ORE, Blocks.REDSTONE_ORE, Blocks.DIAMOND_ORE, Blocks.LAPIS_ORE, Blocks.EMERALD_ORE};
        BlockPosition stone = new BlockPosition(10, 5, 10);
        // The packet index is y << 8 | z << 4 | x: 1280 + 160 + 10 is 1450, and 1450 % 7 is 1,
        // giving IRON_ORE; the block east has index 1451, giving GOLD_ORE.
        assertEquals(pool[(5 << 8 | 10 << 4 | 10) % 7], received("Dave", stone));
        assertEquals(pool[(5 << 8 | 10 << 4 | 11) % 7], received("Dave", stone.east()));
        // This stone at y 24 sits right above the room, so it is exposed and stays stone.
        assertEquals(Blocks.STONE, received("Dave", new BlockPosition(6, 24, 6)));
    }

    private static void join(String name) {
        server.console("@join " + name);
        TestServer.awaitLog(line -> line.equals("[to " + name + "] 9 chunks loaded around chunk 0, 0"));
    }

    /**
     * Reads the block ids kept on the player's connection for chunk 0, 0.
     */
    private static PacketPlayOutMapChunk.ChunkMap receivedChunk(String name) {
        return server.call(() -> server.handle().getPlayerList().getPlayer(name).playerConnection.networkManager.chunks.get(new ChunkCoordIntPair(0, 0)));
    }

    private static Block received(String name, BlockPosition position) {
        PacketPlayOutMapChunk.ChunkMap chunk = receivedChunk(name);
        // Each entry is a combined block id, which is turned back into its block.
        return Block.getByCombinedId(chunk.get(chunk.indexOf(position))).getBlock();
    }

    private static void assertSameAsWorld(String name) {
        PacketPlayOutMapChunk.ChunkMap chunk = receivedChunk(name);
        server.call(() -> {
            for (int i = 0; i < chunk.getBlocks().length / 2; i++) {
                // Decodes i with the same y << 8 | z << 4 | x layout and compares each combined id
                // with the world's.
                BlockPosition position = new BlockPosition(i & 15, i >> 8, i >> 4 & 15);
                assertEquals(Block.getCombinedId(world.getType(position)), chunk.get(i), position.toString());
            }
            return null;
        });
    }
}
