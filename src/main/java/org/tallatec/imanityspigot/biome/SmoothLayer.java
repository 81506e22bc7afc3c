/*
 * Smooths a layer cell from its cross. If both the left–right and up–down pairs match, it returns
 * one of them at random; if only one pair matches, it returns that pair's value; if neither
 * matches, it returns the centre.
 */
package org.tallatec.imanityspigot.biome;

public class SmoothLayer implements CrossSampleLayer {

    public SmoothLayer() {
    }

    @Override
    public int combineCross(RandomContext random, int up, int right, int down, int left, int centre) {
        boolean rightMatchesLeft = right == left;
        boolean upMatchesDown = up == down;

        if (rightMatchesLeft == upMatchesDown) {
            return rightMatchesLeft ? (random.nextInt(2) == 0 ? left : up) : centre;
        } else {
            return rightMatchesLeft ? left : up;
        }
    }
}
