package org.tallatec.imanityspigot.chunk;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.v1_8_R3.Chunk;
import net.minecraft.server.v1_8_R3.MinecraftServer;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.EnumSource;
import org.tallatec.imanityspigot.TestServer;
import org.tallatec.imanityspigot.biome.CompressType;
import org.tallatec.imanityspigot.config.TallatecSpigotConfig;

/** Chunks saved with each compression of the config load unchanged from the region files after a restart. */
class ChunkStorageTest {

    @ParameterizedTest
    @EnumSource(TallatecSpigotConfig.CompressType.class)
    void savedChunksLoadUnchangedAfterARestart(TallatecSpigotConfig.CompressType type) throws Exception {
        TestServer.cleanWorkingDirectory();
        Files.write(Paths.get("server.properties"), "view-distance=1\n".getBytes(StandardCharsets.UTF_8));
        Files.createDirectories(Paths.get("tallatec"));
        Files.write(Paths.get("tallatec/config.yml"), ("compressType: " + type + "\n").getBytes(StandardCharsets.UTF_8));
        // the configured compression is kept for the life of the JVM: each round starts as a new one would
        java.lang.reflect.Field configured = CompressType.class.getDeclaredField("configuredType");
        configured.setAccessible(true);
        configured.set(null, null);

        TestServer server = startWithAlice();
        List<String> before = chunksAroundAlice(server);
        server.console("save-all");
        TestServer.awaitLog("Saved the worlds"::equals);
        server.stop();
        try (RandomAccessFile region = new RandomAccessFile("world/region/r.0.0.mca", "r")) {
            region.seek((region.readInt() >>> 8) * 4096L + 4);
            assertEquals(CompressType.valueOf(type.name()).getId(), region.readByte());
        }

        server = startWithAlice();
        List<String> after = chunksAroundAlice(server);
        server.stop();
        for (int i = 0; i < before.size(); i++) {
            assertEquals(before.get(i).replaceAll(": terrain on .*", ": read from its region file"), after.get(i));
        }
    }

    private static TestServer startWithAlice() {
        TestServer.LOG.clear();
        TestServer server = TestServer.startHere();
        server.console("@join Alice");
        TestServer.awaitLog("[to Alice] 9 chunks loaded around chunk 0, 0"::equals);
        return server;
    }

    /** What the stand-in prints of the chunks Alice sees. */
    private static List<String> chunksAroundAlice(TestServer server) {
        return server.call(() -> {
            List<String> lines = new ArrayList<>();
            for (int i = 0; i < 9; i++) {
                Chunk chunk = MinecraftServer.getServer().worlds.get(0).getChunkIfLoaded(i % 3 - 1, i / 3 - 1);
                lines.addAll(chunk.describe());
            }
            return lines;
        });
    }
}
