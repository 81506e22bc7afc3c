package org.tallatec.imanityspigot.chunk;

import java.beans.ConstructorProperties;

import lombok.Data;

import org.tallatec.imanityspigot.biome.ChunkPopulator;

@Data
public class BlockRuledGenerator {

    private ChunkPopulator generator;
    private int vainCount;
    private int minHeight;
    private int maxHeight;

    @ConstructorProperties({ "generator", "vainCount", "minHeight", "maxHeight" })
    public BlockRuledGenerator(ChunkPopulator generator, int vainCount, int minHeight, int maxHeight) {
        this.generator = generator;
        this.vainCount = vainCount;
        this.minHeight = minHeight;
        this.maxHeight = maxHeight;
    }
}
