// Stand-in for the host's WorldServer. An overworld with a biome source gets the project's generator
// and its asynchronous chunk provider; each tick, the chunks within view distance of each player who
// has moved to another chunk are asked for, and the player is told when they are all in. Each tick its mobs
// stack (with the mob stacker on), its hoppers work and its redstone limiter ends the tick.
package net.minecraft.server.v1_8_R3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.World.Environment;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.tallatec.imanityspigot.TallatecSpigot;
import org.tallatec.imanityspigot.biome.ChunkGenerator;
import org.tallatec.imanityspigot.biome.ChunkProviderCompat;
import org.tallatec.imanityspigot.biome.OverworldChunkGenerator;
import org.tallatec.imanityspigot.chunk.AsyncPriority;
import org.tallatec.imanityspigot.config.TallatecSpigotWorldConfig;

public class WorldServer extends World {

    public final MinecraftServer server;
    public ChunkGenerator chunkGeneratorAsync;
    public ChunkProviderServer chunkProviderServer;
    private final Map<EntityHuman, ChunkCoordIntPair> playerChunks = new HashMap<>();

    public WorldServer(MinecraftServer server, WorldData worldData, Environment environment) {
        super(worldData, new WorldProvider(environment.getId()), server.server, environment);
        this.server = server;
        this.redstoneLimiter = server.redstoneLimiterManager.createTickLimiter();
        if (environment == Environment.NORMAL && getWorldChunkManager() != null) {
            chunkGeneratorAsync = new OverworldChunkGenerator();
            chunkGeneratorAsync.initialize(this, getSeed(), worldData.shouldGenerateMapFeatures(), worldData.getGeneratorOptions());
            chunkGeneratorAsync.initStructures(this);
            chunkProviderServer = new TallatecAsyncChunkProvider(this, new ChunkProviderCompat(this));
        }
    }

    public void doTick() {
        tickEntities();
        if (tallatecSpigotConfig.getMobStacker().isEnabled()) {
            stackMobs(tallatecSpigotConfig.getMobStacker());
        }
        if (chunkProviderServer != null) {
            for (Chunk chunk : chunkProviderServer.getLoadedChunks()) {
                for (TileEntity tileEntity : chunk.getProtoChunk().getTileEntities().values()) {
                    if (tileEntity instanceof TileEntityHopper) {
                        ((TileEntityHopper) tileEntity).tick();
                    }
                }
            }
            loadChunksAroundPlayers();
        }
        redstoneLimiter.tick();
    }

    /**
     * The mob stacker: a mob whose age is a multiple of ticksToStack joins a mob of its kind within stackRadius (both
     * stackable, the sum at most maxStackAmount, not of an ignored type, from a spawner if so set) when the project's
     * stack event lets it.
     */
    private void stackMobs(TallatecSpigotWorldConfig.MobStacker config) {
        for (Entity entity : new ArrayList<>(entityList)) {
            if (!(entity instanceof EntityLiving) || entity instanceof EntityHuman || entity.dead || !entity.canStack
                    || entity.ticksLived % config.getTicksToStack() != 0 || config.getIgnoreEntityType().contains(entity.getBukkitEntity().getType().name())
                    || config.isOnlyStackFromSpawner() && entity.spawnReason != CreatureSpawnEvent.SpawnReason.SPAWNER) {
                continue;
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
        }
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
