// Stand-in for the host's CraftServer: the Bukkit server over the stand-in MinecraftServer,
// with its command map, plugins, scheduler, worlds and players.
package org.bukkit.craftbukkit.v1_8_R3;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.v1_8_R3.DedicatedServer;
import net.minecraft.server.v1_8_R3.EntityPlayer;
import net.minecraft.server.v1_8_R3.PlayerList;
import net.minecraft.server.v1_8_R3.WorldChunkManager;
import net.minecraft.server.v1_8_R3.WorldServer;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandException;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.command.defaults.BukkitCommand;
import org.bukkit.craftbukkit.v1_8_R3.command.CraftConsoleCommandSender;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_8_R3.scheduler.CraftScheduler;
import org.bukkit.craftbukkit.v1_8_R3.util.permissions.CraftDefaultPermissions;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.SimplePluginManager;
import org.tallatec.imanityspigot.NettyPatcher;
import org.tallatec.imanityspigot.Properties;
import org.tallatec.imanityspigot.ServerPropertiesImpl;
import org.tallatec.imanityspigot.TallatecSpigot;

public final class CraftServer implements Server {

    private final DedicatedServer console;
    private final PlayerList playerList;
    private final SimpleCommandMap commandMap = new SimpleCommandMap(this);
    private final SimplePluginManager pluginManager = new SimplePluginManager(this, commandMap);
    private final CraftScheduler scheduler = new CraftScheduler();
    private final ConsoleCommandSender consoleSender = new CraftConsoleCommandSender();
    private final Map<String, World> worlds = new ConcurrentHashMap<>();
    private final Server.Tallatec tallatec = new Server.Tallatec() {
        private final Properties properties = new ServerPropertiesImpl();

        @Override
        public void setMaxPlayers(int maxPlayers) {
            playerList.maxPlayers = maxPlayers;
        }

        @Override
        public Properties getProperties() {
            return properties;
        }
    };

    public CraftServer(DedicatedServer console, PlayerList playerList) {
        this.console = console;
        this.playerList = playerList;
        commandMap.register("minecraft", new VanillaCommand("stop", "/stop") {
            @Override
            void run(CommandSender sender, String[] args) {
                sender.sendMessage("Stopping the server");
                shutdown();
            }
        });
        commandMap.register("minecraft", new VanillaCommand("save-all", "/save-all") {
            @Override
            void run(CommandSender sender, String[] args) {
                sender.sendMessage("Saving...");
                console.saveWorlds(false);
            }
        });
        commandMap.register("bukkit", new BukkitCommand("reload", "Reloads the server configuration", "/reload", new ArrayList<>()) {
            {
                setPermission("bukkit.command.reload");
            }

            @Override
            public boolean execute(CommandSender sender, String label, String[] args) {
                if (testPermission(sender)) {
                    TallatecSpigot.INSTANCE.reload();
                    sender.sendMessage(ChatColor.GREEN + "Reload complete.");
                }
                return true;
            }
        });
        commandMap.register("minecraft", new VanillaCommand("op", "/op <player>") {
            @Override
            void run(CommandSender sender, String[] args) {
                playerList.setOp(args[0], true);
                sender.sendMessage("Opped " + args[0]);
            }
        });
        commandMap.register("minecraft", new VanillaCommand("deop", "/deop <player>") {
            @Override
            void run(CommandSender sender, String[] args) {
                playerList.setOp(args[0], false);
                sender.sendMessage("De-opped " + args[0]);
            }
        });
        // Not a command of the host: a way to see a world's biomes from the console
        commandMap.register("minecraft", new VanillaCommand("biome", "/biome <world> <x> <z>") {
            @Override
            void run(CommandSender sender, String[] args) {
                World world = getWorld(args[0]);
                WorldChunkManager biomes = world == null ? null : ((CraftWorld) world).getHandle().getWorldChunkManager();
                if (biomes == null) {
                    sender.sendMessage("No biomes in " + args[0]);
                    return;
                }
                int x = Integer.parseInt(args[1]);
                int z = Integer.parseInt(args[2]);
                sender.sendMessage("Biome at " + x + ", " + z + " in " + world.getName() + ": " + biomes.getBiomeBlock(null, x, z, 1, 1)[0]);
            }
        });
        // Not a command of the host: a way to see a chunk of a world from the console (made now if it is not loaded)
        commandMap.register("minecraft", new VanillaCommand("chunk", "/chunk <world> <chunk x> <chunk z>") {
            @Override
            void run(CommandSender sender, String[] args) {
                World world = getWorld(args[0]);
                WorldServer handle = world == null ? null : ((CraftWorld) world).getHandle();
                if (handle == null || handle.chunkProviderServer == null) {
                    sender.sendMessage("No chunks in " + args[0]);
                    return;
                }
                handle.getChunkAt(Integer.parseInt(args[1]), Integer.parseInt(args[2])).describe().forEach(sender::sendMessage);
            }
        });
    }

    /** A vanilla command: permission minecraft.command.<name>, as many arguments as the usage names. */
    private abstract static class VanillaCommand extends BukkitCommand {

        VanillaCommand(String name, String usage) {
            super(name, "", usage, new ArrayList<>());
            setPermission("minecraft.command." + name);
        }

        abstract void run(CommandSender sender, String[] args);

        @Override
        public boolean execute(CommandSender sender, String label, String[] args) {
            if (!testPermission(sender)) {
                return true;
            }
            if (args.length != usageMessage.split("<").length - 1) {
                sender.sendMessage(ChatColor.RED + "Usage: " + usageMessage);
                return true;
            }
            run(sender, args);
            return true;
        }
    }

    public void loadPlugins() {
        File folder = (File) console.options.valueOf("plugins");
        folder.mkdirs();
        for (Plugin plugin : pluginManager.loadPlugins(folder)) {
            plugin.getLogger().info("Loading " + plugin.getDescription().getFullName());
            NettyPatcher.INSTANCE.patchPlugin(plugin);
            plugin.onLoad();
        }
    }

    public void enablePlugins() {
        for (Plugin plugin : pluginManager.getPlugins()) {
            pluginManager.enablePlugin(plugin);
        }
        CraftDefaultPermissions.registerCorePermissions();
    }

    public void disablePlugins() {
        pluginManager.disablePlugins();
    }

    public void addWorld(World world) {
        worlds.put(world.getName().toLowerCase(), world);
    }

    @Override
    public World getWorld(String name) {
        return worlds.get(name.toLowerCase());
    }

    @Override
    public List<World> getWorlds() {
        return new ArrayList<>(worlds.values());
    }

    @Override
    public List<CraftPlayer> getOnlinePlayers() {
        List<CraftPlayer> players = new ArrayList<>();
        for (EntityPlayer player : playerList.players) {
            players.add(player.getBukkitEntity());
        }
        return players;
    }

    @Override
    public Player getPlayer(String name) {
        EntityPlayer player = playerList.getPlayer(name);
        return player == null ? null : player.getBukkitEntity();
    }

    @Override
    public Player getPlayer(UUID id) {
        for (EntityPlayer player : playerList.players) {
            if (player.getUniqueID().equals(id)) {
                return player.getBukkitEntity();
            }
        }
        return null;
    }

    @Override
    public String getName() {
        return "TallatecSpigot";
    }

    @Override
    public String getVersion() {
        return "1.8.8-R0.1-SNAPSHOT";
    }

    public DedicatedServer getServer() {
        return console;
    }

    public PlayerList getHandle() {
        return playerList;
    }

    public SimpleCommandMap getCommandMap() {
        return commandMap;
    }

    @Override
    public SimplePluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public CraftScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return consoleSender;
    }

    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        if (commandMap.dispatch(sender, commandLine)) {
            return true;
        }
        sender.sendMessage("Unknown command. Type \"/help\" for help.");
        return false;
    }

    public void dispatchServerCommand(CommandSender sender, String commandLine) {
        try {
            dispatchCommand(sender, commandLine);
        } catch (CommandException ex) {
            sender.sendMessage(ChatColor.RED + "An internal error occurred while attempting to perform this command");
            DedicatedServer.LOGGER.error(ex.getMessage(), ex.getCause());
        }
    }

    @Override
    public void shutdown() {
        console.safeShutdown();
    }

    @Override
    public Server.Tallatec tallatec() {
        return tallatec;
    }
}
