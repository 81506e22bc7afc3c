package org.tallatec.imanityspigot.util;

import java.util.Random;

import net.minecraft.server.v1_8_R3.IBlockData;

import org.bukkit.craftbukkit.v1_8_R3.util.CraftMagicNumbers;
import org.tallatec.imanityspigot.config.TallatecSpigotConfig;
import org.tallatec.imanityspigot.config.TallatecSpigotWorldConfig;
import org.tallatec.imanityspigot.util.random.LightRandom;

public final class RandomUtil {

    private RandomUtil() {
    }

    /** A random seeded with seed: the light algorithm when the config's lightRandomAlgorithm is on, else java.util.Random. */
    public static Random createRandom(long seed) {
        return TallatecSpigotConfig.INSTANCE.isLightRandomAlgorithm() ? new LightRandom(seed) : new Random(seed);
    }

    /** The block state a config's material and data name. */
    public static IBlockData parseBlockData(TallatecSpigotWorldConfig.BlockData data) {
        return CraftMagicNumbers.getBlock(data.getMaterial()).fromLegacyData(data.getData());
    }
}
