/*
 * Starts a server whose seed and world config are written beforehand, then checks that the
 * overworld's biomes match a biome layer stack built separately from the same seed and the world's
 * loaded config. A region forces mushroom island around the origin, which the biome command must
 * report; outside it, a 16 by 16 block area read from the world's chunk manager must equal the
 * block-scale layer. The nether must report Hell.
 */
package org.tallatec.imanityspigot.biome;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import net.minecraft.server.v1_8_R3.BiomeBase;
import net.minecraft.server.v1_8_R3.WorldType;

import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.v1_8_R3.CraftWorld;
import org.junit.jupiter.api.Test;
import org.tallatec.imanityspigot.TestServer;
import org.tallatec.imanityspigot.config.TallatecSpigotWorldConfig;

/** The server's overworld takes its biomes from the biome layers, with its seed and its world config. */
class WorldBiomesTest {

    @Test
    void theOverworldsBiomesComeFromTheLayers() throws Exception {
        TestServer.cleanWorkingDirectory();
        // This seed must match the 777 passed to createGenLayers below.
        write("server.properties", "level-seed=777\n");
        // The file is named after the world, world; the region forces mushroom island within 500
        // blocks of the origin, which covers block 10, -20.
        write("tallatec/worlds/world.yml", "regions:\n"
                + "- {enabled: true, x: 0, z: 0, range: 500, biomes: {enabled: true, biome: MUSHROOM_ISLAND}, removeRivers: {enabled: true}}\n");
        TestServer server = TestServer.startHere();

        server.console("biome world 10 -20");
        TestServer.awaitLog(line -> line.equals("Biome at 10, -20 in world: MushroomIsland (14)"));

        // The server's own loaded config is used, so the separate stack sees exactly the world's
        // settings.
        TallatecSpigotWorldConfig config = server.call(() -> ((CraftWorld) Bukkit.getWorld("world")).getHandle().tallatecSpigotConfig);
        // Index 1 is the block-scale layer; 3000, 4000 lies far outside the region.
        int[] expected = BiomeLayers.createGenLayers(777L, WorldType.NORMAL, "", config)[1].a(3000, 4000, 16, 16);
        BiomeBase[] biomes = server.call(() -> ((CraftWorld) Bukkit.getWorld("world")).getHandle().getWorldChunkManager().getBiomeBlock(null, 3000, 4000, 16, 16));
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], biomes[i].id);
        }
        server.console("biome world 3000 4000");
        // The command's output must equal the string form of the biome the chunk manager gave for
        // that block.
        TestServer.awaitLog(line -> line.equals("Biome at 3000, 4000 in world: " + biomes[0]));

        server.console("biome world_nether 0 0");
        TestServer.awaitLog(line -> line.equals("Biome at 0, 0 in world_nether: Hell (8)"));
        server.stop();
    }

    private static void write(String path, String text) throws Exception {
        Path file = Paths.get(path);
        // A bare file name such as server.properties has no parent, and then no directory is made.
        if (file.getParent() != null) {
            Files.createDirectories(file.getParent());
        }
        Files.write(file, text.getBytes(StandardCharsets.UTF_8));
    }
}
