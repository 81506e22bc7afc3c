/*
 * Holds one vein rule: the populator that places a vein, how many veins to try per chunk, and the
 * height bounds that ChunkDecorator uses, in list order, when it places veins.
 */
package org.tallatec.imanityspigot.chunk;

import java.beans.ConstructorProperties;

import lombok.Data;

import org.tallatec.imanityspigot.biome.ChunkPopulator;

@Data
public class BlockRuledGenerator {

    private ChunkPopulator generator;
    private int veinCount;
    private int minHeight;
    private int maxHeight;

    @ConstructorProperties({ "generator", "veinCount", "minHeight", "maxHeight" })
    public BlockRuledGenerator(ChunkPopulator generator, int veinCount, int minHeight, int maxHeight) {
        this.generator = generator;
        this.veinCount = veinCount;
        this.minHeight = minHeight;
        this.maxHeight = maxHeight;
    }
}
