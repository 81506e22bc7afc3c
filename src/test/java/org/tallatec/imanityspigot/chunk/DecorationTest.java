package org.tallatec.imanityspigot.chunk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.server.v1_8_R3.Block;
import net.minecraft.server.v1_8_R3.BlockLog1;
import net.minecraft.server.v1_8_R3.BlockLogAbstract;
import net.minecraft.server.v1_8_R3.BlockPosition;
import net.minecraft.server.v1_8_R3.BlockWood;
import net.minecraft.server.v1_8_R3.Blocks;
import net.minecraft.server.v1_8_R3.EnumDirection;
import net.minecraft.server.v1_8_R3.IBlockData;
import net.minecraft.server.v1_8_R3.TileEntityMobSpawner;
import net.minecraft.server.v1_8_R3.WorldServer;

import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.v1_8_R3.CraftWorld;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.tallatec.imanityspigot.TestServer;
import org.tallatec.imanityspigot.biome.AcaciaTreeFeature;
import org.tallatec.imanityspigot.biome.BigJungleTreeFeature;
import org.tallatec.imanityspigot.biome.BigTreeGenerator;
import org.tallatec.imanityspigot.biome.CactusGenerator;
import org.tallatec.imanityspigot.biome.HugeMushroomFeature;
import org.tallatec.imanityspigot.biome.PineTreeFeature;
import org.tallatec.imanityspigot.biome.SmallTreeGenerator;
import org.tallatec.imanityspigot.biome.SugarCaneGenerator;
import org.tallatec.imanityspigot.biome.SwampTreeFeature;
import org.tallatec.imanityspigot.biome.TreeGenerator;

/** The decoration stage: ores by the world config's rules, the biomes' trees, plants, lakes and dungeons; saplings. */
class DecorationTest {

    private static TestServer server;
    private static WorldServer world;

    @BeforeAll
    static void start() throws Exception {
        TestServer.cleanWorkingDirectory();
        Files.write(Paths.get("server.properties"), "level-seed=12345\nview-distance=4\n".getBytes(StandardCharsets.UTF_8));
        server = TestServer.startHere();
        world = server.call(() -> ((CraftWorld) Bukkit.getWorld("world")).getHandle());
    }

    @AfterAll
    static void stop() {
        server.stop();
    }

    @Test
    void aPlayersChunksAreDecoratedAfterTheirBiomes() {
        server.console("@join Alice");
        TestServer.awaitLog(line -> line.equals("[to Alice] 81 chunks loaded around chunk 0, 0"));
        server.console("@Alice move -56 70 8");
        TestServer.awaitLog(line -> line.equals("[to Alice] 81 chunks loaded around chunk -4, 0"));
        Map<Block, int[]> blocks = new HashMap<>();
        int[] found = new int[5];
        server.call(() -> {
            for (int i = 0; i < 81 * 65536; i++) {
                BlockPosition at = new BlockPosition(-128 + i / 65536 / 9 * 16 + (i & 15), i >> 8 & 255, -64 + i / 65536 % 9 * 16 + (i >> 4 & 15));
                IBlockData data = world.getChunkIfLoaded(at.getX() >> 4, at.getZ() >> 4).getProtoChunk().getType(at);
                int[] count = blocks.computeIfAbsent(data.getBlock(), block -> new int[] {0, 255, 0});
                count[0]++;
                count[1] = Math.min(count[1], at.getY());
                count[2] = Math.max(count[2], at.getY());
                // Taiga M: spruce logs and leaves
                found[0] += data.getBlock() == Blocks.LOG && data.get(BlockLog1.VARIANT) == BlockWood.EnumLogVariant.SPRUCE ? 1 : 0;
                // a lake above the sea level
                found[1] += data.getBlock() == Blocks.WATER && at.getY() > 63 ? 1 : 0;
                // a dungeon: its spawner, with a chest in the room
                if (data.getBlock() == Blocks.MOB_SPAWNER && world.getTileEntity(at) instanceof TileEntityMobSpawner) {
                    for (int j = 0; j < 81; j++) {
                        found[3] += world.getType(at.a(j % 9 - 4, 0, j / 9 - 4)).getBlock() == Blocks.CHEST ? 1 : 0;
                    }
                }
            }
            return null;
        });
        assertTrue(found[0] > 100 && blocks.get(Blocks.LEAVES)[0] > 500, "spruce trees");
        assertTrue(found[1] > 0 && found[3] > 0, "a lake, a dungeon with a chest");
        assertTrue(blocks.get(Blocks.YELLOW_FLOWER)[0] + blocks.get(Blocks.RED_FLOWER)[0] > 50 && blocks.get(Blocks.TALLGRASS)[0] > 500);
        // the default rules' height bands (a vein reaches a few blocks past its band)
        Block[] ores = {Blocks.COAL_ORE, Blocks.IRON_ORE, Blocks.GOLD_ORE, Blocks.REDSTONE_ORE, Blocks.DIAMOND_ORE, Blocks.LAPIS_ORE};
        int[] bands = {128, 64, 32, 16, 16, 32};
        for (int i = 0; i < ores.length; i++) {
            int[] ore = blocks.get(ores[i]);
            assertTrue(ore[0] > 0 && ore[2] <= bands[i] + 4, ores[i] + " " + ore[0] + " up to y " + ore[2]);
        }
        // lapis spreads over its band instead of all veins starting at y 16
        assertTrue(blocks.get(Blocks.LAPIS_ORE)[1] < 10 && blocks.get(Blocks.LAPIS_ORE)[2] > 22);
    }

    @Test
    void oreRulesOfTheWorldConfigDecideTheOres() throws Exception {
        int diamonds = diamondsAfterDecoration();
        Path config = Paths.get("tallatec/worlds/default.yml");
        String rules = new String(Files.readAllBytes(config), StandardCharsets.UTF_8);
        String changed = rules.replaceFirst("(material: DIAMOND_ORE\\n(?:.*\\n){4} *veinsPerChunk: )1\\n", "$130\n");
        assertNotEquals(rules, changed);
        Files.write(config, changed.getBytes(StandardCharsets.UTF_8));
        server.console("reload");
        assertTrue(diamondsAfterDecoration() > diamonds * 10, "30 diamond veins a chunk instead of 1");
    }

    @Test
    void treesHaveTheirShapes() {
        // oak: a trunk of 4 to 6 logs on dirt, leaves around its top
        Map<IBlockData, Integer> oak = grow(new SmallTreeGenerator(false), null);
        int trunk = oak.get(Blocks.LOG.getBlockData());
        assertTrue(trunk >= 4 && trunk <= 6 && oak.get(Blocks.DIRT.getBlockData()) == 1 && oak.size() == 3, oak.toString());
        // the jungle's big tree: two by two logs on four dirt blocks, vines on its trunk
        IBlockData jungleLog = Blocks.LOG.getBlockData().set(BlockLog1.VARIANT, BlockWood.EnumLogVariant.JUNGLE);
        Map<IBlockData, Integer> big = grow(new BigJungleTreeFeature(false, 10, 20, jungleLog, Blocks.LEAVES.getBlockData()), null);
        assertTrue(big.get(jungleLog) >= 4 * 9 && big.get(Blocks.DIRT.getBlockData()) == 4 && big.keySet().stream().anyMatch(data -> data.getBlock() == Blocks.VINE), big.toString());
        // with no room above, the big tree does not grow
        assertTrue(grow(new BigJungleTreeFeature(false, 10, 20, jungleLog, Blocks.LEAVES.getBlockData()), new BlockPosition(1, 70, 1)).isEmpty());
        // a tall big oak branches: logs lying along x or z
        Map<IBlockData, Integer> bigOak = grow(new BigTreeGenerator(false), null, 3);
        assertTrue(bigOak.keySet().stream().anyMatch(data -> data.getBlock() == Blocks.LOG && data.get(BlockLogAbstract.AXIS) != BlockLogAbstract.EnumLogRotation.Y), bigOak.toString());
        assertTrue(grow(new AcaciaTreeFeature(false), null).keySet().stream().anyMatch(data -> data.getBlock() == Blocks.LOG2));
        assertTrue(grow(new PineTreeFeature(), null).containsKey(Blocks.LOG.getBlockData().set(BlockLog1.VARIANT, BlockWood.EnumLogVariant.SPRUCE)));
        assertTrue(grow(new SwampTreeFeature(), null).keySet().stream().anyMatch(data -> data.getBlock() == Blocks.VINE));
    }

    @Test
    void sugarCaneGrowsOnlyOnGroundBesideWaterAsTallAsTheWorldConfigSays() {
        ChunkProvider view = grassGrid();
        SugarCaneGenerator reeds = new SugarCaneGenerator();
        reeds.generate(view, new Random(1), new BlockPosition(0, 64, 0));
        assertTrue(reedsAround(view).isEmpty(), "no water, no reeds");
        for (int z = -4; z <= 4; z++) {
            view.setTypeAndData(new BlockPosition(0, 63, z), Blocks.WATER.getBlockData(), 2);
        }
        reeds.generate(view, new Random(1), new BlockPosition(0, 64, 0));
        Map<BlockPosition, Integer> columns = reedsAround(view);
        assertFalse(columns.isEmpty());
        columns.forEach((ground, height) -> {
            assertTrue(view.getType(ground).getBlock() == Blocks.GRASS && beside(view, ground, block -> block == Blocks.WATER), ground.toString());
            // sugarCane in tallatec/worlds/default.yml: minHeight 2, maxHeight 5
            assertTrue(height >= 2 && height <= 5, ground + " " + height);
        });
    }

    @Test
    void cactiGrowOnlyWhereEachOfTheirBlocksMayStand() {
        ChunkProvider view = grassGrid();
        for (int i = 0; i < 17 * 17; i++) {
            BlockPosition ground = new BlockPosition(i % 17 - 8, 63, i / 17 - 8);
            view.setTypeAndData(ground, Blocks.SAND.getBlockData(), 2);
            if ((ground.getX() & 1) != 0) {
                // stripes of stone: every block at y 65 has stone beside it
                view.setTypeAndData(ground.up(2), Blocks.STONE.getBlockData(), 2);
            }
        }
        new CactusGenerator().generate(view, new Random(1), new BlockPosition(0, 64, 0));
        int[] cacti = new int[2];
        for (int i = 0; i < 17 * 17 * 2; i++) {
            cacti[i / 289] += view.getType(new BlockPosition(i % 17 - 8, 64 + i / 289, i / 17 % 17 - 8)).getBlock() == Blocks.CACTUS ? 1 : 0;
        }
        assertTrue(cacti[0] > 0 && cacti[1] == 0, cacti[0] + " at y 64, " + cacti[1] + " at y 65");
    }

    @Test
    void hugeMushroomsOfOneFeatureTakeEitherColour() {
        HugeMushroomFeature mushroom = new HugeMushroomFeature();
        Set<Block> stems = new HashSet<>();
        Random random = new Random(1);
        for (int i = 0; i < 8; i++) {
            ChunkProvider view = grassGrid();
            assertTrue(mushroom.generate(view, random, new BlockPosition(0, 64, 0)));
            stems.add(view.getType(new BlockPosition(0, 64, 0)).getBlock());
        }
        assertEquals(Set.of(Blocks.BROWN_MUSHROOM_BLOCK, Blocks.RED_MUSHROOM_BLOCK), stems);
    }

    /** The ground under each column of reeds near (0, 64, 0), with the column's height. */
    private static Map<BlockPosition, Integer> reedsAround(ChunkProvider view) {
        Map<BlockPosition, Integer> columns = new HashMap<>();
        for (int i = 0; i < 16 * 16 * 8; i++) {
            BlockPosition at = new BlockPosition(i % 16 - 8, 64 + i / 256, i / 16 % 16 - 8);
            if (view.getType(at).getBlock() == Blocks.REEDS) {
                columns.merge(new BlockPosition(at.getX(), 63, at.getZ()), 1, Integer::sum);
            }
        }
        return columns;
    }

    @Test
    void aSaplingGrownWithBoneMealBecomesATree() {
        BlockPosition ground = server.call(() -> {
            // in the player's chunks (x -128 to 15, z -64 to 79)
            for (int i = 0; i < 144 * 144; i++) {
                BlockPosition top = world.getHighestBlockYAt(new BlockPosition(-128 + i % 144, 0, -64 + i / 144)).down();
                boolean room = true;
                for (int j = 0; j < 49 * 14 && room; j++) {
                    room = world.isEmpty(top.a(j % 7 - 3, 1 + j / 49, j / 7 % 7 - 3));
                }
                if (room && world.getType(top).getBlock() == Blocks.GRASS) {
                    return top;
                }
            }
            return null;
        });
        server.console("grow world " + ground.getX() + " " + (ground.getY() + 1) + " " + ground.getZ());
        TestServer.awaitLog(line -> line.equals("The sapling at " + ground.up() + " grew into a tree"));
        assertEquals(Blocks.LOG, server.call(() -> world.getType(ground.up()).getBlock()));
        assertEquals(Blocks.DIRT, server.call(() -> world.getType(ground).getBlock()));
    }

    private static boolean beside(ChunkCache cache, BlockPosition position, Predicate<Block> test) {
        for (EnumDirection side : EnumDirection.EnumDirectionLimit.HORIZONTAL) {
            if (test.test(cache.getType(position.shift(side)).getBlock())) {
                return true;
            }
        }
        return false;
    }

    /** The diamond ore in a 3x3 grid of new chunks after its middle chunk is decorated. */
    private static int diamondsAfterDecoration() {
        ProtoChunk[] grid = new ProtoChunk[9];
        for (int i = 0; i < 9; i++) {
            grid[i] = new ProtoChunk(world, 500 + i % 3, 500 + i / 3);
            world.chunkGeneratorAsync.generateChunk(grid[i]);
        }
        world.chunkGeneratorAsync.populate(new ChunkGenerationContext(new ChunkProvider(world, grid, 3, 3), world, grid[4]));
        int diamonds = 0;
        for (int i = 0; i < 9 * 65536; i++) {
            diamonds += grid[i / 65536].getType(new BlockPosition(i & 15, i >> 8 & 255, i >> 4 & 15)).getBlock() == Blocks.DIAMOND_ORE ? 1 : 0;
        }
        return diamonds;
    }

    /** The blocks a tree (not) grown at (0, 64, 0) changed on grass over dirt, with a stone block at obstacle. */
    private static Map<IBlockData, Integer> grow(TreeGenerator tree, BlockPosition obstacle) {
        return grow(tree, obstacle, 1);
    }

    private static Map<IBlockData, Integer> grow(TreeGenerator tree, BlockPosition obstacle, long seed) {
        ChunkProvider view = grassGrid();
        if (obstacle != null) {
            view.setTypeAndData(obstacle, Blocks.STONE.getBlockData(), 2);
        }
        tree.prepare();
        boolean grown = tree.generate(view, new Random(seed), new BlockPosition(0, 64, 0));
        Map<IBlockData, Integer> changed = new HashMap<>();
        for (int i = 0; i < 48 * 48 * 60; i++) {
            BlockPosition at = new BlockPosition(i % 48 - 16, 60 + i / 2304, i / 48 % 48 - 16);
            IBlockData data = view.getType(at);
            if (data.getBlock() != (at.getY() < 63 ? Blocks.DIRT : at.getY() == 63 ? Blocks.GRASS : Blocks.AIR) && !at.equals(obstacle)) {
                changed.merge(data, 1, Integer::sum);
            }
        }
        assertEquals(grown, !changed.isEmpty());
        return changed;
    }

    /** New chunks -1..1, -1..1: dirt from y 60, grass at y 63, air above. */
    private static ChunkProvider grassGrid() {
        ProtoChunk[] grid = new ProtoChunk[9];
        for (int i = 0; i < 9; i++) {
            grid[i] = new ProtoChunk(world, -1 + i % 3, -1 + i / 3);
            for (int j = 0; j < 256 * 4; j++) {
                grid[i].setBlockData(new BlockPosition(j & 15, 60 + j / 256, j >> 4 & 15), (j < 768 ? Blocks.DIRT : Blocks.GRASS).getBlockData());
            }
        }
        return new ChunkProvider(world, grid, 3, 3);
    }
}
