/*
 * Turns a zero cell into 1 when its four cross neighbours are also zero and nextInt(2) returns 0;
 * other cells pass through.
 */
package org.tallatec.imanityspigot.biome;

public class IslandLayer implements CrossSampleLayer {

    @Override
    public int combineCross(RandomContext context, int north, int east, int south, int west, int center) {
        int result = center;

        if (center == 0 && west == 0 && east == 0 && south == 0 && north == 0 && context.nextInt(2) == 0) {
            result = 1;
        }

        return result;
    }

}
