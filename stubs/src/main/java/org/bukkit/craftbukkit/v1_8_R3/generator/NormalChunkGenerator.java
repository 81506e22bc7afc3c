// Stand-in for the host's NormalChunkGenerator: the Bukkit side of a world's generator, over the
// generator's chunk provider.
package org.bukkit.craftbukkit.v1_8_R3.generator;

import net.minecraft.server.v1_8_R3.IChunkProvider;

public class NormalChunkGenerator {

    public final IChunkProvider provider;
    public final long seed;

    public NormalChunkGenerator(IChunkProvider provider, long seed) {
        this.provider = provider;
        this.seed = seed;
    }
}
