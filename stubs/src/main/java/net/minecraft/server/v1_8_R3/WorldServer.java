// Stand-in for the host's WorldServer. An overworld with a biome source gets the project's generator
// and its asynchronous chunk provider; each tick, the chunks within view distance of each player who
// has moved to another chunk are asked for, and the player is told when they are all in. Its chunks are kept
// in the region files of its folder (world container / name), its seed in level.dat there.
package net.minecraft.server.v1_8_R3;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.bukkit.World.Environment;
import org.tallatec.imanityspigot.biome.ChunkGenerator;
import org.tallatec.imanityspigot.biome.ChunkProviderCompat;
import org.tallatec.imanityspigot.biome.OverworldChunkGenerator;
import org.tallatec.imanityspigot.chunk.AsyncPriority;

public class WorldServer extends World {

    public final MinecraftServer server;
    public ChunkGenerator chunkGeneratorAsync;
    public ChunkProviderServer chunkProviderServer;
    public final File folder;
    private final Map<EntityHuman, ChunkCoordIntPair> playerChunks = new HashMap<>();

    public WorldServer(MinecraftServer server, WorldData worldData, Environment environment) {
        super(worldData, new WorldProvider(environment.getId()), server.server, environment);
        this.server = server;
        this.folder = folder(server, worldData.getName());
        if (environment == Environment.NORMAL && getWorldChunkManager() != null) {
            chunkGeneratorAsync = new OverworldChunkGenerator();
            chunkGeneratorAsync.initialize(this, getSeed(), worldData.shouldGenerateMapFeatures(), worldData.getGeneratorOptions());
            chunkGeneratorAsync.initStructures(this);
            chunkProviderServer = new TallatecAsyncChunkProvider(this, new ChunkRegionLoader(folder), new ChunkProviderCompat(this));
        }
    }

    public static File folder(MinecraftServer server, String name) {
        return new File((File) server.options.valueOf("world-container"), name);
    }

    /** The seed in the level.dat of a world saved before, else the given one. */
    public static long readSeed(File folder, long seed) {
        File file = new File(folder, "level.dat");
        if (file.exists()) {
            try (DataInputStream in = new DataInputStream(new GZIPInputStream(new FileInputStream(file)))) {
                return NBTTagCompound.read(in).getCompound("Data").getLong("RandomSeed");
            } catch (IOException e) {
                MinecraftServer.LOGGER.error("Could not read " + file, e);
            }
        }
        return seed;
    }

    /** Saves the level data and queues the writes of the loaded chunks. */
    public void save(boolean all, IProgressUpdate progress) throws ExceptionWorldConflict {
        saveLevel();
        if (chunkProviderServer != null) {
            chunkProviderServer.saveChunks();
        }
    }

    /** Writes the level data (the seed) to level.dat. */
    public void saveLevel() throws ExceptionWorldConflict {
        NBTTagCompound data = new NBTTagCompound();
        data.setLong("RandomSeed", getSeed());
        NBTTagCompound root = new NBTTagCompound();
        root.set("Data", data);
        folder.mkdirs();
        try (DataOutputStream out = new DataOutputStream(new GZIPOutputStream(new FileOutputStream(new File(folder, "level.dat"))))) {
            root.write(out);
        } catch (IOException e) {
            MinecraftServer.LOGGER.error("Could not save the level data of " + worldData.getName(), e);
        }
    }

    public void doTick() {
        tickEntities();
        if (chunkProviderServer != null) {
            loadChunksAroundPlayers();
            chunkProviderServer.unloadChunks();
        }
    }

    /** Whether a player of the world has the chunk within view distance. */
    public boolean isWatched(int x, int z) {
        int distance = server.getPlayerList().viewDistance;
        for (EntityHuman human : players) {
            if (Math.abs((MathHelper.floor(human.locX) >> 4) - x) <= distance && Math.abs((MathHelper.floor(human.locZ) >> 4) - z) <= distance) {
                return true;
            }
        }
        return false;
    }

    private void loadChunksAroundPlayers() {
        playerChunks.keySet().retainAll(players);
        for (EntityHuman human : players) {
            ChunkCoordIntPair at = new ChunkCoordIntPair(MathHelper.floor(human.locX) >> 4, MathHelper.floor(human.locZ) >> 4);
            if (!(human instanceof EntityPlayer) || at.equals(playerChunks.put(human, at))) {
                continue;
            }
            EntityPlayer player = (EntityPlayer) human;
            List<ChunkCoordIntPair> chunks = chunkProviderServer.getSpiralOutChunks(new BlockPosition(human.locX, 0, human.locZ), server.getPlayerList().viewDistance);
            AtomicInteger left = new AtomicInteger(chunks.size());
            for (ChunkCoordIntPair chunk : chunks) {
                chunkProviderServer.getChunkAt(chunk.x, chunk.z, true, AsyncPriority.NORMAL, loaded -> {
                    if (left.decrementAndGet() == 0) {
                        player.playerConnection.sendMessage(chunks.size() + " chunks loaded around chunk " + at.x + ", " + at.z);
                    }
                });
            }
        }
    }

    @Override
    public Chunk getChunkIfLoaded(int x, int z) {
        return chunkProviderServer == null ? null : chunkProviderServer.getChunkIfLoaded(x, z);
    }

    @Override
    public Chunk getChunkAt(int x, int z) {
        return chunkProviderServer == null ? null : chunkProviderServer.getChunkAt(x, z);
    }
}
