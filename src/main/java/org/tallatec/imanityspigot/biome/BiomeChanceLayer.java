/*
 * Replaces each nonzero value with 4, 3 or 1 from a six-way random draw, leaving zero unchanged.
 */
package org.tallatec.imanityspigot.biome;

public class BiomeChanceLayer implements ShiftedSampleLayer {

    @Override
    public int sampleValue(RandomContext random, int oldValue) {
        if (oldValue == 0) {
            return oldValue;
        }

        int rand = random.nextInt(6);
        return rand == 0 ? 4 : (rand == 1 ? 3 : 1);
    }

}
