// Stand-in for the host's CraftServer: the Bukkit server over the stand-in MinecraftServer,
// with its command map, plugins, scheduler, worlds and players.
package org.bukkit.craftbukkit.v1_8_R3;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import co.aikar.timings.Timings;

import net.minecraft.server.v1_8_R3.Block;
import net.minecraft.server.v1_8_R3.BlockPosition;
import net.minecraft.server.v1_8_R3.Blocks;
import net.minecraft.server.v1_8_R3.DedicatedServer;
import net.minecraft.server.v1_8_R3.EntityPlayer;
import net.minecraft.server.v1_8_R3.EntityTNTPrimed;
import net.minecraft.server.v1_8_R3.IInventory;
import net.minecraft.server.v1_8_R3.Item;
import net.minecraft.server.v1_8_R3.ItemStack;
import net.minecraft.server.v1_8_R3.PlayerList;
import net.minecraft.server.v1_8_R3.StructureStart;
import net.minecraft.server.v1_8_R3.TileEntity;
import net.minecraft.server.v1_8_R3.TileEntityHopper;
import net.minecraft.server.v1_8_R3.WorldChunkManager;
import net.minecraft.server.v1_8_R3.WorldGenStronghold;
import net.minecraft.server.v1_8_R3.WorldServer;

import org.bukkit.ChatColor;
import org.bukkit.Material;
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
import org.tallatec.imanityspigot.HeartbeatScheduler;
import org.tallatec.imanityspigot.NettyPatcher;
import org.tallatec.imanityspigot.Properties;
import org.tallatec.imanityspigot.ServerPropertiesImpl;
import org.tallatec.imanityspigot.TallatecSpigot;
import org.tallatec.imanityspigot.biome.ChunkAnalyseImpl;
import org.tallatec.imanityspigot.chunk.ChunkAnalyse;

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
        private final ChunkAnalyse chunkAnalyse = new ChunkAnalyseImpl();

        @Override
        public void setMaxPlayers(int maxPlayers) {
            playerList.maxPlayers = maxPlayers;
        }

        @Override
        public Properties getProperties() {
            return properties;
        }

        @Override
        public ChunkAnalyse getChunkAnalyse() {
            return chunkAnalyse;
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
        // Takes no argument, so "/save-all flush" only gets the usage line; vanilla's save-all
        // accepts flush and reports when the save has finished.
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
                    // Bukkit's /reload warns that reloading is unsupported and reloads the server
                    // and plugins through Server.reload; here the project's reload runs instead.
                    TallatecSpigot.INSTANCE.reload();
                    HeartbeatScheduler.reschedule();
                    sender.sendMessage(ChatColor.GREEN + "Reload complete.");
                }
                return true;
            }
        });
        commandMap.register("minecraft", new VanillaCommand("op", "/op <player>") {
            @Override
            void run(CommandSender sender, String[] args) {
                playerList.setOp(args[0], true);
                // The reply is sent whatever happened to the name; vanilla /op first looks up the
                // player's profile and reports a failure when there is none.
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
        commandMap.register("bukkit", new VanillaCommand("timings", "/timings <on|off>") {
            @Override
            void run(CommandSender sender, String[] args) {
                // Any argument but "on" turns timings off here, while the host's /timings treats
                // on and off as two of several subcommands.
                Timings.setTimingsEnabled(args[0].equals("on"));
                sender.sendMessage(Timings.isTimingsEnabled() ? "Enabled Timings" : "Disabled Timings");
            }
        });
        // Not commands of the host: a slow tick, blocks, primed TNT
        commandMap.register("minecraft", new VanillaCommand("lag", "/lag <milliseconds>") {
            @Override
            void run(CommandSender sender, String[] args) {
                sender.sendMessage("This tick sleeps " + args[0] + " ms");
                try {
                    Thread.sleep(Long.parseLong(args[0]));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        });
        commandMap.register("minecraft", new VanillaCommand("block", "/block <world> <x> <y> <z> [<block> [<item> <amount>]]") {
            @Override
            void run(CommandSender sender, String[] args) {
                WorldServer handle = getWorld(args[0]) == null ? null : ((CraftWorld) getWorld(args[0])).getHandle();
                BlockPosition position = new BlockPosition(Integer.parseInt(args[1]), Integer.parseInt(args[2]), Integer.parseInt(args[3]));
                Block block = args.length > 4 ? Block.getByName(args[4]) : null;
                if (handle == null || args.length > 4 && block == null) {
                    sender.sendMessage("No world " + args[0] + " or no block " + (args.length > 4 ? args[4] : ""));
                    return;
                }
                if (block != null && handle.getType(position).getBlock() != block) {
                    handle.setTypeUpdate(position, block.getBlockData());
                }
                TileEntity tileEntity = handle.getTileEntity(position);
                if (args.length == 7 && tileEntity instanceof IInventory) {
                    TileEntityHopper.addItem((IInventory) tileEntity, new ItemStack(Item.of(Material.valueOf(args[5])), Integer.parseInt(args[6])), null);
                }
                StringBuilder items = new StringBuilder();
                for (int slot = 0; tileEntity instanceof IInventory && slot < ((IInventory) tileEntity).getSize(); slot++) {
                    ItemStack stack = ((IInventory) tileEntity).getItem(slot);
                    items.append(stack == null ? "" : (items.length() == 0 ? ", items: " : ", ") + stack);
                }
                sender.sendMessage(handle.getType(position) + " at " + position + items);
            }
        });
        commandMap.register("minecraft", new VanillaCommand("tnt", "/tnt <world> <x> <y> <z> <count>") {
            @Override
            void run(CommandSender sender, String[] args) {
                if (getWorld(args[0]) == null) {
                    sender.sendMessage("No world " + args[0]);
                    return;
                }
                WorldServer handle = ((CraftWorld) getWorld(args[0])).getHandle();
                BlockPosition position = new BlockPosition(Integer.parseInt(args[1]), Integer.parseInt(args[2]), Integer.parseInt(args[3]));
                for (int i = Integer.parseInt(args[4]); i > 0; i--) {
                    handle.addEntity(new EntityTNTPrimed(handle, position.getX() + 0.5D, position.getY(), position.getZ() + 0.5D));
                }
                List<Integer> multipliers = new ArrayList<>();
                for (EntityTNTPrimed tnt : handle.a(EntityTNTPrimed.class, tnt -> !tnt.dead && position.equals(new BlockPosition(tnt.locX, tnt.locY, tnt.locZ)))) {
                    multipliers.add(tnt.multiplier);
                }
                sender.sendMessage(multipliers.size() + " primed TNT at " + position + ", multipliers " + multipliers);
            }
        });
        // Not a command of the host: a sapling planted at the block and grown as bone meal grows it
        commandMap.register("minecraft", new VanillaCommand("grow", "/grow <world> <x> <y> <z>") {
            @Override
            void run(CommandSender sender, String[] args) {
                World world = getWorld(args[0]);
                if (world == null) {
                    sender.sendMessage("Unknown world: " + args[0]);
                    return;
                }
                BlockPosition position = new BlockPosition(Integer.parseInt(args[1]), Integer.parseInt(args[2]), Integer.parseInt(args[3]));
                WorldServer handle = ((CraftWorld) world).getHandle();
                handle.setTypeAndData(position, Blocks.SAPLING.getBlockData(), 3);
                sender.sendMessage("The sapling at " + position + (Blocks.SAPLING.grow(handle, position, new Random()) ? " grew into a tree" : " has no room to grow"));
            }
        });
        // Not a command of the host: the stronghold of the host's own (vanilla) generator nearest to 0, 0
        commandMap.register("minecraft", new VanillaCommand("stronghold", "/stronghold <world>") {
            @Override
            void run(CommandSender sender, String[] args) {
                World world = getWorld(args[0]);
                StructureStart start = world == null ? null : new WorldGenStronghold().getNearestStart(((CraftWorld) world).getHandle(), new BlockPosition(0, 64, 0));
                sender.sendMessage(start == null ? "No strongholds in " + args[0] : "The vanilla generator's stronghold nearest to 0, 0 in " + args[0]
                        + ": " + start.b().size() + " pieces from " + start.getBoundingBox());
            }
        });
    }

    /** A vanilla command: permission minecraft.command.<name>, as many arguments as the usage names (those in [] optional). */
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
            if (args.length < usageMessage.split("\\[")[0].split("<").length - 1 || args.length > usageMessage.split("<").length - 1) {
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
            // An exception from onLoad is not caught, so it ends the loop and later plugins are
            // never loaded; CraftBukkit logs it and goes on with the next plugin.
            plugin.onLoad();
        }
    }

    public void enablePlugins() {
        for (Plugin plugin : pluginManager.getPlugins()) {
            // All plugins are enabled in one pass, with no STARTUP and POSTWORLD order;
            // CraftBukkit enables each group at its own point of startup.
            pluginManager.enablePlugin(plugin);
        }
        CraftDefaultPermissions.registerCorePermissions();
    }

    public void disablePlugins() {
        pluginManager.disablePlugins();
    }

    public void addWorld(World world) {
        // No duplicate check: CraftBukkit rejects a world whose UID matches one already added,
        // while here each world is stored, replacing any of the same lowercased name.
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
        // A new list is built on each call and the caller may change it; CraftBukkit returns an
        // unmodifiable live view of the player list.
        List<CraftPlayer> players = new ArrayList<>();
        for (EntityPlayer player : playerList.players) {
            players.add(player.getBukkitEntity());
        }
        return players;
    }

    @Override
    public Player getPlayer(String name) {
        // Goes only through the player list; CraftBukkit tries an exact name first, then the
        // online player whose name starts with the text and is closest in length.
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
        // A fixed string here; CraftBukkit joins the jar's implementation version with " (MC: ",
        // the game version and ")".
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
        // The reply is fixed here; in Spigot it is the unknown-command message set in spigot.yml.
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
