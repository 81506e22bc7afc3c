// Stand-in for the host's WorldData: a world's name and seed.
package net.minecraft.server.v1_8_R3;

public class WorldData {

    private final String name;
    private final long seed;

    public WorldData(String name, long seed) {
        this.name = name;
        this.seed = seed;
    }

    public String getName() {
        return name;
    }

    public long getSeed() {
        return seed;
    }
}
