package org.tallatec.imanityspigot.biome;

public enum BiomeMixLayer implements CornerSampleLayer {

    INSTANCE;

    @Override
    public int combineCorners(RandomContext context, int west, int east, int north, int south, int center) {
        if (center == 0 && (south != 0 || north != 0 || west != 0 || east != 0)) {
            int counter = 1;
            int chosen = 1;

            if (south != 0 && context.nextInt(counter++) == 0) {
                chosen = south;
            }

            if (north != 0 && context.nextInt(counter++) == 0) {
                chosen = north;
            }

            if (west != 0 && context.nextInt(counter++) == 0) {
                chosen = west;
            }

            if (east != 0 && context.nextInt(counter++) == 0) {
                chosen = east;
            }

            if (context.nextInt(3) == 0) {
                return chosen;
            } else {
                return chosen == 4 ? 4 : 0;
            }
        } else if (center > 0 && (south == 0 || north == 0 || west == 0 || east == 0)) {
            return context.nextInt(5) == 0 ? (center == 4 ? 4 : 0) : center;
        } else {
            return center;
        }
    }
}
