// Stand-in for the host's StructurePieceTreasure: an item a loot chest may hold, how many (min to max)
// and its weight among the others; fills chests and dispensers.
package net.minecraft.server.v1_8_R3;

import java.util.List;
import java.util.Random;

public class StructurePieceTreasure {

    private final Item item;
    private final int min;
    private final int max;
    private final int weight;

    public StructurePieceTreasure(Item item, int min, int max, int weight) {
        this.item = item;
        this.min = min;
        this.max = max;
        this.weight = weight;
    }

    /** Puts count picks of the loot (by weight) into random slots of the chest. */
    public static void a(Random random, List<StructurePieceTreasure> loot, TileEntityChest chest, int count) {
        int total = loot.stream().mapToInt(treasure -> treasure.weight).sum();
        for (int i = 0; i < count && total > 0; i++) {
            int pick = random.nextInt(total);
            for (StructurePieceTreasure treasure : loot) {
                if ((pick -= treasure.weight) < 0) {
                    chest.setItem(random.nextInt(chest.getSize()), new ItemStack(treasure.item, treasure.min + random.nextInt(treasure.max - treasure.min + 1)));
                    break;
                }
            }
        }
    }

    public static void a(Random random, List<StructurePieceTreasure> loot, TileEntityDispenser dispenser, int count) {
        a(random, loot, (TileEntityChest) dispenser, count);
    }
}
