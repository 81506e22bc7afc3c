/*
 * Gives each positive cell a random value from 2 to 300000 (nextInt yields 0 to 299998); every
 * other cell becomes 0.
 */
package org.tallatec.imanityspigot.biome;

public class RandomSprinkleLayer implements CenterSampleLayer {

    public RandomSprinkleLayer() {
    }

    @Override
    public int sampleValue(final RandomContext context, final int center) {
        return center > 0 ? context.nextInt(299999) + 2 : 0;
    }
}
