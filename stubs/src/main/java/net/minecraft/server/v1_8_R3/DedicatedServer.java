// Stand-in for the host's DedicatedServer: reads server.properties, builds the CraftServer, registers
// the server's own commands and reads the console, each line dispatched as the console sender on the main thread.
package net.minecraft.server.v1_8_R3;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Random;

import dev.tallatec.knockback.api.KnockbackNative;
import dev.tallatec.knockback.api.KnockbackService;
import dev.tallatec.knockback.core.KnockbackPlugin;
import dev.tallatec.knockback.core.command.CurrentKnockbackCommand;
import dev.tallatec.knockback.core.command.KnockbackCommand;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.craftbukkit.libs.joptsimple.OptionSet;
import org.bukkit.craftbukkit.v1_8_R3.CraftPacketInjector;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.tallatec.imanityspigot.HeartbeatScheduler;
import org.tallatec.imanityspigot.JavaVersionChecker;
import org.tallatec.imanityspigot.NettyPatcher;
import org.tallatec.imanityspigot.TallatecSpigot;
import org.tallatec.imanityspigot.ThreadingEngine;
import org.tallatec.imanityspigot.biome.FakeEnvironmentCommand;
import org.tallatec.imanityspigot.biome.MobAICommand;
import org.tallatec.imanityspigot.biome.PingCommand;
import org.tallatec.imanityspigot.biome.PluginCommand;
import org.tallatec.imanityspigot.biome.RedstoneLimiterManager;
import org.tallatec.imanityspigot.biome.SetMaxSlotCommand;
import org.tallatec.netty.NettyPair;

public class DedicatedServer extends MinecraftServer {

    public final PropertyManager propertyManager;

    public DedicatedServer(OptionSet options) {
        super(options);
        this.propertyManager = new PropertyManager((File) options.valueOf("config"));
    }

    @Override
    protected boolean init() throws IOException {
        Thread console = new Thread(this::readConsole, "Server console handler");
        console.setDaemon(true);
        console.start();

        LOGGER.info("Starting minecraft server version 1.8.8 (Java " + JavaVersionChecker.getJavaVersion() + ")");
        JavaVersionChecker.warnIfOldJava();
        // The network start picks its transport through the project's netty interface; the stand-in opens no socket.
        NettyPair kqueue = NettyPatcher.INSTANCE.getNetty().createKQueueEventLoopPair();
        LOGGER.info(kqueue != null ? "Using KQueue channel type " + kqueue.getSocketChannel().getSimpleName() : "Using default channel type (NIO)");

        this.playerList = new PlayerList(this);
        playerList.maxPlayers = propertyManager.getInt("max-players", 20);
        playerList.viewDistance = propertyManager.getInt("view-distance", 10);
        this.server = new CraftServer(this, playerList);
        Bukkit.setServer(server);
        TallatecSpigot.INSTANCE.initialize();
        ThreadingEngine.INSTANCE.start();
        HeartbeatScheduler.initialize();
        redstoneLimiterManager = new RedstoneLimiterManager();
        KnockbackNative.Companion.INSTANCE = player -> (CraftPlayer) player;
        KnockbackPlugin.load(new CraftPacketInjector());
        server.getCommandMap().register("tallatec", new PingCommand());
        server.getCommandMap().register("tallatec", new SetMaxSlotCommand());
        server.getCommandMap().register("tallatec", new MobAICommand());
        server.getCommandMap().register("tallatec", new PluginCommand());
        server.getCommandMap().register("tallatec", new FakeEnvironmentCommand());
        server.getCommandMap().register("tallatec", new KnockbackCommand());
        server.getCommandMap().register("tallatec", new CurrentKnockbackCommand());
        server.loadPlugins();

        String levelName = propertyManager.getString("level-name", "world");
        String seed = propertyManager.getString("level-seed", "");
        // The host falls back to a random seed when level-seed parses to 0, but here "0" gives
        // seed 0; text that is not a number, such as "abc", still gives its String hashCode.
        long levelSeed = seed.isEmpty() ? new Random().nextLong() : parseSeed(seed);
        WorldType levelType = WorldType.getType(propertyManager.getString("level-type", "DEFAULT"));
        String generatorOptions = propertyManager.getString("generator-settings", "");
        boolean generateStructures = Boolean.parseBoolean(propertyManager.getString("generate-structures", "true"));
        // The host skips the nether when allow-nether is false and the end when bukkit.yml
        // disallows it; this stub always builds one world for each Environment value, named
        // level-name, level-name_nether and level-name_the_end.
        for (World.Environment environment : World.Environment.values()) {
            String name = levelName + (environment == World.Environment.NETHER ? "_nether" : environment == World.Environment.THE_END ? "_the_end" : "");
            WorldServer world = new WorldServer(this, new WorldData(name, WorldServer.readSeed(WorldServer.folder(this, name), levelSeed), levelType == null ? WorldType.NORMAL : levelType, generatorOptions, generateStructures), environment);
            worlds.add(world);
            server.addWorld(world.getWorld());
            LOGGER.info("Preparing level \"" + name + "\"");
        }

        if (Boolean.parseBoolean(propertyManager.getString("bonus-chest", "false")) && worlds.get(0).chunkProviderServer != null) {
            worlds.get(0).placeBonusChest();
        }
        server.enablePlugins();
        KnockbackService.get().initialize();
        propertyManager.savePropertiesFile();
        LOGGER.info("Done! For help, type \"help\"");
        return true;
    }

    private void readConsole() {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
            String line;
            while (!isStopped() && (line = reader.readLine()) != null) {
                issueCommand(line.trim());
            }
        } catch (IOException e) {
            LOGGER.error("Exception handling console input", e);
        }
    }

    private static long parseSeed(String seed) {
        try {
            return Long.parseLong(seed);
        } catch (NumberFormatException e) {
            return seed.hashCode();
        }
    }

    public void issueCommand(String line) {
        if (line.isEmpty()) {
            return;
        }
        long receivedAt = System.currentTimeMillis();
        postToMainThread(() -> {
            // The host console has no @ lines; here they bypass the command map and go to
            // handleClientLine with the time they were read, so "@quit x" is never dispatched as a
            // command.
            if (line.startsWith("@")) {
                handleClientLine(line.substring(1), receivedAt);
            } else {
                server.dispatchServerCommand(server.getConsoleSender(), line);
            }
        });
    }

    /** A stand-in client's line: "join <name>", "quit <name>" or "<name> <input>", stamped when it was received. */
    private void handleClientLine(String line, long receivedAt) {
        String[] parts = line.split(" ", 2);
        if (parts.length < 2) {
            LOGGER.info("Usage: @join <name> | @quit <name> | @<name> <input>");
            return;
        }
        EntityPlayer player = playerList.getPlayer(parts[parts[0].equals("join") || parts[0].equals("quit") ? 1 : 0]);
        if (parts[0].equals("join")) {
            if (player == null) {
                playerList.join(parts[1]);
            } else {
                LOGGER.info(parts[1] + " is already online");
            }
        } else if (player == null) {
            LOGGER.info("No player online named " + (parts[0].equals("quit") ? parts[1] : parts[0]));
        } else if (parts[0].equals("quit")) {
            playerList.disconnect(player);
        } else {
            player.playerConnection.handleInput(parts[1], receivedAt);
        }
    }
}
