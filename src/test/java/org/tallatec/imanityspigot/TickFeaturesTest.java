/*
 * One server serves the whole class, with a joined op player and a JavaPlugin built by hand to own
 * the test listeners. Tests edit the config files and type reload, place blocks and TNT by console
 * command, and then watch the log, events or the world on the main thread. Listeners and config
 * changes made by one test stay in place for later ones, because nothing removes or restores them.
 */
package org.tallatec.imanityspigot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.server.v1_8_R3.BlockPosition;
import net.minecraft.server.v1_8_R3.BlockRedstoneWire;
import net.minecraft.server.v1_8_R3.EntityPig;
import net.minecraft.server.v1_8_R3.EntityPlayer;
import net.minecraft.server.v1_8_R3.MinecraftServer;
import net.minecraft.server.v1_8_R3.WorldServer;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_8_R3.CraftWorld;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockRedstoneEvent;
import org.bukkit.event.inventory.InventoryMoveItemEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.tallatec.imanityspigot.biome.BoundingBox;
import org.tallatec.imanityspigot.biome.CountingTickLimiter;
import org.tallatec.imanityspigot.biome.RedstoneLimiterManager;
import org.tallatec.imanityspigot.biome.TickLimiter;
import org.tallatec.imanityspigot.event.LagSpikeTriggerEvent;

/** What the server does on its tick: lag-spike logging, TNT merging and hiding, hoppers, redstone wire and its limiter, heartbeats. */
class TickFeaturesTest {

    private static TestServer server;
    private static WorldServer world;
    private static JavaPlugin plugin;

    @BeforeAll
    static void start() throws Exception {
        server = TestServer.start();
        world = server.call(() -> ((CraftWorld) Bukkit.getWorld("world")).getHandle());
        // An anonymous JavaPlugin, initialised by hand and set enabled, because Bukkit accepts
        // listener registration only for an enabled plugin.
        plugin = new JavaPlugin() {
        };
        plugin.init(null, Bukkit.getServer(), new PluginDescriptionFile("TickRules", "1.0", "none"), null);
        plugin.setEnabled(true);
        server.console("@join Alice");
        server.console("op Alice");
    }

    @AfterAll
    static void stop() {
        server.stop();
    }

    /**
     * Replaces literal text and reloads; if the from text does not appear exactly, the file is
     * left as it was and later waits time out.
     */
    private static void configure(String from, String to) throws Exception {
        Path config = Paths.get("tallatec/config.yml");
        Files.writeString(config, Files.readString(config).replace(from, to));
        server.console("reload");
    }

    private static void dispatch(String line) {
        // Runs the command on the calling thread, unlike console, which queues the line and waits
        // for the main thread; inside call on the main thread that wait could never end.
        server.handle().server.dispatchServerCommand(server.handle().server.getConsoleSender(), line);
    }

    @Test
    void aSlowTickIsLoggedWithItsTimings() throws Exception {
        List<LagSpikeTriggerEvent> spikes = new CopyOnWriteArrayList<>();
        Bukkit.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void onSpike(LagSpikeTriggerEvent event) {
                spikes.add(event);
            }
        }, plugin);
        server.console("timings on");
        TestServer.awaitTrue(() -> MinecraftServer.currentTick > 100);
        // Makes one tick take about 200 ms, which the 2\d\d.\d\d patterns below expect.
        server.console("lag 200");
        TestServer.awaitLog(line -> line.matches("\\[to Alice] Lag spike! A tick took 2\\d\\d\\.\\d\\dms at .*\nHover for the slowest timings: \\[Timings]"));
        TestServer.awaitTrue(() -> !spikes.isEmpty());
        assertEquals("Full Server Tick", spikes.get(0).getLogEntries().get(0).getName());
        // The spike is also written as a file under lagspike, and the first file found is read.
        Path log = Files.list(Paths.get("lagspike")).findFirst().get();
        // (?s) lets .* run across the line breaks in the file.
        assertTrue(Files.readString(log).matches("(?s).*\"name\": \"Server Tasks\",\n   \"lastTickTime\": \"2\\d\\d\\.\\d\\d\",\n   \"lastTickCount\": 1.*"));
        server.console("timings off");
    }

    @Test
    void tenPrimedTntAtOneSpotBecomeOneAndHiddenTntIsNotTracked() throws Exception {
        // Merging is turned on here and stays on for the rest of the class.
        configure("  merge:\n    enabled: false", "  merge:\n    enabled: true");
        // Spawns 10 primed TNT at 0, 200, 0; the same command with a count of 0 adds none and only
        // reports what is there.
        server.console("tnt world 0 200 0 10");
        // Merging happens on a later tick, so the query repeats until a single TNT with multiplier
        // 10 remains.
        TestServer.awaitTrue(() -> {
            server.console("tnt world 0 200 0 0");
            return last().equals("1 primed TNT at 0, 200, 0, multipliers [10]");
        });
        // two spots in one pass
        server.call(() -> {
            dispatch("tnt world 0 200 20 10");
            dispatch("tnt world 3 200 20 10");
            TntCannonMerger.mergeTntCannons(System.nanoTime());
            return null;
        });
        server.console("tnt world 0 200 20 0");
        server.console("tnt world 3 200 20 0");
        assertTrue(TestServer.LOG.contains("1 primed TNT at 0, 200, 20, multipliers [10]"));
        assertTrue(TestServer.LOG.contains("1 primed TNT at 3, 200, 20, multipliers [10]"));

        server.console("@Alice entities");
        // 3 primed TNT, one left from each merged spot.
        assertTrue(last().matches("\\[to Alice] entities: \\{.*EntityTNTPrimed=3.*"), last());
        // Once hiding is on, the player's entity list no longer shows primed TNT.
        configure("hideTntEntities: false", "hideTntEntities: true");
        server.console("@Alice entities");
        assertFalse(last().contains("EntityTNTPrimed"), last());

        // the two merged TNT of one age, 3 blocks apart, merge into one that keeps both multipliers
        configure("size: 0.15", "size: 4.0");
        // Multipliers 10 + 10 give the 20 of the single TNT left at 0, 200, 20.
        TestServer.awaitTrue(() -> {
            server.console("tnt world 0 200 20 0");
            return last().equals("1 primed TNT at 0, 200, 20, multipliers [20]");
        });
    }

    private static String last() {
        // Gives the last captured line; it is only meaningful after console has waited for the
        // command.
        return TestServer.LOG.get(TestServer.LOG.size() - 1);
    }

    @Test
    void twoMobsOfAKindStackWhenTheMobStackerIsOn() throws Exception {
        // The per-world file: stacking is turned on and its delay cut from 100 to 5 ticks so the
        // pigs stack quickly.
        Path config = Paths.get("tallatec/worlds/default.yml");
        Files.writeString(config, Files.readString(config).replace("mobStacker:\n  enabled: false", "mobStacker:\n  enabled: true")
                .replace("ticksToStack: 100", "ticksToStack: 5"));
        server.console("reload");
        // The entities are created on the main thread.
        EntityPig[] pigs = server.call(() -> new EntityPig[] {new EntityPig(world), new EntityPig(world)});
        server.call(() -> {
            // Two blocks apart along x, at the same height and z.
            pigs[0].setPositionRotation(0.5D, 200.0D, 40.5D, 0.0F, 0.0F);
            pigs[1].setPositionRotation(2.5D, 200.0D, 40.5D, 0.0F, 0.0F);
            return world.addEntity(pigs[0]) && world.addEntity(pigs[1]);
        });
        // Stacking leaves exactly one pig dead, and the survivor carries both, stack amount 2.
        TestServer.awaitTrue(() -> pigs[0].dead != pigs[1].dead);
        assertEquals(2, (pigs[0].dead ? pigs[1] : pigs[0]).stackAmount);
    }

    @Test
    void aHopperPullsFromTheChestAboveUnlessAListenerCancels() {
        // An array, so the listener can read a value the test changes later; it starts out
        // cancelling.
        boolean[] cancel = {true};
        List<InventoryMoveItemEvent> moves = new CopyOnWriteArrayList<>();
        Bukkit.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void onMove(InventoryMoveItemEvent event) {
                moves.add(event);
                event.setCancelled(cancel[0]);
            }
        }, plugin);
        // A chest holding 2 dirt at y 201, with the hopper placed directly below it.
        server.console("block world 0 201 5 CHEST DIRT 2");
        server.console("block world 0 200 5 HOPPER");
        // At least 3 events show that the hopper keeps trying while each try is cancelled.
        TestServer.awaitTrue(() -> moves.size() >= 3);
        // Querying the chest shows both dirt still there.
        server.console("block world 0 201 5");
        assertTrue(TestServer.LOG.contains("CHEST at 0, 201, 5, items: DIRT x2"));

        // From now on moves go through, and the hopper is queried until it holds both dirt.
        cancel[0] = false;
        TestServer.awaitTrue(() -> {
            server.console("block world 0 200 5");
            return TestServer.LOG.contains("HOPPER at 0, 200, 5, items: DIRT x2");
        });
    }

    @Test
    void aWireLinePowersAndUnpowersWithOneEventPerRaisedWire() {
        List<Integer> raised = new CopyOnWriteArrayList<>();
        Bukkit.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void onCurrent(BlockRedstoneEvent event) {
                raised.add(event.getBlock().getX());
            }
        }, plugin);
        // 16 wires on stone at z 10, from x 0 to 15; the power source goes at x -1.
        for (int x = 0; x < 16; x++) {
            server.console("block world " + x + " 199 10 STONE");
            server.console("block world " + x + " 200 10 REDSTONE_WIRE");
        }
        server.console("block world -1 200 10 REDSTONE_BLOCK");
        // Power falls by one per block, from 15 beside the source to 0 at x 15.
        assertEquals(List.of(15, 14, 13, 12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1, 0), powers(10));
        // Each x appears at most once, in order; x 15, left at power 0, raises no event.
        assertEquals(List.of(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14), raised);
        server.console("block world -1 200 10 AIR");
        // Removing the source drops all 16 wires back to 0.
        assertEquals(List.of(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0), powers(10));
    }

    /**
     * Reads each wire's POWER state at y 200 for x 0 to 15 on the main thread.
     */
    private static List<Integer> powers(int z) {
        return server.call(() -> {
            List<Integer> powers = new ArrayList<>();
            for (int x = 0; x < 16; x++) {
                powers.add(world.getType(new BlockPosition(x, 200, z)).get(BlockRedstoneWire.POWER));
            }
            return powers;
        });
    }

    @Test
    void theLimiterAdmitsItsLimitOfPositionsPerTickAndTheWireAsksIt() throws Exception {
        // The limit of 3 per tick is written before the manager loads its config.
        Files.createDirectories(Paths.get("tallatec/addition"));
        Files.writeString(Paths.get("tallatec/addition/redstoneLimiter.yml"), "maxRedstonePerTick: 3\n");
        RedstoneLimiterManager manager = new RedstoneLimiterManager();
        manager.getConfig().loadAndSave();
        CountingTickLimiter limiter = new CountingTickLimiter(manager);
        for (int tick = 1; tick <= 20; tick++) {
            for (int x = 0; x < 5; x++) {
                // In every tick the first 3 distinct positions pass, and x 3 and 4 are refused.
                assertEquals(x < 3, limiter.canUpdateRedstone(new BlockPosition(x, 0, 0)), "tick " + tick + ", x " + x);
            }
            // Asking again for a position already admitted this tick still passes and is not
            // counted again, as the totals below show.
            assertTrue(limiter.canUpdateRedstone(new BlockPosition(0, 0, 0)));
            limiter.tick();
        }
        // 20 ticks of 3 admitted give 60, and 20 ticks of 2 refused give 40; the counts add up
        // across ticks.
        assertEquals(60, limiter.getRedstoneCount());
        assertEquals(40, limiter.getRedstoneOverflow());

        // the wire asks the world's limiter for each wire it raises
        CountingTickLimiter worldLimiter = new CountingTickLimiter(manager);
        // A separate wire line at z 30 that the earlier tests did not power.
        for (int x = 0; x < 16; x++) {
            server.console("block world " + x + " 199 30 STONE");
            server.console("block world " + x + " 200 30 REDSTONE_WIRE");
        }
        server.call(() -> {
            TickLimiter unlimited = world.redstoneLimiter;
            // The world's limiter is replaced for this one dispatch and then restored, so later
            // tests see the previous limiter.
            world.redstoneLimiter = worldLimiter;
            dispatch("block world -1 200 30 REDSTONE_BLOCK");
            world.redstoneLimiter = unlimited;
            return null;
        });
        // Ticking does not reset the counts, so they still reflect the single dispatch.
        for (int tick = 1; tick <= 20; tick++) {
            worldLimiter.tick();
        }
        // Only 3 wires were admitted in that pass, and the remaining raises were counted as
        // overflow.
        assertEquals(3, worldLimiter.getRedstoneCount());
        assertTrue(worldLimiter.getRedstoneOverflow() > 0);
    }

    @Test
    void heartbeatsRunOnTheirOwnThreadWhileTheMainThreadIsBusy() {
        EntityPlayer alice = server.call(() -> server.handle().getPlayerList().getPlayer("Alice"));
        // Heartbeats run every 50 ms on the scheduler's own executor, not on the main thread.
        HeartbeatScheduler.getExecutor().scheduleAtFixedRate(HeartbeatScheduler::tickHeartbeats, 50, 50, TimeUnit.MILLISECONDS);
        long start = System.currentTimeMillis();
        // The main thread gets 300 ms of latency and is then held busy for 3000 ms by the lag
        // command.
        server.handle().postToMainThread(() -> {
            alice.playerConnection.handleInput("latency 300", start);
            dispatch("lag 3000");
        });
        TestServer.awaitTrue(() -> alice.ping >= 300);
        // Finishing under 2500 ms shows that the ping rose while the 3000 ms lag still held the
        // main thread.
        assertTrue(System.currentTimeMillis() - start < 2500);
    }

    @Test
    void aFlatBoxIsShownOnTheNextTick() {
        AtomicInteger dust = new AtomicInteger();
        // A World proxy that counts every call made on it and returns the running count.
        World shown = (World) Proxy.newProxyInstance(World.class.getClassLoader(), new Class<?>[] {World.class}, (proxy, method, args) -> dust.incrementAndGet());
        server.call(() -> {
            // flat along y: 5 by 5 points, each shown twice
            new BoundingBox(new Vector(0, 64, 0), new Vector(4, 64, 4)).visualize(plugin, shown, 4);
            return null;
        });
        // 5 × 5 = 25 points, each shown twice, gives 50 calls.
        TestServer.awaitTrue(() -> dust.get() >= 50);
        // One more main-thread round, after which the count must still be 50, so nothing further
        // was shown.
        server.call(() -> null);
        assertEquals(50, dust.get());
    }
}
