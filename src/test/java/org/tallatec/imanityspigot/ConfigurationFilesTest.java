/*
 * Checks the server's configuration files on disk and the settings they produce. The first test
 * starts fresh and checks the defaults written to config.yml, messages.yml and the default world
 * file. It then edits them and checks that a reload, and later a restart, applies the changes,
 * including a per-world override and a value of the wrong type. The second test registers a
 * listener for EntityStackEvent through a plugin made in the test and checks that cancelling the
 * event refuses stacking. `primedTnt` gives an entity that reports itself as primed TNT without
 * being added to a world.
 */
package org.tallatec.imanityspigot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import net.minecraft.server.v1_8_R3.Entity;
import net.minecraft.server.v1_8_R3.WorldServer;

import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.craftbukkit.v1_8_R3.CraftWorld;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftEntity;
import org.bukkit.entity.EntityType;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.Test;
import org.tallatec.imanityspigot.config.TallatecSpigotWorldConfig;
import org.tallatec.imanityspigot.event.EntityStackEvent;
import org.tallatec.rancha.RanchaBridge;

/** The configuration files as the server writes, reads and reloads them. */
class ConfigurationFilesTest {

    private static final Path CONFIG = Paths.get("tallatec/config.yml");
    private static final Path MESSAGES = Paths.get("tallatec/messages.yml");
    private static final Path WORLDS = Paths.get("tallatec/worlds");

    @Test
    void writtenOnFirstStartReadOnReloadAndRestart() throws Exception {
        TestServer server = TestServer.start();
        String config = read(CONFIG);
        assertTrue(config.startsWith("# -------------------------------------------------------\n# Northwind Labs \u00a9 2019 ~ 2024\n"));
        assertTrue(config.contains("# This option can provide a significant FPS boost to your players.\nhideTntEntities: false\n"));
        assertTrue(read(WORLDS.resolve("default.yml")).contains("(default.yml)"));
        assertTrue(read(MESSAGES).contains("pingSelf:\n- '&aYour ping is &f<ping>ms&a.'\n"));
        // With hideTntEntities false, primed TNT is still tracked.
        assertTrue(server.call(() -> TallatecSpigot.INSTANCE.isTracked(primedTnt())));

        Files.write(CONFIG, config.replace("hideTntEntities: false", "hideTntEntities: true").getBytes(StandardCharsets.UTF_8));
        Files.write(MESSAGES, read(MESSAGES).replace("&aYour ping is", "&bPing:").getBytes(StandardCharsets.UTF_8));
        server.console("reload");
        // The reload applies hideTntEntities true, so primed TNT is no longer tracked.
        assertFalse(server.call(() -> TallatecSpigot.INSTANCE.isTracked(primedTnt())));
        assertEquals(List.of("&bPing: &f<ping>ms&a."), RanchaBridge.getPingSelfMessage());
        server.stop();

        // A world file overrides the default for that world only; a wrong-typed value does not stop the start.
        Files.write(WORLDS.resolve("world.yml"), "biomes:\n  biomeOceans: false\n".getBytes(StandardCharsets.UTF_8));
        // The value "lots" cannot be read as a long, and the start must go on with the default.
        Files.write(CONFIG, read(CONFIG).replace("nbtPacketLimit: 51200", "nbtPacketLimit: lots").getBytes(StandardCharsets.UTF_8));
        server = TestServer.startHere();
        // hideTntEntities true, written before the restart, still holds after it.
        assertFalse(server.call(() -> TallatecSpigot.INSTANCE.isTracked(primedTnt())));
        TestServer.awaitLog(line -> line.equals("Invalid value for 'nbtPacketLimit' in tallatec/config.yml: 'lots' is not a valid long, keeping the default"));
        // The file is rewritten with the default value in place of the wrong one.
        assertTrue(read(CONFIG).contains("nbtPacketLimit: 51200\n"));
        TallatecSpigotWorldConfig overworld = server.call(() -> world("world").tallatecSpigotConfig);
        TallatecSpigotWorldConfig nether = server.call(() -> world("world_nether").tallatecSpigotConfig);
        assertFalse(overworld.getBiomes().biomeOceans);
        // Keys missing from world.yml keep the default values.
        assertTrue(overworld.getBiomes().biomePlains);
        // A world without its own file uses the default config object itself.
        assertSame(TallatecSpigot.INSTANCE.getDefaultWorldConfig(), nether);
        assertTrue(nether.getBiomes().biomeOceans);
        server.stop();
    }

    @Test
    void aListenerThatCancelsTheStackEventForbidsStacking() throws Exception {
        TestServer server = TestServer.start();
        CraftEntity entity = primedTnt();
        // With no listener, the event is not cancelled and stacking is allowed.
        assertTrue(server.call(() -> TallatecSpigot.INSTANCE.callEntityStackEvent(entity, entity)));

        // A one-element array lets the anonymous listener read a flag the test changes later,
        // since captured locals must be effectively final.
        boolean[] cancel = {false};
        JavaPlugin plugin = new JavaPlugin() {
        };
        // The plugin is initialised and enabled here because the listener must be registered for
        // an enabled plugin.
        plugin.init(null, Bukkit.getServer(), new PluginDescriptionFile("StackRules", "1.0", "none"), null);
        plugin.setEnabled(true);
        Bukkit.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void onStack(EntityStackEvent event) {
                event.setCancelled(cancel[0]);
            }
        }, plugin);
        assertTrue(server.call(() -> TallatecSpigot.INSTANCE.callEntityStackEvent(entity, entity)));
        cancel[0] = true;
        assertFalse(server.call(() -> TallatecSpigot.INSTANCE.callEntityStackEvent(entity, entity)));
        server.stop();
    }

    private static WorldServer world(String name) {
        return ((CraftWorld) Bukkit.getWorld(name)).getHandle();
    }

    private static CraftEntity primedTnt() {
        // An anonymous Entity in the overworld, wrapped so that getType reports PRIMED_TNT. It is
        // never spawned.
        Entity tnt = new Entity(world("world")) {
        };
        return new CraftEntity((CraftServer) Bukkit.getServer(), tnt) {
            @Override
            public EntityType getType() {
                return EntityType.PRIMED_TNT;
            }
        };
    }

    private static String read(Path path) throws Exception {
        return new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
    }
}
