/*
 * Reshapes the borders between zero and non-zero cells using the four corner neighbours; a 4 is
 * never turned into 0.
 */
package org.tallatec.imanityspigot.biome;

public enum BiomeMixLayer implements CornerSampleLayer {

    INSTANCE;

    @Override
    public int combineCorners(RandomContext context, int sw, int se, int ne, int nw, int center) {
        if (center == 0 && (nw != 0 || ne != 0 || sw != 0 || se != 0)) {
            // counter rises only for non-zero corners, so the k-th such corner replaces chosen
            // when nextInt(k) returns 0, and later corners can overwrite earlier ones.
            int counter = 1;
            int chosen = 1;

            if (nw != 0 && context.nextInt(counter++) == 0) {
                chosen = nw;
            }

            if (ne != 0 && context.nextInt(counter++) == 0) {
                chosen = ne;
            }

            if (sw != 0 && context.nextInt(counter++) == 0) {
                chosen = sw;
            }

            if (se != 0 && context.nextInt(counter++) == 0) {
                chosen = se;
            }

            if (context.nextInt(3) == 0) {
                return chosen;
            } else {
                return chosen == 4 ? 4 : 0;
            }
        } else if (center > 0 && (nw == 0 || ne == 0 || sw == 0 || se == 0)) {
            // A non-zero center touching any zero corner becomes 0 when nextInt(5) returns 0,
            // unless it is 4.
            return context.nextInt(5) == 0 ? (center == 4 ? 4 : 0) : center;
        } else {
            return center;
        }
    }
}
