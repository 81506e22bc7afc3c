/*
 * Doubles the resolution of an integer area. transformArea maps the requested bounds to the parent
 * area it needs, and sampleCell maps each child cell to its 2x2 parent neighbourhood. Even-even
 * cells copy the parent, odd cells choose among parent corners, and NORMAL and FUZZY differ only
 * when all four corners are involved.
 */
package org.tallatec.imanityspigot.biome;

/**
 * Interpolation modes used when zooming a biome area in by a factor of two.
 */
public enum BiomeZoomMode implements NeighborhoodLayer {
    /**
     * Prefers the value shared by most of the four surrounding corners.
     */
    NORMAL,

    /**
     * Picks one of the four surrounding corners at random.
     */
    FUZZY {

        @Override
        protected int pickFuzzyBiome(RandomContext random, int topLeft, int topRight, int bottomLeft, int bottomRight) {
            return random.pickRandom(new int[]{topLeft, topRight, bottomLeft, bottomRight});
        }
    };

    @Override
    public AreaBounds transformArea(AreaBounds bounds) {
        // For example, x=5 and width=10 give parent x=2 and width 5+3=8. Child world x 5..14 needs
        // parent columns 2..7 plus one right neighbour, and the extra margin covers it.
        int x = bounds.getX() >> 1;
        int z = bounds.getZ() >> 1;
        int width = (bounds.getWidth() >> 1) + 3;
        int height = (bounds.getHeight() >> 1) + 3;
        return new AreaBounds(x, z, width, height);
    }

    @Override
    public int sampleCell(RandomContext random, AreaBounds bounds, MemoizedArea area, int x, int z) {
        int parentX = bounds.getX() >> 1;
        int parentZ = bounds.getZ() >> 1;
        int worldX = x + bounds.getX();
        int worldZ = z + bounds.getZ();
        // This is the parent index relative to the parent origin. With bounds x=5 and local x=2,
        // worldX is 7, so left = 3 - 2 = 1.
        int left = (worldX >> 1) - parentX;
        int right = left + 1;
        int top = (worldZ >> 1) - parentZ;
        int bottom = top + 1;
        int topLeft = area.sample(left, top);
        // Clearing the low bit gives all four children of one parent the same seed, for example
        // worldX 6 and 7 both seed at 6, so results do not depend on the order cells are sampled.
        random.setPositionSeed(worldX >> 1 << 1, worldZ >> 1 << 1);
        int oddX = worldX & 1;
        int oddZ = worldZ & 1;

        // Even/even returns topLeft with no draws, even x with odd z returns verticalPick, and odd
        // x with even z returns horizontalPick. Odd/odd goes to pickFuzzyBiome only after both
        // earlier picks were drawn, so discarded picks still advance the random sequence.
        if (oddX != 0 || oddZ != 0) {
            int bottomLeft = area.sample(left, bottom);
            int verticalPick = random.pickRandom(new int[]{topLeft, bottomLeft});

            if (oddX != 0 || oddZ != 1) {
                int topRight = area.sample(right, top);
                int horizontalPick = random.pickRandom(new int[]{topLeft, topRight});

                if (oddX != 1 || oddZ != 0) {
                    int bottomRight = area.sample(right, bottom);
                    return this.pickFuzzyBiome(random, topLeft, topRight, bottomLeft, bottomRight);
                } else {
                    return horizontalPick;
                }
            } else {
                return verticalPick;
            }
        } else {
            return topLeft;
        }
    }

    /**
     * A three-of-four majority wins first, then a pair whose other two differ; otherwise one
     * corner is picked at random. With 1,1,2,3 the result is 1. With 1,1,2,2 no case matches, so
     * the pick is random.
     */
    protected int pickFuzzyBiome(RandomContext random, int topLeft, int topRight, int bottomLeft, int bottomRight) {
        if (topRight == bottomLeft && bottomLeft == bottomRight) {
            return topRight;
        } else if (topLeft == topRight && topLeft == bottomLeft) {
            return topLeft;
        } else if (topLeft == topRight && topLeft == bottomRight) {
            return topLeft;
        } else if (topLeft == bottomLeft && topLeft == bottomRight) {
            return topLeft;
        } else if (topLeft == topRight && bottomLeft != bottomRight) {
            return topLeft;
        } else if (topLeft == bottomLeft && topRight != bottomRight) {
            return topLeft;
        } else if (topLeft == bottomRight && topRight != bottomLeft) {
            return topLeft;
        } else if (topRight == bottomLeft && topLeft != bottomRight) {
            return topRight;
        } else if (topRight == bottomRight && topLeft != bottomLeft) {
            return topRight;
        } else {
            return bottomLeft == bottomRight && topLeft != topRight ? bottomLeft : random.pickRandom(new int[]{topLeft, topRight, bottomLeft, bottomRight});
        }
    }
}
