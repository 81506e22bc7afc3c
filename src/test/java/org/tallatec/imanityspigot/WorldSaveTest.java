/*
 * Starts one test server for the class, with a plugin that logs each WorldSaveEvent and whether
 * the file I/O thread had drained at that moment. The first test checks that a world save only
 * succeeds once queued file writes are finished. It also checks that save-all fires the event for
 * each of the three worlds and writes the joined player's chunks. The second checks that a world
 * filler loads exactly the chunk spiral around a point, that unseen chunks then unload and are
 * read back from disk, and that cancelling from the first chunk callback ends the run with
 * CANCELLED.
 */
package org.tallatec.imanityspigot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import net.minecraft.server.v1_8_R3.BlockPosition;
import net.minecraft.server.v1_8_R3.ChunkCoordIntPair;
import net.minecraft.server.v1_8_R3.ChunkRegionLoader;
import net.minecraft.server.v1_8_R3.FileIOThread;
import net.minecraft.server.v1_8_R3.WorldServer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_8_R3.CraftWorld;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.tallatec.imanityspigot.chunk.ChunkFillProcessor;
import org.tallatec.imanityspigot.chunk.CompleteState;

/**
 * A save runs its two steps (the event once the file thread is done) and unloads the chunks no player sees; a
 * pre-generation loads its spiral.
 */
class WorldSaveTest {

    private static TestServer server;
    private static WorldServer world;

    @BeforeAll
    static void start() throws Exception {
        TestServer.cleanWorkingDirectory();
        // View distance 1 makes a join load the 3 by 3 chunks around chunk 0, 0, which are the
        // nine the join log reports and the save check reads back.
        Files.write(Paths.get("server.properties"), "view-distance=1\n".getBytes(StandardCharsets.UTF_8));
        // The plugin's message carries the file thread's state, so the test can assert that the
        // event fired only after pending writes completed.
        PluginJars.build(new File("plugins"), "Saver", "public void onEnable() { getServer().getPluginManager().registerEvents(new org.bukkit.event.Listener() {\n"
                + "@org.bukkit.event.EventHandler public void onSave(org.bukkit.event.world.WorldSaveEvent event) {\n"
                + "org.bukkit.Bukkit.getConsoleSender().sendMessage(\"saved \" + event.getWorld().getName()\n"
                + " + \", file thread done: \" + net.minecraft.server.v1_8_R3.FileIOThread.getInstance().isDone()); } }, this); }");
        server = TestServer.startHere();
        world = server.call(() -> ((CraftWorld) Bukkit.getWorld("world")).getHandle());
    }

    @AfterAll
    static void stop() {
        server.stop();
    }

    @Test
    void theSaveEventWaitsForTheFileThread() throws Exception {
        server.console("@join Alice");
        TestServer.awaitLog("[to Alice] 9 chunks loaded around chunk 0, 0"::equals);

        // A file-thread task parked on this latch keeps FileIOThread busy, so isDone stays false
        // until the test counts the latch down.
        CountDownLatch writing = new CountDownLatch(1);
        FileIOThread.getInstance().queue(() -> {
            try {
                writing.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        WorldSaveTask event = new WorldSaveTask(world, WorldSaveTask.SaveType.WORLD_SAVE_EVENT);
        // While the parked task blocks the file thread the save must refuse and return false;
        // after the release and the drain, the same task must succeed.
        assertFalse(server.call(() -> trySave(event)));
        writing.countDown();
        TestServer.awaitTrue(FileIOThread.getInstance()::isDone);
        assertTrue(server.call(() -> trySave(event)));
        TestServer.awaitLog("saved world, file thread done: true"::equals);

        // Clearing the log first keeps earlier save lines out of the three-world comparison below.
        TestServer.LOG.clear();
        server.console("save-all");
        TestServer.awaitLog("Saved the worlds"::equals);
        assertEquals(List.of("saved world, file thread done: true", "saved world_nether, file thread done: true", "saved world_the_end, file thread done: true"),
                TestServer.LOG.stream().filter(line -> line.startsWith("saved ")).toList());
        // i % 3 - 1 and i / 3 - 1 walk chunks -1 to 1 on both axes: i 0 gives -1, -1, i 4 gives 0,
        // 0 and i 8 gives 1, 1; each must now be readable from its region file.
        for (int i = 0; i < 9; i++) {
            assertNotNull(new ChunkRegionLoader(world.folder).readChunkRaw(world, i % 3 - 1, i / 3 - 1));
        }
    }

    @Test
    void aPreGenerationLoadsEveryChunkOfItsSpiralOrEndsCancelled() throws Exception {
        List<ChunkCoordIntPair> loaded = new CopyOnWriteArrayList<>();
        CompletableFuture<CompleteState> completed = new CompletableFuture<>();
        server.call(() -> TallatecSpigot.INSTANCE.createWorldFiller(new Location(world.getWorld(), 0, 64, 0), 32, 4, 2)
                .whenChunkLoad(chunk -> loaded.add(new ChunkCoordIntPair(chunk.getX(), chunk.getZ()))).whenCompleted(completed::complete).start());
        assertEquals(CompleteState.COMPLETED, completed.get(60, TimeUnit.SECONDS));
        // Radius 2 gives a 5 by 5 spiral of 25 chunks; equal sets plus a list size of 25 show that
        // each chunk was reported exactly once.
        Set<ChunkCoordIntPair> spiral = new HashSet<>(world.chunkProviderServer.getSpiralOutChunks(new BlockPosition(0, 64, 0), 2));
        assertEquals(25, spiral.size());
        assertEquals(spiral, new HashSet<>(loaded));
        assertEquals(25, loaded.size());
        TestServer.awaitLog(line -> line.startsWith("Chunk filling completed! took "));
        // saved, the chunks no player sees leave the world; asked for again, they are read
        TestServer.awaitTrue(() -> server.call(() -> world.getChunkIfLoaded(2, 2) == null));
        server.console("chunk world 2 2");
        TestServer.awaitLog("chunk 2, 2 of world: read from its region file"::equals);

        CompletableFuture<CompleteState> cancelled = new CompletableFuture<>();
        // A one-element array lets the chunk callback reach the filler, which only exists once
        // createWorldFiller has returned.
        ChunkFillProcessor[] filler = new ChunkFillProcessor[1];
        loaded.clear();
        // Centred at block 4000, 4000, far from every chunk loaded so far.
        server.call(() -> filler[0] = TallatecSpigot.INSTANCE.createWorldFiller(new Location(world.getWorld(), 4000, 64, 4000), 160, 4, 2)
                .whenChunkLoad(chunk -> {
                    loaded.add(null);
                    // Cancelling from the first callback must end the run with CANCELLED; the size
                    // check below still allows a few more callbacks, up to seven in all.
                    filler[0].cancel();
                }).whenCompleted(cancelled::complete).start());
        assertEquals(CompleteState.CANCELLED, cancelled.get(60, TimeUnit.SECONDS));
        assertTrue(loaded.size() < 8);
        TestServer.awaitLog("Chunk filling cancelled."::equals);
    }

    /**
     * Wraps any exception from trySave in an IllegalStateException, so the result can be returned
     * straight from the server.call lambdas.
     */
    private static boolean trySave(WorldSaveTask task) {
        try {
            return task.trySave();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
