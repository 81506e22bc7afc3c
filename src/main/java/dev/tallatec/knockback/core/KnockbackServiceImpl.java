/*
 * Keeps the registries for knockback profiles, behaviour factories and value-modifier factories,
 * and tracks which profile each player has selected. The constructor prepares the data folder and
 * a named profile folder, and copies bundled JSON defaults out of the jar only when that profile
 * folder is new. initialize() clears the registries, registers the built-in behaviours and
 * modifiers, and fires a KnockbackServiceInitializeEvent. It then builds the in-memory vanilla
 * profile, loads every file in the profile folder, and resolves the configured global profile.
 * Name maps serve global lookups, while per-plugin maps record what each plugin added so it can be
 * removed in bulk. Players without a selection of their own use the global profile, and the global
 * profile falls back to vanilla when it is cleared or removed.
 */
package dev.tallatec.knockback.core;

import dev.tallatec.knockback.api.Knockback;
import dev.tallatec.knockback.api.KnockbackBehaviourFactory;
import dev.tallatec.knockback.api.KnockbackBuilder;
import dev.tallatec.knockback.api.KnockbackConfig;
import dev.tallatec.knockback.api.KnockbackEntity;
import dev.tallatec.knockback.api.KnockbackNative;
import dev.tallatec.knockback.api.KnockbackService;
import dev.tallatec.knockback.api.behaviour.KnockbackBehaviour;
import dev.tallatec.knockback.api.behaviour.KnockbackBehaviourBowExtra;
import dev.tallatec.knockback.api.behaviour.KnockbackBehaviourClassic;
import dev.tallatec.knockback.api.behaviour.KnockbackBehaviourEnhanced;
import dev.tallatec.knockback.api.behaviour.KnockbackBehaviourHitBase;
import dev.tallatec.knockback.api.behaviour.KnockbackBehaviourHitDelay;
import dev.tallatec.knockback.api.behaviour.KnockbackBehaviourProjectile;
import dev.tallatec.knockback.api.behaviour.KnockbackBehaviourVanilla;
import dev.tallatec.knockback.api.event.KnockbackSelectEvent;
import dev.tallatec.knockback.api.event.KnockbackServiceInitializeEvent;
import dev.tallatec.knockback.api.util.Preconditions;
import dev.tallatec.knockback.api.value.KnockbackValueModifier;
import dev.tallatec.knockback.api.value.KnockbackValueModifierFactory;
import dev.tallatec.knockback.api.value.KnockbackValueModifierGround;
import dev.tallatec.knockback.api.value.KnockbackValueModifierHitDelay;
import dev.tallatec.knockback.api.value.KnockbackValueModifierPing;
import dev.tallatec.knockback.api.value.KnockbackValueModifierRandom;
import dev.tallatec.knockback.api.value.KnockbackValueModifierRod;
import dev.tallatec.knockback.api.value.KnockbackValueModifierSpeed;
import dev.tallatec.knockback.core.packet.PacketInjector;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.CodeSource;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class KnockbackServiceImpl implements KnockbackService {

    /**
     * Assigned by every constructor call, so it holds the injector passed to the most recently
     * constructed service.
     */
    public static PacketInjector CHAT_PACKET_INJECTOR;

    /**
     * With no argument, LogManager names the logger after the calling class.
     */
    private final Logger LOGGER = LogManager.getLogger();

    /**
     * Set to true at the very start of initialize() and never set back, so it stays true even if
     * profile loading later fails.
     */
    private boolean initialized = false;
    private final Plugin plugin;
    // Folders
    private final Path dataDirectory, profileDirectory;
    // Plugin Based
    private final Map<Plugin, List<String>> behaviourByPlugin, modifiersByPlugin;
    /**
     * Profiles added through registerKnockback, grouped by plugin; a plugin's entry is dropped
     * once its list empties.
     */
    private final Map<Plugin, List<Knockback>> knockbackByPlugin;
    /**
     * One entry per registered factory, with aliases excluded; it is a plain ArrayList, so every
     * access synchronizes on the list itself.
     */
    private final List<KnockbackBehaviourFactory> behaviourFactories;
    // Global Based
    private final Map<UUID, Knockback> knockbackByUuid;
    /**
     * Keyed by each factory's name and also by every one of its aliases, so one factory can sit
     * under several keys.
     */
    private final Map<String, KnockbackBehaviourFactory> behaviourByName;
    private final Map<String, KnockbackValueModifierFactory> modifiersByName;
    /**
     * Never holds the vanilla profile, which getKnockbackByName resolves separately.
     */
    private final Map<String, Knockback> knockbackByName;

    // Global
    private Knockback globalKnockback;
    /**
     * Null until initialize() runs; it is built in memory and has no file.
     */
    private Knockback vanillaKnockback;

    /**
     * The data folder must exist or be creatable, and a failure there is fatal; problems with the
     * profile folder or the default copy are only printed.
     */
    public KnockbackServiceImpl(final Path dataDirectory, final String name, final PacketInjector packetInjector, final Plugin plugin) {
        // The injector goes into a static field, so it is shared by all instances and readable
        // without a service reference.
        CHAT_PACKET_INJECTOR = packetInjector;
        this.plugin = plugin;
        this.dataDirectory = dataDirectory;

        if (!Files.exists(this.dataDirectory)) {
            try {
                Files.createDirectories(this.dataDirectory);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        // The profile folder is a subfolder of the data folder named after name, e.g. name
        // "profiles" gives <dataDirectory>/profiles.
        this.profileDirectory = this.dataDirectory.resolve(name);

        // Defaults are copied only when the profile folder does not exist yet, so files already in
        // an existing folder are never overwritten by the bundled ones.
        if (!Files.exists(this.profileDirectory)) {
            try {
                Files.createDirectories(this.profileDirectory);
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                this.copyDefaultsToDirectory();
            } catch (IOException | URISyntaxException ex) {
                ex.printStackTrace();
            }

        }

        // Every registry map is a ConcurrentHashMap, so single lookups and puts need no locking;
        // note that null keys and values are rejected.
        this.knockbackByUuid = new ConcurrentHashMap<>();
        this.behaviourByName = new ConcurrentHashMap<>();
        this.knockbackByName = new ConcurrentHashMap<>();
        this.modifiersByName = new ConcurrentHashMap<>();

        this.behaviourByPlugin = new ConcurrentHashMap<>();
        this.knockbackByPlugin = new ConcurrentHashMap<>();
        this.modifiersByPlugin = new ConcurrentHashMap<>();
        this.behaviourFactories = new ArrayList<>();
    }

    /**
     * A null argument selects the vanilla profile, which exists only after initialize(); the
     * chosen profile's name is then written to the config and saved.
     */
    @Override
    public void setGlobalKnockback(Knockback globalKnockback) {
        if (globalKnockback == null) {
            this.globalKnockback = this.vanillaKnockback;
        } else {
            this.globalKnockback = globalKnockback;
        }
        KnockbackConfig.get().setGlobalKnockback(this.globalKnockback.getName());
        KnockbackConfig.get().save();
    }

    /**
     * Players are never stored with the global profile, so a change of global profile reaches
     * every player who has no explicit selection.
     */
    @Override
    public Knockback getKnockback(Player player) {
        return this.knockbackByUuid.getOrDefault(player.getUniqueId(), this.globalKnockback);
    }

    @Override
    public void setKnockback(UUID playerUuid, Knockback knockback) {
        setKnockback(playerUuid, knockback, KnockbackSelectEvent.Reason.PLUGIN);
    }

    /**
     * The select event is fired only for online players; its listeners can cancel the change or
     * swap the selected profile. Selections for offline UUIDs are stored directly without an
     * event.
     */
    public void setKnockback(UUID playerUuid, Knockback knockback, KnockbackSelectEvent.Reason reason) {
        Player player = Bukkit.getPlayer(playerUuid);

        if (player != null) {
            // Null when the player has no explicit selection, even though getKnockback would
            // report the global profile for them.
            final Knockback current = this.knockbackByUuid.get(playerUuid);

            KnockbackSelectEvent event = new KnockbackSelectEvent(player, current, knockback, reason);
            Bukkit.getPluginManager().callEvent(event);

            if (event.isCancelled()) {
                return;
            }
            knockback = event.getSelected();
        }

        this.knockbackByUuid.put(playerUuid, knockback);
    }

    @Override
    public void setKnockback(Player player, Knockback knockback) {
        setKnockback(player.getUniqueId(), knockback);
    }

    /**
     * A profile's own path wins; otherwise the name maps into the profile folder, e.g. a profile
     * named "combo" gives <profileDirectory>/combo.json.
     */
    @Override
    public Path getFileForKnockback(Knockback knockback) {
        if (knockback.getPath() != null) {
            return knockback.getPath();
        }

        return this.profileDirectory.resolve(knockback.getName() + ".json");
    }

    /**
     * The name maps and plugin maps are emptied, but the player selections in knockbackByUuid are
     * kept.
     */
    @Override
    public void initialize() {
        this.initialized = true;

        this.knockbackByName.clear();
        this.behaviourByName.clear();
        this.modifiersByName.clear();

        this.knockbackByPlugin.clear();
        this.behaviourByPlugin.clear();
        this.modifiersByPlugin.clear();

        // Built-in behaviours go through the same validation as plugin ones but are not recorded
        // under any plugin, so unregisterAllBehavioursByPlugin never removes them.
        this.registerBehaviourInternal(new KnockbackBehaviourFactory("vanilla", "&aVanilla", new String[]{
                "&7The Vanilla behaviour of knockback",
                "&7Using the original calculations that vanilla had"
        }, KnockbackBehaviourVanilla.class));
        // This factory also answers to the alias "velocities", which registerBehaviourInternal
        // stores as a second key in behaviourByName.
        this.registerBehaviourInternal(new KnockbackBehaviourFactory("hitBase", new String[]{"velocities"}, "&6Hit Base", new String[]{
                "&7The Basic hit knockback configuration"
        }, KnockbackBehaviourHitBase.class));
        this.registerBehaviourInternal(new KnockbackBehaviourFactory("projectile", "&5Projectile", new String[]{
                "&7Knockback Projectile behaviour, this behaviour will affect people who shoot specific type of projectile with this behaviour knockback applied",
                "&7You can possibly create cool effect with this behaviour",
                " ",
                "&e&lPlease NOTE! &cThis behaviour will work perfectly in server side, BUT it may cause some obvious movement glitch on Player's perspective"
        }, KnockbackBehaviourProjectile.class));
        this.registerBehaviourInternal(new KnockbackBehaviourFactory("bowExtra", "&bBow Extra", new String[]{
                "&7Knockback Bow Extra Knockback Behaviour, This behaviour will apply &eextra &7knockback when victim got shoot with &cKnockback Enchanted &7bow"
        }, KnockbackBehaviourBowExtra.class));
        this.registerBehaviourInternal(new KnockbackBehaviourFactory("hitDelay", "&cHit Delay", new String[]{
                "&7Apply specific hit delay to player when the knockback profile with this behaviour applied to player",
                "&c&l!! WARNING !! &eThere is some limitations for this behaviours, If this behaviour is enabled",
                "&eBukkit's hit delay will not be applied!"
        }, KnockbackBehaviourHitDelay.class));
        this.registerBehaviourInternal(new KnockbackBehaviourFactory("classic", "&dClassic", new String[]{
                "&7The V2 advanced knockback system from TallatecSpigot2"
        }, KnockbackBehaviourClassic.class));
        this.registerBehaviourInternal(new KnockbackBehaviourFactory("enhanced", "&9Enhanced", new String[]{
                "&7The V2 enhanced knockback system from TallatecSpigot2"
        }, KnockbackBehaviourEnhanced.class));

        // Built-in modifiers are put straight into the map, bypassing registerModifier's class
        // checks and plugin tracking.
        this.modifiersByName.put("ping", new KnockbackValueModifierFactory("ping", "&b&oPing Modifier", new String[]{
                "&7Multiplying value based on &ePlayer's ping&f within &eSpecified range"
        }, KnockbackValueModifierPing.class));
        this.modifiersByName.put("random", new KnockbackValueModifierFactory("random", "&a&oRandomize Modifier", new String[]{
                "&7Randomize value within &eSpecific Range"
        }, KnockbackValueModifierRandom.class));
        this.modifiersByName.put("speed", new KnockbackValueModifierFactory("speed", "&6&oSpeed Modifier", new String[]{
                "&7Multiplying value based on &ePlayer's Speed Potion Effect"
        }, KnockbackValueModifierSpeed.class));
        this.modifiersByName.put("ground", new KnockbackValueModifierFactory("ground", "&6&oGround Modifier", new String[]{
                "&7Multiplying value if player is &eOn Ground"
        }, KnockbackValueModifierGround.class));
        this.modifiersByName.put("rod", new KnockbackValueModifierFactory("rod", "&e&oRod Modifier", new String[]{
                "&7Give target option new value if damage source is Fishing Hook (Rod)"
        }, KnockbackValueModifierRod.class));
        this.modifiersByName.put("hitDelay", new KnockbackValueModifierFactory("hitDelay", "&e&oHit Delay Modifier", new String[]{
                "&7Give target option new value if player's hit delay was target value"
        }, KnockbackValueModifierHitDelay.class));

        // Fired after the built-ins are registered but before the vanilla profile is built and the
        // profile files are read.
        Bukkit.getPluginManager().callEvent(new KnockbackServiceInitializeEvent());

        // The vanilla profile becomes the global profile first, so the global profile stays
        // vanilla if the configured name cannot be found.
        this.vanillaKnockback = this.globalKnockback = new KnockbackBuilder()
                .name("vanilla")
                .behaviour("vanilla", "vanilla")
                .build();

        // Every entry in the profile folder is tried whatever its extension. A file that fails to
        // load or throws is logged and skipped, so one bad file does not stop the rest.
        try (DirectoryStream<Path> paths = Files.newDirectoryStream(this.profileDirectory)) {
            for (final Path path : paths) {
                try {
                    final Knockback knockback = new Knockback();
                    knockback.setPath(path);

                    if (!knockback.loadFromJson()) {
                        LOGGER.error("Failed to load knockback " + path.getFileName());
                        continue;
                    }
                    // Each successfully loaded profile is written back through save() right away.
                    knockback.save();

                    // A plain put, so a later file that carries the same profile name replaces the
                    // earlier one.
                    this.knockbackByName.put(knockback.getName(), knockback);
                } catch (final Throwable throwable) {
                    LOGGER.error("Failed to load Knockback " + path.getFileName() + " due to error", throwable);
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        // The configured name is resolved only after the files are loaded; a stored value of
        // "vanilla" matches the built-in profile through getKnockbackByName.
        String globalKnockbackName = KnockbackConfig.get().getGlobalKnockback();
        Knockback configuredKnockback = getKnockbackByName(globalKnockbackName);

        if (configuredKnockback == null) {
            this.LOGGER.error("Unable to find the knockback with name "+ globalKnockbackName +". Current global knockback will be set to vanilla.");
        } else {
            this.globalKnockback = configuredKnockback;
        }
    }

    /**
     * Opens the code-source location as a zip, normally the plugin jar, and scans its entries.
     * Each entry under knockback/ ending in .json is copied into the profile folder with the
     * prefix stripped, e.g. knockback/default.json becomes <profileDirectory>/default.json.
     * Nothing is copied when the code source is null.
     */
    private void copyDefaultsToDirectory() throws IOException, URISyntaxException {
        CodeSource src = this.getClass().getProtectionDomain().getCodeSource();

        if (src != null) {
            URL jar = src.getLocation();
            ZipInputStream zip = new ZipInputStream(jar.openStream());

            while (true) {
                ZipEntry entry = zip.getNextEntry();

                if (entry == null) {
                    break;
                }

                String name = entry.getName();

                if (name.startsWith("knockback/") && name.endsWith(".json")) {
                    // The bytes are read from the class loader's resource of the same name rather
                    // than from the zip stream.
                    InputStream in = this.getClass().getClassLoader().getResourceAsStream(name);

                    // Files.newOutputStream without options creates the file, or truncates it if
                    // it already exists.
                    OutputStream out = Files.newOutputStream(new File(profileDirectory.toAbsolutePath() + "/" + name.substring("knockback/".length())).toPath());

                    byte[] buf = new byte[1024];
                    int len;

                    // Copies in 1024-byte chunks until read returns -1 at end of stream.
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }

                    out.close();
                    in.close();
                }
            }
            zip.close();
        }
    }

    @Override
    public KnockbackBehaviourFactory getRegisteredBehaviourByName(String name) {
        return this.behaviourByName.get(name);
    }

    /**
     * Looks the factory up by name or alias and creates the behaviour through its no-argument
     * constructor, then attaches the factory to it. An unknown name throws
     * IllegalArgumentException before the try, and reflection failures come back wrapped in a
     * RuntimeException.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T extends KnockbackBehaviour> T createBehaviourByName(String name) {

        KnockbackBehaviourFactory factory = this.getRegisteredBehaviourByName(name);

        if (factory == null)
            throw new IllegalArgumentException("Behaviour with name " + name + " doesn't not exists or wasn't being registered (We recommended you to register a behaviour when PreKnockbackRegisteringEvent called)");

        try {
            T instance = (T) getNoArgConstructor(factory.getTypeClass()).newInstance();
            instance.setFactory(factory);
            return instance;
        } catch (Throwable throwable) {
            throw new RuntimeException("An error occurs while creating behaviour by name...", throwable);
        }
    }

    /**
     * Internal registration runs first, so a factory that fails validation is never recorded under
     * the plugin. Only the primary name is recorded, because unregistering reaches the aliases
     * through the factory.
     */
    @Override
    public void registerBehaviour(Plugin plugin, KnockbackBehaviourFactory factory) {
        this.registerBehaviourInternal(factory);
        this.behaviourByPlugin.computeIfAbsent(plugin, ignored -> new ArrayList<>()).add(factory.getName());
    }

    /**
     * Every check runs before any put, so a rejected factory leaves all maps untouched. For
     * example, a new factory with alias "velocities" fails because the built-in hitBase already
     * holds that key.
     */
    public void registerBehaviourInternal(KnockbackBehaviourFactory knockbackBehaviourFactory) {
        final Class<? extends KnockbackBehaviour> knockbackBehaviourClass = knockbackBehaviourFactory.getTypeClass();

        Preconditions.checkArgument(!knockbackBehaviourClass.isInterface(), "A Knockback behaviour class must not be interface! (Are you registering the correct class?)");
        Preconditions.checkArgument(!Modifier.isAbstract(knockbackBehaviourClass.getModifiers()), "A Knockback behaviour class must not be abstract! (Are you registering the correct class?)");
        // Constructor visibility is not checked here, only that a zero-parameter constructor is
        // declared.
        Preconditions.checkArgument(getNoArgConstructor(knockbackBehaviourClass) != null, "A knockback behaviour class must contains No Argument Constructor!");
        Preconditions.checkArgument(!this.behaviourByName.containsKey(knockbackBehaviourFactory.getName()), "A knockback behaviour with name " + knockbackBehaviourFactory.getName() + " already registered!");

        for (String alias : knockbackBehaviourFactory.getAlias()) {
            Preconditions.checkArgument(!this.behaviourByName.containsKey(alias), "A knockback behaviour with name " + alias + " already registered!");
        }

        this.behaviourByName.put(knockbackBehaviourFactory.getName(), knockbackBehaviourFactory);

        for (String alias : knockbackBehaviourFactory.getAlias()) {
            this.behaviourByName.put(alias, knockbackBehaviourFactory);
        }

        synchronized (this.behaviourFactories) {
            this.behaviourFactories.add(knockbackBehaviourFactory);
        }
    }

    /**
     * Removes the name from the first plugin list that contains it, then drops the factory, all
     * its aliases and its list entry if the name was registered.
     */
    @Override
    public void unregisterBehaviour(String name) {
        for (Plugin plugin : this.behaviourByPlugin.keySet()) {
            List<String> behaviourList = this.behaviourByPlugin.get(plugin);

            if (!behaviourList.remove(name)) continue;

            if (behaviourList.isEmpty()) {
                this.behaviourByPlugin.remove(plugin);
            }

            break;
        }

        KnockbackBehaviourFactory factory = this.behaviourByName.remove(name);

        if (factory != null) {
            for (String alias : factory.getAlias()) {
                this.behaviourByName.remove(alias);
            }
            synchronized (this.behaviourFactories) {
                this.behaviourFactories.remove(factory);
            }
        }
    }

    /**
     * Removes the plugin's record first, then each of its behaviours together with their aliases
     * and factory-list entries.
     */
    @Override
    public void unregisterAllBehavioursByPlugin(Plugin plugin) {
        List<String> behaviours = this.behaviourByPlugin.remove(plugin);

        if (behaviours == null) {
            return;
        }

        behaviours.forEach(behaviour -> {
            KnockbackBehaviourFactory factory = this.behaviourByName.remove(behaviour);

            if (factory != null) {
                for (String alias : factory.getAlias()) {
                    this.behaviourByName.remove(alias);
                }
                synchronized (this.behaviourFactories) {
                    this.behaviourFactories.remove(factory);
                }
            }
        });

        // The list was already detached from the map, so clearing it only empties the removed
        // copy.
        behaviours.clear();
    }

    /**
     * The copy is taken under the lock, so callers can iterate it while registrations keep
     * changing the list.
     */
    @Override
    public Collection<KnockbackBehaviourFactory> getAllKnockbackBehaviours() {
        synchronized (this.behaviourFactories) {
            return new ArrayList<>(this.behaviourFactories);
        }
    }

    /**
     * Any letter case of "vanilla" returns the built-in profile, so no stored profile can shadow
     * it; all other names are looked up case-sensitively, e.g. "Combo" does not find "combo". The
     * name must not be null.
     */
    @Override
    public Knockback getKnockbackByName(String name) {
        if (name.equalsIgnoreCase("vanilla")) {
            return vanillaKnockback;
        }
        return this.knockbackByName.get(name);
    }

    /**
     * Rejects a duplicate or reserved name, records the profile under the plugin and marks the
     * plugin as its owner; reload() skips owned profiles.
     */
    @Override
    public void registerKnockback(Plugin plugin, Knockback knockback) {
        Preconditions.checkArgument(!this.knockbackByName.containsKey(knockback.getName()), "A knockback profile with name " + knockback.getName() + " already registered!");
        Preconditions.checkArgument(isNameAllowed(knockback.getName()), "Knockback profile with name " + knockback.getName() + " is not allowed!");

        this.knockbackByPlugin.computeIfAbsent(plugin, ignored -> new ArrayList<>()).add(knockback);

        knockback.setOwningPlugin(plugin);

        this.registerKnockbackInternal(knockback);
    }

    /**
     * Only "vanilla" is reserved, compared in lower case, so "Vanilla" is refused as well.
     */
    public boolean isNameAllowed(String name) {
        switch (name.toLowerCase()) {
            case "vanilla":
                return false;
            default:
                return true;
        }
    }

    /**
     * Checks only for a duplicate name; callers handle the reserved vanilla name themselves.
     */
    public void registerKnockbackInternal(Knockback knockback) {
        Preconditions.checkArgument(!this.knockbackByName.containsKey(knockback.getName()), "A knockback profile with name " + knockback.getName() + " already registered!");

        this.knockbackByName.put(knockback.getName(), knockback);
    }

    /**
     * Creates an empty profile, with its file in the profile folder
     *
     * @throws IllegalArgumentException if a profile with the name exists
     */
    public Knockback createKnockback(String name) throws IOException {
        // getKnockbackByName returns the vanilla profile for "vanilla" in any case, so that name
        // is refused here as well as existing profile names.
        Preconditions.checkArgument(getKnockbackByName(name) == null, "A knockback profile with name " + name + " already exists!");

        Knockback knockback = new KnockbackBuilder().name(name).build();
        // The path is fixed before registering and saving, so the new profile's file is placed in
        // the profile folder.
        knockback.setPath(getFileForKnockback(knockback));
        this.registerKnockbackInternal(knockback);
        knockback.save();
        return knockback;
    }

    @Override
    public void unregisterKnockback(Knockback knockback) {
        this.unregisterKnockback(knockback, true);
    }

    /**
     * checkPlugins is false when the caller has already detached the plugin's list; otherwise the
     * first plugin list holding this exact instance loses it.
     */
    public void unregisterKnockback(Knockback knockback, boolean checkPlugins) {
        if (checkPlugins) {
            for (Plugin plugin : this.knockbackByPlugin.keySet()) {
                List<Knockback> knockbackList = this.knockbackByPlugin.get(plugin);

                if (!knockbackList.remove(knockback)) continue;

                if (knockbackList.isEmpty()) {
                    this.knockbackByPlugin.remove(plugin);
                }

                break;
            }
        }

        this.knockbackByName.remove(knockback.getName());

        // A removed global profile gives way to vanilla
        if (knockback == this.globalKnockback) {
            // The global profile is reset before players are reassigned, so they move onto vanilla
            // rather than the profile being removed.
            setGlobalKnockback(null);
        }

        // Players still using the removed profile fall back to the global one
        this.knockbackByUuid.forEach((uuid, kb) -> {
            if (kb == knockback) {
                setKnockback(uuid, this.globalKnockback, KnockbackSelectEvent.Reason.PREVIOUS_DELETED);
            }
        });

        // The file is deleted so that neither initialize() nor reload() loads the profile again;
        // plugin-owned profiles lose their file too if they have a path.
        if (knockback.getPath() != null) {
            try {
                Files.deleteIfExists(knockback.getPath());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The plugin's list is removed before the loop, so each profile is unregistered with
     * checkPlugins false and no plugin scan is needed.
     */
    @Override
    public void unregisterAllKnockbackByPlugin(Plugin plugin) {
        List<Knockback> knockbackList = this.knockbackByPlugin.remove(plugin);

        if (knockbackList == null) {
            return;
        }

        knockbackList.forEach(kb -> this.unregisterKnockback(kb, false));

        knockbackList.clear();
    }

    private Knockback pickRandomly(List<String> rawStrings) {
        if (rawStrings.isEmpty()) {
            return this.vanillaKnockback;
        }

        return rawStrings
                .stream()
                .map(this::getKnockbackByName)
                .filter(Objects::nonNull)
                .findAny()
                .orElse(null);
    }

    /**
     * An unmodifiable view backed by the live map, so it reflects later registrations; the vanilla
     * profile is not in it.
     */
    @Override
    public Collection<Knockback> getAllKnockback() {
        return Collections.unmodifiableCollection(knockbackByName.values());
    }

    /**
     * The factory is stored under the name argument, not under any name the factory itself
     * carries. All checks run before the put, so a rejected modifier is not recorded.
     */
    @Override
    public void registerModifier(Plugin plugin, String name, KnockbackValueModifierFactory knockbackValueModifierFactory) {
        final Class<? extends KnockbackValueModifier<?>> knockbackModifierClass = knockbackValueModifierFactory.getTypeClass();

        Preconditions.checkArgument(!knockbackModifierClass.isInterface(), "A Knockback behaviour class must not be interface! (Are you registering the correct class?)");
        Preconditions.checkArgument(!Modifier.isAbstract(knockbackModifierClass.getModifiers()), "A Knockback behaviour class must not be abstract! (Are you registering the correct class?)");
        Preconditions.checkArgument(getNoArgConstructor(knockbackModifierClass) != null, "A knockback behaviour class must contains No Argument Constructor!");
        Preconditions.checkArgument(!this.modifiersByName.containsKey(name), "A knockback modifier with name " + name + " already registered!");

        this.modifiersByName.put(name, knockbackValueModifierFactory);
        this.modifiersByPlugin.computeIfAbsent(plugin, ignored -> new ArrayList<>()).add(name);
    }

    @Override
    public KnockbackValueModifierFactory getRegisteredModifierByName(String name) {
        return modifiersByName.get(name);
    }

    /**
     * Looks up the factory and creates the modifier through its no-argument constructor, then
     * attaches the description. Because the lookup sits inside the try, an unknown name also comes
     * back wrapped in a RuntimeException.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T> KnockbackValueModifier<T> createModifierByName(String name) {

        try {
            final KnockbackValueModifierFactory description = this.getRegisteredModifierByName(name);

            if (description == null)
                throw new IllegalArgumentException("Behaviour with name " + name + " doesn't not exists or wasn't being registered (We recommended you to register a behaviour when PreKnockbackRegisteringEvent called)");

            final KnockbackValueModifier<T> modifier = (KnockbackValueModifier<T>) getNoArgConstructor(description.getTypeClass()).newInstance();
            modifier.setDescription(description);

            return modifier;
        } catch (Throwable throwable) {
            throw new RuntimeException("An error occurs while creating behaviour by name...", throwable);
        }
    }

    /**
     * Map removal does not depend on the plugin lists, so a built-in modifier can be removed by
     * name as well.
     */
    @Override
    public void unregisterModifier(String name) {
        for (Plugin plugin : this.modifiersByPlugin.keySet()) {
            List<String> modifierList = this.modifiersByPlugin.get(plugin);

            if (!modifierList.remove(name)) continue;

            if (modifierList.isEmpty()) {
                this.modifiersByPlugin.remove(plugin);
            }

            break;
        }

        this.modifiersByName.remove(name);
    }

    /**
     * Removes the plugin's record, then each modifier name it registered.
     */
    @Override
    public void unregisterAllModifiersByPlugin(Plugin plugin) {
        List<String> modifiers = this.modifiersByPlugin.remove(plugin);

        if (modifiers == null) {
            return;
        }

        modifiers.forEach(this.modifiersByName::remove);

        modifiers.clear();
    }

    /**
     * Returns the live values view of the map, not a copy, so later registrations and removals
     * show through it.
     */
    @Override
    public Collection<KnockbackValueModifierFactory> getAllModifiers() {
        return this.modifiersByName.values();
    }

    /**
     * Returns the first declared constructor with zero parameters, whatever its visibility, or
     * null when there is none, which the registration checks reject.
     */
    @SuppressWarnings("unchecked")
    private <T> Constructor<T> getNoArgConstructor(Class<T> targetClass) {
        for (Constructor<?> c : targetClass.getDeclaredConstructors()) {
            if (c.getParameterTypes().length == 0) {
                return (Constructor<T>) c;
            }
        }

        return null;
    }

    @Override
    public Collection<KnockbackEntity> allPlayers(Knockback knockback) {
        return Bukkit.getOnlinePlayers().stream().map(KnockbackNative.get()::create).collect(Collectors.toList());
    }

    /**
     * Runs two passes. The first refreshes each file-backed profile that no plugin owns, in place,
     * so players and the global setting keep pointing at the same objects; a profile whose file is
     * gone is unregistered instead. The second pass adds files whose names are not registered yet.
     * An IOException in the first pass returns false at once, and the folder scan is then skipped.
     */
    @Override
    public boolean reload() {
        for (Knockback knockback : getAllKnockback()) {
            if (knockback.getPath() == null || knockback.getOwningPlugin() != null) {
                continue;
            }
            if (!Files.exists(knockback.getPath())) {
                LOGGER.info("Knockback Profile " + knockback.getName() + " has been unregistered due to reload and file seems to be deleted.");
                unregisterKnockback(knockback);
                continue;
            }
            // The behaviours are cleared first so that loadFromJson starts from an empty set
            // rather than adding to the old one.
            knockback.getBehaviours_internal().clear();
            try {
                knockback.loadFromJson();
            } catch (IOException e) {
                LOGGER.error("An error occurs while reloading knockback, Unregistering Knockback profile just to be safe.", e);
                return false;
            }
        }

        try (DirectoryStream<Path> paths = Files.newDirectoryStream(this.profileDirectory)) {
            for (final Path path : paths) {
                try {
                    final Knockback knockback = new Knockback();
                    knockback.setPath(path);

                    if (!knockback.loadFromJson()) {
                        LOGGER.error("Failed to load knockback " + path.getFileName());
                        continue;
                    }

                    // Names already registered were refreshed in the first pass, and "vanilla"
                    // always resolves here, so such files are skipped.
                    if (getKnockbackByName(knockback.getName()) != null) {
                        continue;
                    }

                    knockback.save();

                    this.knockbackByName.put(knockback.getName(), knockback);
                } catch (final Throwable throwable) {
                    LOGGER.error("Failed to load Knockback " + path.getFileName() + " due to error", throwable);
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return true;
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public Plugin getPlugin() {
        return plugin;
    }

    /**
     * Null before initialize() runs.
     */
    @Override
    public Knockback getGlobalKnockback() {
        return globalKnockback;
    }
}
