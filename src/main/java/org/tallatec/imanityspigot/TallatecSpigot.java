/*
 * Holds the single shared instance of the server's own settings: the global config, a default
 * per-world config, and a cache of per-world configs stored as YAML files under tallatec/worlds.
 * initialize must run first, because it builds these objects and then calls reload, which loads
 * everything from disk and runs each registered reload listener. World configs come from three
 * lookups that differ in how they treat a missing file. The class also decides whether primed TNT
 * is tracked and fires the entity stack event only when some listener is registered.
 */
package org.tallatec.imanityspigot;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lombok.Getter;
import lombok.Setter;

import net.minecraft.server.v1_8_R3.BlockPosition;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_8_R3.CraftWorld;
import org.bukkit.entity.Entity;
import org.bukkit.util.FileUtil;
import org.tallatec.imanityspigot.chunk.ChunkFillProcessor;
import org.tallatec.imanityspigot.chunk.WorldFiller;
import org.tallatec.imanityspigot.config.TallatecSpigotConfig;
import org.tallatec.imanityspigot.config.TallatecSpigotWorldConfig;
import org.tallatec.imanityspigot.event.EntityStackEvent;
import org.tallatec.imanityspigot.util.MathHelperBridge;
import org.tallatec.rancha.RanchaBridge;

@API
public class TallatecSpigot {

    /**
     * Other classes reach the settings through this one instance; its fields stay null until
     * initialize is called.
     */
    public static final TallatecSpigot INSTANCE = new TallatecSpigot();

    @Getter
    private TallatecSpigotConfig config;
    @Getter
    private TallatecSpigotWorldConfig defaultWorldConfig;
    @Getter
    private File defaultWorldConfigFile;
    @Getter
    private Map<String, Runnable> reloadListeners = new ConcurrentHashMap<>();

    /**
     * Maps a world name to its loaded config; it is filled by the lookups below and by reload.
     */
    private Map<String, TallatecSpigotWorldConfig> worldConfigs;

    @Getter
    @Setter
    private MathHelperBridge mathHelperBridge;

    /**
     * A pre-generation of the chunks within radius blocks of the centre, batchSize chunks at a time, the world
     * saved every batchInterval batches; start() begins it.
     */
    public ChunkFillProcessor createWorldFiller(Location centre, int radius, int batchSize, int batchInterval) {
        // The world's position is turned into a BlockPosition from the centre's X, Y and Z before
        // the filler is built.
        return new WorldFiller(((CraftWorld) centre.getWorld()).getHandle(), new BlockPosition(centre.getX(), centre.getY(), centre.getZ()), radius, batchSize, batchInterval);
    }

    public void initialize() {
        this.config = new TallatecSpigotConfig();
        this.defaultWorldConfig = new TallatecSpigotWorldConfig("default");
        this.defaultWorldConfigFile =  new File("tallatec/worlds/", "default.yml");
        this.reloadListeners = new ConcurrentHashMap<>();

        this.worldConfigs = new HashMap<>();

        reload();

    }
    
    public TallatecSpigotWorldConfig getWorldConfig(String worldName) {
        final File file = new File("tallatec/worlds/", worldName + ".yml");
        // When a world has no file of its own, the shared default config is returned and nothing
        // is cached, so a file created later is picked up by the next call.
        if (!file.exists()) {
            return this.defaultWorldConfig;
        }

        return this.worldConfigs.computeIfAbsent(worldName, name -> {
            TallatecSpigotWorldConfig config = new TallatecSpigotWorldConfig(name);
            config.loadAndSave();
            return config;
        });
    }

    /**
     * Unlike getWorldConfig, a missing file is first created as a copy of default.yml, so the
     * world always ends up with its own cached config.
     */
    public TallatecSpigotWorldConfig getOrCreateWorldConfig(String worldName) {
        return this.worldConfigs.computeIfAbsent(worldName, name -> {
            final File file = new File("tallatec/worlds/", worldName + ".yml");
            if (!file.exists()) {
                FileUtil.copy(this.defaultWorldConfigFile, file);
            }

            TallatecSpigotWorldConfig config = new TallatecSpigotWorldConfig(name);
            config.loadAndSave();
            return config;
        });
    }

    /**
     * Looks only in the cache and never reads from disk, so it returns null for a world that no
     * lookup or reload has loaded yet.
     */
    public TallatecSpigotWorldConfig getOrNullWorldConfig(String worldName) {
        return this.worldConfigs.getOrDefault(worldName, null);
    }

    public Collection<TallatecSpigotWorldConfig> getWorldConfigs() {
        return this.worldConfigs.values();
    }

    public void reload() {
        this.config.loadAndSave();
        this.defaultWorldConfig.loadAndSave();
        RanchaBridge.reload();

        File folder = new File("tallatec/worlds");

        if (!folder.exists())
            folder.mkdirs();

        // A plain file sitting at the folder's path is deleted and replaced by a directory, so the
        // listing below always runs on a folder.
        if (!folder.isDirectory()) {
            folder.delete();
            folder.mkdirs();
        }

        for (File file : folder.listFiles()) {
            // Removes only the last extension, so "nether.yml" gives "nether" and "a.b.yml" gives
            // "a.b".
            final String worldName = file.getName().replaceFirst("[.][^.]+$", "");

            if (worldName.equals("default"))
                continue;

            // Configs that are already cached are reused and loaded again from disk; new files get
            // a new config object.
            final TallatecSpigotWorldConfig worldConfig = this.worldConfigs.computeIfAbsent(worldName, TallatecSpigotWorldConfig::new);
            worldConfig.loadAndSave();
        }

        // Listeners run only after every config has been reloaded, so they see the new values.
        this.reloadListeners.values().forEach(Runnable::run);
    }

    public void addReloadListener(String pluginName, Runnable runnable) {
        // A listener is stored under its plugin name, so adding a second one with the same name
        // replaces the first.
        this.reloadListeners.put(pluginName, runnable);
    }

    public void removeReloadListener(String name) {
        this.reloadListeners.remove(name);
    }

    public boolean isTracked(final Entity entity) {

        switch (entity.getType()) {

            case PRIMED_TNT: {

                return !this.config.isHideTntEntities();
            }

            default: {
                return true;
            }
        }

    }

    public boolean callEntityStackEvent(Entity entity, org.bukkit.entity.Entity stacker) {
        // When no listeners are registered, no event object is built and stacking is allowed.
        if (EntityStackEvent.getHandlerList().getRegisteredListeners().length == 0) {
            return true;
        }

        final EntityStackEvent event = new EntityStackEvent(entity, stacker);
        Bukkit.getPluginManager().callEvent(event);

        return !event.isCancelled();
    }
}
