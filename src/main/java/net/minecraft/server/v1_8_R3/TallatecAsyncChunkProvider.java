package net.minecraft.server.v1_8_R3;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.tallatec.imanityspigot.biome.ChunkStage;
import org.tallatec.imanityspigot.chunk.AsyncChunk;
import org.tallatec.imanityspigot.chunk.AsyncPriority;
import org.tallatec.imanityspigot.chunk.ProtoChunk;
import org.tallatec.imanityspigot.config.TallatecSpigotConfig;

/**
 * A world's chunk provider that makes its chunks off the main thread: the chunk scheduler runs the
 * {@link ChunkStage}s on worker threads (asyncChunkLoads.chunkGenerateThreads, one pool per world when
 * chunkGeneratePerWorld is set) and finished chunks go into the world on the main thread. A chunk saved before is
 * read through the chunk loader (on asyncChunkLoads.chunkLoadThreads threads) instead.
 */
public class TallatecAsyncChunkProvider extends ChunkProviderServer {

    private static final Logger LOGGER = LogManager.getLogger();
    private static ExecutorService sharedWorkers;

    public final ChunkScheduler chunkScheduler;

    public TallatecAsyncChunkProvider(WorldServer world, ChunkRegionLoader chunkLoader, IChunkProvider chunkProvider) {
        super(world, chunkLoader, chunkProvider);
        TallatecSpigotConfig.AsyncChunkTerrainGeneration config = TallatecSpigotConfig.INSTANCE.getAsyncChunkLoads();
        int threads = Math.max(1, config.getChunkGenerateThreads());
        this.chunkScheduler = new ChunkScheduler(config.isChunkGeneratePerWorld() ? workers(world.getWorldData().getName() + " Chunk Worker", threads) : sharedWorkers(threads), threads,
                workers(world.getWorldData().getName() + " Chunk Loader", Math.max(1, config.getChunkLoadThreads())));
    }

    private static synchronized ExecutorService sharedWorkers(int threads) {
        if (sharedWorkers == null) {
            sharedWorkers = workers("Tallatec Chunk Worker", threads);
        }
        return sharedWorkers;
    }

    private static ExecutorService workers(String prefix, int threads) {
        AtomicInteger count = new AtomicInteger();
        return Executors.newFixedThreadPool(threads, task -> {
            Thread thread = new Thread(task, prefix + " #" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        });
    }

    @Override
    public void getChunkAt(int x, int z, boolean generate, AsyncPriority priority, Consumer<Chunk> callback) {
        Chunk chunk = getChunkIfLoaded(x, z);
        if (chunk != null || !generate) {
            callback.accept(chunk);
            return;
        }
        chunkScheduler.requestChunk(new ChunkCoordIntPair(x, z), priority)
                .thenAccept(done -> world.server.postToMainThread(() -> callback.accept(loadChunk(new Chunk(done)))));
    }

    /** Requests the chunks; each finished one goes into the world and to onLoad. Completes when all have been there. */
    public CompletableFuture<?> loadAllChunks(List<ChunkCoordIntPair> chunks, Consumer<CancellableChunkRequest> onRequest, Consumer<Chunk> onLoad) {
        List<CompletableFuture<?>> loads = new ArrayList<>();
        for (ChunkCoordIntPair coords : chunks) {
            CompletableFuture<Chunk> load = new CompletableFuture<>();
            onRequest.accept(new CancellableChunkRequest(load));
            getChunkAt(coords.x, coords.z, true, AsyncPriority.NORMAL, chunk -> {
                if (!load.isDone()) {
                    onLoad.accept(chunk);
                    load.complete(chunk);
                }
            });
            loads.add(load);
        }
        return CompletableFuture.allOf(loads.toArray(new CompletableFuture[0]));
    }

    /** A chunk leaves the world only while no stage runs on a grid holding it; it is read again when asked for. */
    @Override
    protected boolean unload(Chunk chunk) {
        return chunkScheduler.forget(chunk.locX, chunk.locZ);
    }

    @Override
    public List<ChunkCoordIntPair> getSpiralOutChunks(BlockPosition centre, int radius) {
        int centreX = centre.getX() >> 4;
        int centreZ = centre.getZ() >> 4;
        List<ChunkCoordIntPair> chunks = new ArrayList<>();
        chunks.add(new ChunkCoordIntPair(centreX, centreZ));
        for (int ring = 1; ring <= radius; ring++) {
            for (int step = -ring; step < ring; step++) {
                chunks.add(new ChunkCoordIntPair(centreX + step, centreZ - ring));
                chunks.add(new ChunkCoordIntPair(centreX + ring, centreZ + step));
                chunks.add(new ChunkCoordIntPair(centreX - step, centreZ + ring));
                chunks.add(new ChunkCoordIntPair(centreX - ring, centreZ - step));
            }
        }
        return chunks;
    }

    /** A request of loadAllChunks: cancelled, it counts as done and its chunk is not handed on. */
    public static class CancellableChunkRequest {

        private final CompletableFuture<Chunk> load;

        CancellableChunkRequest(CompletableFuture<Chunk> load) {
            this.load = load;
        }

        public void cancel() {
            load.complete(null);
        }
    }

    /**
     * Takes each requested chunk through the stages. A stage runs on a chunk once every chunk within the
     * stage's radius has passed the stage before, so a request brings the chunks around it along as far as
     * they are needed. While a stage runs, no other stage runs on a chunk of its grid. Higher priorities
     * and then earlier requests go first. A chunk is first looked for in the world's storage: one read there has
     * passed every stage.
     */
    public class ChunkScheduler {

        private final Map<ChunkCoordIntPair, Entry> entries = new HashMap<>();
        private final List<Entry> waiting = new ArrayList<>();
        private final ExecutorService workers;
        private final ExecutorService loaders;
        private final int threads;
        private int running;
        private long requests;

        ChunkScheduler(ExecutorService workers, int threads, ExecutorService loaders) {
            this.workers = workers;
            this.threads = threads;
            this.loaders = loaders;
        }

        public CompletableFuture<AsyncChunk> requestChunk(ChunkCoordIntPair coords) {
            return requestChunk(coords, AsyncPriority.NORMAL);
        }

        public synchronized CompletableFuture<AsyncChunk> requestChunk(ChunkCoordIntPair coords, AsyncPriority priority) {
            Entry entry = entry(coords.x, coords.z);
            require(entry, ChunkStage.values().length - 1, priority, requests++);
            dispatch();
            return entry.done;
        }

        /** Drops the chunk's entry unless a stage runs on a grid holding it; false if it is kept. */
        synchronized boolean forget(int x, int z) {
            Entry entry = entries.get(new ChunkCoordIntPair(x, z));
            if (entry != null && (entry.busy || entry.running)) {
                return false;
            }
            entries.remove(new ChunkCoordIntPair(x, z));
            return true;
        }

        /** The chunk as far as the pipeline has taken it, null if it was never requested. */
        public synchronized AsyncChunk getChunk(int x, int z) {
            Entry entry = entries.get(new ChunkCoordIntPair(x, z));
            return entry == null ? null : entry.chunk;
        }

        private Entry entry(int x, int z) {
            return entries.computeIfAbsent(new ChunkCoordIntPair(x, z), coords -> read(new Entry(new AsyncChunk(new ProtoChunk(world, x, z)))));
        }

        /**
         * Reads the new entry's chunk on a loader thread if it was saved; until that is done, no stage runs on a grid
         * holding it. A chunk never saved goes straight to the stages.
         */
        private Entry read(Entry entry) {
            ProtoChunk chunk = entry.chunk.getChunk();
            try {
                if (!chunkLoader.chunkExists(chunk.getChunkX(), chunk.getChunkZ())) {
                    return entry;
                }
            } catch (IOException e) {
                LOGGER.error("Could not look for chunk " + chunk.getChunkX() + ", " + chunk.getChunkZ() + " of " + world.getWorldData().getName(), e);
                return entry;
            }
            entry.reading = true;
            loaders.execute(() -> {
                ProtoChunk saved = null;
                try {
                    saved = chunkLoader.readChunkRaw(world, chunk.getChunkX(), chunk.getChunkZ());
                } catch (Throwable t) {
                    LOGGER.error("Could not read chunk " + chunk.getChunkX() + ", " + chunk.getChunkZ() + " of " + world.getWorldData().getName(), t);
                }
                synchronized (this) {
                    entry.reading = false;
                    if (saved != null) {
                        entry.chunk = readChunk(saved);
                        waiting.remove(entry);
                        entry.done.complete(entry.chunk);
                    } else if (entry.target > 0) {
                        requireGrid(entry, entry.target, entry.priority, entry.order);
                    }
                    dispatch();
                }
            });
            return entry;
        }

        private void require(Entry entry, int stage, AsyncPriority priority, long order) {
            if (entry.target >= stage && entry.priority.compareTo(priority) >= 0) {
                return;
            }
            entry.target = Math.max(entry.target, stage);
            entry.priority = entry.priority.compareTo(priority) >= 0 ? entry.priority : priority;
            entry.order = Math.min(entry.order, order);
            if (stage > 0 && !entry.reading && !entry.chunk.isDone()) {
                requireGrid(entry, stage, priority, order);
            }
            if (entry.chunk.getStage() < entry.target && !entry.running && !waiting.contains(entry)) {
                waiting.add(entry);
            }
        }

        private void requireGrid(Entry entry, int stage, AsyncPriority priority, long order) {
            for (Entry neighbour : grid(entry, ChunkStage.values()[stage].getRadius())) {
                require(neighbour, stage - 1, priority, order);
            }
        }

        /** The chunks within radius of the entry's, row by row from the minimum corner. */
        private List<Entry> grid(Entry entry, int radius) {
            List<Entry> grid = new ArrayList<>();
            ProtoChunk chunk = entry.chunk.getChunk();
            for (int z = chunk.getChunkZ() - radius; z <= chunk.getChunkZ() + radius; z++) {
                for (int x = chunk.getChunkX() - radius; x <= chunk.getChunkX() + radius; x++) {
                    grid.add(entry(x, z));
                }
            }
            return grid;
        }

        private void dispatch() {
            waiting.sort(Comparator.comparing((Entry entry) -> entry.priority).reversed().thenComparingLong(entry -> entry.order));
            for (int i = 0; i < waiting.size() && running < threads; i++) {
                Entry entry = waiting.get(i);
                ChunkStage stage = ChunkStage.values()[entry.chunk.getStage() + 1];
                List<Entry> grid = grid(entry, stage.getRadius());
                if (grid.stream().anyMatch(other -> other.busy || other.reading || other.chunk.getStage() < stage.ordinal() - 1)) {
                    continue;
                }
                waiting.remove(i--);
                grid.forEach(other -> other.busy = true);
                entry.running = true;
                running++;
                workers.execute(() -> run(entry, stage, grid));
            }
        }

        private void run(Entry entry, ChunkStage stage, List<Entry> grid) {
            ProtoChunk chunk = entry.chunk.getChunk();
            try {
                stage.getPopulator().populate(stage, world, chunkProvider, grid.stream().map(other -> other.chunk.getChunk()).toArray(ProtoChunk[]::new),
                        chunk.getChunkX(), chunk.getChunkZ());
            } catch (Throwable t) {
                LOGGER.error("Stage " + stage + " failed on chunk " + chunk.getChunkX() + ", " + chunk.getChunkZ() + " of " + world.getWorldData().getName(), t);
            }
            entry.chunk.stageDone(stage);
            synchronized (this) {
                grid.forEach(other -> other.busy = false);
                entry.running = false;
                running--;
                if (entry.chunk.isDone()) {
                    entry.done.complete(entry.chunk);
                } else if (entry.chunk.getStage() < entry.target) {
                    waiting.add(entry);
                }
                dispatch();
            }
        }
    }

    /** A chunk in the scheduler: the stage it must reach, whether a stage runs on its grid, whether it is being read. */
    private static final class Entry {

        private AsyncChunk chunk;
        private final CompletableFuture<AsyncChunk> done = new CompletableFuture<>();
        private int target = -1;
        private AsyncPriority priority = AsyncPriority.NORMAL;
        private long order = Long.MAX_VALUE;
        private boolean busy;
        private boolean running;
        private boolean reading;

        Entry(AsyncChunk chunk) {
            this.chunk = chunk;
        }
    }
}
