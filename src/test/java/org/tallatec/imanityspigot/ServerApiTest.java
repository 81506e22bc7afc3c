/*
 * Runs one server for the whole class with a fixed seed and view distance 1. It joins a player and
 * waits until the 3-by-3 chunks around chunk 0, 0 are loaded, and all tests share that world. Two
 * tests compile plugins, load them with the plugin command and read back what they print to the
 * console. The other two run on the main thread through call and feed the chunk recorder and a
 * world entity list directly.
 */
package org.tallatec.imanityspigot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import net.minecraft.server.v1_8_R3.Chunk;
import net.minecraft.server.v1_8_R3.EntityCow;
import net.minecraft.server.v1_8_R3.EntityPig;
import net.minecraft.server.v1_8_R3.EntitySkeleton;
import net.minecraft.server.v1_8_R3.EnumCreatureType;
import net.minecraft.server.v1_8_R3.WorldServer;

import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.v1_8_R3.CraftWorld;
import org.bukkit.entity.EntityType;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.tallatec.imanityspigot.biome.ChunkAnalyseRecorder;
import org.tallatec.imanityspigot.biome.ChunkRecord;
import org.tallatec.imanityspigot.chunk.ChunkAnalyse;
import org.tallatec.imanityspigot.chunk.ChunkAnalyse.SortMethod;
import org.tallatec.imanityspigot.chunk.ChunkAnalyse.SortTarget;
import org.tallatec.imanityspigot.util.WorldEntityList;

/** Plugins use the server's API additions: the chunk analyser, the entity additions, ranged mobs; the world's entity list. */
class ServerApiTest {

    private static TestServer server;
    private static WorldServer world;

    @BeforeAll
    static void start() throws Exception {
        TestServer.cleanWorkingDirectory();
        // Written before the start so it is read as the server's properties: view-distance 1 gives
        // a 3-by-3 square, the 9 chunks awaited below.
        Files.write(Paths.get("server.properties"), "level-seed=12345\nview-distance=1\n".getBytes(StandardCharsets.UTF_8));
        server = TestServer.startHere();
        // Looked up through call so that the world access runs on the main thread.
        world = server.call(() -> ((CraftWorld) Bukkit.getWorld("world")).getHandle());
        server.console("@join Alice");
        // The tests rely on these chunks being loaded, so the start waits for them.
        TestServer.awaitLog(line -> line.equals("[to Alice] 9 chunks loaded around chunk 0, 0"));
    }

    @AfterAll
    static void stop() {
        server.stop();
    }

    @Test
    void aPluginRecordsTheChunksTickTimesAndSortsThem() throws Exception {
        // The plugin spawns 3 pigs at 8, 70, 8, in chunk 0, 0, and records for 40 ticks. For each
        // sort method it then prints every chunk's total, avg and max, and the pig tick count; 3
        // pigs times 40 ticks gives the 120 awaited below.
        PluginJars.build(new File("plugins"), "Analyser", "public void onEnable() {\n"
                + "  org.tallatec.imanityspigot.chunk.ChunkAnalyse analyse = org.bukkit.Bukkit.tallatec().getChunkAnalyse();\n"
                + "  org.bukkit.World world = getServer().getWorld(\"world\");\n"
                + "  for (int i = 0; i < 3; i++) world.spawnEntity(new org.bukkit.Location(world, 8, 70, 8), org.bukkit.entity.EntityType.PIG);\n"
                + "  analyse.start();\n"
                + "  getServer().getScheduler().runTaskLater(this, () -> {\n"
                + "    analyse.stop();\n"
                + "    for (org.tallatec.imanityspigot.chunk.ChunkAnalyse.SortMethod method : org.tallatec.imanityspigot.chunk.ChunkAnalyse.SortMethod.values()) {\n"
                + "      org.tallatec.imanityspigot.chunk.ChunkAnalyse.WorldAnalysesExport export = analyse.getAnalyseExport(world,"
                + " org.tallatec.imanityspigot.chunk.ChunkAnalyse.SortTarget.ALL, method);\n"
                + "      for (org.tallatec.imanityspigot.chunk.ChunkAnalyse.ChunkAnalysesExport chunk : export.getChunks()) {\n"
                + "        org.tallatec.imanityspigot.chunk.AnalyseData data = chunk.getTotal();\n"
                + "        say(method + \" chunk \" + chunk.getX() + \", \" + chunk.getZ() + \": total \" + data.getTotal() + \" avg \" + data.getAvg() + \" max \" + data.getMax());\n"
                + "      }\n"
                + "      say(method + \" pig ticks \" + export.getByEntity(org.bukkit.entity.EntityType.PIG).getCount());\n"
                + "    }\n"
                + "  }, 40L);\n"
                + "}\n"
                + "void say(String line) { org.bukkit.Bukkit.getConsoleSender().sendMessage(line); }");
        server.console("plugin load Analyser");
        // Waits past the 40-tick delay for the scheduled task's output.
        TestServer.awaitLog(line -> line.equals("BY_MAX pig ticks 120"));
        // Groups 4, 5 and 6 hold total, avg and max; picking group 4 + ordinal relies on
        // SortMethod declaring its constants in that order.
        Pattern chunkLine = Pattern.compile("(BY_\\w+) chunk (-?\\d), (-?\\d): total (\\S+) avg (\\S+) max (\\S+)");
        for (SortMethod method : SortMethod.values()) {
            List<Double> sortedBy = new ArrayList<>();
            for (String line : TestServer.LOG) {
                Matcher matcher = chunkLine.matcher(line);
                if (matcher.matches() && matcher.group(1).equals(method.name())) {
                    // For example, the constant with ordinal 1 reads group 5, the avg, from its
                    // own lines only.
                    sortedBy.add(Double.parseDouble(matcher.group(4 + method.ordinal())));
                }
            }
            // Alice's 9 chunks, and those beside them that the anti-xray loads for the chunks at the view's edge
            assertTrue(sortedBy.size() >= 9, method.name());
            // The first and largest value is positive, so at least one chunk was timed.
            assertTrue(sortedBy.get(0) > 0.0D);
            // Sorting a copy from high to low must give the same list, so each export lists chunks
            // from the highest value down in its own metric.
            assertEquals(sortedBy.stream().sorted((a, b) -> Double.compare(b, a)).collect(Collectors.toList()), sortedBy, method.name());
            // Every method's export counts the same 120 pig ticks; the sort does not change the
            // count.
            assertTrue(TestServer.LOG.contains(method + " pig ticks 120"));
        }
    }

    @Test
    void aPluginSetsVelocitiesReadsSpawnReasonsStacksAndShoots() throws Exception {
        // The plugin sets the player's velocity straight up and spawns two skeletons 5 blocks
        // along +z. It prints their spawn reasons, adds the second's stack to the first and
        // removes it. The first then shoots at the player, and the plugin prints each arrow's
        // velocity.
        PluginJars.build(new File("plugins"), "EntityApi", "public void onEnable() {\n"
                + "  org.bukkit.entity.Player alice = getServer().getPlayer(\"Alice\");\n"
                + "  alice.setVelocityDirect(new org.bukkit.util.Vector(0, 0.5, 0));\n"
                + "  org.bukkit.Location at = alice.getLocation();\n"
                + "  at.setZ(at.getZ() + 5);\n"
                + "  org.bukkit.entity.Entity skeleton = alice.getWorld().spawnEntity(at, org.bukkit.entity.EntityType.SKELETON);\n"
                + "  org.bukkit.entity.Entity other = alice.getWorld().spawnEntity(at, org.bukkit.entity.EntityType.SKELETON);\n"
                + "  say(\"spawn reasons: \" + skeleton.getEntitySpawnReason() + \", \" + alice.getEntitySpawnReason());\n"
                + "  skeleton.setCanStack(true);\n"
                + "  other.setCanStack(true);\n"
                + "  if (skeleton.canStack() && other.canStack()) { skeleton.setStackAmount(skeleton.getStackAmount() + other.getStackAmount()); other.remove(); }\n"
                + "  say(\"stacked: \" + skeleton.getStackAmount() + \", the other removed: \" + other.isDead());\n"
                + "  ((com.destroystokyo.paper.entity.RangedEntity) skeleton).rangedAttack(alice, 1.0F);\n"
                + "  for (org.bukkit.entity.Entity entity : alice.getWorld().getEntities())"
                + "    if (entity.getType() == org.bukkit.entity.EntityType.ARROW) say(\"arrow flying \" + entity.getVelocity());\n"
                + "}\n"
                + "void say(String line) { org.bukkit.Bukkit.getConsoleSender().sendMessage(line); }");
        // The index is taken before the command, so the sublist holds only lines logged by this
        // load.
        int from = TestServer.LOG.size();
        server.console("plugin load EntityApi");
        List<String> lines = TestServer.LOG.subList(from, TestServer.LOG.size());
        // the skeleton 5 blocks south shoots north: its arrow hits Alice, who is knocked back north
        assertEquals(List.of("[to Alice] velocity 0.000 0.500 0.000", "spawn reasons: CUSTOM, DEFAULT", "stacked: 2, the other removed: true",
                "[to Alice] velocity 0.000 0.400 -0.400"), lines.subList(0, 4));
        // x may print in exponent form, hence the E; y is exactly 0.0, and z starts with -1.60,
        // pointing north toward the player.
        assertTrue(lines.get(4).matches("arrow flying [-\\d.E]+,0\\.0,-1\\.60+\\d*"), lines.get(4));
    }

    @Test
    void sortingByOneEntityTypeCountsChunksWithoutItAsEmpty() {
        // Runs on the main thread; getChunkIfLoaded depends on the three chunks being loaded in
        // start.
        List<String> orders = server.call(() -> {
            ChunkAnalyse analyse = Bukkit.tallatec().getChunkAnalyse();
            Chunk[] chunks = {world.getChunkIfLoaded(0, 0), world.getChunkIfLoaded(1, 0), world.getChunkIfLoaded(0, 1)};
            analyse.start();
            // Chunk 0, 0 gets cow samples 1 and 1 (total 2, avg 1, max 1), chunk 1, 0 gets one pig
            // sample of 3, and chunk 0, 1 gets cow samples 0.5 and 4 (total 4.5, avg 2.25, max 4).
            record(chunks[0], new EntityCow(world), 1.0D, 1.0D);
            record(chunks[1], new EntityPig(world), 3.0D);
            record(chunks[2], new EntityCow(world), 0.5D, 4.0D);
            analyse.stop();
            List<String> result = new ArrayList<>();
            // Two exports per method: all types, then cows only, where chunk 1, 0 has no cow and
            // sorts last.
            for (SortMethod method : SortMethod.values()) {
                result.add(order(analyse.getAnalyseExport(world.getWorld(), SortTarget.ENTITIES, method)));
                result.add(order(analyse.getAnalyseExport(world.getWorld(), SortTarget.ENTITIES, method, EntityType.COW)));
            }
            ChunkAnalyse.WorldAnalysesExport export = analyse.getAnalyseExport(world.getWorld());
            // Four cow samples in all, summing 1 + 1 + 0.5 + 4 = 6.5.
            result.add(export.getByEntity(EntityType.COW).getCount() + " " + export.getByEntity(EntityType.COW).getTotal());
            return result;
        });
        // by total: 4.5, 3, 2 (cows: 4.5, 2, none); by average: the chunk's types' averages summed: 3, 2.25, 1; by maximum: 4, 3, 1
        assertEquals(List.of("0,1 1,0 0,0", "0,1 0,0 1,0", "1,0 0,1 0,0", "0,1 0,0 1,0", "0,1 1,0 0,0", "0,1 0,0 1,0", "4 6.5"), orders);
    }

    @Test
    void theWorldKeepsItsEntitiesInOrderAndCountsThemForSpawning() {
        server.call(() -> {
            // A new list on the test world, kept apart from the world's own entity list.
            WorldEntityList list = new WorldEntityList(world);
            EntityCow cow = new EntityCow(world);
            EntityPig pig = new EntityPig(world);
            EntitySkeleton skeleton = new EntitySkeleton(world);
            // These spawn reasons decide which entities countOf counts below.
            cow.spawnReason = CreatureSpawnEvent.SpawnReason.CHUNK_GEN;
            skeleton.spawnReason = CreatureSpawnEvent.SpawnReason.NATURAL;
            list.add(cow);
            list.add(pig);
            list.add(skeleton);
            // Adding an entity that is already present returns false and leaves the counts
            // unchanged.
            assertTrue(!list.add(cow));
            assertEquals(1, list.countOf(EnumCreatureType.CREATURE)); // the pig spawned for another reason
            assertEquals(1, list.countOf(EnumCreatureType.MONSTER));
            // removed while the list is walked: its slot stays empty until the walk is over
            List<Object> walked = new ArrayList<>();
            list.forEach(entity -> {
                walked.add(entity);
                if (entity == cow) {
                    // Because the slot is emptied rather than shifted, the skeleton keeps index 2
                    // for the rest of the walk and is still visited.
                    list.remove(pig);
                    assertNull(list.get(1));
                }
            });
            assertEquals(List.of(cow, skeleton), walked);
            // After the walk the empty slot is dropped, so the size is 2 and the skeleton moves
            // from index 2 to 1.
            assertEquals(2, list.size());
            assertSame(skeleton, list.get(1));
            // Re-adding the pig appends it at the end, index 2.
            list.add(pig);
            assertSame(pig, list.get(2));
            list.remove(cow);
            // The second remove of the same entity changes nothing more; the creature count goes
            // from 1 to 0 only once.
            list.remove(cow);
            assertEquals(0, list.countOf(EnumCreatureType.CREATURE));
            return null;
        });
    }

    /**
     * Adds one timing sample per given value for the entity to the chunk's record.
     */
    private static void record(Chunk chunk, net.minecraft.server.v1_8_R3.Entity entity, double... times) {
        ChunkRecord record = ChunkAnalyseRecorder.getRecord(chunk);
        for (double time : times) {
            record.recordEntity(entity, time);
        }
    }

    /**
     * Lists chunk coordinates in export order, for example "0,1 1,0 0,0".
     */
    private static String order(ChunkAnalyse.WorldAnalysesExport export) {
        return export.getChunks().stream().map(chunk -> chunk.getX() + "," + chunk.getZ()).collect(Collectors.joining(" "));
    }
}
