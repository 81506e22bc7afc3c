// Stand-in for the host's MinecraftServer: a headless server thread ticking at 20 TPS that runs
// queued console lines on the main thread. Plays the host's part only. A save (save-all, and every 6000 ticks
// the autosave of the worlds whose config has doChunkAutosave) runs the two WorldSaveTask steps of each world,
// one step a tick, a step that is not ready being tried again the next tick.
package net.minecraft.server.v1_8_R3;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

import co.aikar.timings.Timing;
import co.aikar.timings.Timings;
import co.aikar.timings.TimingsManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.bukkit.craftbukkit.libs.javassist.CannotCompileException;
import org.bukkit.craftbukkit.libs.javassist.NotFoundException;
import org.bukkit.craftbukkit.libs.joptsimple.OptionSet;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.tallatec.imanityspigot.HeartbeatScheduler;
import org.tallatec.imanityspigot.LagSpikeLogger;
import org.tallatec.imanityspigot.NettyPatcher;
import org.tallatec.imanityspigot.ThreadingEngine;
import org.tallatec.imanityspigot.TntCannonMerger;
import org.tallatec.imanityspigot.WorldSaveTask;
import org.tallatec.imanityspigot.biome.RedstoneLimiterManager;

public abstract class MinecraftServer implements Runnable {

    public static final Logger LOGGER = LogManager.getLogger("Minecraft");
    public static final int TICK_TIME = 50_000_000;
    public static int currentTick;

    private static MinecraftServer SERVER;

    static {
        // The start patches the packet serializer to the running netty before the serializer is first loaded (once a JVM).
        try {
            NettyPatcher.INSTANCE.patchNettyModern();
        } catch (NotFoundException | CannotCompileException e) {
            LOGGER.error("Could not patch the packet serializer", e);
        }
    }

    public final OptionSet options;
    public CraftServer server;
    public final List<WorldServer> worlds = new CopyOnWriteArrayList<>();
    public RedstoneLimiterManager redstoneLimiterManager;
    protected PlayerList playerList;
    protected final Queue<Runnable> processQueue = new ConcurrentLinkedQueue<>();
    private final Queue<WorldSaveTask> saveTasks = new ArrayDeque<>();
    private volatile boolean isRunning = true;
    private volatile boolean stopped;
    private Thread serverThread;

    protected MinecraftServer(OptionSet options) {
        this.options = options;
        SERVER = this;
    }

    public static MinecraftServer getServer() {
        return SERVER;
    }

    public static void main(OptionSet options) {
        MinecraftServer server = new DedicatedServer(options);
        server.serverThread = new Thread(server, "Server thread");
        server.serverThread.start();
    }

    protected abstract boolean init() throws Exception;

    @Override
    public void run() {
        try {
            if (init()) {
                long next = System.nanoTime();
                while (isRunning) {
                    tick();
                    next += TICK_TIME;
                    long wait = next - System.nanoTime();
                    if (wait > 0) {
                        Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
                    } else {
                        next = System.nanoTime();
                    }
                }
            }
        } catch (Throwable t) {
            LOGGER.error("Encountered an unexpected exception", t);
        } finally {
            try {
                stop();
            } finally {
                stopped = true;
            }
        }
    }

    /**
     * One tick, timed (while timings are on) as a whole and by part: the queued tasks (console lines), each world, the
     * players' connections (their heartbeats here unless the asynchronous heartbeat runs them). At its end the primed
     * TNT is merged and the lag-spike logger looks at the tick's timings.
     */
    protected void tick() {
        long start = System.nanoTime();
        TimingsManager.tick();
        TimingsManager.FULL_SERVER_TICK.startTiming();
        currentTick++;
        server.getScheduler().mainThreadHeartbeat(currentTick);
        Timing timing = Timings.of("Server Tasks").startTiming();
        Runnable task;
        while ((task = processQueue.poll()) != null) {
            task.run();
        }
        timing.stopTiming();
        for (WorldServer world : worlds) {
            timing = Timings.of("World Tick - " + world.getWorldData().getName()).startTiming();
            world.doTick();
            timing.stopTiming();
        }
        if (currentTick % 6000 == 0) {
            saveWorlds(true);
        }
        WorldSaveTask save = saveTasks.peek();
        try {
            if (save != null && save.trySave()) {
                saveTasks.poll();
                if (saveTasks.isEmpty()) {
                    LOGGER.info("Saved the worlds");
                }
            }
        } catch (ExceptionWorldConflict e) {
            LOGGER.error("Could not save a world", e);
            saveTasks.poll();
        }
        timing = Timings.of("Connection Handler").startTiming();
        for (EntityPlayer player : playerList.players) {
            if (!HeartbeatScheduler.isActive()) {
                player.playerConnection.tickHeartbeat();
            }
            player.playerConnection.tick();
        }
        timing.stopTiming();
        TntCannonMerger.mergeTntCannons(start);
        TimingsManager.FULL_SERVER_TICK.stopTiming();
        LagSpikeLogger.INSTANCE.checkLagSpike();
    }

    /** Queues the save steps of each world (for an autosave, of those whose config asks for it). */
    public void saveWorlds(boolean autosave) {
        for (WorldServer world : worlds) {
            if (!autosave || world.tallatecSpigotConfig.isDoChunkAutosave()) {
                saveTasks.add(new WorldSaveTask(world, WorldSaveTask.SaveType.WORLD_SAVE));
                saveTasks.add(new WorldSaveTask(world, WorldSaveTask.SaveType.WORLD_SAVE_EVENT));
            }
        }
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public void postToMainThread(Runnable task) {
        processQueue.add(task);
    }

    public void stop() {
        LOGGER.info("Stopping server");
        if (server != null) {
            ThreadingEngine.INSTANCE.stop();
            for (EntityPlayer player : playerList.players) {
                playerList.disconnect(player);
            }
            server.disablePlugins();
        }
        RegionFileCache.clearRegionFileReferences();
        for (WorldServer world : worlds) {
            try {
                world.antiXray.close();
            } catch (IOException e) {
                LOGGER.error("Could not close the anti-xray of " + world.getWorldData().getName(), e);
            }
        }
    }

    public void safeShutdown() {
        isRunning = false;
    }

    public boolean isRunning() {
        return isRunning;
    }

    public boolean isStopped() {
        return stopped;
    }

    public boolean isMainThread() {
        return Thread.currentThread() == serverThread;
    }

    public Thread getServerThread() {
        return serverThread;
    }
}
