package org.tallatec.imanityspigot.biome;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import net.minecraft.server.v1_8_R3.BlockPosition;
import net.minecraft.server.v1_8_R3.Blocks;
import net.minecraft.server.v1_8_R3.WorldServer;

import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.v1_8_R3.CraftWorld;
import org.junit.jupiter.api.Test;
import org.tallatec.imanityspigot.TestServer;
import org.tallatec.imanityspigot.chunk.ProtoChunk;

/** A structure start is saved with the world (data/Stronghold.dat) and read again when the server starts again. */
class StructureStartTest {

    private static final BlockPosition ORIGIN = new BlockPosition(0, 64, 0);

    @Test
    void aStructureStartSurvivesARestart() throws Exception {
        TestServer.cleanWorkingDirectory();
        Files.write(Paths.get("server.properties"), "level-seed=12345\n".getBytes(StandardCharsets.UTF_8));
        TestServer server = TestServer.startHere();
        assertNull(nearestStronghold(server));
        // seed 12345 has a stronghold in chunk 46, 8: a stone brick room below the sea level
        server.console("chunk world 46 8");
        int bricks = bricksIn(server);
        BlockPosition stronghold = nearestStronghold(server);
        assertTrue(bricks > 11 * 11 * 2 && stronghold.getX() >> 4 == 46 && stronghold.getY() < 53, bricks + " at " + stronghold);
        assertTrue(Files.isRegularFile(Paths.get("world/data/Stronghold.dat")));
        server.stop();

        server = TestServer.startHere();
        // known before any chunk is made again: read from the world's structure data
        assertEquals(stronghold, nearestStronghold(server));
        server.console("chunk world 46 8");
        // the room again (neighbours decorated in another order may take a few of its bricks)
        assertTrue(bricksIn(server) > 11 * 11 * 2);
        server.stop();
    }

    private static BlockPosition nearestStronghold(TestServer server) {
        return server.call(() -> {
            WorldServer world = ((CraftWorld) Bukkit.getWorld("world")).getHandle();
            return world.chunkGeneratorAsync.findNearestStructure(world, "Stronghold", ORIGIN);
        });
    }

    private static int bricksIn(TestServer server) {
        return server.call(() -> {
            ProtoChunk chunk = ((CraftWorld) Bukkit.getWorld("world")).getHandle().getChunkIfLoaded(46, 8).getProtoChunk();
            int bricks = 0;
            for (int i = 0; i < 65536; i++) {
                bricks += chunk.getType(new BlockPosition(i & 15, i >> 8, i >> 4 & 15)).getBlock() == Blocks.STONEBRICK ? 1 : 0;
            }
            return bricks;
        });
    }
}
