/*
 * Marks river edges. The centre and its four cross neighbours are collapsed with clampEdge, and
 * the result is -1 when all five agree and RIVER's ID otherwise.
 */
package org.tallatec.imanityspigot.biome;

import net.minecraft.server.v1_8_R3.BiomeBase;

public class RiverDetectLayer implements CrossSampleLayer {

    @Override
    public int combineCross(RandomContext random, int up, int right, int down, int left, int centre) {
        int value = RiverDetectLayer.clampEdge(centre);
        return value == RiverDetectLayer.clampEdge(right) && value == RiverDetectLayer.clampEdge(up) && value == RiverDetectLayer.clampEdge(left) && value == RiverDetectLayer.clampEdge(down) ? -1 : BiomeBase.RIVER.id;
    }

    /**
     * Values of 2 or more collapse by parity, so 7 becomes 3 and 10 becomes 2. Values 0, 1 and
     * negatives stay as they are.
     */
    private static int clampEdge(int id) {
        return id >= 2 ? 2 + (id & 1) : id;
    }

}
