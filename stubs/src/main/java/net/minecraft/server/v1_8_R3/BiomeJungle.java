// Stand-in for the host's BiomeJungle: the class of the jungle family in the BiomeBase table, and its
// trees: big oaks, jungle bushes, big two by two jungle trees and jungle trees with vines and cocoa.
package net.minecraft.server.v1_8_R3;

import java.util.Random;

import org.tallatec.imanityspigot.biome.BigJungleTreeFeature;
import org.tallatec.imanityspigot.biome.JungleBushGenerator;
import org.tallatec.imanityspigot.biome.SmallTreeGenerator;
import org.tallatec.imanityspigot.biome.TreeGenerator;

public class BiomeJungle extends BiomeBase {

    BiomeJungle(int id, String name, float temperature, BiomeBase family) {
        super(id, name, temperature, family);
    }

    @Override
    public TreeGenerator getTreeGenerator(Random random) {
        IBlockData log = Blocks.LOG.getBlockData().set(BlockLog1.VARIANT, BlockWood.EnumLogVariant.JUNGLE);
        IBlockData leaves = Blocks.LEAVES.getBlockData().set(BlockLeaves1.VARIANT, BlockWood.EnumLogVariant.JUNGLE).set(BlockLeaves.CHECK_DECAY, false);
        if (random.nextInt(10) == 0) {
            return BIG_TREE;
        }
        if (random.nextInt(2) == 0) {
            return new JungleBushGenerator(log, Blocks.LEAVES.getBlockData().set(BlockLeaves.CHECK_DECAY, false));
        }
        if (random.nextInt(3) == 0) {
            return new BigJungleTreeFeature(false, 10, 20, log, leaves);
        }
        return new SmallTreeGenerator(false, 4 + random.nextInt(7), log, leaves, true);
    }
}
