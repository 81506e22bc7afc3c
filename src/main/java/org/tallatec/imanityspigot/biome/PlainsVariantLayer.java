/*
 * Replaces PLAINS with id PLAINS + 128 when nextInt(57) returns 0; the draw is taken for every
 * cell, plains or not.
 */
package org.tallatec.imanityspigot.biome;

import net.minecraft.server.v1_8_R3.BiomeBase;

public class PlainsVariantLayer implements ShiftedSampleLayer {

    @Override
    public int sampleValue(RandomContext context, int value) {
        return context.nextInt(57) == 0 && value == BiomeBase.PLAINS.id ? BiomeBase.PLAINS.id + 128 : value;
    }
}
