// Stand-in for the host's Blocks: the blocks the project's code and the stand-in's worlds use, with
// their 1.8 ids, materials, properties and light.
package net.minecraft.server.v1_8_R3;

import org.tallatec.imanityspigot.biome.RedstoneLimiterWire;

public class Blocks {

    public static final Block AIR = new Block(0, "AIR", Material.AIR);
    public static final Block STONE = new Block(1, "STONE", Material.STONE, BlockStone.VARIANT);
    public static final Block GRASS = new Block(2, "GRASS", Material.EARTH);
    public static final Block DIRT = new Block(3, "DIRT", Material.EARTH);
    public static final Block COBBLESTONE = new Block(4, "COBBLESTONE", Material.STONE);
    public static final Block PLANKS = new Block(5, "WOOD", Material.WOOD);
    public static final Block BEDROCK = new Block(7, "BEDROCK", Material.STONE);
    public static final Block FLOWING_WATER = new Block(8, "WATER", Material.WATER, BlockFluids.LEVEL).light(3, 0);
    public static final Block WATER = new Block(9, "STATIONARY_WATER", Material.WATER, BlockFluids.LEVEL).light(3, 0);
    public static final Block FLOWING_LAVA = new Block(10, "LAVA", Material.LAVA, BlockFluids.LEVEL).light(255, 15);
    public static final Block LAVA = new Block(11, "STATIONARY_LAVA", Material.LAVA, BlockFluids.LEVEL).light(255, 15);
    public static final Block SAND = new Block(12, "SAND", Material.SAND, BlockSand.VARIANT);
    public static final Block GRAVEL = new Block(13, "GRAVEL", Material.SAND);
    public static final Block GOLD_ORE = new Block(14, "GOLD_ORE", Material.STONE);
    public static final Block IRON_ORE = new Block(15, "IRON_ORE", Material.STONE);
    public static final Block COAL_ORE = new Block(16, "COAL_ORE", Material.STONE);
    public static final Block LOG = new Block(17, "LOG", Material.WOOD, BlockLog1.VARIANT);
    public static final Block LEAVES = new Block(18, "LEAVES", Material.LEAVES, BlockLeaves1.VARIANT, BlockLeaves.CHECK_DECAY).light(1, 0);
    public static final Block LAPIS_ORE = new Block(21, "LAPIS_ORE", Material.STONE);
    public static final Block SANDSTONE = new Block(24, "SANDSTONE", Material.STONE);
    public static final Block TALLGRASS = new Block(31, "LONG_GRASS", Material.REPLACEABLE_PLANT);
    public static final Block DEADBUSH = new Block(32, "DEAD_BUSH", Material.REPLACEABLE_PLANT);
    public static final BlockFlowers YELLOW_FLOWER = new BlockFlowers(37, "YELLOW_FLOWER", BlockFlowers.EnumFlowerType.YELLOW);
    public static final BlockFlowers RED_FLOWER = new BlockFlowers(38, "RED_ROSE", BlockFlowers.EnumFlowerType.RED);
    public static final Block BROWN_MUSHROOM = new Block(39, "BROWN_MUSHROOM", Material.PLANT).light(0, 1);
    public static final Block RED_MUSHROOM = new Block(40, "RED_MUSHROOM", Material.PLANT);
    public static final Block MOSSY_COBBLESTONE = new Block(48, "MOSSY_COBBLESTONE", Material.STONE);
    public static final Block MOB_SPAWNER = new BlockMobSpawner(52, "MOB_SPAWNER");
    public static final Block CHEST = new BlockChest(54, "CHEST");
    public static final Block DIAMOND_ORE = new Block(56, "DIAMOND_ORE", Material.STONE);
    public static final Block FARMLAND = new Block(60, "SOIL", Material.EARTH);
    public static final Block REDSTONE_ORE = new Block(73, "REDSTONE_ORE", Material.STONE);
    public static final Block SNOW_LAYER = new Block(78, "SNOW", Material.SNOW_LAYER, BlockSnow.LAYERS);
    public static final Block ICE = new Block(79, "ICE", Material.ICE).light(3, 0);
    public static final BlockCactus CACTUS = new BlockCactus(81, "CACTUS");
    public static final Block CLAY = new Block(82, "CLAY", Material.EARTH);
    public static final Block REEDS = new Block(83, "SUGAR_CANE_BLOCK", Material.PLANT);
    public static final Block FENCE = new Block(85, "FENCE", Material.WOOD).light(0, 0);
    public static final Block PUMPKIN = new Block(86, "PUMPKIN", Material.WOOD);
    public static final Block STONEBRICK = new Block(98, "SMOOTH_BRICK", Material.STONE);
    public static final Block BROWN_MUSHROOM_BLOCK = new Block(99, "HUGE_MUSHROOM_1", Material.WOOD, BlockHugeMushroom.VARIANT);
    public static final Block RED_MUSHROOM_BLOCK = new Block(100, "HUGE_MUSHROOM_2", Material.WOOD, BlockHugeMushroom.VARIANT);
    public static final Block VINE = new Block(106, "VINE", Material.REPLACEABLE_PLANT, BlockVine.NORTH, BlockVine.EAST, BlockVine.SOUTH, BlockVine.WEST);
    public static final Block MYCELIUM = new Block(110, "MYCEL", Material.EARTH);
    public static final Block WATERLILY = new Block(111, "WATER_LILY", Material.PLANT);
    public static final Block END_PORTAL_FRAME = new Block(120, "ENDER_PORTAL_FRAME", Material.STONE);
    public static final Block COCOA = new Block(127, "COCOA", Material.PLANT, BlockCocoa.AGE, BlockCocoa.FACING);
    public static final Block STAINED_HARDENED_CLAY = new Block(159, "STAINED_CLAY", Material.STONE);
    public static final Block PRISMARINE = new Block(168, "PRISMARINE", Material.STONE);
    public static final Block HARDENED_CLAY = new Block(172, "HARD_CLAY", Material.STONE);
    public static final Block PACKED_ICE = new Block(174, "PACKED_ICE", Material.ICE);
    public static final Block RED_SANDSTONE = new Block(179, "RED_SANDSTONE", Material.STONE);
    // Redstone parts and the hopper: the wire registered is the project's RedstoneLimiterWire
    public static final Block REDSTONE_WIRE = new RedstoneLimiterWire();
    public static final Block LEVER = new Block(69, "LEVER", Material.ORIENTABLE);
    public static final Block REDSTONE_TORCH = new BlockRedstoneTorch(76, "REDSTONE_TORCH_ON");
    public static final Block STONE_BUTTON = new Block(77, "STONE_BUTTON", Material.ORIENTABLE);
    public static final Block UNPOWERED_REPEATER = new BlockDiodeAbstract(93, "DIODE_BLOCK_OFF");
    public static final Block POWERED_REPEATER = new BlockDiodeAbstract(94, "DIODE_BLOCK_ON");
    public static final Block WOODEN_BUTTON = new Block(143, "WOOD_BUTTON", Material.ORIENTABLE);
    public static final Block UNPOWERED_COMPARATOR = new BlockRedstoneComparator(149, "REDSTONE_COMPARATOR_OFF");
    public static final Block POWERED_COMPARATOR = new BlockRedstoneComparator(150, "REDSTONE_COMPARATOR_ON");
    public static final Block REDSTONE_BLOCK = new Block(152, "REDSTONE_BLOCK", Material.STONE);
    public static final Block HOPPER = new BlockHopper(154, "HOPPER");
}
