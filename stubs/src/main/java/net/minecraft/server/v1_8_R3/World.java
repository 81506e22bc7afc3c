// Stand-in for the host's World: a world held in memory with its players and entities, and its blocks
// through the project's ChunkCache: each block member works on the chunk holding the position (loaded
// now, if need be, through the world's chunk provider; a world without a generator has only air).
package net.minecraft.server.v1_8_R3;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.Predicate;

import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.craftbukkit.v1_8_R3.CraftWorld;
import org.bukkit.craftbukkit.v1_8_R3.util.AsyncCatchArrayList;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.github.paperspigot.PaperSpigotWorldConfig;
import org.spigotmc.SpigotWorldConfig;
import org.tallatec.imanityspigot.TallatecSpigot;
import org.tallatec.imanityspigot.biome.ChunkAnalyseRecorder;
import org.tallatec.imanityspigot.biome.ChunkRecord;
import org.tallatec.imanityspigot.biome.EntityHandler;
import org.tallatec.imanityspigot.biome.NoopEntityHandler;
import org.tallatec.imanityspigot.biome.TickLimiter;
import org.tallatec.imanityspigot.chunk.ChunkCache;
import org.tallatec.imanityspigot.chunk.ChunkProvider;
import org.tallatec.imanityspigot.chunk.ProtoChunk;
import org.tallatec.imanityspigot.config.TallatecSpigotWorldConfig;
import org.tallatec.imanityspigot.util.WorldEntityList;

public abstract class World implements ChunkCache {

    public final List<EntityHuman> players = new ArrayList<>();
    public final List<Entity> entityList = AsyncCatchArrayList.create(new WorldEntityList(this));
    /** What each tick's pass over the entities hands them to. */
    public EntityHandler entityHandler = new NoopEntityHandler();
    public final WorldProvider worldProvider;
    public TallatecSpigotWorldConfig tallatecSpigotConfig;
    public final PaperSpigotWorldConfig paperSpigotConfig = new PaperSpigotWorldConfig();
    public final LightEngine lightEngine = new LightEngine();
    protected final WorldData worldData;
    public final SpigotWorldConfig spigotConfig;
    public final boolean isClientSide = false;
    /** How many redstone wires, hoppers... may act in one tick of this world (from the server's RedstoneLimiterManager). */
    public TickLimiter redstoneLimiter;
    private final CraftServer server;
    private final CraftWorld world;
    private int seaLevel = 63;
    protected long time;

    protected World(WorldData worldData, WorldProvider worldProvider, CraftServer server, org.bukkit.World.Environment environment) {
        this.worldData = worldData;
        this.worldProvider = worldProvider;
        this.server = server;
        this.world = new CraftWorld((WorldServer) this, environment);
        this.tallatecSpigotConfig = TallatecSpigot.INSTANCE.getWorldConfig(worldData.getName());
        this.spigotConfig = new SpigotWorldConfig();
        worldProvider.a(this);
    }

    public CraftWorld getWorld() {
        return world;
    }

    public CraftServer getServer() {
        return server;
    }

    public WorldData getWorldData() {
        return worldData;
    }

    /** The world's biome source. */
    @Override
    public WorldChunkManager getWorldChunkManager() {
        return worldProvider.m();
    }

    @Override
    public long getSeed() {
        return worldData.getSeed();
    }

    /** The sea level. */
    public int F() {
        return seaLevel;
    }

    public void b(int seaLevel) {
        this.seaLevel = seaLevel;
    }

    /** Where players join the world. */
    public BlockPosition getSpawn() {
        return new BlockPosition(0, 64, 0);
    }

    public long getTime() {
        return time;
    }

    public long getDayTime() {
        return time;
    }

    public EnumDifficulty getDifficulty() {
        return EnumDifficulty.EASY;
    }

    /** How full the moon is, 0 to 1. */
    public float y() {
        return Math.abs(4 - (int) (time / 24000L % 8L)) / 4.0F;
    }

    /** A random seeded from the position and the world's seed. */
    public Random a(int x, int y, int z) {
        return new Random(x * 341873128712L + y * 42317861L + z * 132897987541L + getSeed());
    }

    /** A block ticked at once: the stand-in's blocks do nothing when ticked. */
    public void a(Block block, BlockPosition position, Random random) {
    }

    /** Whether the block at the position has a solid top to stand on. */
    public static boolean a(IBlockAccess access, BlockPosition position) {
        return access.getType(position).getBlock().getMaterial().isSolid();
    }

    public abstract Chunk getChunkIfLoaded(int x, int z);

    /** The chunk, loaded now if it is not. */
    public abstract Chunk getChunkAt(int x, int z);

    public boolean addEntity(Entity entity) {
        entity.world = this;
        if (entity instanceof EntityHuman) {
            players.add((EntityHuman) entity);
        }
        return entityList.add(entity);
    }

    @Override
    public boolean addEntity(Entity entity, CreatureSpawnEvent.SpawnReason reason) {
        entity.spawnReason = reason;
        return addEntity(entity);
    }

    public void removeEntity(Entity entity) {
        entity.die();
        players.remove(entity);
        entityList.remove(entity);
    }

    /** Ticks the entities of this world (the chunk analyser times each), and hands them to the entity handler. */
    public void tickEntities() {
        time++;
        entityList.forEach(entity -> {
            if (entity.dead) {
                removeEntity(entity);
                return;
            }
            Chunk chunk = ChunkAnalyseRecorder.isRecording() ? getChunkIfLoaded(MathHelper.floor(entity.locX) >> 4, MathHelper.floor(entity.locZ) >> 4) : null;
            ChunkRecord record = chunk == null ? null : ChunkAnalyseRecorder.getRecord(chunk);
            long start = System.nanoTime();
            entity.t_();
            if (record != null) {
                record.recordEntity(entity, (System.nanoTime() - start) / 1.0E6D);
            }
            if (entityHandler.accepts(entity)) {
                entityHandler.handle(entity);
            }
        });
        entityHandler.finish();
    }

    /** The chunk holding the position as a chunk view of its own. */
    private ChunkProvider view(BlockPosition position) {
        Chunk chunk = getChunkAt(position.getX() >> 4, position.getZ() >> 4);
        ProtoChunk proto = chunk != null ? chunk.getProtoChunk() : new ProtoChunk(this, position.getX() >> 4, position.getZ() >> 4);
        return new ChunkProvider((WorldServer) this, new ProtoChunk[] {proto}, 1, 1);
    }

    @Override
    public IBlockData getType(BlockPosition position) {
        return view(position).getType(position);
    }

    @Override
    public boolean isEmpty(BlockPosition position) {
        return view(position).isEmpty(position);
    }

    /** The tile entity there; one handed out for the first time learns its world and position. */
    @Override
    public TileEntity getTileEntity(BlockPosition position) {
        TileEntity tileEntity = view(position).getTileEntity(position);
        if (tileEntity != null && tileEntity.world == null) {
            tileEntity.world = this;
            tileEntity.position = position;
        }
        return tileEntity;
    }

    @Override
    public int getBlockPower(BlockPosition position, EnumDirection side) {
        return view(position).getBlockPower(position, side);
    }

    /**
     * Sets the block. A block of another type replaces the one there: the old one is removed, the new one placed
     * (with its tile entity); with flag 1 the neighbours are told.
     */
    @Override
    public boolean setTypeAndData(BlockPosition position, IBlockData data, int flags) {
        IBlockData old = getType(position);
        boolean set = view(position).setTypeAndData(position, data, flags);
        if (old.getBlock() != data.getBlock()) {
            old.getBlock().remove(this, position, old);
            if (data.getBlock().isTileEntity()) {
                getTileEntity(position);
            }
            data.getBlock().onPlace(this, position, data);
        }
        if ((flags & 1) != 0) {
            applyPhysics(position, data.getBlock());
        }
        return set;
    }

    /** Tells the block at position, if its chunk is loaded, that its neighbour changed. */
    public void d(BlockPosition position, Block neighbour) {
        if (getChunkIfLoaded(position.getX() >> 4, position.getZ() >> 4) != null) {
            IBlockData data = getType(position);
            data.getBlock().doPhysics(this, position, data, neighbour);
        }
    }

    /** Tells the six neighbours of position that it changed. */
    public void applyPhysics(BlockPosition position, Block block) {
        for (EnumDirection direction : EnumDirection.values()) {
            d(position.shift(direction), block);
        }
    }

    /** The highest redstone power the neighbours give the block at position. */
    public int A(BlockPosition position) {
        int power = 0;
        for (EnumDirection direction : EnumDirection.values()) {
            BlockPosition neighbour = position.shift(direction);
            IBlockData data = getType(neighbour);
            power = Math.max(power, data.getBlock().a(this, neighbour, data, direction));
        }
        return power;
    }

    /** The entities of the type that the filter takes. */
    public <T extends Entity> List<T> a(Class<T> type, com.google.common.base.Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entityList) {
            if (type.isInstance(entity) && filter.apply(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    /** Hands each entity of the type inside the box to the action, until the action answers true. */
    public <T extends Entity> void forEachEntities(Class<T> type, AxisAlignedBB box, Predicate<T> action) {
        boolean[] done = {false};
        entityList.forEach(entity -> {
            if (!done[0] && type.isInstance(entity) && box.contains(entity.locX, entity.locY, entity.locZ)) {
                done[0] = action.test(type.cast(entity));
            }
        });
    }

    @Override
    public boolean setTypeUpdate(BlockPosition position, IBlockData data) {
        return setTypeAndData(position, data, 3);
    }

    @Override
    public boolean setAir(BlockPosition position) {
        return setTypeAndData(position, Blocks.AIR.getBlockData(), 3);
    }

    @Override
    public BiomeBase getBiome(BlockPosition position) {
        Chunk chunk = getChunkIfLoaded(position.getX() >> 4, position.getZ() >> 4);
        return chunk != null ? chunk.getProtoChunk().getBiome(position, getWorldChunkManager())
                : getWorldChunkManager().getBiomeBlock(null, position.getX(), position.getZ(), 1, 1)[0];
    }

    @Override
    public int getLightLevel(EnumSkyBlock type, BlockPosition position) {
        return view(position).getLightLevel(type, position);
    }

    @Override
    public int getLightValueAt(BlockPosition position) {
        return view(position).getLightValueAt(position);
    }

    @Override
    public boolean isWaterSpawnPosition(BlockPosition position) {
        return view(position).isWaterSpawnPosition(position);
    }

    @Override
    public boolean canSpawnAt(BlockPosition position, boolean require) {
        return view(position).canSpawnAt(position, require);
    }

    @Override
    public boolean isSolidAt(BlockPosition position) {
        return view(position).isSolidAt(position);
    }

    @Override
    public BlockPosition getHighestBlockYAt(BlockPosition position) {
        return view(position).getHighestBlockYAt(position);
    }

    @Override
    public BlockPosition getHighestSolidPosition(BlockPosition position) {
        return view(position).getHighestSolidPosition(position);
    }

    @Override
    public BlockPosition getPrecipitationPosition(BlockPosition position) {
        return view(position).getPrecipitationPosition(position);
    }

    @Override
    public void tickBlock(Block block, BlockPosition position, Random random) {
        a(block, position, random);
    }

    @Override
    public Random getRandom(int x, int y, int z) {
        return a(x, y, z);
    }

    @Override
    public DifficultyDamageScaler getDifficultyAt(BlockPosition position) {
        Chunk chunk = getChunkIfLoaded(position.getX() >> 4, position.getZ() >> 4);
        return new DifficultyDamageScaler(getDifficulty(), getDayTime(), chunk == null ? 0L : chunk.w(), y());
    }

    @Override
    public WorldProvider getWorldProvider() {
        return worldProvider;
    }

    @Override
    public SpigotWorldConfig getSpigotConfig() {
        return spigotConfig;
    }

    @Override
    public TallatecSpigotWorldConfig getTallatecSpigotConfig() {
        return tallatecSpigotConfig;
    }

    @Override
    public World getMinecraftWorld() {
        return this;
    }
}
