// Stand-in for the host's ChunkProviderServer: the chunks loaded into a world. A chunk that cannot wait
// is made through chunkProvider (the world's generator side); the others come through getChunkAt with a
// callback. A chunk goes into the world on the main thread, with the entities and block ticks that
// waited in it, and the world's anti-xray is told.
package net.minecraft.server.v1_8_R3;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import org.bukkit.event.entity.CreatureSpawnEvent;
import org.tallatec.imanityspigot.chunk.AsyncPriority;
import org.tallatec.imanityspigot.chunk.Chunk2;

public abstract class ChunkProviderServer {

    public final WorldServer world;
    public final IChunkProvider chunkProvider;
    private final Map<ChunkCoordIntPair, Chunk> chunks = new ConcurrentHashMap<>();

    protected ChunkProviderServer(WorldServer world, IChunkProvider chunkProvider) {
        this.world = world;
        this.chunkProvider = chunkProvider;
    }

    public Chunk getChunkIfLoaded(int x, int z) {
        return chunks.get(new ChunkCoordIntPair(x, z));
    }

    public Collection<Chunk> getLoadedChunks() {
        return chunks.values();
    }

    /** The chunk, made now through chunkProvider if it is not loaded. */
    public Chunk getChunkAt(int x, int z) {
        Chunk chunk = getChunkIfLoaded(x, z);
        return chunk != null ? chunk : loadChunk(chunkProvider.getOrCreateChunk(x, z));
    }

    /** Puts the chunk into the world unless one is there already; returns the chunk in the world. */
    public Chunk loadChunk(Chunk chunk) {
        Chunk loaded = chunks.putIfAbsent(new ChunkCoordIntPair(chunk.locX, chunk.locZ), chunk);
        if (loaded != null) {
            return loaded;
        }
        Chunk2 proto = chunk.getProtoChunk();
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
            for (Chunk2.PendingTick tick : proto.getPendingTicks()) {
                world.a(tick.block, tick.position, tick.random);
            }
            proto.getPendingTicks().clear();
        }
        world.antiXray.onChunkLoad(chunk);
        return chunk;
    }

    /** Hands the chunk (or null when it is not there and generate is off) to the callback on the main thread. */
    public abstract void getChunkAt(int x, int z, boolean generate, AsyncPriority priority, Consumer<Chunk> callback);

    /** The chunks within radius chunks of the position, nearest rings first. */
    public abstract List<ChunkCoordIntPair> getSpiralOutChunks(BlockPosition centre, int radius);
}
