// Stand-in for the host's World: a world held in memory with its players and entities.
package net.minecraft.server.v1_8_R3;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.craftbukkit.v1_8_R3.CraftWorld;
import org.tallatec.imanityspigot.TallatecSpigot;
import org.tallatec.imanityspigot.config.TallatecSpigotWorldConfig;

public abstract class World {

    public final List<EntityHuman> players = new ArrayList<>();
    public final List<Entity> entityList = new ArrayList<>();
    public final WorldProvider worldProvider;
    public TallatecSpigotWorldConfig tallatecSpigotConfig;
    protected final WorldData worldData;
    private final CraftServer server;
    private final CraftWorld world;

    protected World(WorldData worldData, WorldProvider worldProvider, CraftServer server, org.bukkit.World.Environment environment) {
        this.worldData = worldData;
        this.worldProvider = worldProvider;
        this.server = server;
        this.world = new CraftWorld((WorldServer) this, environment);
        this.tallatecSpigotConfig = TallatecSpigot.INSTANCE.getWorldConfig(worldData.getName());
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
    public WorldChunkManager getWorldChunkManager() {
        return worldProvider.m();
    }

    public long getSeed() {
        return worldData.getSeed();
    }

    public boolean addEntity(Entity entity) {
        entity.world = this;
        if (entity instanceof EntityHuman) {
            players.add((EntityHuman) entity);
        }
        return entityList.add(entity);
    }

    public void removeEntity(Entity entity) {
        entity.die();
        players.remove(entity);
        entityList.remove(entity);
    }

    /** Ticks the entities of this world. */
    public void tickEntities() {
        for (Entity entity : new ArrayList<>(entityList)) {
            if (entity.dead) {
                removeEntity(entity);
            } else {
                entity.t_();
            }
        }
    }
}
