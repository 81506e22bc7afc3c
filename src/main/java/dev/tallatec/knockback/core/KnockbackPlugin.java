/*
 * Stands in as a Bukkit Plugin for the knockback module, so its listeners and tasks have an owner.
 * The static load builds it: the constructor reads config.yml and creates the service over the
 * profiles folder. load then publishes the service and a tick clock through the Companion
 * singletons, registers this object as its own listener and sets up the chat menus. Afterwards the
 * listeners give each joining player the global profile and re-apply a player's current profile
 * after a world change.
 */
package dev.tallatec.knockback.core;

import dev.tallatec.knockback.api.KnockbackConfig;
import dev.tallatec.knockback.api.KnockbackService;
import dev.tallatec.knockback.api.clock.BukkitTickClock;
import dev.tallatec.knockback.api.clock.TickClock;
import dev.tallatec.knockback.api.event.KnockbackSelectEvent;
import dev.tallatec.knockback.core.packet.PacketInjector;
import dev.tallatec.knockback.core.util.ChatInterfaces;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginLoader;

/**
 * The knockback module's own plugin, always enabled: the server starts the module through it, and it owns the
 * module's tasks and listeners. Files: tallatec/knockback/config.yml and the profiles in tallatec/knockback/profiles.
 */
public final class KnockbackPlugin implements Plugin, Listener {

    private final PluginDescriptionFile description = new PluginDescriptionFile("TallatecKnockback", "1.0", KnockbackPlugin.class.getName());
    private final File dataFolder = new File("tallatec", "knockback");
    private final Logger logger = Logger.getLogger(description.getName());
    private final KnockbackServiceImpl service;

    private KnockbackPlugin(PacketInjector packetInjector) {
        // Config is loaded before the service is constructed, and both use the same
        // tallatec/knockback folder.
        KnockbackConfig.load(dataFolder.toPath().resolve("config.yml"));
        this.service = new KnockbackServiceImpl(dataFolder.toPath(), "profiles", packetInjector, this);
    }

    /**
     * Creates the knockback service and the chat menus before the plugins load; the server calls
     * {@link KnockbackService#initialize()} once they are enabled
     *
     * @param packetInjector the server's way into the players' connections
     */
    public static void load(PacketInjector packetInjector) {
        final KnockbackPlugin plugin = new KnockbackPlugin(packetInjector);
        // Published before the listener is registered and before the chat menus are set up.
        KnockbackService.Companion.INSTANCE = plugin.service;
        TickClock.Companion.INSTANCE = new BukkitTickClock(plugin);
        Bukkit.getPluginManager().registerEvents(plugin, plugin);
        ChatInterfaces.initialize(plugin);
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        // Each join starts from the global profile, with the INITIAL reason.
        service.setKnockback(event.getPlayer().getUniqueId(), service.getGlobalKnockback(), KnockbackSelectEvent.Reason.INITIAL);
    }

    @EventHandler
    public void onChangeWorld(PlayerChangedWorldEvent event) {
        // Passes the player's current profile back in, with the CHANGE_WORLD reason.
        service.setKnockback(event.getPlayer().getUniqueId(), service.getKnockback(event.getPlayer()), KnockbackSelectEvent.Reason.CHANGE_WORLD);
    }

    @Override
    public String getName() {
        return description.getName();
    }

    @Override
    public PluginDescriptionFile getDescription() {
        return description;
    }

    @Override
    public File getDataFolder() {
        return dataFolder;
    }

    @Override
    public Server getServer() {
        return Bukkit.getServer();
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public boolean isEnabled() {
        // Always reports enabled; the lifecycle methods below are empty, and all setup happens in
        // load.
        return true;
    }

    @Override
    public PluginLoader getPluginLoader() {
        return null;
    }

    @Override
    public void onLoad() {
    }

    @Override
    public void onEnable() {
    }

    @Override
    public void onDisable() {
    }
}
