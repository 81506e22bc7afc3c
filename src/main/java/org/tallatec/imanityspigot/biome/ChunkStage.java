package org.tallatec.imanityspigot.biome;

/**
 * The stages a chunk passes in the asynchronous pipeline, in order. A stage runs on a chunk once every
 * chunk within its radius has passed the stage before; its populator gets that (2r+1)x(2r+1) grid.
 */
public enum ChunkStage {
    TERRAIN(0, new AsyncChunkPopulator()),
    DECORATION(1, new ChunkPopulators.DecorationPopulator()),
    LIGHT(1, new LightingChunkPopulator()),
    MOBS(1, new MobSpawnChunkPopulator());

    private final int radius;
    private final ChunkPopulators.ChunkPopulatorBase populator;

    ChunkStage(int radius, ChunkPopulators.ChunkPopulatorBase populator) {
        this.radius = radius;
        this.populator = populator;
    }

    public int getRadius() {
        return radius;
    }

    public ChunkPopulators.ChunkPopulatorBase getPopulator() {
        return populator;
    }
}
