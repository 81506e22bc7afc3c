// Stand-in for the host's ChunkProviderServer: the chunks loaded into a world. A chunk that cannot wait
// is made through chunkProvider (the world's generator side); the others come through getChunkAt with a
// callback. A chunk goes into the world on the main thread, with the entities and block ticks that
// waited in it, and the world's anti-xray is told. Chunks are read and saved through chunkLoader; after a save,
// those no player sees leave the world through the unload queue (main thread only), unless the world's config
// turns doChunkUnload off.
// Used as it is (a world whose generator is a chunk provider of the host's kind), it reads a saved chunk or makes
// it at once and populates it through chunkProvider.
package net.minecraft.server.v1_8_R3;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import it.unimi.dsi.fastutil.longs.LongIterator;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import org.bukkit.craftbukkit.v1_8_R3.util.AsyncCatchLongSet;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.tallatec.imanityspigot.biome.ChunkStage;
import org.tallatec.imanityspigot.chunk.AsyncChunk;
import org.tallatec.imanityspigot.chunk.AsyncPriority;
import org.tallatec.imanityspigot.chunk.ProtoChunk;

public class ChunkProviderServer {

    public final WorldServer world;
    public final ChunkRegionLoader chunkLoader;
    public final IChunkProvider chunkProvider;
    public final LongSet unloadQueue = AsyncCatchLongSet.create(new LongOpenHashSet());
    private final Map<ChunkCoordIntPair, Chunk> chunks = new ConcurrentHashMap<>();

    public ChunkProviderServer(WorldServer world, ChunkRegionLoader chunkLoader, IChunkProvider chunkProvider) {
        this.world = world;
        this.chunkLoader = chunkLoader;
        this.chunkProvider = chunkProvider;
    }

    /** Queues the write of every loaded chunk, and the unload of those no player sees. */
    public void saveChunks() throws ExceptionWorldConflict {
        for (Chunk chunk : chunks.values()) {
            chunkLoader.saveChunkRaw(world, chunk.getProtoChunk());
            if (world.tallatecSpigotConfig.isDoChunkUnload() && !world.isWatched(chunk.locX, chunk.locZ)) {
                unloadQueue.add((long) chunk.locX & 0xFFFFFFFFL | (long) chunk.locZ << 32);
            }
        }
    }

    /** Saves and drops up to 100 queued chunks a tick (with their entities), if no player sees them and unload lets them go. */
    public void unloadChunks() {
        LongIterator keys = unloadQueue.iterator();
        for (int i = 0; i < 100 && keys.hasNext(); i++) {
            long key = keys.nextLong();
            keys.remove();
            Chunk chunk = chunks.get(new ChunkCoordIntPair((int) key, (int) (key >> 32)));
            if (chunk == null || world.isWatched(chunk.locX, chunk.locZ) || !unload(chunk)) {
                continue;
            }
            try {
                chunkLoader.saveChunkRaw(world, chunk.getProtoChunk());
            } catch (ExceptionWorldConflict e) {
                MinecraftServer.LOGGER.error("Could not save chunk " + chunk.locX + ", " + chunk.locZ, e);
            }
            List<Entity> leaving = new ArrayList<>();
            for (Entity entity : world.entityList) {
                if (MathHelper.floor(entity.locX) >> 4 == chunk.locX && MathHelper.floor(entity.locZ) >> 4 == chunk.locZ) {
                    leaving.add(entity);
                }
            }
            leaving.forEach(world::removeEntity);
            chunks.remove(new ChunkCoordIntPair(chunk.locX, chunk.locZ));
            chunk.getProtoChunk().setLoaded(false);
        }
    }

    /** Whether the chunk may leave the world now. */
    protected boolean unload(Chunk chunk) {
        return true;
    }

    public Chunk getChunkIfLoaded(int x, int z) {
        return chunks.get(new ChunkCoordIntPair(x, z));
    }

    public Collection<Chunk> getLoadedChunks() {
        return chunks.values();
    }

    /** The chunk, read or made now through chunkProvider if it is not loaded (and populated, unless the pipeline did). */
    public Chunk getChunkAt(int x, int z) {
        Chunk chunk = getChunkIfLoaded(x, z);
        if (chunk == null) {
            ProtoChunk saved = null;
            try {
                saved = chunkLoader.readChunkRaw(world, x, z);
            } catch (IOException e) {
                MinecraftServer.LOGGER.error("Could not read chunk " + x + ", " + z + " of " + world.getWorldData().getName(), e);
            }
            chunk = loadChunk(saved != null ? new Chunk(readChunk(saved)) : chunkProvider.getOrCreateChunk(x, z));
            if (!chunk.isDone()) {
                chunkProvider.getChunkAt(chunkProvider, x, z);
            }
        }
        return chunk;
    }

    /** A chunk read from storage, as one that has passed every stage. */
    protected static AsyncChunk readChunk(ProtoChunk saved) {
        AsyncChunk chunk = new AsyncChunk(saved);
        chunk.stageDone(ChunkStage.values()[ChunkStage.values().length - 1]);
        return chunk;
    }

    /** Puts the chunk into the world unless one is there already; returns the chunk in the world. */
    public Chunk loadChunk(Chunk chunk) {
        Chunk loaded = chunks.putIfAbsent(new ChunkCoordIntPair(chunk.locX, chunk.locZ), chunk);
        if (loaded != null) {
            return loaded;
        }
        ProtoChunk proto = chunk.getProtoChunk();
        proto.setLoaded(true);
        synchronized (proto.getPendingEntities()) {
            for (NBTTagCompound tag : proto.getPendingEntities()) {
                Entity entity = EntityTypes.a(tag, world);
                if (entity != null) {
                    world.addEntity(entity, CreatureSpawnEvent.SpawnReason.CHUNK_GEN);
                }
            }
            proto.getPendingEntities().clear();
        }
        synchronized (proto.getPendingTicks()) {
            for (ProtoChunk.PendingTick tick : proto.getPendingTicks()) {
                world.a(tick.block, tick.position, tick.random);
            }
            proto.getPendingTicks().clear();
        }
        world.antiXray.onChunkLoad(chunk);
        return chunk;
    }

    /** Hands the chunk (or null when it is not there and generate is off) to the callback on the main thread. */
    public void getChunkAt(int x, int z, boolean generate, AsyncPriority priority, Consumer<Chunk> callback) {
        callback.accept(generate ? getChunkAt(x, z) : getChunkIfLoaded(x, z));
    }

    /** The chunks within radius chunks of the position, row by row. */
    public List<ChunkCoordIntPair> getSpiralOutChunks(BlockPosition centre, int radius) {
        List<ChunkCoordIntPair> chunks = new ArrayList<>();
        for (int z = -radius; z <= radius; z++) {
            for (int x = -radius; x <= radius; x++) {
                chunks.add(new ChunkCoordIntPair((centre.getX() >> 4) + x, (centre.getZ() >> 4) + z));
            }
        }
        return chunks;
    }
}
