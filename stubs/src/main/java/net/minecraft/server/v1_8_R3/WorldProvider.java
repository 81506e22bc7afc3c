// Stand-in for the host's WorldProvider: the dimension of a world.
package net.minecraft.server.v1_8_R3;

public class WorldProvider {

    protected final int dimension;
    protected WorldChunkManager chunkManager;

    public WorldProvider(int dimension) {
        this.dimension = dimension;
    }

    /** Joins the provider to its world: an overworld that is not flat takes its biomes from the biome layers, the nether and the end have one biome each. */
    public void a(World world) {
        if (dimension == 0 && world.getWorldData().getType() != WorldType.FLAT) {
            chunkManager = new WorldChunkManager(world);
        } else if (dimension != 0) {
            chunkManager = new WorldChunkManager(dimension == -1 ? BiomeBase.HELL : BiomeBase.SKY);
        }
    }

    /** The biome source of the world. */
    public WorldChunkManager m() {
        return chunkManager;
    }

    public int getDimension() {
        return dimension;
    }

    /** Whether the world has no sky (the nether). */
    public boolean o() {
        return dimension == -1;
    }
}
