// Stand-in for the host's WorldData: a world's name, seed, type, generator options and whether it has structures.
package net.minecraft.server.v1_8_R3;

public class WorldData {

    private final String name;
    private final long seed;
    private final WorldType type;
    private final String generatorOptions;
    private final boolean generateStructures;

    public WorldData(String name, long seed, WorldType type, String generatorOptions, boolean generateStructures) {
        this.name = name;
        this.seed = seed;
        this.type = type;
        this.generatorOptions = generatorOptions;
        this.generateStructures = generateStructures;
    }

    public String getName() {
        return name;
    }

    public long getSeed() {
        return seed;
    }

    public WorldType getType() {
        return type;
    }

    public String getGeneratorOptions() {
        return generatorOptions;
    }

    public boolean shouldGenerateMapFeatures() {
        return generateStructures;
    }
}
