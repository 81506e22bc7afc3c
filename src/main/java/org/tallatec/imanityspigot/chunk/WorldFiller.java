/*
 * Pre-generates every chunk in a spiral around a position. The chunk list is cut into batches
 * chained on one CompletableFuture, so each batch starts only after the previous batch and its
 * save step finish. Each loaded chunk updates a progress set, may trigger a progress log or a
 * low-memory GC, and is passed to the optional chunk consumer. A shared cancelled flag is checked
 * at batch start, per chunk request and after each batch, and the current batch's chunk requests
 * can be cancelled directly. When the chain ends for any reason, the world is saved, the outcome
 * is reported as a CompleteState and the held references are cleared.
 */
package org.tallatec.imanityspigot.chunk;

import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

import net.minecraft.server.v1_8_R3.BlockPosition;
import net.minecraft.server.v1_8_R3.ChunkCoordIntPair;
import net.minecraft.server.v1_8_R3.ExceptionWorldConflict;
import net.minecraft.server.v1_8_R3.FileIOThread;
import net.minecraft.server.v1_8_R3.TallatecAsyncChunkProvider;
import net.minecraft.server.v1_8_R3.RegionFileCache;
import net.minecraft.server.v1_8_R3.WorldServer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.bukkit.Chunk;

public class WorldFiller implements ChunkFillProcessor {

    private WorldServer world;
    private BlockPosition position;
    private final int radius;
    private final int batchSize;
    private final int batchInterval;
    private Logger logger = LogManager.getLogger("Tallatec - World Filler");
    private Runtime runtime = Runtime.getRuntime();
    /**
     * Replaced with a fresh list at the start of each batch, so it holds only the current batch's
     * requests. It is null before the first batch stage runs and after completion.
     */
    private List<TallatecAsyncChunkProvider.CancellableChunkRequest> chunkRequests;
    private boolean cancelled;
    private Consumer<Chunk> chunkConsumer;
    private Consumer<CompleteState> completionConsumer;
    private boolean logging;
    /**
     * Guards start so it can run only once per instance.
     */
    private final AtomicBoolean started = new AtomicBoolean(false);

    public WorldFiller(WorldServer world, BlockPosition position, int radius, int batchSize, int batchInterval) {
        this(world, position, radius, batchSize, batchInterval, true);
    }

    public WorldFiller(WorldServer world, BlockPosition position, int radius, int batchSize, int batchInterval, boolean logging) {
        this.world = world;
        this.position = position;
        this.radius = radius;
        this.batchSize = batchSize;
        this.batchInterval = batchInterval;
        this.logging = logging;
    }

    @Override
    public ChunkFillProcessor start() {
        if (!this.started.compareAndSet(false, true)) {
            throw new IllegalStateException("Already started.");
        }

        long startTime = System.currentTimeMillis();

        if (this.logging) {
            this.logger.info("Preparing chunks to fill...");
        }

        // radius is in blocks and is shifted down to chunks, so radius 1000 becomes 62.
        List<ChunkCoordIntPair> spiralOutChunks = this.world.chunkProviderServer.getSpiralOutChunks(this.position, this.radius >> 4);
        // A concurrent set counts distinct loaded chunks, and its size drives the progress
        // figures.
        Set<ChunkCoordIntPair> loadedChunks = Sets.newConcurrentHashSet();

        CompletableFuture<?> future = CompletableFuture.completedFuture(null);

        AtomicInteger lastCount = new AtomicInteger(0);
        AtomicLong lastLogTime = new AtomicLong(System.currentTimeMillis());
        AtomicLong lastGcTime = new AtomicLong(System.currentTimeMillis());

        // With 10 chunks and batchSize 4, the windows are [0,0), [0,4), [4,8) and [8,10): the
        // first pass is empty, and the loop stops once previousIndex reaches the size. batchSize
        // must be positive, or index never moves and the loop never ends. An empty chunk list adds
        // no stage, so completion runs at once.
        int index = 0;
        int previousIndex = 0;
        while (previousIndex < spiralOutChunks.size()) {
            final List<ChunkCoordIntPair> batch = spiralOutChunks.subList(previousIndex, index);

            // batchEnd is the window's exclusive end (0, 4, 8 and 10 in that example), and it is
            // what the save check tests.
            final int batchEnd = index;

            future = future
                    .thenRun(() -> {
                        if (this.cancelled) {
                            throw new FillCancelledException();
                        }
                        this.chunkRequests = new ArrayList<>();
                    })
                    .thenCompose(ignored -> ((TallatecAsyncChunkProvider) this.world.chunkProviderServer).loadAllChunks(batch,
                    request -> {
                        if (this.cancelled) {
                            throw new FillCancelledException();
                        }
                        this.chunkRequests.add(request);
                    },
                    chunk -> {
                        loadedChunks.add(new ChunkCoordIntPair(chunk.locX, chunk.locZ));

                        long now = System.currentTimeMillis();

                        // Progress uses integer division, so 250 of 1000 chunks logs 25%. It also
                        // reports how many chunks arrived since the previous log.
                        if (now - lastLogTime.get() >= 5000) { // Log progress every 5 seconds
                            long elapsed = now - lastLogTime.getAndSet(now);

                            int size = loadedChunks.size();
                            int generatedThisTime = size - lastCount.getAndSet(size);

                            if (this.logging) {
                                this.logger.info("World filling processing... " + loadedChunks.size() * 100 / spiralOutChunks.size() + "% (" + loadedChunks.size() + "/" + spiralOutChunks.size() +
                                        " - " + generatedThisTime + " chunks were generated in past " + TimeUnit.MILLISECONDS.toSeconds(elapsed) + "s)");
                            }
                        }

                        // Every ten seconds collectGarbage runs unforced, which calls System.gc
                        // only when less than 200 MB remains.
                        if (now - lastGcTime.get() >= 10_000) { // Every 10 seconds check gc
                            lastGcTime.set(now);
                            this.collectGarbage(false);
                        }

                        if (this.chunkConsumer != null) {
                            this.chunkConsumer.accept(chunk.bukkitChunk);
                        }

                    })
            ).thenAccept(ignored -> {
                if (this.cancelled) {
                    throw new FillCancelledException();
                }

                // With batchSize 4 and batchInterval 2, saves follow the batches ending at 0 and
                // 8. A last batch ending at 10 is not saved here, and the final save in
                // whenComplete covers it.
                if (batchEnd % (this.batchSize * this.batchInterval) == 0) { // Save every batchInterval batches

                    this.collectGarbage(false);
                    this.saveWorld();

                }
            });

            previousIndex = index;

            index = Math.min(index + this.batchSize, spiralOutChunks.size());
        }

        // Runs after the last batch or after the first stage to throw. GC and a save happen
        // whatever the outcome.
        future.whenComplete((ignored, throwable) -> {
            this.collectGarbage(true);

            this.saveWorld();

            CompleteState completeState;
            // Exceptions thrown in earlier stages arrive wrapped in a CompletionException
            Throwable cause = throwable instanceof CompletionException && throwable.getCause() != null ? throwable.getCause() : throwable;

            // Success is judged on the raw throwable, and FillCancelledException maps to
            // CANCELLED. Failures are logged even when logging is off.
            if (throwable == null) {
                if (this.logging) {
                    this.logger.info("Chunk filling completed! took " + (System.currentTimeMillis() - startTime) + "ms");
                }
                completeState = CompleteState.COMPLETED;
            } else if (cause instanceof FillCancelledException) {
                if (this.logging) {
                    this.logger.info("Chunk filling cancelled.");
                }
                completeState = CompleteState.CANCELLED;
            } else {
                this.logger.error(throwable);
                completeState = CompleteState.FAILED;
            }

            // Once these are cleared, the instance can no longer save or log. The completion
            // consumer is called last.
            this.world = null;
            this.position = null;
            this.logger = null;
            this.runtime = null;
            this.chunkRequests = null;

            if (this.completionConsumer != null) {
                this.completionConsumer.accept(completeState);
            }
        });

        return this;
    }

    @Override
    public ChunkFillProcessor cancel() {
        // Requests of the current batch are cancelled here, and later stages see the flag and
        // throw FillCancelledException.
        this.cancelled = true;

        this.chunkRequests.forEach(TallatecAsyncChunkProvider.CancellableChunkRequest::cancel);

        return this;
    }

    @Override
    public ChunkFillProcessor whenChunkLoad(Consumer<Chunk> chunkConsumer) {
        this.chunkConsumer = chunkConsumer;
        return this;
    }

    @Override
    public ChunkFillProcessor whenCompleted(Consumer<CompleteState> completionConsumer) {
        this.completionConsumer = completionConsumer;
        return this;
    }

    @Override
    public ChunkFillProcessor log(boolean logging) {
        this.logging = logging;
        return this;
    }

    private void saveWorld() {
        try {
            if (this.logging) {
                this.logger.info("Saving world...");
            }

            // No-delay is on only for the save. After save and saveLevel, the method waits one
            // second and then clears region file references. Failures are printed rather than
            // rethrown, so a failed save does not fail the fill.
            FileIOThread.getInstance().setNoDelay(true);
            this.world.save(true, null);
            this.world.saveLevel();
            Thread.sleep(1000);
            RegionFileCache.clearRegionFileReferences();
            FileIOThread.getInstance().setNoDelay(false);
        } catch (ExceptionWorldConflict | InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void collectGarbage(boolean force) {
        int available = availableMemoryMb();

        // A forced call always collects. The warning is logged only when memory is actually below
        // 200 MB and logging is on.
        if (available < 200 || force) {

            if (available < 200 && this.logging) {
                this.logger.warn("Available memory is currently " + available + "mb, GC for the good");
            }

            System.gc();
        }
    }

    private int availableMemoryMb() {
        // This is the heap headroom still usable: max minus committed plus free. For example, max
        // 4096 MB, total 3000 MB and free 100 MB give 1196 MB.
        return (int) ((this.runtime.maxMemory() - this.runtime.totalMemory() + this.runtime.freeMemory()) / 1024 / 1024);
    }

    /**
     * Thrown inside stages to stop the chain, and unwrapped from CompletionException at
     * completion.
     */
    private static class FillCancelledException extends RuntimeException {}

}
