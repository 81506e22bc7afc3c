// Stand-in for the host's WorldServer. A world with a biome source gets the project's generator for its
// environment (overworld, nether, end) and its asynchronous chunk provider; an overworld of level-type
// void gets the project's VoidChunkProvider, wrapped as its Bukkit generator, under the host's own chunk
// provider. Each tick, the chunks within view distance of each player who
// has moved to another chunk are asked for, those not sent yet are sent to the player through the world's
// anti-xray, and the player is told when they are all in. A block change is sent to the players who have its chunk.
// It places the spawn's bonus chest when the server asks for one. Each tick its mobs stack (with the mob stacker on),
// its hoppers work (with the other tile entities of the loaded chunks) and its redstone limiter ends the tick. Its
// chunks are kept in the region files of its folder (world container / name), its seed in level.dat there.
package net.minecraft.server.v1_8_R3;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.Material;
import org.bukkit.World.Environment;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.tallatec.imanityspigot.TallatecSpigot;
import org.tallatec.imanityspigot.biome.AntiXrayHandler;
import org.tallatec.imanityspigot.biome.ChunkAnalyseRecorder;
import org.tallatec.imanityspigot.biome.ChunkGenerator;
import org.tallatec.imanityspigot.biome.ChunkGeneratorWrapper;
import org.tallatec.imanityspigot.biome.ChunkProviderCompat;
import org.tallatec.imanityspigot.biome.ChunkRecord;
import org.tallatec.imanityspigot.biome.EndChunkGenerator;
import org.tallatec.imanityspigot.biome.HellChunkGenerator;
import org.tallatec.imanityspigot.biome.OverworldChunkGenerator;
import org.tallatec.imanityspigot.biome.TreasureChestGenerator;
import org.tallatec.imanityspigot.biome.VoidChunkProvider;
import org.tallatec.imanityspigot.chunk.AsyncPriority;
import org.tallatec.imanityspigot.config.TallatecSpigotWorldConfig;
import org.tallatec.imanityspigot.util.RandomUtil;

public class WorldServer extends World {

    public final MinecraftServer server;
    public ChunkGenerator chunkGeneratorAsync;
    public ChunkProviderServer chunkProviderServer;
    public final File folder;
    private final Map<EntityHuman, ChunkCoordIntPair> playerChunks = new HashMap<>();
    private final Map<EntityHuman, Set<ChunkCoordIntPair>> sentChunks = new HashMap<>();
    public final AntiXrayHandler antiXray;
    private final PlayerAreaMap playerAreaMap = new PlayerAreaMap(this);
    private final Random random = RandomUtil.createRandom(System.nanoTime());

    public WorldServer(MinecraftServer server, WorldData worldData, Environment environment) {
        super(worldData, new WorldProvider(environment.getId()), server.server, environment);
        this.server = server;
        this.folder = folder(server, worldData.getName());
        this.redstoneLimiter = server.redstoneLimiterManager.createTickLimiter();
        this.antiXray = new AntiXrayHandler(this);
        if (environment == Environment.NORMAL && worldData.getType() == WorldType.VOID) {
            chunkProviderServer = new ChunkProviderServer(this, new ChunkRegionLoader(folder), new ChunkGeneratorWrapper(new VoidChunkProvider(this), getSeed()));
        } else if (getWorldChunkManager() != null) {
            chunkGeneratorAsync = environment == Environment.NETHER ? new HellChunkGenerator()
                    : environment == Environment.THE_END ? new EndChunkGenerator() : new OverworldChunkGenerator();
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
            try (FileInputStream in = new FileInputStream(file)) {
                return NBTCompressedStreamTools.a(in).getCompound("Data").getLong("RandomSeed");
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
        try (FileOutputStream out = new FileOutputStream(new File(folder, "level.dat"))) {
            NBTCompressedStreamTools.a(root, out);
        } catch (IOException e) {
            MinecraftServer.LOGGER.error("Could not save the level data of " + worldData.getName(), e);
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
        if (tallatecSpigotConfig.getMobStacker().isEnabled()) {
            stackMobs(tallatecSpigotConfig.getMobStacker());
        }
        if (chunkProviderServer != null) {
            tickChunks();
            loadChunksAroundPlayers();
            chunkProviderServer.unloadChunks();
        }
        redstoneLimiter.tick();
        antiXray.flush();
    }

    public MinecraftServer getMinecraftServer() {
        return server;
    }

    public PlayerAreaMap getPlayerAreaMap() {
        return playerAreaMap;
    }

    @Override
    public boolean setTypeAndData(BlockPosition position, IBlockData data, int flags) {
        boolean set = super.setTypeAndData(position, data, flags);
        notify(position);
        antiXray.onBlockUpdate(position);
        return set;
    }

    /** Sends the block as it is to the players who have its chunk. */
    public void notify(BlockPosition position) {
        ChunkCoordIntPair chunk = new ChunkCoordIntPair(position.getX() >> 4, position.getZ() >> 4);
        for (EntityHuman human : players) {
            if (human instanceof EntityPlayer && sentChunks.getOrDefault(human, Collections.emptySet()).contains(chunk)) {
                ((EntityPlayer) human).playerConnection.sendPacket(new PacketPlayOutBlockChange(this, position));
            }
        }
    }

    /** In each loaded chunk, a random tick of one block and a tick of each tile entity; the chunk analyser times them. */
    private void tickChunks() {
        for (Chunk chunk : chunkProviderServer.getLoadedChunks()) {
            ChunkRecord record = ChunkAnalyseRecorder.getRecord(chunk);
            long start = System.nanoTime();
            BlockPosition position = new BlockPosition(chunk.locX << 4 | random.nextInt(16), random.nextInt(256), chunk.locZ << 4 | random.nextInt(16));
            IBlockData data = chunk.getProtoChunk().getType(position);
            data.getBlock().randomTick(this, position, data, random);
            if (record != null) {
                record.recordBlockOperation((System.nanoTime() - start) / 1.0E6D);
            }
            for (TileEntity tileEntity : chunk.getProtoChunk().getTileEntities().values()) {
                start = System.nanoTime();
                tileEntity.tick();
                if (record != null) {
                    record.recordTileEntity(tileEntity, (System.nanoTime() - start) / 1.0E6D);
                }
            }
        }
    }

    /**
     * The mob stacker: a mob whose age is a multiple of ticksToStack joins a mob of its kind within stackRadius (both
     * stackable, the sum at most maxStackAmount, not of an ignored type, from a spawner if so set) when the project's
     * stack event lets it.
     */
    private void stackMobs(TallatecSpigotWorldConfig.MobStacker config) {
        entityList.forEach(entity -> {
            if (!(entity instanceof EntityLiving) || entity instanceof EntityHuman || entity.dead || !entity.canStack
                    || entity.ticksLived % config.getTicksToStack() != 0 || config.getIgnoreEntityType().contains(entity.getBukkitEntity().getType().name())
                    || config.isOnlyStackFromSpawner() && entity.spawnReason != CreatureSpawnEvent.SpawnReason.SPAWNER) {
                return;
            }
            for (Entity stacker : entityList) {
                if (stacker != entity && stacker.getClass() == entity.getClass() && !stacker.dead && stacker.canStack
                        && stacker.stackAmount + entity.stackAmount <= config.getMaxStackAmount()
                        && Math.pow(stacker.locX - entity.locX, 2) + Math.pow(stacker.locY - entity.locY, 2) + Math.pow(stacker.locZ - entity.locZ, 2) <= config.getStackRadius() * config.getStackRadius()
                        && TallatecSpigot.INSTANCE.callEntityStackEvent(entity.getBukkitEntity(), stacker.getBukkitEntity())) {
                    stacker.stackAmount += entity.stackAmount;
                    entity.die();
                    break;
                }
            }
        });
    }

    /** The entity tracker's answer: the entities within view distance of the player that it is told about. */
    public List<Entity> getTrackedEntities(EntityPlayer player) {
        double range = server.getPlayerList().viewDistance * 16.0D;
        List<Entity> tracked = new ArrayList<>();
        for (Entity entity : entityList) {
            if (entity != player && !entity.dead && Math.abs(entity.locX - player.locX) <= range && Math.abs(entity.locZ - player.locZ) <= range
                    && TallatecSpigot.INSTANCE.isTracked(entity.getBukkitEntity())) {
                tracked.add(entity);
            }
        }
        return tracked;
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
        sentChunks.keySet().retainAll(players);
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
                        Set<ChunkCoordIntPair> sent = sentChunks.computeIfAbsent(player, key -> new HashSet<>());
                        for (ChunkCoordIntPair coords : chunks) {
                            if (sent.add(coords)) {
                                PacketPlayOutMapChunk packet = new PacketPlayOutMapChunk(getChunkIfLoaded(coords.x, coords.z));
                                antiXray.sendChunks(player, packet, true);
                                player.playerConnection.sendPacket(packet);
                            }
                        }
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
