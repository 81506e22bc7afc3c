// Stand-in for the host's WorldServer. An overworld with a biome source gets the project's generator
// and its asynchronous chunk provider; each tick, the chunks within view distance of each player who
// has moved to another chunk are asked for, and the player is told when they are all in. It places the
// spawn's bonus chest when the server asks for one.
package net.minecraft.server.v1_8_R3;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.Material;
import org.bukkit.World.Environment;
import org.tallatec.imanityspigot.biome.ChunkGenerator;
import org.tallatec.imanityspigot.biome.ChunkProviderCompat;
import org.tallatec.imanityspigot.biome.OverworldChunkGenerator;
import org.tallatec.imanityspigot.biome.TreasureChestGenerator;
import org.tallatec.imanityspigot.chunk.AsyncPriority;

public class WorldServer extends World {

    public final MinecraftServer server;
    public ChunkGenerator chunkGeneratorAsync;
    public ChunkProviderServer chunkProviderServer;
    private final Map<EntityHuman, ChunkCoordIntPair> playerChunks = new HashMap<>();

    public WorldServer(MinecraftServer server, WorldData worldData, Environment environment) {
        super(worldData, new WorldProvider(environment.getId()), server.server, environment);
        this.server = server;
        if (environment == Environment.NORMAL && getWorldChunkManager() != null) {
            chunkGeneratorAsync = new OverworldChunkGenerator();
            chunkGeneratorAsync.initialize(this, getSeed(), worldData.shouldGenerateMapFeatures(), worldData.getGeneratorOptions());
            chunkGeneratorAsync.initStructures(this);
            chunkProviderServer = new TallatecAsyncChunkProvider(this, new ChunkProviderCompat(this));
        }
    }

    /** Places the spawn's bonus chest (server.properties bonus-chest) once the chunks around the spawn (0, 0) are in. */
    public void placeBonusChest() {
        List<StructurePieceTreasure> loot = Arrays.asList(new StructurePieceTreasure(Item.of(Material.STICK), 1, 3, 10),
                new StructurePieceTreasure(Item.of(Material.WOOD), 1, 3, 10), new StructurePieceTreasure(Item.of(Material.LOG), 1, 3, 10),
                new StructurePieceTreasure(Item.of(Material.APPLE), 2, 3, 5), new StructurePieceTreasure(Item.of(Material.BREAD), 2, 3, 3));
        AtomicInteger left = new AtomicInteger(4);
        for (int i = 0; i < 4; i++) {
            chunkProviderServer.getChunkAt(-(i & 1), -(i >> 1), true, AsyncPriority.NORMAL, chunk -> {
                if (left.decrementAndGet() == 0) {
                    new TreasureChestGenerator(loot, 10).generate(this, new Random(getSeed()), new BlockPosition(0, 255, 0));
                }
            });
        }
    }

    public void doTick() {
        tickEntities();
        if (chunkProviderServer != null) {
            loadChunksAroundPlayers();
        }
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
