package org.tallatec.imanityspigot.biome;

import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minecraft.server.v1_8_R3.BlockPosition;
import net.minecraft.server.v1_8_R3.Chunk;
import net.minecraft.server.v1_8_R3.EntityPlayer;
import net.minecraft.server.v1_8_R3.MinecraftServer;
import net.minecraft.server.v1_8_R3.WorldServer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.tallatec.imanityspigot.chunk.AsyncPriority;
import org.tallatec.imanityspigot.config.RaytraceAntiXrayConfig;
import org.tallatec.imanityspigot.util.FutureUtil;
import org.jetbrains.annotations.Nullable;

public class AntiXrayHandler implements Closeable {
    private final static Logger logger = LogManager.getLogger(AntiXrayHandler.class);

    private final ExecutorService executor;
    private final MinecraftServer server;
    private final WorldServer world;
    private final XrayFilter engine;
    private final List<AntiXrayListener> listeners;
    /**
     * Checked together with the world's async anti-xray setting; turning off either one makes
     * every entry point return early.
     */
    private boolean enabled;

    public AntiXrayHandler(WorldServer world) {
        this.server = world.getMinecraftServer();
        this.world = world;
        this.enabled = true;

        this.listeners = new ArrayList<>();

        // The raytrace path also switches the world's async anti-xray setting on, so the guards
        // below pass for it. Fake ores are added only as a listener, so they run after the
        // raytrace engine on each packet.
        if (RaytraceXrayObfuscator.isEnabled()) {
            this.world.getTallatecSpigotConfig().getAsyncAntiXray().setEnabled(true);
            this.engine = new RaytraceXrayObfuscator(world);
            RaytraceAntiXrayConfig.FakeOreSettings fakeOres = RaytraceXrayObfuscator.config.getFakeOres();
            if (fakeOres.isEnabled()) {
                this.listeners.add(new FakeOreInjector(world, fakeOres));
            }
        } else {
            this.engine = new SimpleXrayObfuscator(world);
        }

        // The pool size comes from world config. The threads are daemons, so they do not keep the
        // JVM alive, and all of them share the same name. Errors that escape a task are logged
        // instead of being lost.
        this.executor = Executors.newFixedThreadPool(
                this.world.tallatecSpigotConfig.getAsyncAntiXray().getThreads(),
                new ThreadFactoryBuilder()
                        .setNameFormat("AntiXray-Executor")
                        .setDaemon(true)
                        .setUncaughtExceptionHandler((t, e) -> logger.error("Exception in AntiXray-Executor", e))
                        .build());
    }

    public int getStage() {
        return this.engine.getStage();
    }

    public void flush() {
        if (!this.world.tallatecSpigotConfig.getAsyncAntiXray().isEnabled() || !this.enabled) return;
        this.engine.onTick();
    }

    public void onBlockUpdate(BlockPosition blockPos) {
        if (!this.world.tallatecSpigotConfig.getAsyncAntiXray().isEnabled() || !this.enabled) return;
        // The engine sees the change before any listener, in the order the listeners were added.
        this.engine.onBlockChanged(blockPos);
        for (AntiXrayListener listener : this.listeners) {
            listener.onBlockChanged(blockPos);
        }
    }

    public void onChunkLoad(Chunk chunk) {
        if (!this.world.tallatecSpigotConfig.getAsyncAntiXray().isEnabled() || !this.enabled) return;
        this.engine.onChunkLoaded(chunk);
        for (AntiXrayListener listener : this.listeners) {
            listener.onChunkLoaded(chunk);
        }
    }

    public void sendChunks(EntityPlayer p, ChunkPacketSender sender, boolean urgent) {
        if (!this.world.tallatecSpigotConfig.getAsyncAntiXray().isEnabled() || !this.enabled) {
            sender.setReady(true);
            return;
        }

        if (p.isBypassAntiXray()) {
            sender.setReady(true);
            return;
        }

        if (this.server.isStopped()) {
            sender.setReady(true);
            return;
        }

        // The call is re-posted to the main thread, so that loaded-chunk lookups and the
        // setReady(false) below happen there.
        if (!this.server.isMainThread()) {
            this.server.postToMainThread(() -> this.sendChunks(p, sender, urgent));
            return;
        }

        sender.setReady(false);

        List<ChunkView> views = sender.getChunkPacketData();

        List<CompletableFuture<Void>> futureList = new ArrayList<>(views.size());
        // Each view runs its own chain. First its neighbours are loaded, then the engine and
        // listeners run on the worker pool, then the neighbour references are dropped on whichever
        // thread finished the processing step.
        for (ChunkView view : views) {
            futureList.add(loadNeighbors(view, urgent)
                    .thenRunAsync(() -> processChunk(p, view), this.executor)
                    .thenRun(() -> releaseNeighbors(view)));
        }

        // A failure is logged, and the sender is still marked ready, so one bad chunk does not
        // stall the player's chunk stream.
        FutureUtil.allOf(futureList).whenComplete((v, t) -> {
            if (t != null) {
                logger.error("Exception when attempting to obfuscate chunks", t);
            }
            sender.setReady(true);
        });
    }

    private void processChunk(EntityPlayer player, ChunkView view) {
        this.engine.onChunkPacket(player, view);
        for (AntiXrayListener listener : this.listeners) {
            listener.onChunkPacket(player, view);
        }
    }

    // Holds a reference on each neighbouring chunk until the view is processed; when urgent, missing ones are loaded.
    private CompletableFuture<?> loadNeighbors(ChunkView view, boolean urgent) {
        int chunkX = view.getChunkX();
        int chunkZ = view.getChunkZ();
        Chunk[] neighbors = view.getNeighbors();
        // The slot order matches ChunkView.getChunk: x - 1, x + 1, z - 1, z + 1.
        neighbors[0] = this.world.getChunkIfLoaded(chunkX - 1, chunkZ);
        neighbors[1] = this.world.getChunkIfLoaded(chunkX + 1, chunkZ);
        neighbors[2] = this.world.getChunkIfLoaded(chunkX, chunkZ - 1);
        neighbors[3] = this.world.getChunkIfLoaded(chunkX, chunkZ + 1);
        for (Chunk neighbor : neighbors) acquireChunk(neighbor);
        // In the non-urgent case, neighbours that are not loaded stay null, and ChunkView reports
        // them as absent.
        if (!urgent) return FutureUtil.completed();

        CompletableFuture[] futures = new CompletableFuture[4];
        for (int i = 0; i < futures.length; ++i) {
            futures[i] = new CompletableFuture<>();
        }

        // Each load callback stores the chunk and takes a reference before completing its future.
        // Because processing waits on allOf, it sees all four slots filled.
        if (neighbors[0] == null) {
            this.world.chunkProviderServer.getChunkAt(chunkX - 1, chunkZ, true, AsyncPriority.HIGHER, chunk -> {
                neighbors[0] = chunk;
                acquireChunk(chunk);
                futures[0].complete(null);
            });
        } else {
            futures[0].complete(null);
        }

        if (neighbors[1] == null) {
            this.world.chunkProviderServer.getChunkAt(chunkX + 1, chunkZ, true, AsyncPriority.HIGHER, chunk -> {
                neighbors[1] = chunk;
                acquireChunk(chunk);
                futures[1].complete(null);
            });
        } else {
            futures[1].complete(null);
        }
        if (neighbors[2] == null) {
            this.world.chunkProviderServer.getChunkAt(chunkX, chunkZ - 1, true, AsyncPriority.HIGHER, chunk -> {
                neighbors[2] = chunk;
                acquireChunk(chunk);
                futures[2].complete(null);
            });
        } else {
            futures[2].complete(null);
        }

        if (neighbors[3] == null) {
            this.world.chunkProviderServer.getChunkAt(chunkX, chunkZ + 1, true, AsyncPriority.HIGHER, chunk -> {
                neighbors[3] = chunk;
                acquireChunk(chunk);
                futures[3].complete(null);
            });
        } else {
            futures[3].complete(null);
        }

        return CompletableFuture.allOf(futures);
    }

    private void releaseNeighbors(ChunkView view) {
        Chunk[] neighbors = view.getNeighbors();
        for (Chunk neighbor : neighbors) releaseChunk(neighbor);
    }

    /**
     * A null neighbour is skipped here and in releaseChunk, so acquires and releases stay paired
     * per view. The counter is changed atomically because releases run on worker threads.
     */
    private void acquireChunk(@Nullable Chunk chunk) {
        if (chunk != null) {
            chunk.antiXrayReferences.incrementAndGet();
        }
    }

    private void releaseChunk(@Nullable Chunk chunk) {
        if (chunk != null) {
            chunk.antiXrayReferences.decrementAndGet();
        }
    }

    @Override
    public void close() throws IOException {
        this.executor.shutdown();
    }

    public XrayFilter getEngine() {
        return this.engine;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
